/*
 * Builds the settings screen's row list and runs what each row does when tapped. getItems reads
 * the current user once and joins three sections (account, app, more). Rows that need a signed-in
 * user or an enabled feature flag are built as null and dropped. Tap handlers log an analytics
 * event, then either navigate through view.screenNavigator or open a dialog through
 * view.dialogPresenter. Logout, account deletion and the notification switches subscribe to
 * UserInteractor streams on the main thread and pass each subscription to view.addDisposable.
 */
package jp.bralevio.android.core.setting

import io.reactivex.android.schedulers.AndroidSchedulers
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.analytics.AnalyticsEvent.VipResults
import jp.bralevio.android.core.common.settings.rows.TextRow as DialogItem
import jp.bralevio.android.core.idcardcheck.IdCardCheckPresenter
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.common.view.NightMode as DarkThemeMode
import app.support.Device

class SettingPresenter(
    private val appConfig: AppConfig,
    private val device: Device,
    private val featureConfig: FeatureConfig,
    private val corePreferences: CorePreferences,
    private val userInteractor: UserInteractor,
    private val appAnalytics: AppAnalytics,
    private val idCardCheckNavigator: IdCardCheckPresenter,
    private val view: SettingView,
) : SettingProvider {
    /**
     * The user is read once here, so every section agrees on whether someone is signed in. For
     * example, with no user the account section keeps only the optional Yay icon, the header,
     * profile and data takeover, and the more section has no delete row.
     */
    override fun getItems(): List<Any> {
        val user = userInteractor.currentUser

        return listOf(
            buildAccountItems(user),
            buildAppItems(),
            buildMoreItems(user)
        ).flatten()
    }

    /**
     * Each conditional row evaluates to null when its condition fails, and listOfNotNull removes
     * those nulls. When enabled, the Yay icon comes before the account header.
     */
    private fun buildAccountItems(user: User?) = listOfNotNull(
        if (featureConfig.isYayAppEnabled) IconSettingItem(LayoutRes.yayApp, view.screenNavigator::goYayAppOrStoreIfNotInstalled) else null,
        HeaderSettingItem(view.getString(StringRes.accountHeader)),
        ActionSettingItem(view.getString(StringRes.profile), showArrow = true) {
            appAnalytics.logEvent("setting_profile_click")
            view.screenNavigator.openProfileSettings()
        },
        if (user != null && featureConfig.isIdCardCheckEnabled) {
            ActionSettingItem(
                view.getString(StringRes.idCheck),
                showArrow = true,
                showBadge = idCardCheckNavigator.needsIdCardCheck()
            ) {
                appAnalytics.logEvent("setting_id_check_click")
                view.openIdCardCheck()
            }
        } else null,
        if (user != null) ActionSettingItem(view.getString(StringRes.blockedUsers), showArrow = true) {
            appAnalytics.logEvent("setting_blocked_users_click")
            view.screenNavigator.openBlocking()
        } else null,

        ActionSettingItem(view.getString(StringRes.dataTakeover), showArrow = true, action = ::onAccountTakeOverClicked),
        if (user != null) {
            // The switch reads its state through a getter on a new PushNotificationProperty, and
            // changes go to onNotificationSettingChanged.
            SwitchSettingItem(
                view.getString(StringRes.notification),
                PushNotificationProperty(userInteractor)::get,
                ::onNotificationSettingChanged
            )
        } else null,
        if (user != null && featureConfig.isNotificationSwitchEnabled) {
            SwitchSettingItem(
                view.getString(StringRes.incomingNotification),
                PhoneOnProperty(user)::get
            )
            {
                // Passes isCall = false, so this switch sets incoming notifications; the next
                // switch passes true for calls.
                enabled: Boolean ->
                setIncomingNotifications(enabled, false)
            }
        } else null,
        if (user != null && featureConfig.isNotificationSwitchEnabled) {
            SwitchSettingItem(
                view.getString(StringRes.incomingCall),
                VideoOnProperty(user)::get
            )
            {
                enabled: Boolean ->
                setIncomingNotifications(enabled, true)
            }
        } else null
    )

    /**
     * Every row in this section is unconditional, so plain listOf is enough.
     */
    private fun buildAppItems() = listOf(
        HeaderSettingItem(view.getString(StringRes.appHeader)),
        ActionSettingItem(view.getString(StringRes.appReview)) {
            appAnalytics.logEvent("setting_app_review_click")
            view.screenNavigator.openAppReview()
        },
        ActionSettingItem(view.getString(StringRes.share, view.getString(StringRes.appName))) {
            appAnalytics.logEvent("setting_share_click")
            view.screenNavigator.shareText(appConfig.appSharingUrl)
        },
        ActionSettingItem(view.getString(StringRes.termsOfService)) {
            appAnalytics.logEvent("setting_toc_click")
            view.screenNavigator.goTermsOfUse()
        },
        ActionSettingItem(view.getString(StringRes.privacyPolicy)) {
            appAnalytics.logEvent("setting_privacy_policy_click")
            view.screenNavigator.openPrivacyPolicy()
        },
        ActionSettingItem(view.getString(StringRes.faq)) {
            appAnalytics.logEvent("setting_faq_click")
            view.screenNavigator.openDefaultWebPage()
        },
        ActionSettingItem(view.getString(StringRes.contactUs)) {
            appAnalytics.logEvent("setting_contact_us_click")
            view.openContactUs()
        }
    )

    private fun buildMoreItems(user: User?) = listOfNotNull(
        HeaderSettingItem(view.getString(StringRes.moreHeader)),
        ActionSettingItem(view.getString(StringRes.language), showArrow = true) {
            appAnalytics.logEvent("setting_language_click")
            view.screenNavigator.openLanguageSettings()
        },
        ActionSettingItem(
            view.getString(StringRes.darkTheme),
            subtitle = { view.getString(corePreferences.darkThemeMode.labelRes) },
            action = ::showDarkThemeDialog
        ),
        if (user != null) {
            ActionSettingItem(view.getString(StringRes.deleteAccount)) {
                appAnalytics.logEvent("setting_delete_account_click")
                showDestroyAccountDialog()
            }
        } else null,
        HeaderSettingItem(getVersionText(), flagged = true)
    )

    private fun getVersionText(): String {
        // Appends a fixed suffix to the device's version name, e.g. "1.2.0" gives "<appName>
        // v1.2.0(2617)".
        val versionName = "v${device.versionName()}(2617)"
        return "${view.getString(StringRes.appName)} $versionName"
    }

    private fun showDarkThemeDialog() {
        // Offers one dialog item per DarkThemeMode value, in enum declaration order.
        view.dialogPresenter.showAlertWithResources(
            titleRes = StringRes.darkTheme,
            items = DarkThemeMode.values().map { m ->
                DialogItem(m.labelRes) {
                    // The new mode is stored first, so applyTheme and the refreshed subtitle both
                    // see it.
                    corePreferences.darkThemeMode = m
                    view.applyTheme()
                    view.refresh()
                }
            }
        )
    }

    private fun onAccountLogoutClicked() {
        // The logout itself runs only from the positive button; cancel does nothing.
        view.dialogPresenter.showAlertWithResources(
            titleRes = StringRes.logoutConfirm,
            positiveRes = StringRes.logout,
            negativeRes = StringRes.cancel,
            onPositiveButtonClick = ::logoutAccount
        )
    }

    private fun logoutAccount() {
        // Loading is shown before subscribing. doOnTerminate hides it on both completion and
        // error, but closeScreen runs only on success.
        view.showLoading(view.getString(StringRes.processing))
        view.addDisposable(
            userInteractor.logoutUser()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(view::hideLoading)
                .subscribe(view::closeScreen)
        )
    }

    private fun onAccountTakeOverClicked() {
        appAnalytics.logEvent("setting_data_takeover_click")

        // The user is read again at tap time instead of reusing the one captured when the rows
        // were built.
        val user = userInteractor.currentUser
        if (user == null) {
            // Open login screen if there's no user yet
            view.screenNavigator.openAccountTakeover()
            return
        }

        // Show menu list depending on if user is anonymous
        val items = if (user.isRegistered()) {
            listOf(
                StringRes.takeoverAccount to { view.screenNavigator.openAccountTakeover(setName = true) },
                StringRes.editAccount to view.screenNavigator::goAccountEdit,
                StringRes.accountLogout to ::onAccountLogoutClicked,
                StringRes.cancel to {},
            )
        } else {
            listOf(
                StringRes.takeoverAccount to { view.screenNavigator.openAccountTakeover(setName = false) },
                StringRes.signUp to { view.screenNavigator.openAccountTakeover(shouldSave = true) },
                StringRes.cancel to {},
            )
        }
        // Each (label, action) pair becomes a dialog item. The cancel entry's empty lambda just
        // closes the menu with no effect.
        view.dialogPresenter.showAlertWithResources(
            titleRes = 0,
            items = items.map { (labelRes, action) -> DialogItem(labelRes, action = action) }
        )
    }

    private fun onNotificationSettingChanged(enable: Boolean) {
        // The analytics event is tracked before the request, whatever its outcome.
        appAnalytics.trackEvent(VipResults.setAllNotifications(enable))
        view.addDisposable(
            userInteractor.setAllNotificationsEnabled(enable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}) {
                    view.refresh()
                }
        )
    }

    private fun setIncomingNotifications(enable: Boolean, isCall: Boolean) {
        // isCall chooses between incoming calls and incoming notifications. Errors are handled the
        // same way as for the global switch.
        appAnalytics.trackEvent(VipResults.setIncomingNotifications(enable, isCall))
        view.addDisposable(
            userInteractor.setIncomingCallsEnabled(enable, isCall)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}) {
                    view.refresh()
                }
        )
    }

    private fun showDestroyAccountDialog() {
        // Checks the user again at tap time, so no dialog appears if the user is gone.
        if (userInteractor.currentUser != null) {
            view.dialogPresenter.showAlertWithResources(
                titleRes = StringRes.deleteAccountConfirm,
                positiveRes = StringRes.deleteAccount,
                negativeRes = StringRes.cancel,
                onPositiveButtonClick = ::destroyAccount
            )
        }
    }

    private fun destroyAccount() {
        // The same loading pattern as logoutAccount. The "account_delete" event and the thank-you
        // dialog happen only after the deletion succeeds.
        view.showLoading(view.getString(StringRes.processing))
        view.addDisposable(
            userInteractor.deleteAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate {
                    view.hideLoading()
                }
                .subscribe {
                    appAnalytics.logEvent("account_delete")
                    showThankYouDialog()
                }
        )
    }

    private fun showThankYouDialog() {
        // cancelable = false means the OK button is the only way out, and it closes the screen.
        view.dialogPresenter.showAlertWithResources(
            cancelable = false,
            titleRes = StringRes.accountDeletedTitle,
            messageRes = StringRes.accountDeletedMessage,
            positiveRes = StringRes.ok,
            onPositiveButtonClick = view::closeScreen,
        )
    }
}
