/*
 * Supplies the optional Accept-Language value; HeaderInterceptor skips the header when it is null
 * or empty.
 */
package jp.bralevio.android.core.api

interface LanguageHeaderSource {
    val languageHeader: String?
}
