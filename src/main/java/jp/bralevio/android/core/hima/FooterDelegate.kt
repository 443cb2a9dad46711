/*
 * Renders FooterItem rows, which carry no data; a tap anywhere on the row invokes the supplied
 * callback.
 */
package jp.bralevio.android.core.hima

import jp.bralevio.android.core.LayoutRes
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.setOnClick

internal class FooterDelegate(
  private val onItemClick: () -> Unit
) : BaseItemView<FooterItem>(LayoutRes.item_hima_footer) {

  override fun accepts(item: Any) = item is FooterItem

  override fun onAttach() {
    containerView.setOnClick(onItemClick)
  }

  override fun onBind(item: FooterItem) {}
}
