package jp.bralevio.android.core.notification.footprint

import jp.bralevio.android.core.base.BaseView

/**
 * Screen that receives the full list to show, banner and ads included.
 */
internal interface FootprintView : BaseView {

    fun showFootprints(items: List<Any>)
}
