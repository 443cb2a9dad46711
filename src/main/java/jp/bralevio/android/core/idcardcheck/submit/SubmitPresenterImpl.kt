/*
 * Runs a four-step ID-card submission (card type, photo, birth date, confirm) and, at the last
 * step, uploads a watermarked photo. Navigation moves an index through the fixed steps list and
 * asks the view to refresh. Selecting a card type, setting the birth date or setting an image path
 * also refreshes the view or advances the step. Submission needs a card type, an image path, a
 * birth date whose calendar is non-null and a current user. The Rx chain requests a check and
 * builds a WatermarkSource from a fetched auuid and a server timestamp. The view then renders the
 * file, which is uploaded before an activity is recorded and the check request is fetched again.
 */
package jp.bralevio.android.core.idcardcheck.submit

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import app.card.CardTypeMenu as CardTypeSheet
import app.card.IdCardType
import app.card.IdentityVerifier as UserIdentityChecker
import app.card.WatermarkSource
import app.date.CheckableDate as Birthday
import app.date.Clock
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.response.GetUserTimestampResponse
import jp.bralevio.android.core.common.settings.rows.TextRow as AlertButton
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.common.text.TextCipher
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class SubmitPresenterImpl(
        private val view: SubmitView,
        private val config: AppConfig,
        private val corePreferences: CorePreferences,
        private val userIdentityChecker: UserIdentityChecker,
        private val api: AppApi,
        private val userInteractor: UserInteractor,
        private val appAnalytics: AppAnalytics
) : SubmitPresenter {
    /**
     * The order here defines navigation, since the next and previous steps are found at index plus
     * or minus one.
     */
    private val steps = listOf(
            SubmitStep.CardType,
            SubmitStep.CardPhoto,
            SubmitStep.BirthDate,
            SubmitStep.Confirm
    )

    override var currentStep: SubmitStep = steps.first()
        private set

    /**
     * These are the choices passed to the picker sheet; StudentCard is never offered.
     */
    val cardTypes = IdCardType.values().filterNot { it == IdCardType.StudentCard }

    /**
     * Every assignment, even of the same value, calls afterChange and so refreshes the view.
     */
    override var selectedIdCardType: IdCardType? by SelectedCardTypeObserver(null)

    /**
     * Set only while a card type is selected, and cleared when going back from CardType.
     */
    private var imageFilePath: String? = null

    override var isPhotoConfirmed: Boolean = false
        private set

    /**
     * Starts with empty fields; submitIdCardCheck fails its checkNotNull if calendar is
     * null for it.
     */
    override var birthDate: Birthday = Birthday("", "", "")
        private set

    /**
     * getOrNull makes this a no-op at Confirm. From BirthDate (index 2), it moves to index 3,
     * which is Confirm.
     */
    private fun moveToNextStep() {
        steps.getOrNull(steps.indexOf(currentStep) + 1)?.let {
            currentStep = it
            view.refreshStep()
        }
    }

    /**
     * At CardType, index 0 gives getOrNull(-1) == null, so nothing changes and the method returns
     * false; otherwise it returns true.
     */
    private fun moveToPreviousStep(): Boolean {
        val previousStep = steps.getOrNull(steps.indexOf(currentStep) - 1)?.also {
            currentStep = it
            view.refreshStep()
        }

        return previousStep != null
    }

    // Refreshes the current step whenever the selected card type changes.
    private inner class SelectedCardTypeObserver(
            initialValue: IdCardType?
    ) : ObservableProperty<IdCardType?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: IdCardType?, newValue: IdCardType?) {
            view.refreshStep()
        }
    }

    private fun submitIdCardCheck() {
        // Each checkNotNull throws IllegalStateException synchronously, before progress is shown
        // or any request starts. The local birthDate shadows the property.
        val birthDate = checkNotNull(birthDate.calendar?.time)
        val cardType = checkNotNull(selectedIdCardType)
        val uuid = checkNotNull(userInteractor.currentUser?.uuid)
        val imagePath = checkNotNull(imageFilePath)

        val message = view.requireContext().getString(StringRes.common_loading)
        view.showProgress(message)

        // requestIdCardCheck must complete first. Then zip runs both singles and pairs the auuid
        // with the mapped timestamp.
        val disposable = api.requestIdCardCheck(false)
                .andThen(Single.zip(userIdentityChecker.fetchAuuid(),
                        api.getTimestamp().map(TimestampMapper),
                        BiFunction { auuid, timestamp ->
                            val watermarkType = config.idCheckAppName
                            // The hash input is concatenated in a fixed order: app name, secret
                            // key, user uuid, then timestamp.
                            WatermarkSource(
                                    watermarkType,
                                    auuid,
                                    timestamp,
                                    TextCipher.hash(watermarkType + config.idCheckSecretKey + uuid + timestamp),
                                    isPhotoConfirmed)
                        }
                ))
                .flatMap {
                    // fromCallable runs the file rendering on the io scheduler, and a thrown
                    // FileNotFoundException becomes an onError instead of a crash.
                    Single.fromCallable(Callable { view.getImageFile(imagePath, it) })
                }
                .flatMap { userIdentityChecker.uploadIdCard(cardType, birthDate, it, uuid) }
                .flatMapCompletable { api.createIdCardCheckingActivity() }
                .delay(500L, TimeUnit.MILLISECONDS)
                .andThen(userInteractor.fetchIdCardCheckRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { view.hideProgress() }
                .subscribe(
                        {
                            // Only on success are the submit time stored and the submitted count
                            // increased by one.
                            corePreferences.lastIdCardCheckSubmitTime = Clock.now()
                            corePreferences.idCardCheckSubmittedCount = corePreferences.idCardCheckSubmittedCount + 1L
                            view.onCheckSuccess()
                        },
                        {
                            // Any failure in the chain ends here. doFinally has already hidden the
                            // progress in both cases.
                            view.showError(it)
                        }
                )

        // The view holds the subscription so it can be disposed with the view.
        view.addDisposable(disposable)
    }

    override fun showCardTypePicker() {
        // start() drives the sheet's menus. Picking a type assigns selectedIdCardType, which
        // triggers a refresh through the observer.
        object : CardTypeSheet(cardTypes) {
            override fun selectCardType(cardType: IdCardType) { this@SubmitPresenterImpl.selectedIdCardType = cardType }

            override fun setupMenu(
                    message: Int,
                    cancel: Int,
                    micro: Int,
                    action: Int,
                    recruit: Int,
                    icon: Int,
                    url: Int,
                    onAction1Click: () -> Unit,
                    onAction2Click: () -> Unit,
                    onCancelClick: () -> Unit
            ) {
                // The cancel resource becomes the negative button wired to onCancelClick. The two
                // item buttons carry onAction1Click and onAction2Click with their own icons.
                view.sharedState.showAlertWithResources(
                        messageRes = message,
                        negativeRes = cancel,
                        positiveRes = recruit,
                        items = listOf(
                                AlertButton(micro, icon = icon, action = onAction1Click),
                                AlertButton(action, icon = url, action = onAction2Click)
                        ),
                        onNegativeButtonClick = onCancelClick
                )
            }

            override fun showMenu(items: List<Pair<Int, () -> Unit>>) {
                // Each pair becomes a button showing its label resource and running its action.
                view.sharedState.showAlertWithResources(
                        messageRes = 0,
                        items = items.map { pair -> AlertButton(pair.first, action = pair.second) }
                )
            }
        }.start()
    }

    /**
     * The analytics event is tracked on every call, whichever way the answer goes.
     */
    override fun confirmPhoto(photoConfirmed: Boolean) {
        appAnalytics.trackEventName("id_check_confirm_photo")
        isPhotoConfirmed = photoConfirmed
        if (isPhotoConfirmed)
            // Throws if no card type is selected.
            view.startCardCheck(checkNotNull(selectedIdCardType))
        else {
            view.sharedState.showAlertWithResources(messageRes = StringRes.id_card_check_photo_not_confirmed,
                    positiveRes = StringRes.choose_from_gallery,
                    onPositiveButtonClick = { view.chooseImageFromGallery() })
        }
    }

    /**
     * Ignored when no card type is selected. Otherwise it advances from the current step, so at
     * CardType it moves to CardPhoto.
     */
    override fun setImageFilePath(imageFilePath: String) {
        selectedIdCardType?.let {
            this.imageFilePath = imageFilePath
            view.showImagePreview(imageFilePath)
            moveToNextStep()
        }
    }

    override fun setBirthDate(birthDate: Birthday) {
        this.birthDate = birthDate
        view.refreshStep()
    }

    override fun goToNextStep() {
        when (currentStep) {
            // Apply never leaves CardType; only setImageFilePath advances from there, once a type
            // is chosen.
            SubmitStep.CardType -> view.showCardTypeRequired()
            SubmitStep.CardPhoto -> moveToNextStep()
            // The keyboard is hidden as the flow advances to Confirm.
            SubmitStep.BirthDate -> {
                view.hideKeyboard()
                moveToNextStep()
            }
            SubmitStep.Confirm -> {
                // The upload starts only from the last step.
                submitIdCardCheck()
            }
        }
    }

    override fun goToPreviousStep(): Boolean {
        when (currentStep) {
            SubmitStep.CardType -> {
                // Going back from the first step drops the image; moveToPreviousStep then returns
                // false.
                imageFilePath = null
                view.clearImage()
            }
            SubmitStep.CardPhoto -> {
                // Re-shows the stored preview and throws if no image path was set.
                view.showImagePreview(checkNotNull(imageFilePath))
            }
            else -> {
            }
        }
        return moveToPreviousStep()
    }

    /**
     * Supplies the zip with the response's time field as the timestamp.
     */
    private object TimestampMapper : Function<GetUserTimestampResponse, Long> {
        override fun apply(t: GetUserTimestampResponse) = t.time
    }
}
