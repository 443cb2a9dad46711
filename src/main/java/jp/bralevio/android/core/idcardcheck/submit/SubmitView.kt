/*
 * Declares what the submit presenter needs from its screen: prompts, previews, step refreshes, and
 * the watermarked image file. getImageFile runs on an IO thread inside the submission chain, and
 * its FileNotFoundException reaches showError.
 */
package jp.bralevio.android.core.idcardcheck.submit

import app.card.IdCardType
import app.card.WatermarkSource
import jp.bralevio.android.core.base.BaseView
import java.io.File
import java.io.FileNotFoundException

interface SubmitView : BaseView {
    @Throws(FileNotFoundException::class)
    fun getImageFile(imagePath: String, watermarkSource: WatermarkSource): File
    fun startCardCheck(cardType: IdCardType)
    fun showImagePreview(imagePath: String)
    fun chooseImageFromGallery()
    fun showCardTypeRequired()
    fun hideKeyboard()
    fun clearImage()
    fun refreshStep()
    fun onCheckSuccess()
}
