/*
 * Lists the submit flow's steps, each with its label resource; the presenter's steps list fixes
 * their order.
 */
package jp.bralevio.android.core.idcardcheck.submit

import jp.bralevio.android.core.StringRes

enum class SubmitStep(val labelRes: Int) {
    CardType(StringRes.id_card_check_step_card_type),
    CardPhoto(StringRes.id_card_check_step_card_photo),
    BirthDate(StringRes.id_card_check_step_birth_date),
    Confirm(StringRes.id_card_check_step_confirm)
}
