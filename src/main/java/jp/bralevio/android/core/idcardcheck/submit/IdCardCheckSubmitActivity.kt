/*
 * Drives a multi-step identity check screen (card type, card photo, birth date, confirmation) as
 * the SubmitView of a presenter that holds the step and the entered data. The activity shows or
 * hides layouts for the current step and sends clicks, date edits and chosen images to the
 * presenter. The presenter calls back to redraw (refreshStep), ask for permissions, start the
 * camera or gallery, and finish on success. The panels wrap views looked up on first access, so
 * nothing may touch them before setContentView in onCreate. Several bound references such as
 * presenter::onApplyClick create the presenter as soon as they are evaluated.
 */
package jp.bralevio.android.core.idcardcheck.submit

import android.Manifest
import com.tbruyelle.rxpermissions2.RxPermissions
import android.app.Activity
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import java.io.File
import java.io.FileNotFoundException
import java.text.DateFormat
import java.util.GregorianCalendar

import jp.bralevio.android.core.R
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.common.settings.rows.TextRow as AlertItem
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.store.FileStore
import jp.bralevio.android.core.utils.MediaChooser
import lib.ui.core.drawable.BackgroundDrawable as ButtonDrawable
import app.image.ImageLoader
import app.date.CheckableDate
import app.date.Clock as DateDescriber
import jp.bralevio.common.view.hideKeyboardFromActivity
import jp.bralevio.common.view.ViewUtils.getResourcesColor as resolveColor
import jp.bralevio.common.view.ViewUtils.setOnClickAction
import jp.bralevio.common.view.lazyNone as unsafeLazy

import app.card.CardTypePanel
import app.card.DateInputPanel
import app.card.IdentityVerifier as IdCardCheckRepository
import app.card.IdCardType
import app.card.PhotoPanel
import app.card.WatermarkSource

import kotlin.LazyThreadSafetyMode.NONE

import org.koin.android.ext.android.get

/**
 * 本人確認送信画面
 */
