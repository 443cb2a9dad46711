/*
 * Lists the night-mode choices, each pairing an AppCompatDelegate night-mode constant with the
 * string resource of its label; the constant for SYSTEM is chosen from the running API level when
 * the enum is first initialised.
 */
package jp.bralevio.common.view

import android.os.Build
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import app.support.ResourceIds

enum class NightMode(
    val modeValue: Int,
    @StringRes val labelRes: Int
) {
    /**
     * API 29 and above follow the system setting. Older versions use the battery-saver auto mode.
     */
    SYSTEM(if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) MODE_NIGHT_FOLLOW_SYSTEM else MODE_NIGHT_AUTO_BATTERY, ResourceIds.LABEL_SYSTEM),
    NO(MODE_NIGHT_NO, ResourceIds.LABEL_NO),
    YES(MODE_NIGHT_YES, ResourceIds.LABEL_YES)
}
