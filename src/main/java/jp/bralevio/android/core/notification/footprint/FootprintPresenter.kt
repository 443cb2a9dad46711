package jp.bralevio.android.core.notification.footprint

import jp.bralevio.android.core.base.Presenter
import jp.bralevio.android.core.common.ActionConfig
import jp.bralevio.android.core.model.Footprint

/**
 * Handles footprint row clicks and decides how each row's action button looks.
 */
internal interface FootprintPresenter : Presenter {

    fun onItemClick(footprint: Footprint)
    fun onItemActionClick(footprint: Footprint)
    fun getActionConfig(footprint: Footprint): ActionConfig
}