class IdCardCheckSubmitActivity : BaseActivity(),
    SubmitView,
    MediaChooser.MediaChooserListener {

    /**
     * Resolved from Koin on first use. The NONE mode means initialization is not synchronized, so
     * it must only be touched from one thread.
     */
    private val fileStore by lazy(NONE) { get<FileStore>() }

    /**
     * Assigned in onCreate. chooseImageFromGallery or startCardCheck called before that would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var mediaChooser: MediaChooser

    /**
     * Built on first access from views of the content layout, so it depends on setContentView
     * having run.
     */
    private val photoPanel: PhotoPanel by unsafeLazy {
        PhotoPanel(
            findViewById(R.id.textIdCardCheckPhotoInfoHeader),
            findViewById(R.id.textIdCardCheckPhotoFooter),
            findViewById(R.id.textIdCardCheckPhotoInfo),
            findViewById(R.id.imageIdCardCheckPhotoUndo),
            findViewById(R.id.imageIdCardCheckPhotoPhoto),
            findViewById(R.id.idCardCheckPhotoDrawView),
            findViewById(R.id.imageIdCardCheckPhotoCardHint),
            ImageLoader.from(this)
        )
    }

    private val dateInputPanel: DateInputPanel by unsafeLazy {
        DateInputPanel(
            findViewById(R.id.textIdCardCheckDateTitle),
            findViewById(R.id.editIdCardCheckDateYear),
            findViewById(R.id.editIdCardCheckDateMonth),
            findViewById(R.id.editIdCardCheckDateDay),
            findViewById(R.id.textIdCardCheckDateInfo),
            R.string.id_card_check_birthdate_title,
            R.color.text_highlight,
            R.color.text_error
        )
    }

    /**
     * Building this panel also creates the presenter, because the bound reference
     * presenter::onSelectCardTypeClick is evaluated here.
     */
    private val cardTypePanel: CardTypePanel by unsafeLazy {
        CardTypePanel(findViewById(R.id.textIdCardCheckCardTypeTitle),
            findViewById(R.id.textIdCardCheckCardTypeValue),
            R.string.id_card_check_card_type_title,
            R.color.text_highlight,
            R.color.text_secondary,
            presenter::onSelectCardTypeClick)
    }

    /**
     * Receives this activity as its view, so presenter callbacks land in the overrides below.
     */
    private val presenter: SubmitPresenter by unsafeLazy {
        SubmitPresenterImpl(
            this,
            coreSession,
            preferences,
            get<IdCardCheckRepository>(),
            get<AppApi>(),
            get<UserRepository>(),
            appTracker
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_id_card_check_submit)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Creating the chooser also resolves the lazy fileStore.
        mediaChooser = MediaChooser(supportFragmentManager, fileStore)

        val buttonBarView = findViewById<TextView>(R.id.buttonIdCardCheckApply)
        // Replaces the apply button background with a drawable that has a 0 corner radius.
        buttonBarView.setBackground(ButtonDrawable(buttonBarView.resources,
            R.color.button_apply_background, cornerRadius = 0f))
        // Evaluating presenter::onApplyClick creates the presenter at this point if nothing has
        // done so yet.
        setOnClickAction(buttonBarView, presenter::onApplyClick)

        // Subscribing first means the date panel is seeded with the presenter's stored birth date
        // before refreshStep reads it for validation and display.
        subscribeState()
        refreshStep()
    }

    private fun subscribeState() {
        // Every date edit in the panel is forwarded to the presenter's onBirthDateChange.
        addDisposable(
            dateInputPanel.observeDate().subscribe(presenter::onBirthDateChange)
        )
        dateInputPanel.setDate(presenter.birthDate)
    }

    /**
     * When the presenter steps back within the flow it returns true, and up navigation is then
     * reported as not performed. Only on false does the default up behaviour run.
     */
    override fun onSupportNavigateUp() = run {
        if (!presenter.goToPreviousStep()) super.onSupportNavigateUp() else false
    }

    /**
     * The back press leaves the screen only when the presenter has no earlier step to return to.
     */
    override fun onBackPressed() {
        if (!presenter.goToPreviousStep()) super.onBackPressed()
    }

    /**
     * Requests camera and storage permission together. The result is true only if both are
     * granted; then a two-choice alert is shown, and each choice reports yes or no through
     * confirmPhoto.
     */
    override fun showCardTypeRequired() {
        addDisposable(
            RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        sharedState.showAlertWithResources(
                            titleRes = 0,
                            items = listOf(
                                AlertItem(R.string.msg_id_card_photo_ok,
                                    action = { presenter.confirmPhoto(true) }),
                                AlertItem(R.string.msg_id_card_photo_ng,
                                    action = { presenter.confirmPhoto(false) })
                            )
                        )
                    } else {
                        sharedState.showMessageResource(R.string.msg_camera_permission_denied)
                    }
                }
        )
    }

    override fun onImagesChosen(imageFilePaths: List<String>) {
        // An empty result is ignored. Otherwise a new list built by toList is handed to the
        // presenter.
        if (imageFilePaths.isNotEmpty()) {
            presenter.onImagesChosen(imageFilePaths.toList())
        }
    }

    /**
     * Creates a fresh temp file and has the photo panel write the image at imageFilePath into it
     * with the watermark applied. The filled file is returned to the caller.
     */
    @Throws(FileNotFoundException::class)
    override fun getImageFile(imageFilePath: String, watermark: WatermarkSource): File =
        fileStore.createTempImageFile().also {
            photoPanel.saveToFile(it, imageFilePath, watermark)
        }

    override fun chooseImageFromGallery() {
        // Gallery pick of exactly one still image, with the camera option turned off.
        mediaChooser.chooseFromGallery(minCount = 1, maxCount = 1, allowVideo = false, allowCamera = false)
    }

    override fun startCardCheck(cardType: IdCardType) {
        mediaChooser.takePhoto(cardType)
    }

    private fun updateApplyButton() {
        val currentStep = presenter.currentStep

        val confirmButton = findViewById<TextView>(R.id.buttonIdCardCheckApply)
        // CardType, CardPhoto and BirthDate each have their own label. Confirm and any other step
        // fall through to the submit label.
        confirmButton.setText(when (currentStep) {
            SubmitStep.CardType  -> R.string.id_card_check_apply_card_type
            SubmitStep.CardPhoto -> R.string.id_card_check_apply_photo
            SubmitStep.BirthDate -> R.string.id_card_check_apply_birthdate
            else -> R.string.id_card_check_apply_submit
        })
        // CardType needs a selected type, and BirthDate needs a complete date that passes
        // validation. Every other step keeps the button enabled.
        confirmButton.isEnabled = when (currentStep) {
            SubmitStep.CardType -> presenter.cardType != null
            SubmitStep.BirthDate -> {
                presenter.birthDate.calendar != null &&
                    validateBirthDate(confirmButton.resources, presenter.birthDate) == null
            }
            else -> true
        }
    }

    /**
     * Returns null when the date is valid and an error text otherwise (callers test for == null).
     * The age range 18..100 is passed to CheckableDate.validate. The age message is formatted with
     * the age label and ageCriteria.first, which is 18. The invalid-date text is supplied twice.
     */
    private fun validateBirthDate(r: Resources, birthDate: CheckableDate): String? {
        val ageCriteria = 18..100
        return birthDate.validate(ageCriteria,
            r.getString(R.string.common_date_error_invalid),
            r.getString(R.string.id_card_check_birthdate_error_age,
                r.getString(R.string.label_age), ageCriteria.first.toString()),
            r.getString(R.string.common_date_error_invalid))
    }

    override fun refreshStep() {
        val currentStep = presenter.currentStep
        // Exactly one of these three layouts is visible for CardType, BirthDate, CardPhoto or
        // Confirm. The photo layout is shared by CardPhoto and Confirm.
        findViewById<View>(R.id.layoutBirthDate).visibility = if (currentStep == SubmitStep.BirthDate) View.VISIBLE else View.GONE
        findViewById<View>(R.id.layoutCardType).visibility = if (currentStep == SubmitStep.CardType) View.VISIBLE else View.GONE
        findViewById<View>(R.id.layoutEditPhoto).visibility = if (currentStep == SubmitStep.CardPhoto || currentStep == SubmitStep.Confirm) View.VISIBLE else View.GONE

        // Only these four steps get a step-specific refresh. The photo hint, button state and
        // title below are refreshed for every step.
        when (currentStep) {
            SubmitStep.CardType -> updateCardTypeView()
            SubmitStep.BirthDate -> updateBirthDateView()
            SubmitStep.CardPhoto -> showExampleGuide()
            SubmitStep.Confirm -> showCardPhotoGuide()
            else -> { }
        }
        updatePhotoCount()
        updateApplyButton()

        setTitle(currentStep.labelRes)
    }

    /**
     * The validation result is passed along with the hint and date, so the panel can show an error
     * text or null.
     */
    private fun updateBirthDateView() {
        val birthDate = presenter.birthDate
        dateInputPanel.showInfo(getString(R.string.id_card_check_birthdate_hint), birthDate.calendar,
            validateBirthDate(resources, birthDate))
    }

    private fun updatePhotoCount() {
        // Becomes the card type's iconRes only once a type is set and the photo is confirmed.
        // Otherwise it is 0.
        var photoCount = presenter.cardType
            ?.let { cardType ->
                cardType.iconRes.takeIf {
                    presenter.isPhotoConfirmed
                }
            } ?: 0

        photoPanel.setCardHint(photoCount)
    }

    private fun updateCardTypeView() {
        // Shows the placeholder title until a card type is chosen. The boolean tells the panel
        // whether a real value is displayed.
        cardTypePanel.setValue(
            presenter.cardType?.titleId ?: R.string.id_card_check_card_type_placeholder,
            presenter.cardType != null
        )
    }

    private fun showCardPhotoGuide() {
        // Null when no birth date is set. The second line of the guide then shows only its bold
        // label, with no separator or value. If the long-form date text comes back null, it is
        // replaced by an empty string.
        val birthDateText = presenter.birthDate.calendar?.let { birthDate ->
            getString(R.string.id_card_check_photo_hint_birthdate_value,
                DateFormat.getDateInstance(DateFormat.LONG).format(birthDate.time),
                with(DateDescriber) { birthDate.toJapaneseString() } ?: "")
        }
        val cardTypeText = presenter.cardType?.let { getString(it.titleId) } ?: ""
        val includedText = getString(R.string.id_card_check_photo_hint_included)

        // Each pair couples an instruction label resource with the value shown after it.
        val (instruction1, arg1) = R.string.id_card_check_photo_hint_card_type to cardTypeText
        val (instruction2, arg2) = R.string.id_card_check_photo_hint_birthdate to birthDateText
        val (instruction3, arg3) = R.string.id_card_check_photo_hint_authority to includedText

        // On the confirm step, drawing is off, a header is shown and no footer (0) is set.
        photoPanel.setDrawEnabled(false)
        photoPanel.setHints(
            R.string.id_card_check_photo_header,
            SpannableStringBuilder().appendInstruction(resources, 1, instruction1, arg1)
                .append("\n")
                .appendInstruction(resources, 2, instruction2, arg2)
                .append("\n")
                .appendInstruction(resources, 3, instruction3, arg3),
            0
        )
    }

    private fun showExampleGuide() {
        val docString1 = getString(IdCardType.DriverLicense.titleId)
        val instruction1 = getString(R.string.id_card_check_photo_hint_example, docString1)
        // GregorianCalendar months are zero-based, so 2 - 1 = 1 gives 19 February 1998. It is
        // formatted in the device locale's LONG date style.
        val docString2 = DateFormat.getDateInstance(DateFormat.LONG).format(GregorianCalendar(1998, 2 - 1, 19).time)
        val instruction2 = getString(R.string.id_card_check_photo_hint_example, docString2)
        val docString3 = getString(R.string.id_card_check_photo_hint_authority_example)
        val instruction3 = getString(R.string.id_card_check_photo_hint_example, docString3)

        val (instruction1label, arg1) = R.string.id_card_check_photo_hint_card_type to instruction1
        val (instruction2label, arg2) = R.string.id_card_check_photo_hint_birthdate to instruction2
        val (instruction3label, arg3) = R.string.id_card_check_photo_hint_authority to instruction3

        // On the photo step, drawing is on, there is no header (0) and a footer is set.
        photoPanel.setDrawEnabled(true)
        photoPanel.setHints(
            0,
            SpannableStringBuilder().appendInstruction(
                resources, 1, instruction1label, arg1)
                .append("\n")
                .appendInstruction(resources, 2, instruction2label, arg2)
                .append("\n")
                .appendInstruction(resources, 3, instruction3label, arg3),
            R.string.id_card_check_photo_footer
        )

    }

    /**
     * Appends "(index) label" in bold and, if arg1 is non-null, a separator plus arg1 in the
     * highlight colour. For example, index 2 with a null argument yields just the bold "(2)
     * label". Returns the same builder for chaining.
     */
    private fun SpannableStringBuilder.appendInstruction(
        r: Resources,
        index: Int,
        instruction1label: Int,
        arg1: String?
    ): SpannableStringBuilder {

        val boldStyle = StyleSpan(Typeface.BOLD)
        // The start is captured before appending, so the bold span covers the number prefix, the
        // label and the separator.
        val instructionStart = length
        append("($index) ").append(r.getString(instruction1label))
        if (arg1 != null) {
            append(r.getString(R.string.label_separator))
        }
        // SPAN_INCLUSIVE_EXCLUSIVE does not grow at the end, so text appended afterwards, such as
        // the argument or the next line, is not bolded.
        setSpan(boldStyle, instructionStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        if (arg1 != null) {
            val argumentColor = resolveColor(r, R.color.text_highlight)
            val highlightStyle = ForegroundColorSpan(argumentColor)
            val argumentStart = length
            append(arg1)
            setSpan(highlightStyle, argumentStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return this
    }

    override fun hideKeyboard() {
        hideKeyboardFromActivity()
    }

    override fun onCheckSuccess() {
        AlertDialog.Builder(this).apply {
            // The dialog cannot be cancelled by back or an outside touch, so OK is the way to
            // close it. The null listener only dismisses the dialog.
            setCancelable(false)
            setTitle(R.string.id_card_check_success_title)
            setMessage(R.string.id_card_check_success_message)
            setPositiveButton(R.string.label_ok, null)
            // Dismissing the dialog reports RESULT_OK to the caller and closes the screen.
            setOnDismissListener(DialogInterface.OnDismissListener { _ ->
                setResult(Activity.RESULT_OK)
                finish()
            })
            show()
        }
    }

    override fun showImagePreview(imageFilePath: String) =
        photoPanel.showImage(imageFilePath)

    override fun clearImage() =
        photoPanel.clearStrokes()
}
