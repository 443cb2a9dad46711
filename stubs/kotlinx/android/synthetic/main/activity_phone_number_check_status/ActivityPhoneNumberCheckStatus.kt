// Stand-in for the kotlin-android-extensions compiler plugin, which no longer exists: the view
// properties of layout activity_phone_number_check_status, each a findViewById of the view with that id.
package kotlinx.android.synthetic.main.activity_phone_number_check_status

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import jp.bralevio.android.core.R

/**
 * findViewById runs on every access, whereas the plugin kept found views in a per-Activity cache.
 */
val Activity.statusBackground: FrameLayout get() = findViewById(R.id.statusBackground)
val Activity.imageStatus: ImageView get() = findViewById(R.id.imageStatus)
val Activity.textStatusTitle: TextView get() = findViewById(R.id.textStatusTitle)
val Activity.textStatusMessageTitle: TextView get() = findViewById(R.id.textStatusMessageTitle)
val Activity.textStatusMessageDescription: TextView get() = findViewById(R.id.textStatusMessageDescription)
val Activity.buttonAction: MaterialButton get() = findViewById(R.id.buttonAction)
