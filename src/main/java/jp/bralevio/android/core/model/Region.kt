/*
 * Maps each selectable region to its language code and display string resource.
 */
package jp.bralevio.android.core.model

import jp.bralevio.android.core.StringRes

/**
 * 地域設定
 */
enum class Region(val languageCode: String, val stringId: Int) {
    CHINA("zh", StringRes.regionChina),
    INDONESIA("in", StringRes.regionIndonesia),
    JAPAN("ja", StringRes.regionJapan),
    MALAYSIA("ms", StringRes.regionMalaysia),
    OTHER("en", StringRes.regionOther),
    RUSSIA("ru", StringRes.regionRussia),
    THAILAND("th", StringRes.regionThailand);

    companion object {
        /**
         * The codes are distinct, so at most one region matches; an unknown code such as "fr"
         * returns null.
         */
        fun find(languageCode: String) = values().firstOrNull { it.languageCode == languageCode }
    }
}
