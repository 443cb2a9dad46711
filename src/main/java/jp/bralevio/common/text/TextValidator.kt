/*
 * Checks whether the whole text matches the platform's e-mail address pattern.
 */
package jp.bralevio.common.text

import android.util.Patterns

object TextValidator {
    /** True for text of the form name@host.domain, per the platform's e-mail pattern. */
    fun isValidEmail(text: CharSequence) = Patterns.EMAIL_ADDRESS.matcher(text).matches()
}
