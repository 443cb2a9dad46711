// Stand-in for the kotlin-android-extensions compiler plugin, which no longer exists: the view
// properties of layout activity_phone_number_check, each a findViewById of the view with that id.
package kotlinx.android.synthetic.main.activity_phone_number_check

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.hbb20.CountryCodePicker
import jp.bralevio.android.core.R

/**
 * Each access looks the view up again, unlike the plugin's per-Activity view cache.
 */
val Activity.textDescription: TextView get() = findViewById(R.id.textDescription)
val Activity.countryCodePicker: CountryCodePicker get() = findViewById(R.id.countryCodePicker)
val Activity.editPhoneNumber: EditText get() = findViewById(R.id.editPhoneNumber)
