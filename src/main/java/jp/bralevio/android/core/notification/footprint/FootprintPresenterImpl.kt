/*
 * Keeps the loaded footprints in memory and rebuilds the shown list from them after each load,
 * deletion or profile-check callback. loadFootprints fetches one page from UserInteractor, then
 * replaces or appends. showItems adds ad slots at an interval of 8 footprints and puts the VIP
 * banner first. isVip selects the row action: a confirmed delete or a profile check.
 */
package jp.bralevio.android.core.notification.footprint

import io.reactivex.android.schedulers.AndroidSchedulers
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.ads.AdsManager
import jp.bralevio.android.core.items.adapter.withAdSlots as insertAds
import jp.bralevio.android.core.common.ButtonStyle as ActionConfig
import jp.bralevio.android.core.common.item.banner.VipBannerItem
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.model.Footprint
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.profile.ProfileMenuProvider
import app.paging.insertItems

internal class FootprintPresenterImpl(
    private val view: FootprintView,
    private val userInteractor: UserRepository,
    private val featureConfig: FeatureConfig,
    private val adsManager: AdsManager,
    private val profile: ProfileMenuProvider,
    private val isVip: Boolean
): FootprintPresenter {

    /**
     * Only reassigned on the main thread, because every result is observed there.
     */
    private var footprints: List<Footprint> = emptyList()

    private val vipBannerItem = VipBannerItem(
        R.drawable.footprint_vip_banner,
        R.string.footprint_vip_banner_title,
        R.string.footprint_vip_banner_message,
        R.string.vip_banner_button,
        R.color.vip_banner,
        view.screenNavigator::goVip
    )

    override fun loadFootprints(page: Int) {
        // With no signed-in user, the list is emptied and loading stops without a request; the
        // banner stays hidden because the list is empty.
        if (userInteractor.currentUser == null) {
            footprints = emptyList()
            showItems()
            view.hideLoading()
            return
        }

        // Example: page 0 returns 20 items and page 1 returns 20 more, giving 40; a later page 0
        // resets to the new 20.
        val isFirstPage = (page == 0)
        view.bindDisposable(userInteractor.getFootprints(page, isVip)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { view.hideLoading() }
            .subscribe(
                { newFootprints ->
                    val current = if (isFirstPage) emptyList() else footprints
                    // Only footprints of a user with a valid id are listed
                    footprints = current + newFootprints.filter { it.user != null && it.user?.id != 0L }
                    showItems()
                },
                { view.showError(it) }
            )
        )
    }

    override fun onItemClick(footprint: Footprint) {
        // Clicks on a footprint without a user are ignored.
        val user = footprint.user ?: return
        view.screenNavigator.openProfile(user.id)
    }

    override fun onItemActionClick(footprint: Footprint) {
        // isVip is the screen's flag; confirmDelete still checks the signed-in user's own vip
        // status.
        if (isVip) {
            confirmDelete(footprint)
        } else {
            // The assertion holds for listed items, since loading keeps only footprints with a
            // user.
            footprint.user!!.checkProfile()
        }
    }

    override fun getActionConfig(footprint: Footprint): ActionConfig {
        return if (isVip) {
            ActionConfig(
                R.string.footprint_delete,
                R.color.footprint_action,
                R.drawable.footprint_delete,
                R.color.footprint_action,
                R.color.footprint_action_background,
                R.color.footprint_action
            )
        } else {
            // Outside VIP mode, the button style depends on the visited user.
            ActionConfig.createForUser(footprint.user!!)
        }
    }

    /* ----------------------------------------------
        Internal
    ----------------------------------------------*/

    private fun User.checkProfile() {
        // showItems is passed as the callback, so the list is rebuilt after the check.
        profile.checkProfile(view, this, this@FootprintPresenterImpl::showItems)
    }

    private fun deleteFootprint(item: Footprint) {
        view.bindDisposable(userInteractor.deleteFootprint(item)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Removes the first footprint equal to the item, only after the server delete
                // succeeds.
                footprints -= item
                showItems()
            })
    }

    private fun buildItems() : List<Any> {
        // isAdded is true when the signed-in user is already VIP; such users get no banner.
        val isAdded = userInteractor.currentUser?.vip == true
        return if (featureConfig.shouldShowVipBanner && footprints.isNotEmpty() && !isAdded) {
            listOf(vipBannerItem)
        } else {
            emptyList()
        }
    }

    private fun confirmDelete(item: Footprint) {
        val user = userInteractor.requireCurrentUser()
        // A signed-in user who is not VIP gets an upgrade prompt instead of the delete dialog.
        if (user.vip) {
            view.dialogPresenter.showAlertWithResources(
                messageRes = R.string.footprint_delete,
                positiveRes = R.string.dialog_confirm,
                onPositiveButtonClick = { deleteFootprint(item) },
                titleRes = R.string.footprint_delete_title
            )
        } else {
            view.dialogPresenter.showUpgradePromptDialog()
        }
    }

    /**
     * With no footprints, buildItems adds no banner.
     */
    private fun showItems() {
        // The banner items are placed in front of the footprints and ads
        view.showFootprints (
            insertItems(footprints.insertAds(adsManager, interval = 8), buildItems(), 0)
        )
    }
}
