/*
 * Builds the notification settings rows and keeps the per-setting switch states in memory. load
 * fetches the additional settings, maps every AdditionalSetting through its selector and stores
 * the result. Each assignment to settings re-renders the full list. The "all notifications" row
 * writes through userInteractor and re-renders when that call completes.
 */
package jp.bralevio.android.core.notificationsettings

import io.reactivex.android.schedulers.AndroidSchedulers
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.analytics.AnalyticsEvent
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.common.settings.rows.RowFactory
import jp.bralevio.android.core.common.settings.rows.SwitchSettingItem
import jp.bralevio.android.core.interactor.UserInteractor
import kotlin.properties.Delegates

class NotificationSettingsPresenterImpl(
    private val view: NotificationSettingsView,
    private val userInteractor: UserInteractor,
    private val appAnalytics: AppAnalytics
) : NotificationSettingsPresenter {
    /**
     * Observable delegate: every assignment, including the one in load, calls showItems, so the
     * view always reflects the latest map.
     */
    private var settings by Delegates.observable(emptyMap<AdditionalSetting, Boolean>()) { _, _, _ ->
        showItems()
    }

    private fun buildItem(additionalSetting: AdditionalSetting): SwitchSettingItem {
        // checked is null until load has stored a value, so the row is shown disabled and
        // unchecked before then.
        val checked = settings[additionalSetting]
        return RowFactory.createSettingRow(
            view = view,
            userInteractor = userInteractor,
            setting = additionalSetting,
            enabled = checked != null && userInteractor.isPushNotificationEnabled(),
            checked = checked ?: false,
        ) {
            // The click flips only the in-memory value, for example true becomes false, replacing
            // the entry through a new map.
            settings = settings.plus(additionalSetting to !checked!!)
            showItems()
        }
    }

    private fun buildAllItem(): SwitchSettingItem {
        return SwitchSettingItem(
            StringRes.allNotifications,
            0,
            enabled = userInteractor.getCurrentUser() != null,
            checked = userInteractor.isPushNotificationEnabled(),
        ) {
            // The new value is the opposite of the current global push state.
            val checked = !userInteractor.isPushNotificationEnabled()
            appAnalytics.trackEvent(AnalyticsEvent.VipResults.pushNotificationToggled(checked))
            userInteractor
                .setAllNotificationsEnabled(checked)
                .ignoreElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::showItems)
                .also { view.addDisposable(it) }
        }
    }

    /**
     * The row order is fixed here, with the global switch first; only these nine AdditionalSetting
     * entries are shown.
     */
    private fun showItems() {
        val items = listOf(
            buildAllItem(),
            buildItem(AdditionalSetting.NOTIFICATION_LIKE),
            buildItem(AdditionalSetting.NOTIFICATION_REPLY),
            buildItem(AdditionalSetting.NOTIFICATION_FOLLOW),
            buildItem(AdditionalSetting.NOTIFICATION_FOLLOW_REQUEST),
            buildItem(AdditionalSetting.NOTIFICATION_FOLLOW_ACCEPT),
            buildItem(AdditionalSetting.NOTIFICATION_FOOTPRINT),
            buildItem(AdditionalSetting.NOTIFICATION_DAILY_SUMMARY),
            buildItem(AdditionalSetting.NOTIFICATION_CHAT),
            buildItem(AdditionalSetting.NOTIFICATION_PROFILE_SCREENSHOT),
        )
        view.showItems(items)
    }

    override fun load() {
        userInteractor
            .getAdditionalSettings()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { responseSettings ->
                settings = AdditionalSetting.values()
                    .map { it to it.settingSelector(responseSettings) }
                    .let { settings.plus(it) }
            }
            .also { view.addDisposable(it) }
    }
}
