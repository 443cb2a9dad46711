/*
 * Holds a phone number with mobile and validity flags.
 */
package app.phone

class PhoneNumberInfo(phoneNumber: String, mobile: Boolean, valid: Boolean) {
    val number: String = phoneNumber
    val isMobile: Boolean = mobile
    val isValid: Boolean = valid
}
