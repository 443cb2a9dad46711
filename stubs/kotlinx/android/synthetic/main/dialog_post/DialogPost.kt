// Stand-in for the kotlin-android-extensions compiler plugin, which no longer exists: the view
// properties of layout dialog_post, each a findViewById of the view with that id.
package kotlinx.android.synthetic.main.dialog_post

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import jp.bralevio.android.core.R

/**
 * requireView throws IllegalStateException when the fragment has no view, where the plugin's
 * Fragment properties gave null.
 */
val Fragment.buttonToUser: MaterialButton get() = requireView().findViewById(R.id.buttonToUser)
val Fragment.editPost: EditText get() = requireView().findViewById(R.id.editPost)
val Fragment.textCount: TextView get() = requireView().findViewById(R.id.textCount)
val Fragment.buttonPost: MaterialButton get() = requireView().findViewById(R.id.buttonPost)
