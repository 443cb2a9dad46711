/*
 * Maps selectable languages to locales; AUTO has none.
 */
package app.support

import java.util.Locale

enum class SupportedLanguage(val locale: Locale?) {
    AUTO(null),
    ENGLISH(Locale.ENGLISH),
    INDONESIAN(Locale("in")),
    JAPANESE(Locale.JAPANESE),
    KOREAN(Locale.KOREAN),
    RUSSIAN(Locale("ru")),
    SIMPLIFIED_CHINESE(Locale.SIMPLIFIED_CHINESE),
    THAI(Locale("th")),
    ;

    companion object {
        fun from(languageString: String) = fromLanguageString(languageString)

        fun fromCode(languageString: String) = fromLanguageString(languageString)

        fun fromLanguageString(languageString: String): SupportedLanguage {
            // Matches the code exactly against each locale's language, e.g. "ja" gives JAPANESE;
            // AUTO never matches, and unknown codes return AUTO.
            return values().find { it.locale?.language == languageString } ?: AUTO
        }
    }
}
