/*
 * Shows the chat switches and an optional ID-card check row, and sends the switches the user
 * changed when the presenter is released. start() assigns initialSettings from the current user.
 * Its delegate copies that map into settings, and the settings delegate rebuilds every row and
 * hands the rows to the view, so each later toggle also redraws the list. release() sends only the
 * keys whose value differs from initialSettings and then reloads the user profile.
 */
package jp.bralevio.android.core.chat.ui

import app.support.ignoreResult
import io.reactivex.Observable
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.common.settings.rows.RowFactory
import jp.bralevio.android.core.common.settings.rows.SwitchSettingItem
import jp.bralevio.android.core.common.titleResId
import jp.bralevio.android.core.idcardcheck.IdCardCheckPresenter
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.notificationsettings.AdditionalSetting
import jp.bralevio.android.core.setting.ActionSettingItem
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ChatSettingsPresenter(
  private val featureConfig: FeatureConfig,
  private val userInteractor: UserRepository,
  private val appAnalytics: AppAnalytics,
  private val idCardCheckNavigator: IdCardCheckPresenter,
  private val view: ChatView
) : ChatPresenter {
  private var initialSettings: Map<AdditionalSetting, Boolean> by InitialSettingsDelegate(emptyMap(), this)
  private var settings: Map<AdditionalSetting, Boolean> by SettingsDelegate(emptyMap(), this)

  override fun start() {
    // MUTUAL_CHAT is stored negated. Example: mutualChat = false gives MUTUAL_CHAT → true, so the
    // switch shows on; turning it off makes settings differ from this map, and uploadSettings then
    // sends true.
    initialSettings = mapOf(
      Pair(AdditionalSetting.MUTUAL_CHAT, 
          !userInteractor.requireCurrentUser().mutualChat),
      Pair(AdditionalSetting.ALLOW_INCOMING_VOICE_CALLS, 
          userInteractor.requireCurrentUser().phoneOn),
      Pair(AdditionalSetting.ALLOW_INCOMING_VIDEO_CALLS, 
          userInteractor.requireCurrentUser().videoOn)
    )
  }

  override fun release() {
    uploadSettings()
  }

  /**
   * A setting missing from the map gives a disabled, unchecked switch. The toggle writes the
   * negation of the value captured when this row was built. That value stays current because every
   * write to settings rebuilds all rows.
   */
  private fun createSettingItem(setting: AdditionalSetting): SwitchSettingItem {
    val value = settings[setting]
    return SwitchSettingItem(
        title = titleResId(setting),
        isEnabled = value != null,
        isChecked = value ?: false,
        onCheckedChange = { settings = settings.plus(pair = Pair(setting, !value!!)) }
    )
  }

  /**
   * Runs only when there is a current user. Each changed entry is sent on the io scheduler, and
   * onErrorComplete turns a failed send into completion. So one failure stops neither the other
   * sends nor the profile reload that follows. The reload also runs when no entry changed, since
   * an empty stream completes at once. The empty subscribe callbacks ignore both results and
   * errors.
   */
  private fun uploadSettings() {
    userInteractor.currentUser?.let { currentUser ->
      settings
          .filter { (key, value) -> initialSettings[key] != value }
          .entries
          .let { userSettingChanges ->
            Observable.fromIterable(userSettingChanges)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMapCompletable { (key, value) ->
                  // The mutual chat switch shows the inverse of the stored flag
                  val sendValue = if (key == AdditionalSetting.MUTUAL_CHAT) !value else value
                  userInteractor.setAdditionalSettingEnabled(key, sendValue).onErrorComplete()
                }
                .andThen(userInteractor.getUserProfile(currentUser.id))
          }
    }?.subscribe({}, {})?.ignoreResult("don't add disposable because view might be destroyed")
  }

  /**
   * When the ID-card check is disabled, its row is left out.
   */
  private fun buildSettingItems() {
    // Rows appear in the listed order, with the calls header between the mutual chat switch and
    // the two call switches; listOfNotNull drops the null that takeIf gives.
    val rooms = listOfNotNull(
      createSettingItem(AdditionalSetting.MUTUAL_CHAT),
      (StringRes.callsHeader)
          .run(RowFactory.instance::createHeader),
      createSettingItem(AdditionalSetting.ALLOW_INCOMING_VOICE_CALLS),
      createSettingItem(AdditionalSetting.ALLOW_INCOMING_VIDEO_CALLS),
      ActionSettingItem(
          title    = view.getString(StringRes.idCardCheckSetting),
          showArrow = true,
          checked  = idCardCheckNavigator.needsIdCardCheck(),
          onClick = {
            appAnalytics.trackEventName("setting_id_check_click")
            view.startIdCardCheck()
          })
          .takeIf { featureConfig.isIdCardCheckEnabled() }
    )

    view.showRooms(rooms)
  }

  /**
   * afterChange runs after each assignment but not for the empty map passed to the constructor, so
   * settings is filled from the user only through start().
   */
  private class InitialSettingsDelegate(value: Map<AdditionalSetting, Boolean>, private val presenter: ChatSettingsPresenter) :
      ObservableProperty<Map<AdditionalSetting, Boolean>>(value) {
    override fun afterChange(property: KProperty<*>, oldValue: Map<AdditionalSetting, Boolean>, newValue: Map<AdditionalSetting, Boolean>) {
      presenter.settings = newValue
    }
  }

  /**
   * Every assignment to settings, whether the copy made by InitialSettingsDelegate or a toggle,
   * rebuilds all rows and shows them again.
   */
  private class SettingsDelegate(value: Map<AdditionalSetting, Boolean>, private val presenter: ChatSettingsPresenter) :
      ObservableProperty<Map<AdditionalSetting, Boolean>>(value) {
    override fun afterChange(property: KProperty<*>, oldValue: Map<AdditionalSetting, Boolean>, newValue: Map<AdditionalSetting, Boolean>) {
      presenter.buildSettingItems()
    }
  }
}
