/*
 * Builds the account settings list from the signed-in user and a phone-number-check status, and
 * handles taps on each row. refresh shows the list at once from the local user, then fetches the
 * phone status and rebuilds the list on the main thread when it arrives. close is the one place
 * that builds the list and pushes it to the view. Taps either open a screen through the view's
 * navigator or show a confirmation dialog that starts an interactor call, whose subscription is
 * handed to the view. The ID-check and phone-check rows are null when their feature flags are off
 * and are dropped before display.
 */
package jp.bralevio.android.core.newsetting.account

import io.reactivex.android.schedulers.AndroidSchedulers
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.idcardcheck.IdCardCheckPresenter
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.setting.ActionSettingItem
import jp.bralevio.android.core.setting.HeaderSettingItem
import jp.bralevio.android.core.setting.login.AccountInputFragment
import jp.bralevio.common.view.ViewUtils
import lib.shared.phone.model.PhoneNumberCheck as PhoneNumberCheckStatus

class AccountPresenterImpl(
    private val view: AccountView,
    private val userInteractor: UserInteractor,
    private val featureConfig: FeatureConfig,
    private val idCardCheckNavigator: IdCardCheckPresenter,
    private val appAnalytics: AppAnalytics
) : AccountPresenter {

    /**
     * Delegates to refresh, so the first display shows the rows before the phone status has been
     * fetched.
     */
    override fun onFirstViewAttach() = refresh()

    /**
     * Read only through titleValue, so the placeholder text for unset values is looked up the
     * first time a row needs it, not when the presenter is built.
     */
    private val titleLazy = ViewUtils.unsafeLazy<String> {
        view.getString(StringRes.notSet)
    }

    /**
     * Stays null until the first fetch succeeds; while it is null, the phone-check row shows no
     * marker and opens with an empty number.
     */
    private var accountInfo: PhoneNumberCheckStatus? = null
    /**
     * May hold nulls for rows whose feature flag is off; showSettingItems removes them.
     */
    private var settingItems: List<Any?> = emptyList()

    override fun refresh() {
        // Builds the list before the fetch so the screen shows the user's rows with the last known
        // status (null on the first call) and does not wait on the network.
        close()
        fetchAccountInfo()
    }

    private fun fetchAccountInfo() {
        // The result is stored before close runs, because createAccountLinkItem reads accountInfo
        // while the list is rebuilt.
        view.addDisposable(userInteractor.getPhoneNumberCheckStatus()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                accountInfo = it
                close()
            }
        )
    }

    /**
     * Rebuilds every row from scratch each time it is called; if there is no current user, nothing
     * is sent to the view and the rows already shown stay.
     */
    fun close() {
        val user: User? = userInteractor.getCurrentUser()
        if (user != null) {
            settingItems = listOf(
                HeaderSettingItem(view.getString(StringRes.accountHeader)),
                createProfileItem(),
                createIdItem(user.username),
                createEmailItem(user.email),
                createEmailStatusItem(user.email != null),
                createTwitterItem(user.twitterId != null),
                createLineItem(user.lineConnected),
                HeaderSettingItem(view.getString(StringRes.otherHeader)),
                createDataTakeoverItem(),
                createLogoutItem(),
                createIdCheckItem(),
                createAccountLinkItem(),
                createDeleteAccountItem()
            )

            showSettingItems()
        }
    }

    private fun showSettingItems() {
        // For example, with both feature flags off, the 13 built entries become 11 shown rows.
        view.showItems(settingItems.filterNotNull())
    }

    private fun createProfileItem(): ActionSettingItem {
        return ActionSettingItem(view.getString(StringRes.profile), isDisclosure = true) {
            appAnalytics.logEvent("setting_profile_click")
            view.navigator.openProfileSettings()
        }
    }

    private fun createIdItem(username: String?): ActionSettingItem {
        // A null username shows the shared placeholder text instead of an empty value.
        return ActionSettingItem(view.getString(StringRes.userId), value = { username ?: titleValue }) {
            view.navigator.openAccountInput(AccountInputFragment.Mode.UPDATE_ID)
        }
    }

    private fun createEmailItem(email: String?): ActionSettingItem {
        return ActionSettingItem(view.getString(StringRes.email), value = { email ?: titleValue }) {
            // The email captured when the list was built decides between update mode and save
            // mode.
            openEmailInput(email != null)
        }
    }

    private fun openEmailInput(updateEmail: Boolean) {
        view.navigator.openAccountInput(if (updateEmail) AccountInputFragment.Mode.UPDATE_EMAIL else AccountInputFragment.Mode.SAVE_EMAIL)
    }

    private fun createEmailStatusItem(hasEmail: Boolean): ActionSettingItem {
        // The password row reflects only whether an email exists; without one it shows the
        // placeholder, and a tap shows a message instead of opening input.
        return ActionSettingItem(view.getString(StringRes.password), value = { if (hasEmail) view.getString(StringRes.passwordSet) else titleValue }) {
            openPasswordInput(hasEmail)
        }
    }

    private fun openPasswordInput(updatePassword: Boolean) {
        if (updatePassword) {
            view.navigator.openAccountInput(AccountInputFragment.Mode.UPDATE_PASSWORD)
        } else {
            view.dialogHelper.showMessageResource(StringRes.passwordRequiresEmail)
        }
    }

    private fun createTwitterItem(connected: Boolean): ActionSettingItem {
        return ActionSettingItem(view.getString(StringRes.twitterAccount), value = {
            view.getString(if (connected) StringRes.connected else StringRes.connect)
        }) {
            // Uses the connection state captured when the list was built; it changes only after
            // close rebuilds the rows.
            onTwitterSwitchChanged(connected)
        }
    }

    private fun onTwitterSwitchChanged(connected: Boolean) {
        if (connected) {
            view.dialogHelper.showAlertWithResources(
                messageRes = StringRes.twitterDisconnectMessage,
                positiveRes = StringRes.disconnect,
                negativeRes = StringRes.cancel,
                onPositiveButtonClick = {
                    disconnectSocialAccount("twitter")
                }
            )
        } else {
            view.dialogHelper.showAlertWithResources(
                messageRes = StringRes.twitterConnectMessage,
                positiveRes = StringRes.connect,
                negativeRes = StringRes.cancel,
                onPositiveButtonClick = view::connectTwitter
            )
        }
    }

    private fun disconnectSocialAccount(socialName: String) {
        // On success, close rebuilds the rows from the current user so the row shows its new
        // state; on error the row stays as it was and the view shows the error.
        view.addDisposable(userInteractor.updateTwitterId(socialName)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                close()
            }) {
                view.showError(it)
            }
        )
    }

    private fun createLineItem(lineConnected: Boolean): ActionSettingItem {
        return ActionSettingItem(view.getString(StringRes.lineAccount), value = {
            view.getString(if (lineConnected) StringRes.connected else StringRes.connect)
        }) {
            onLineSwitchChanged(lineConnected)
        }
    }

    private fun onLineSwitchChanged(lineConnected: Boolean) {
        if (lineConnected) {
            view.dialogHelper.showAlertWithResources(
                messageRes = StringRes.lineDisconnectMessage,
                positiveRes = StringRes.disconnect,
                negativeRes = StringRes.cancel,
                onPositiveButtonClick = {
                    disconnectSocialAccount("line")
                }
            )
        } else {
            view.dialogHelper.showAlertWithResources(
                messageRes = StringRes.lineConnectMessage,
                positiveRes = StringRes.connect,
                negativeRes = StringRes.cancel,
                onPositiveButtonClick = view::connectLine
            )
        }
    }

    private fun createDataTakeoverItem(): ActionSettingItem {
        return ActionSettingItem(view.getString(StringRes.dataTakeover)) {
            appAnalytics.logEvent("setting_data_takeover_click")
            view.navigator.openAccountTakeover(true)
        }
    }

    private fun createLogoutItem(): ActionSettingItem {
        return ActionSettingItem(view.getString(StringRes.logoutSetting)) {
            onLogoutSettingClick()
        }
    }

    private fun onLogoutSettingClick() {
        view.dialogHelper.showAlertWithResources(
            titleRes = StringRes.logoutConfirmTitle,
            positiveRes = StringRes.logout,
            negativeRes = StringRes.cancel,
            onPositiveButtonClick = ::logoutAccount
        )
    }

    private fun logoutAccount() {
        // The progress dialog is shown before subscribing, and doFinally hides it whether logout
        // succeeds or fails; the screen closes only on success.
        view.showProgressDialog(view.getString(StringRes.processing))
        view.addDisposable(
            userInteractor.logoutUser()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    view.hideProgressDialog()
                }
                .subscribe(view::closeScreen)
        )
    }

    private fun createIdCheckItem(): ActionSettingItem? {
        // Returns null when the flag is off, so the row is absent, not disabled.
        return if (featureConfig.isIdCardCheckEnabled) {
            // The info marker comes from needsIdCardCheck, read only when the list is built.
            ActionSettingItem(view.getString(StringRes.idCardCheck), isDisclosure = true, info = idCardCheckNavigator.needsIdCardCheck()) {
                appAnalytics.logEvent("setting_id_check_click")
                view.openIdCardCheck()
            }
        } else {
            null
        }
    }

    private fun createAccountLinkItem(): ActionSettingItem? {
        return if (featureConfig.isPhoneNumberCheckEnabled) {
            val info = accountInfo
            // Marked while the check is required and not yet completed
            val linked = if (info != null) info.isRequired && !info.isVerified else false
            ActionSettingItem(view.getString(StringRes.phoneNumberCheck), isDisclosure = true, info = linked) {
                // Reads accountInfo when tapped, not when built, so a status that arrives later is
                // still used; the number is empty when no status has arrived.
                view.navigator.openPhoneNumberStatus(accountInfo?.phoneNumber ?: "")
            }
        } else {
            null
        }
    }

    private fun createDeleteAccountItem(): ActionSettingItem {
        return ActionSettingItem(view.getString(StringRes.deleteAccount)) {
            onDeleteAccountSettingClick()
        }
    }

    private fun onDeleteAccountSettingClick() {
        // The event is logged on the tap, before the user confirms or cancels.
        appAnalytics.logEvent("setting_delete_account_click")
        view.dialogHelper.showAlertWithResources(
            titleRes = StringRes.deleteAccountTitle,
            positiveRes = StringRes.deleteAccount,
            negativeRes = StringRes.cancel,
            onPositiveButtonClick = ::deleteAccount
        )
    }

    private fun deleteAccount() {
        view.showProgressDialog(view.getString(StringRes.processing))
        // The progress dialog is hidden in doFinally on either outcome; the thank-you dialog
        // appears only after a successful delete.
        view.addDisposable(userInteractor.deleteAccount()
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                view.hideProgressDialog()
            }.subscribe(::showThankYouDialog)
        )
    }

    private fun showThankYouDialog() {
        // The screen closes only when OK is pressed on this dialog, after the account has been
        // deleted.
        view.dialogHelper.showAlertWithResources(
            false,
            titleRes = StringRes.deleteAccountThanksTitle,
            messageRes = StringRes.deleteAccountThanksMessage,
            positiveRes = StringRes.ok,
            onPositiveButtonClick = view::closeScreen
        )
    }

    /**
     * Every row with an unset value shares this one placeholder string.
     */
    private val titleValue: String get() = titleLazy.value

}
