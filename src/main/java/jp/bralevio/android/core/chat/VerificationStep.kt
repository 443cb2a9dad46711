/*
 * Lists the verification prompts the chat can show, each holding resource ids for its icon, title,
 * description and button, exposed through plain getters. IdCardCheckChecking carries a button id
 * of 0 instead of a string resource. resolveLabelRes picks a label for each step: the two ID card
 * steps ask the given VerificationConfig, while the phone step always returns the same tint
 * resource. The when has no else branch, so each new constant needs its own branch there.
 */
package jp.bralevio.android.core.chat

import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.TintRes
import jp.bralevio.android.core.config.VerificationConfig

enum class VerificationStep(
    private val iconRes: Int,
    private val titleRes: Int,
    private val descriptionRes: Int,
    private val buttonRes: Int
) {
    IdCardCheckRequired(
        iconRes = ColorRes.verification_required,
        titleRes = StringRes.id_card_check_required_title,
        descriptionRes = StringRes.id_card_check_required_description,
        buttonRes = StringRes.id_card_check_required_button
    ),
    IdCardCheckChecking(
        iconRes = ColorRes.verification_checking,
        titleRes = StringRes.id_card_check_checking_title,
        descriptionRes = StringRes.id_card_check_checking_description,
        buttonRes = 0
    ),
    PhoneNumberCheck(
        iconRes = ColorRes.verification_required,
        titleRes = StringRes.phone_number_check_title,
        descriptionRes = StringRes.phone_number_check_description,
        buttonRes = StringRes.phone_number_check_button
    );

    fun getIconRes() = iconRes

    fun getTitleRes() = titleRes

    fun getDescriptionRes() = descriptionRes

    fun getButtonRes() = buttonRes

    fun resolveLabelRes(verificationConfig: VerificationConfig) = when (this) {
        IdCardCheckRequired -> verificationConfig.requiredLabelRes()
        IdCardCheckChecking -> verificationConfig.checkingLabelRes()
        PhoneNumberCheck -> TintRes.phone_number_check
    }
}
