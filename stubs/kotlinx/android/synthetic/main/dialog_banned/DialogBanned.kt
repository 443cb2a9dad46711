// Stand-in for the kotlin-android-extensions compiler plugin, which no longer exists: the view
// properties of layout dialog_banned, each a findViewById of the view with that id.
package kotlinx.android.synthetic.main.dialog_banned

import android.app.Activity
import com.google.android.material.button.MaterialButton
import jp.bralevio.android.core.R

/**
 * Looked up on every access, without the plugin's view cache.
 */
val Activity.reportButton: MaterialButton get() = findViewById(R.id.reportButton)
