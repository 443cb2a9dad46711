/*
 * View contract for list screens, adding refresh and scroll-to-top control to BaseView.
 */
package jp.bralevio.android.core.base

interface BaseListView : BaseView {

    /**
     * リフレッシュ表示を止める
     */
    fun hideRefresh()

    /**
     * リストを先頭までスクロールする
     */
    fun scrollToTop()

}
