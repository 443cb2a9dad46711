/*
 * Fills the profile header layout from a ProfileItem's user and sends taps on the chat button,
 * avatar, ID-card badge and following/follower counts to the presenter. onViewCreated attaches the
 * click listeners and tints the chat icon, and bind refreshes the text, badges and counts for each
 * item. Both resolve views through findViewCached, which keeps a map from view id to view for this
 * instance. A null user shows the "not set" text, zero counts and a hidden counts group, and
 * several badges also depend on presenter.isMyProfile() and featureConfig.
 */
package com.drademex.marinchat.profile

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.drademex.marinchat.R
import com.drademex.marinchat.ViewIds
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.common.button.BaseButton
import jp.bralevio.android.core.model.extension.statusText
import jp.bralevio.android.core.profile.ProfileContract
import jp.bralevio.android.core.profile.ProfileItem
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.text.TextCipher
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.ViewUtils

class ProfileItemView(
    private val viewConfig: ButtonStyler,
    private val imageLoader: ImageLoader,
    private val featureConfig: FeatureConfig,
    private val presenter: ProfileContract
) : BaseItemView<ProfileItem>(R.layout.my_item_profile) {

    /**
     * Created on the first findViewCached call, so it stays null until a view is first looked up.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Built on first access, which is the first bind, and wired to presenter.onProfileActionClick;
     * bind passes it the presenter's current button state each time.
     */
    private val actionButton: BaseButton by ViewUtils.lazyFast {
        BaseButton(findViewCached(ViewIds.BUTTON_ACTION), onClick = presenter::onProfileActionClick)
    }

    override fun isForViewType(item: Any): Boolean = item is ProfileItem

    override fun onViewCreated() {
        // The icon comes from viewConfig and is tinted with the on-dark color; apply returns the
        // ImageView, so let can attach the click listener to it.
        findViewCached<ImageView>(ViewIds.BUTTON_CHAT).apply {
            setImageDrawable(
                ViewUtils.tintedDrawable(
                    context,
                    viewConfig.chatIconRes(),
                    R.color.core_ic_on_dark
                )
            )
        }.let { ViewUtils.setOnClick(it, presenter::onProfileChatButtonClick) }
        ViewUtils.setOnClick(findViewCached<ImageView>(ViewIds.IMAGE_AVATAR), presenter::onProfileIconClick)
        ViewUtils.setOnClick(findViewCached<ImageView>(ViewIds.IMAGE_ID_CARD_CHECK_BADGE), presenter::onProfileBadgeClick)
        ViewUtils.setOnClick(findViewCached<TextView>(ViewIds.TEXT_FOLLOWINGS_COUNT), presenter::onProfileFollowingsClick)
        ViewUtils.setOnClick(findViewCached<TextView>(ViewIds.TEXT_FOLLOWERS_COUNT), presenter::onProfileFollowersClick)
    }

    override fun bind(item: ProfileItem) {
        val user = item.user
        findViewCached<ImageView>(ViewIds.IMAGE_AVATAR).let { imageView ->
            user?.let { imageLoader.loadProfileImage(it, imageView, true) }
        }
        actionButton.bind(presenter.actionButtonState())
        val notSet = context.getString(R.string.common_not_set)
        findViewCached<TextView>(ViewIds.TEXT_NICKNAME).text = user?.nickname ?: notSet
        findViewCached<TextView>(ViewIds.TEXT_STATUS).text =
            user?.let { it.statusText(context.resources, featureConfig) } ?: notSet
        // A null biography becomes an empty string before normalizing, so the bio view is GONE
        // whenever the normalized text is blank.
        val userBio = TextCipher.normalize(user?.biography ?: "")
        findViewCached<TextView>(ViewIds.TEXT_BIO).apply {
            visibility = if (userBio.isNotBlank()) View.VISIBLE else View.GONE
            text = userBio
        }
        val userIsMe = presenter.isMyProfile()
        // The badge needs the feature flag and a non-null user who is either the viewer or
        // ID-verified; for example, an unverified stranger hides it, while your own unverified
        // profile shows the checking icon.
        findViewCached<ImageView>(ViewIds.IMAGE_ID_CARD_CHECK_BADGE).let { imageView ->
            imageView.visibility = if (featureConfig.isIdCardCheckEnabled() && (user?.run {userIsMe || idVerified} == true)) View.VISIBLE else View.GONE
            // A null user counts as unverified here, so the checking icon and color are chosen.
            val (drawableId, colorId) = if (user?.idVerified == true) {
                R.drawable.core_ic_check_circle to R.color.core_id_card_check_status_success
            } else {
                R.drawable.core_ic_important_circle to R.color.core_id_card_check_status_checking
            }
            imageView.setImageDrawable(ViewUtils.tintedDrawable(imageView.context, drawableId, colorId))
        }
        // The VIP badge appears only on your own profile.
        findViewCached<ImageView>(ViewIds.IMAGE_VIP_BADGE).apply {
            visibility = if (userIsMe && user?.vip == true) View.VISIBLE else View.GONE
        }
        // The chat button is hidden on your own profile.
        findViewCached<ImageView>(ViewIds.BUTTON_CHAT).apply {
            visibility = if (!userIsMe) View.VISIBLE else View.GONE
        }
        // The presenter decides whether the indicator shows, while the user's isOnline() picks the
        // tint; a null user gets the offline color.
        findViewCached<ImageView>(ViewIds.IMAGE_ONLINE).apply {
            visibility = if (presenter.isOnlineStatusVisible()) View.VISIBLE else View.GONE
            imageTintList = ColorStateList.valueOf(
                ViewUtils.colorOf(
                    this,
                    if (user?.isOnline() == true) R.color.core_online else R.color.core_offline
                )
            )
        }
        // Only the group is hidden for a null user; the count texts below are still set, showing
        // 0.
        findViewCached<Group>(ViewIds.GROUP_COUNTS).visibility =
            if (user != null) View.VISIBLE else View.GONE;
        // Each count is formatted from a string resource and passed to TextCipher.applySpans with
        // a bold StyleSpan; a null count is shown as 0.
        findViewCached<TextView>(ViewIds.TEXT_POSTS_COUNT).text = TextCipher.applySpans(
            context.getString(R.string.core_profile_posts_count, user?.postsCount ?: 0),
            listOf(StyleSpan(Typeface.BOLD))
        )
        findViewCached<TextView>(ViewIds.TEXT_FOLLOWINGS_COUNT).text = TextCipher.applySpans(
            context.getString(R.string.core_profile_followings_count, user?.followingsCount ?: 0),
            listOf(StyleSpan(Typeface.BOLD))
        )
        findViewCached<TextView>(ViewIds.TEXT_FOLLOWERS_COUNT).text = TextCipher.applySpans(
            context.getString(R.string.core_profile_followers_count, user?.followersCount ?: 0),
            listOf(StyleSpan(Typeface.BOLD))
        )
    }

    // Looks a view up in the container view once and caches it by id.
    override fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) viewCache = HashMap()

        // When an id has no entry yet, the view is looked up in containerView and stored; later
        // calls for the same id reuse the stored view.
        var view = viewCache!![id]
        if (view == null) {
            val dv = containerView ?: return null as T

            view = dv.findViewById(id)
            viewCache!![id] = view
        }
        return view as T
    }
}
