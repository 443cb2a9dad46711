package jp.bralevio.android.core.custom

import jp.bralevio.android.core.model.Gender

/**
 * Contract for a view holding a selected Gender and its change callback.
 */
interface GenderSelector {
    var selectedGender: Gender
    var onSelectedGenderChanged: ((Gender) -> Unit)?
}
