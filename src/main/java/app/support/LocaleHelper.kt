/*
 * Forces an activity's locale to the chosen language and falls back to the device's first
 * preferred locale for AUTO.
 */
package app.support

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.util.Log
import java.util.Locale

fun Activity.applyLanguage(supportLanguage: SupportedLanguage) {
    val locale = supportLanguage.locale ?: getDefaultLocale()
    try {
        val config = Configuration()
        config.setLocale(locale)
        // applyOverrideConfiguration throws IllegalStateException once the activity's resources
        // exist, so this must run early, as in attachBaseContext; failures are only logged, at
        // level 1 or above.
        this.applyOverrideConfiguration(config)
        Locale.setDefault(locale)
    } catch (e: Exception) {
        if (AdLogger.logLevel >= 1) {
            Log.e(AdLogger.describe(this), AdLogger.withThreadName("attachBaseContext error $e"))
        }
    }
}

object LocaleHelper {
    fun applyLocale(activity: Activity, supportLanguage: SupportedLanguage) = activity.applyLanguage(supportLanguage)
}

private fun getDefaultLocale(): Locale {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        LocaleList.getDefault()[0]
    } else {
        Locale.getDefault()
    }
}
