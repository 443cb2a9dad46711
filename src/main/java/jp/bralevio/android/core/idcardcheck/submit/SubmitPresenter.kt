/*
 * Declares the presenter contract for the ID-card submit flow: the chosen card type, photo
 * confirmation, birth date and current step, plus moving between steps. The default on* members
 * only forward screen events to the core methods.
 */
package jp.bralevio.android.core.idcardcheck.submit

import app.card.IdCardType
import app.date.CheckableDate as Birthday

interface SubmitPresenter {
    fun confirmPhoto(photoConfirmed: Boolean)
    fun showCardTypePicker()

    fun setImageFilePath(imageFilePath: String)

    val selectedIdCardType: IdCardType?

    val isPhotoConfirmed: Boolean

    val birthDate: Birthday

    fun setBirthDate(birthDate: Birthday)

    val currentStep: SubmitStep

    fun goToNextStep()
    fun goToPreviousStep(): Boolean

    // The names the submit screen calls these by.
    fun onSelectCardTypeClick() = showCardTypePicker()

    fun onApplyClick() = goToNextStep()

    fun onBirthDateChange(birthDate: Birthday) = setBirthDate(birthDate)

    /**
     * first() throws NoSuchElementException on an empty list, and only the first path is kept.
     */
    fun onImagesChosen(imageFilePaths: List<String>) = setImageFilePath(imageFilePaths.first())

    val cardType: IdCardType? get() = selectedIdCardType
}
