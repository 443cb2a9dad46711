/*
 * Binds one User to a row of the search results list: avatar, online dot, ID badge, nickname,
 * status, biography and last login time. Views come from a lazily built id-to-view map, and taps
 * go to the presenter's onItemClick. Every field is assigned on each bind, so a recycled row keeps
 * nothing from the user it showed before.
 */
package com.drademex.marinchat.search

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.drademex.marinchat.R
import com.drademex.marinchat.ViewIds
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.search.SearchPresenter
import jp.bralevio.android.core.model.extension.statusText
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.text.decode
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.getViewColor as getColor
import app.date.TimeFormatter as DateFormatter

/**
 * List item of Search List.
 */
class SearchListItem(
    private val imageLoader: ImageLoader,
    private val featureConfig: FeatureConfig,
    private val searchPresenter: SearchPresenter
) : BaseItemView<User>(R.layout.my_item_search_list) {

    /**
     * Id-to-view map owned by this item. It is created on the first lookup and reused for later
     * binds.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun isForItem(item: Any): Boolean {
        return item is User
    }

    override fun setUpClickListeners() {
        itemView.setOnItemClickListener(searchPresenter::onItemClick)
    }

    override fun bindItem(item: User) {
        // User avatar.
        (findCachedView(ViewIds.imageAvatar) as ImageView).apply {
            imageLoader.loadProfileImage(item, this@apply, true)
        }

        // Online.
        (findCachedView(ViewIds.imageOnline) as ImageView).apply {
            isVisible = searchPresenter.isOnlineVisible()
        }

        (findCachedView(ViewIds.imageOnline) as ImageView).apply {
            val colorRes = if (item.isOnline()) R.color.core_online
            else R.color.core_offline
            imageTintList = ColorStateList.valueOf(getColor(colorRes))
        }

        (findCachedView(ViewIds.imageIdCardCheckBadge) as ImageView).apply {
            // The badge is shown only when ID verification is enabled in the feature config and
            // the user is verified. For example, with the feature enabled but idVerified false,
            // the badge stays hidden.
            isVisible = featureConfig.isIdVerificationEnabled() && item.idVerified
        }

        // User nickname.
        (findCachedView(ViewIds.textNickname) as TextView).apply {
            text = item.nickname
        }

        // Statuses.
        (findCachedView(ViewIds.textStatus) as TextView).apply {
            // The status text is built from the view's resources and the feature config, so the
            // same user can read differently depending on which features are on.
            text = item.statusText(this@SearchListItem.context.resources, featureConfig)
        }

        (findCachedView(ViewIds.textBio) as TextView).apply {
            // A null biography becomes an empty string before decode runs, so the field is cleared
            // instead of skipping the assignment.
            text = item.biography.orEmpty().decode()
        }

        // Time.
        (findCachedView(ViewIds.textTime) as TextView).apply {
            text = DateFormatter.formatTime(item.lastLoggedinAt)
        }
    }

    /**
     * If the cache holds a view for the id, it is returned. On a miss, or when null was stored,
     * the view is searched for in itemView and the result is saved. A null itemView returns null
     * without caching anything.
     */
    private fun findCachedView(id: Int): View? {
        val cache = viewCache ?: hashMapOf<Int, View?>().also { this@SearchListItem.viewCache = it }
        return cache[id] ?: (itemView ?: return null).findViewById<View>(id).also { cache[id] = it }
    }
}
