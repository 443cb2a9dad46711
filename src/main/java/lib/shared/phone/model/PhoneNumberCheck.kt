/*
 * Holds one phone-number check result; isRequired and isVerified simply return the constructor
 * flags.
 */
package lib.shared.phone.model

/**
 * The phone-number check as UserInteractor reports it: the number, whether the check is
 * required, and whether it is done.
 */
data class PhoneNumberCheck(val phoneNumber: String, val required: Boolean, val verified: Boolean) {
    // The account settings read the flags under these names.
    val isRequired: Boolean get() = required
    val isVerified: Boolean get() = verified
}
