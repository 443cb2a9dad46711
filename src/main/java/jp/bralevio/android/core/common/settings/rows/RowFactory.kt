/*
 * Builds settings list items: styled section headers and switch rows that store an additional
 * setting. Clicking a switch row sends the inverse of the checked value it was built with to the
 * UserInteractor. The result is observed on the main thread, and then onSettingChange runs so the
 * caller can rebuild the rows.
 */
package jp.bralevio.android.core.common.settings.rows

import io.reactivex.android.schedulers.AndroidSchedulers
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.DimenRes
import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.common.titleResId
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.notificationsettings.AdditionalSetting
import jp.bralevio.common.view.TextItemData

object RowFactory {
    // Callers that reach the factory as an instance.
    val instance: RowFactory get() = this

    fun createHeader(titleRes: Int): TextItemData {
        return TextItemData(
                titleRes,
                textSizeRes = DimenRes.headerTextSize,
                textColorRes = ColorRes.headerText,
                paddingTop = 12f,
                paddingBottom = 24f)
    }

    fun createSettingRow(
        view: BaseView,
        iconRes: Int = 0,
        userInteractor: UserInteractor,
        setting: AdditionalSetting,
        checked: Boolean = true,
        enabled: Boolean,
        onSettingChange: () -> Unit
    ): SwitchSettingItem {
        // The subscription goes to view.addDisposable. Because checked is captured when the row is
        // built, a second click on the same row sends the same value again, so onSettingChange
        // should lead to new rows.
        return SwitchSettingItem(
            titleRes = setting.titleResId(),
            iconRes = iconRes,
            checked = checked,
            enabled = enabled,
            onClick = {
                view.addDisposable(
                    userInteractor.setAdditionalSettingEnabled(setting, !checked)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Runs on the main thread after the interactor's result arrives, so it
                            // can update views.
                            onSettingChange()
                        })
            })
    }
}
