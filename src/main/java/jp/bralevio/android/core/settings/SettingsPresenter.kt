/*
 * Builds the main settings list and hands it to the view, choosing on each call which optional
 * rows appear from the current user, a feature flag and whether the Yay app is installed.
 * showSettings reads that state once, assembles the rows with listOfNotNull so rows switched off
 * by takeIf drop out, and passes the result to view.showItems. The account, push and privacy rows
 * go through loginChecker.runIfLoggedIn before navigating, and the FAQ and contact rows log an
 * analytics event first. The VIP icon and the VIP switch share onVipClick, which chooses between a
 * cancel dialog and the VIP screen from the user's VIP flag at tap time.
 */
package jp.bralevio.android.core.settings

import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.common.LoadGuard
import jp.bralevio.android.core.common.settings.rows.SwitchSettingItem
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.setting.ActionSettingItem
import jp.bralevio.android.core.setting.HeaderSettingItem
import jp.bralevio.android.core.setting.IconSettingItem
import app.support.Device

class SettingsPresenter(
    private val view: SettingsView,
    private val device: Device,
    private val loginChecker: LoadGuard,
    private val userInteractor: UserRepository,
    private val appAnalytics: AppAnalytics,
    private val featureConfig: FeatureConfig
) : SettingsContract {

    override fun showSettings() {
        val user = userInteractor.getCurrentUser()
        // A missing user counts as non-VIP, so the switch shows unchecked and the VIP icon can
        // still appear.
        val isVipUser = user?.vip ?: false
        // The Yay row needs the flag on and the app absent; with the flag on but the app
        // installed, showYayItem is false and the VIP icon becomes eligible instead.
        val showYayItem = featureConfig.isYayEnabled
                && !view.screenNavigator.isYayInstalled()
        // The VIP entry is only offered when the Yay entry is hidden and the user is not VIP yet
        val showVipItem = !showYayItem && !isVipUser
        // listOfNotNull drops rows whose takeIf returned null, and since showVipItem requires
        // !showYayItem, at most one of the two icon rows reaches the list.
        val listItems = listOfNotNull(
            IconSettingItem(
                R.drawable.yayicon,
                view.screenNavigator::goYayAppOrStoreIfNotInstalled)
                .takeIf { showYayItem },
            IconSettingItem(R.drawable.vipicon, { onVipClick() })
                .takeIf { showVipItem },
            ActionSettingItem(
                view.getString(R.string.account_settings),
                hasNavigation = true
            ) {
                // The account, push and privacy rows are gated by login, while the app-info and
                // other-settings rows further down navigate directly.
                loginChecker.runIfLoggedIn(view.screenNavigator::goAccountSettings)
            },
            SwitchSettingItem(
                titleRes = R.string.Vip,
                subtitleRes = R.string.vip_subtitle,
                checkedColorRes = R.color.vip_color,
                isChecked = isVipUser,
                onClick = { onVipClick() }
            ),
            ActionSettingItem(
                view.getString(R.string.push_settings),
                hasNavigation = true
            ) {
                loginChecker.runIfLoggedIn(view.screenNavigator::goPushNotificationSettings)
            },
            ActionSettingItem(
                view.getString(R.string.privacy_settings),
                hasNavigation = true
            ) {
                loginChecker.runIfLoggedIn(view.screenNavigator::goPrivacySettings)
            },
            ActionSettingItem(
                view.getString(R.string.faq),
                hasNavigation = true
            ) {
                appAnalytics.logEvent("setting_faq_click")
                view.screenNavigator.openDefaultWebPage()
            },
            ActionSettingItem(
                view.getString(R.string.contact_us),
                hasNavigation = true
            ) {
                appAnalytics.logEvent("setting_contact_us_click")
                view.openContactUs()
            },
            ActionSettingItem(
                view.getString(R.string.settings),
                hasNavigation = true,
                onClick = view.screenNavigator::goAppInfoSettings
            ),
            ActionSettingItem(
                view.getString(R.string.other_settings),
                hasNavigation = true,
                onClick = view.screenNavigator::goOtherSettings
            ),
            HeaderSettingItem("${device.versionName} (2617)", true)
        )

        view.showItems(listItems)
    }

    private fun onVipClick() {
        loginChecker.runIfLoggedIn {
            // The VIP flag is read again here at tap time instead of reusing isVipUser from
            // showSettings, so the dialog or screen follows the current status even though the
            // list is not rebuilt.
            if (userInteractor.requireCurrentUser().vip) {
                view.dialogPresenter.showAlertWithResources(
                    titleRes = R.string.vip_cancel_title,
                    messageRes = R.string.vip_cancel_message,
                    positiveRes = R.string.yes,
                    negativeRes = R.string.no,
                    onPositiveButtonClick = view.screenNavigator::goVipCancel
                )
            } else {
                view.screenNavigator.openVip()
            }
        }
    }

}
