/*
 * Defines what a post list screen shows: items, a post's menu or dialog, and an ID card check.
 */
package jp.bralevio.android.core.base

import android.view.View
import jp.bralevio.android.core.model.Post

interface PostListView : BaseView {
    fun showPostMenu(item: Post, view: View)
    fun showItems(items: List<Any>)
    fun showPostDialog(post: Post?)
    fun showIdCardCheck()
}
