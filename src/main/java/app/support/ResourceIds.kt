/*
 * Holds the three night-mode label string ids, read from app.R when the object is first used.
 */
package app.support

import app.R

/** String resources named by the common view code (NightMode's labels). */
object ResourceIds {
    val LABEL_SYSTEM = R.string.common_night_mode_system
    val LABEL_NO = R.string.common_night_mode_no
    val LABEL_YES = R.string.common_night_mode_yes
}
