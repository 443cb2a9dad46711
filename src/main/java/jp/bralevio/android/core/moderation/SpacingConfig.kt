/*
 * Holds spacing resource ids, and each constructor argument defaults to a TintRes spacing entry.
 */
package jp.bralevio.android.core.moderation

import jp.bralevio.android.core.TintRes

class SpacingConfig(
    marginStart: Int = TintRes.spacing_xs,
    marginTop: Int = TintRes.spacing_sm,
    marginEnd: Int = TintRes.spacing_s,
    paddingStyle: Int = TintRes.spacing_m,
    paddingEnd: Int = TintRes.spacing_l,
) {
    val start: Int = marginStart
    val end: Int = marginEnd
    val top: Int = marginTop
    /**
     * paddingStart takes its value from the paddingStyle argument.
     */
    val paddingStart: Int = paddingStyle
    val paddingEnd: Int = paddingEnd
}
