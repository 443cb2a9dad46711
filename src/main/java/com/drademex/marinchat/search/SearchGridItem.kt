/*
 * Binds one User to a cell of the search results grid: the profile image, plus an online dot whose
 * visibility the presenter decides and whose tint follows the user's online state. Views are
 * looked up by id through a map that is built on first use, so binding a recycled cell again skips
 * findViewById. Taps on the cell go to the presenter's onItemClick.
 */
package com.drademex.marinchat.search

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import com.drademex.marinchat.R
import com.drademex.marinchat.ViewIds
import jp.bralevio.android.core.search.SearchPresenter
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.getViewColor as getColor

/**
 * Grid item of Search.
 */
class SearchGridItem(
    private val imageLoader: ImageLoader,
    private val searchPresenter: SearchPresenter
) : BaseItemView<User>(R.layout.my_item_search_grid) {

    /**
     * Maps a view id to the view found in itemView. It stays null until the first findCachedView
     * call creates it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun isForItem(item: Any): Boolean {
        return item is User
    }

    override fun setUpClickListeners() {
        itemView.setOnItemClickListener(searchPresenter::onItemClick)
    }

    override fun bindItem(item: User) {
        (findCachedView(ViewIds.imageAvatar) as ImageView).apply {
            imageLoader.loadProfileImage(item, this@apply)
        }

        (findCachedView(ViewIds.imageOnline) as ImageView).apply {
            isVisible = searchPresenter.isOnlineVisible()
        }

        (findCachedView(ViewIds.imageOnline) as ImageView).apply {
            // If isOnline() is true the tint is core_online, otherwise it is core_offline. A
            // single-color ColorStateList applies that color in every view state.
            val colorRes = if (item.isOnline()) R.color.core_online
            else R.color.core_offline
            imageTintList = ColorStateList.valueOf(getColor(colorRes))
        }
    }

    /**
     * Returns the stored view if there is one, otherwise looks it up in itemView and stores the
     * result. A stored null counts as a miss, so an id that is not in the layout is searched again
     * on every call. If itemView is null it returns null and leaves the map untouched.
     */
    private fun findCachedView(id: Int): View? {
        val cache = viewCache ?: hashMapOf<Int, View?>().also { this@SearchGridItem.viewCache = it }
        return cache[id] ?: (itemView ?: return null).findViewById<View>(id).also { cache[id] = it }
    }
}
