/*
 * The contract the footprint list calls into. It covers paged loading with page 0 as the default,
 * which also backs the base loadPage, plus click handlers and action styling for each item.
 */
package jp.bralevio.android.core.notification.footprint

import jp.bralevio.android.core.base.Presenter
import jp.bralevio.android.core.common.ButtonStyle as ActionConfig
import jp.bralevio.android.core.model.Footprint

interface FootprintPresenter : Presenter {

    fun loadFootprints(page: Int = 0)
    override fun loadPage(page: Int) = loadFootprints(page)

    fun onItemClick(footprint: Footprint)
    fun onItemActionClick(footprint: Footprint)
    fun getActionConfig(footprint: Footprint): ActionConfig
}
