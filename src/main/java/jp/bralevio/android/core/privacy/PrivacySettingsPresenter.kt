package jp.bralevio.android.core.privacy

import g.a.p
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.common.toStringRes
import jp.bralevio.android.core.common.widget.setting.SettingHeaderItem
import jp.bralevio.android.core.common.widget.setting.SwitchSettingItem
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.setting.ActionSettingItem
import jp.bralevio.android.core.settings.model.AdditionalSetting
import jp.bralevio.common.view.ListItem
import kotlin.properties.Delegates
import app.support.ignoreDisposable

class PrivacySettingsPresenter(private val view: PrivacySettingsView, private val userInteractor: UserRepository, private val appAnalytics: AppAnalytics) : PrivacyPresenter {

    private val createHeader: (Int) -> ListItem = { SettingHeaderItem.create(it) }

    private val createFollowPermissionItem = { SwitchSettingItem(StringRes.followPermission, isOn = isFollowPermissionOn) { isFollowPermissionOn = isFollowPermissionOn.not() } }

    private val createSettingItem: (AdditionalSetting) -> SwitchSettingItem = {
        val isOn = settings[it]
        SwitchSettingItem(it.toStringRes(), settingOn = isOn != null, isOn = isOn ?: false ) {
            // The click is only reachable with a value in settings, since the switch is built with
            // settingOn false when the key is absent.
            settings = settings + (it to !isOn!!)
        }
    }

    /**
     * Assigning initial values copies them into settings, which redraws the list; "+=" here
     * therefore also redraws.
     */
    private var initialSettings: Map<AdditionalSetting, Boolean> by Delegates.observable(emptyMap()) { _, _, settings ->
        this.settings = settings
    }

    private var settings: Map<AdditionalSetting, Boolean> by Delegates.observable(emptyMap()) { _, _, _ ->
        showSettings()
    }

    /**
     * Mirrors initialSettings: setting the baseline also sets the live value and redraws.
     */
    private var initialIsFollowPermissionOn: Boolean by Delegates.observable(false) { _, _, isFollowPermissionOn ->
        this.isFollowPermissionOn = isFollowPermissionOn
    }

    private var isFollowPermissionOn: Boolean by Delegates.observable(false) { _, _, _ -> showSettings() }

    override fun loadSettings() {
        initialIsFollowPermissionOn = userInteractor.requireCurrentUser().isPrivate

        // The mutual chat switch is shown inverted relative to the user's stored flag.
        initialSettings = mapOf(
            AdditionalSetting.MUTUAL_CHAT to !userInteractor.requireCurrentUser().mutualChat,
            AdditionalSetting.ALLOW_INCOMING_VOICE_CALLS to userInteractor.requireCurrentUser().phoneOn,
            AdditionalSetting.ALLOW_INCOMING_VIDEO_CALLS to userInteractor.requireCurrentUser().videoOn
        )

        // The VIP setting arrives later and is merged in; until then its switch is built with
        // settingOn false.
        val disposable = userInteractor.getAdditionalSettings()
            .u(g.a.b0.c.a.c())
            .l { response ->
                initialSettings += listOf(
                    AdditionalSetting.VIP_INVISIBLE_FOOTPRINT
                ).associateWith { it.extractor(response) }
            }
            .A()
        view.addDisposable(disposable)
    }

    override fun saveSettings() {
        saveFollowPermission()
        saveChangedSettings()
    }

    private fun saveFollowPermission() {
        // Nothing is sent when the switch ends where it started, including after toggling twice.
        if (initialIsFollowPermissionOn != isFollowPermissionOn) {
            userInteractor.setFollowPermission(isFollowPermissionOn)
                .x()
                .ignoreDisposable("don't add disposable because view might be destroyed")
        }
    }

    private fun saveChangedSettings() {
        // Only entries whose value differs from the loaded one are sent; a key missing from
        // initialSettings counts as changed.
        val changedSetting = settings.filter { initialSettings[it.key] != it.value }
        // The current user is refreshed only when a setting it carries (mutualChat, phoneOn,
        // videoOn) changed, so the cached user matches the server.
        val hasChange = changedSetting.keys.any { it == AdditionalSetting.ALLOW_INCOMING_VOICE_CALLS || it == AdditionalSetting.ALLOW_INCOMING_VIDEO_CALLS || it == AdditionalSetting.MUTUAL_CHAT }

        p.J(changedSetting.entries)
            .c0(g.a.h0.a.b())
            .G {
                val key = it.key
                // The switch holds the inverse of the stored mutualChat flag, so it is flipped
                // back before sending; without this the server would get the opposite value.
                val value = if (key == AdditionalSetting.MUTUAL_CHAT) !it.value else it.value
                userInteractor.setAdditionalSetting(key, value).v()
            }.b(
                if(hasChange) userInteractor
                    .refreshCurrentUser(userInteractor.requireCurrentUser().id)
                    .r()
                else g.a.b.f())
            .x()
            .ignoreDisposable("don't add disposable because view might be destroyed")
    }

    /**
     * Called from the observable delegates on every change, so the whole list is rebuilt each
     * toggle.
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
            if (isVip) createSettingItem(AdditionalSetting.VIP_INVISIBLE_FOOTPRINT) else null,
            if (isVip) createHeader(StringRes.vipSettingsHeader) else null,
            ActionSettingItem(view.getString(StringRes.blockedUsers), showArrow = true) {
                appAnalytics.sendEvent("setting_blocked_users_click")
                view.blockedUsersNavigator().navigate()
            }
        )

        view.setSettingItems(items)
    }
}
