/*
 * Backs a privacy settings list whose switches are held as two values: a baseline loaded from the
 * current user and the server, and a live value the user toggles. Every change to the live
 * follow-permission flag or the live settings map rebuilds the whole list through showSettings.
 * load must run first to fill the baselines, and it also requests the VIP footprint setting
 * asynchronously. unload compares live against baseline and writes only the differences, without
 * waiting for or keeping the requests.
 */
package jp.bralevio.android.core.privacy

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.common.titleResId as toStringRes
import jp.bralevio.android.core.common.settings.rows.RowFactory
import jp.bralevio.android.core.common.settings.rows.SwitchSettingItem
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.setting.ActionSettingItem
import jp.bralevio.android.core.notificationsettings.AdditionalSetting
import jp.bralevio.common.view.TextItemData as ListItem
import kotlin.properties.Delegates
import app.support.ignoreDisposable

class PrivacySettingsPresenter(private val view: ListItemsView, private val userInteractor: UserRepository, private val appAnalytics: AppAnalytics) : ListPresenter {

    private val createHeader: (Int) -> ListItem = { RowFactory.createHeader(it) }

    /**
     * Flipping the flag goes through its observable delegate, so each tap also redraws the list.
     */
    private val createFollowPermissionItem = { SwitchSettingItem(StringRes.followPermission, isOn = isFollowPermissionOn) { isFollowPermissionOn = isFollowPermissionOn.not() } }

    private val createSettingItem: (AdditionalSetting) -> SwitchSettingItem = {
        val isOn = settings[it]
        SwitchSettingItem(it.toStringRes(), settingOn = isOn != null, isOn = isOn ?: false ) {
            // A new map is assigned rather than changed in place; only assignment fires the
            // settings observer and redraws.
            settings = settings + (it to !isOn!!)
        }
    }

    /**
     * Assigning initial values copies them into settings, keeping values the user has already
     * changed, which redraws the list; "+=" here
     * therefore also redraws.
     */
    private var initialSettings: Map<AdditionalSetting, Boolean> by Delegates.observable(emptyMap()) { _, old, settings ->
        this.settings = settings + this.settings.filter { old[it.key] != it.value }
    }

    /**
     * Keys missing from this map produce a switch built with settingOn false.
     */
    private var settings: Map<AdditionalSetting, Boolean> by Delegates.observable(emptyMap()) { _, _, _ ->
        showSettings()
    }

    /**
     * Mirrors initialSettings: setting the baseline also sets the live value and redraws, unless
     * the user has already turned it.
     */
    private var initialIsFollowPermissionOn: Boolean by Delegates.observable(false) { _, old, isFollowPermissionOn ->
        if (this.isFollowPermissionOn == old) this.isFollowPermissionOn = isFollowPermissionOn
    }

    private var isFollowPermissionOn: Boolean by Delegates.observable(false) { _, _, _ -> showSettings() }

    override fun load() {
        // The follow-permission switch takes the user's isPrivate flag as its baseline.
        initialIsFollowPermissionOn = userInteractor.requireCurrentUser().isPrivate

        // The mutual chat switch is shown inverted relative to the user's stored flag.
        initialSettings = mapOf(
            AdditionalSetting.MUTUAL_CHAT to !userInteractor.requireCurrentUser().mutualChat,
            AdditionalSetting.ALLOW_INCOMING_VOICE_CALLS to userInteractor.requireCurrentUser().phoneOn,
            AdditionalSetting.ALLOW_INCOMING_VIDEO_CALLS to userInteractor.requireCurrentUser().videoOn
        )

        // The footprint value arrives later and is merged into the baseline on the main thread.
        // The existing observer keeps any switches the user has already toggled.
        val disposable = userInteractor.getAdditionalSettings()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { response ->
                initialSettings += listOf(
                    AdditionalSetting.VIP_INVISIBLE_FOOTPRINT
                ).associateWith { it.settingSelector(response) }
            }
            .subscribe()
        view.addDisposable(disposable)
    }

    override fun unload() {
        saveFollowPermission()
        saveChangedSettings()
    }

    private fun saveFollowPermission() {
        if (initialIsFollowPermissionOn != isFollowPermissionOn) {
            userInteractor.setFollowPermission(isFollowPermissionOn)
                .subscribe()
                .ignoreDisposable("don't add disposable because view might be destroyed")
        }
    }

    private fun saveChangedSettings() {
        // For example, with baseline MUTUAL_CHAT=true and live MUTUAL_CHAT=false, only that entry
        // is sent. Untouched or re-toggled switches match the baseline and are skipped.
        val changedSetting = settings.filter { initialSettings[it.key] != it.value }
        // Only these three keys cause the profile to be fetched again afterwards; a change to
        // VIP_INVISIBLE_FOOTPRINT alone does not.
        val hasChange = changedSetting.keys.any { it == AdditionalSetting.ALLOW_INCOMING_VOICE_CALLS || it == AdditionalSetting.ALLOW_INCOMING_VIDEO_CALLS || it == AdditionalSetting.MUTUAL_CHAT }

        Observable.fromIterable(changedSetting.entries)
            .subscribeOn(Schedulers.io())
            .flatMapCompletable {
                val key = it.key
                // The mutual chat value is inverted back, undoing the inversion applied in load.
                val value = if (key == AdditionalSetting.MUTUAL_CHAT) !it.value else it.value
                // Each write swallows its own error, so one failed setting does not cancel the
                // remaining writes or the profile fetch that follows.
                userInteractor.setAdditionalSettingEnabled(key, value).onErrorComplete()
            }.andThen(
                if(hasChange) userInteractor
                    .getUserProfile(userInteractor.requireCurrentUser().id)
                    .ignoreElement()
                else Completable.complete())
            .subscribe()
            .ignoreDisposable("don't add disposable because view might be destroyed")
    }

    /**
     * The VIP header and row become null entries for non-VIP users, so the list keeps the same
     * order either way.
     */
    private val showSettings = {
        val isVip = userInteractor.requireCurrentUser().vip
        val items = listOf(
            createFollowPermissionItem(),
            createHeader(StringRes.chatSettingsHeader),
            createSettingItem(AdditionalSetting.MUTUAL_CHAT),
            createHeader(StringRes.callSettingsHeader),
            createSettingItem(AdditionalSetting.ALLOW_INCOMING_VOICE_CALLS),
            createSettingItem(AdditionalSetting.ALLOW_INCOMING_VIDEO_CALLS),
            if (isVip) createHeader(StringRes.vipSettingsHeader) else null,
            if (isVip) createSettingItem(AdditionalSetting.VIP_INVISIBLE_FOOTPRINT) else null,
            ActionSettingItem(view.getString(StringRes.blockedUsers), showArrow = true) {
                // The click is logged before the blocked users screen is opened.
                appAnalytics.logEvent("setting_blocked_users_click")
                view.navigator.openBlocking()
            }
        )

        view.showItems(items)
    }
}
