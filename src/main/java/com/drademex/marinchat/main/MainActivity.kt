/*
 * Hosts five bottom-navigation pages in one activity, each described by a MainPage that bundles
 * its title, icon, FAB icon and action, fragment supplier and badge check. Selecting a tab runs
 * showPage, which hides the current fragment and shows or adds the next one, clears that page's
 * unread state, then refreshes the toolbar items, FAB, tab badges, snackbar and ad container.
 * EventBus events and onResume redraw the badges. An intent carrying Args can jump to the
 * notification page. In onCreate the toolbar items are created before the first showPage so that
 * page can set their visibility.
 */
package com.drademex.marinchat.main

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import app.support.getArgs
import app.support.putArgs
import app.support.withArgs
import com.drademex.marinchat.R
import com.drademex.marinchat.notification.NotificationFragment
import com.drademex.marinchat.timeline.TimelineTabsFragment
import de.greenrobot.event.EventBus
import io.reactivex.disposables.Disposable
import jp.bralevio.android.core.ads.AdsManager
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.base.BaseListView
import jp.bralevio.android.core.base.BaseTabFragment
import jp.bralevio.android.core.chat.list.ChatListFragment
import jp.bralevio.android.core.common.RequestCode
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.common.SnackBarController
import jp.bralevio.android.core.event.BadgeChangedEvent
import jp.bralevio.android.core.event.MainRefreshEvent
import jp.bralevio.android.core.event.MainReloadEvent
import jp.bralevio.android.core.event.NewMessageEvent
import jp.bralevio.android.core.idcardcheck.IdCardCheckPresenter
import jp.bralevio.android.core.main.MainController
import jp.bralevio.android.core.main.MainControllerImpl
import jp.bralevio.android.core.main.MainView
import jp.bralevio.android.core.matchcall.MatchCallEndSignalObserver
import jp.bralevio.android.core.model.MainPage
import jp.bralevio.android.core.model.SnackBarType
import jp.bralevio.android.core.profile.ProfileFragment
import jp.bralevio.android.core.list.ItemListFragment
import jp.bralevio.common.view.ViewUtils
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.my_activity_main.*
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class MainActivity : BaseActivity(), MainView {

    private val idCardCheckHelper: IdCardCheckPresenter by inject { parametersOf(this) }

    private val adsManager: AdsManager by inject()

    /**
     * Each fragment is created once with the activity and reused on every switch, because
     * replaceFragment hides and shows fragments instead of recreating them, so each one keeps its
     * state.
     */
    internal val mainHelper = TimelineTabsFragment()

    private val searchFragment = ItemListFragment()

    /**
     * Starts on tab 0; handleIntent rewrites these args with true when the target is FOOTPRINT.
     */
    internal val notificationFragment = NotificationFragment().apply {
        withArgs(NotificationFragment.Args(false))
    }

    internal val chatFragment = ChatListFragment()

    internal val profileFragment = ProfileFragment().apply {
        withArgs(ProfileFragment.Args(null, null, true))
    }

    /**
     * True selects the list layout and false the grid; searchPage passes it to searchFragment each
     * time the page is shown.
     */
    private var listMode: Boolean = true

    /**
     * Built on first use, which is the first showPage in onCreate after setContentView.
     */
    private val snackBar: SnackBarController by ViewUtils.unsafeLazy {
        SnackBarController(
            this,
            preferences,
            get(),
            get(),
            idCardCheckHelper,
            navigator,
            coordinator
        )
    }

    /**
     * Drives the talk page badge: NewMessageEvent sets it and showing the talk page clears it.
     */
    internal var searchActive: Boolean = false

    /**
     * Even though it is lazy, homePage's bound reference mainController::onCreatePostClick reads
     * it, so it is created while the activity itself is being constructed.
     */
    private val mainController: MainController by ViewUtils.unsafeLazy {
        MainControllerImpl(
            this,
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    /**
     * These stay null until setupToolbarMenu runs, so updateToolbarMenu uses safe calls.
     */
    private var listViewItem: MenuItem? = null

    private var gridViewItem: MenuItem? = null

    private var chatSettingsItem: MenuItem? = null

    /**
     * The fragment currently shown; replaceFragment hides it, and updateToolbarMenu compares
     * against it.
     */
    private var currentFragment: Fragment? = null

    private var subscription: Disposable? = null

    /**
     * titleId also serves as the bottom menu item id, because setupBottomNavigation adds items
     * with it and findPageById matches on it.
     */
    private val homePage = MainPage(
        titleId = R.string.my_navigation_home,
        iconId = R.drawable.my_ic_home,
        fabIconId = R.drawable.core_ic_post,
        onFabClick = mainController::onCreatePostClick,
        getFragment = { mainHelper })

    private val searchPage = MainPage(
        titleId = R.string.my_navigation_search,
        iconId = R.drawable.my_ic_search,
        fabIconId = R.drawable.my_ic_search,
        onFabClick = mainController::onSearchClick,
        getFragment = {
            searchFragment.setListMode(listMode)
            searchFragment
        })

    /**
     * No fabIconId is given here, and updateFab hides the button when the value is 0.
     */
    private val talkPage = MainPage(
        titleId = R.string.my_navigation_talk,
        iconId = R.drawable.my_ic_chat,
        getFragment = { chatFragment },
        hasBadge = { searchActive })

    private val notificationPage = MainPage(
        titleId = R.string.my_navigation_notification,
        iconId = R.drawable.my_ic_notification,
        getFragment = { notificationFragment },
        hasBadge = preferences::hasUnreadNotifications)

    private val profilePage = MainPage(
        titleId = R.string.my_navigation_profile,
        iconId = R.drawable.my_ic_profile,
        fabIconId = R.drawable.my_ic_settings,
        onFabClick = navigator::openSettings,
        getFragment = { profileFragment })

    /**
     * The order sets the tab order, and the first entry is the home page that onCreate shows and
     * onBackPressed returns to.
     */
    private val pages = listOf(homePage, searchPage, talkPage, notificationPage, profilePage)

    private fun selectNavigationItem(page: MainPage) {
        bottomNavigationView.selectedItemId = page.id
    }

    private fun showPage(page: MainPage) {
        // This must run first, because updateToolbarMenu decides visibility from currentFragment,
        // which this call updates.
        replaceFragment(page.getFragment())
        when (page) {
            // These flags are cleared before updateMenuIcons so the badge vanishes on the page
            // being opened; opening notifications also cancels all of this app's system
            // notifications.
            talkPage -> searchActive = false
            notificationPage -> {
                preferences.hasUnreadNotifications = false
                NotificationManagerCompat.from(this).cancelAll()
            }
        }
        updateToolbarMenu(page)
        updateFab(page)
        updateMenuIcons()
        updateSnackBar(page)
        adViewContainer.visibility = if (adsManager.shouldShowAds()) View.VISIBLE else View.GONE
    }

    /**
     * A page with fabIconId 0 has no FAB; any other value swaps in the icon and shows the button.
     */
    private fun updateFab(page: MainPage) {
        val fabIconId = page.fabIconId
        if (fabIconId == 0) {
            fab.hide()
        } else {
            fab.setImageResource(fabIconId)
            fab.show()
        }
    }

    /**
     * Home shows the NEWS snackbar and talk shows ID_CARD_CHECK; every other page dismisses it.
     */
    private fun updateSnackBar(page: MainPage) {
        when (page) {
            homePage -> snackBar.show(SnackBarType.NEWS)
            talkPage -> snackBar.show(SnackBarType.ID_CARD_CHECK)
            else -> snackBar.dismiss()
        }
    }

    private fun updateToolbarMenu(page: MainPage) {
        toolbar.setTitle(page.titleId)
        // Each toggle offers the layout that is not currently shown.
        listViewItem?.isVisible = currentFragment == searchFragment && !listMode
        gridViewItem?.isVisible = currentFragment == searchFragment && listMode
        chatSettingsItem?.isVisible = currentFragment == chatFragment
    }

    /**
     * Every call reloads each page's icon from its resource and wraps it with a badge only while
     * hasBadge() is true, so a cleared badge disappears on the next redraw.
     */
    private fun updateMenuIcons() {
        for (page in pages) {
            val item = findMenuItem(page)
            val drawable = ViewUtils.loadDrawable(this, page.iconId)
            item.icon = if (page.hasBadge()) createBadgedIcon(drawable) else drawable
        }
    }

    /**
     * The badge layer is inset from the left and bottom by (24dp - 6dp), leaving it in the
     * top-right corner. At density 2 that is 48 - 12 = 36px of inset, so the badge is 12px across
     * on a 48px icon.
     */
    private fun createBadgedIcon(drawable: Drawable): Drawable {
        var badgeSize = ViewUtils.dpToPx(this, 24f)
        val badgeMargin = ViewUtils.dpToPx(this, 6f)
        badgeSize -= badgeMargin
        val badge = ViewUtils.loadDrawable(this, R.drawable.core_bg_oval_white, R.color.black)
        val layerDrawable = LayerDrawable(arrayOf(drawable, badge))
        layerDrawable.setLayerInset(1, badgeSize, 0, 0, badgeSize)
        return layerDrawable
    }

    /**
     * commitAllowingStateLoss lets a tab switch go through even after the state has been saved,
     * where commit would throw. The visibility hints then mark which fragment the user sees.
     */
    private fun replaceFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (currentFragment != null) transaction.hide(currentFragment!!)

        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.container, fragment)
        }

        transaction.commitAllowingStateLoss()

        currentFragment?.userVisibleHint = false
        fragment.userVisibleHint = true
        currentFragment = fragment
    }

    private fun findMenuItem(page: MainPage): MenuItem =
        bottomNavigationView.menu.findItem(page.titleId)

    private fun getSelectedPage(): MainPage {
        return findPageById(bottomNavigationView.selectedItemId)
    }

    /**
     * first throws NoSuchElementException when no page has this id.
     */
    private fun findPageById(id: Int) = pages.first { it.titleId == id }

    private fun handleIntent(intent: Intent?) {
        intent?.let {
            // A plain launcher start carries no args and stays on the home page.
            if (!it.hasExtra("args")) return
            val args = it.getArgs<Args>()
            when (args.target) {
                ScreenNavigator.MainTab.ACTIVITY, ScreenNavigator.MainTab.FOOTPRINT -> {
                    // A page shown for the first time picks its tab from its args once its view exists.
                    notificationFragment.withArgs(NotificationFragment.Args(args.target == ScreenNavigator.MainTab.FOOTPRINT))
                    selectNavigationItem(notificationPage)
                    // An already-created fragment switches at once: FOOTPRINT selects tab 1 and
                    // ACTIVITY selects tab 0.
                    notificationFragment.selectTab(if (args.target == ScreenNavigator.MainTab.FOOTPRINT) 1 else 0)
                }
                else -> Unit
            }
            // onNewIntent does not replace the activity's stored intent, so this copies the latest
            // target onto it.
            getIntent().putArgs(args)
        }
    }

    private fun setupBottomNavigation() {
        // Turning off state saving keeps the view from restoring an old selection; onCreate always
        // starts on the first page.
        bottomNavigationView.isSaveEnabled = false
        // Each page's icon keeps its own colour, which tells the pages apart.
        bottomNavigationView.itemIconTintList = null
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            showPage(findPageById(item.itemId))
            // Returning true lets the view mark the item as selected.
            true
        }
        // Tapping the current tab again refreshes it or scrolls it to the top instead of switching
        // pages.
        bottomNavigationView.setOnNavigationItemReselectedListener {
            (currentFragment as? BaseTabFragment)?.refreshCurrent()
            (currentFragment as? BaseListView)?.scrollToTop()
        }
        // Each item uses titleId for both its id and its title, and all share order 0, so the tabs
        // appear in the order of pages.
        for (page in pages) {
            bottomNavigationView.menu.add(0, page.titleId, 0, page.titleId)
        }
    }

    /**
     * The list and grid items set listMode and re-run showPage(searchPage), so getFragment applies
     * the new mode and updateToolbarMenu swaps which toggle is visible.
     */
    private fun setupToolbarMenu() {
        toolbar.menu.add(R.string.core_search_list).let {
            requireContext()
            it.icon = ViewUtils.loadDrawable(this, R.drawable.my_ic_list_view, R.color.core_ic_on_dark)
            it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            ViewUtils.onMenuItemClick(it) {
                listMode = true
                showPage(searchPage)
            }
            listViewItem = it
        }

        toolbar.menu.add(R.string.core_search_grid).let {
            requireContext()
            it.icon = ViewUtils.loadDrawable(this, R.drawable.my_ic_grid_view, R.color.core_ic_on_dark)
            it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            ViewUtils.onMenuItemClick(it) {
                listMode = false
                showPage(searchPage)
            }
            gridViewItem = it
        }

        toolbar.menu.add(R.string.common_chat).let {
            it.icon = ViewUtils.loadDrawable(this, R.drawable.my_ic_settings, R.color.core_ic_on_dark)
            it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            ViewUtils.onMenuItemClick(it, mainController::onChatSettingsClick)
            chatSettingsItem = it
        }
    }

    override fun showIdCardCheck() {
        idCardCheckHelper.checkStatus(this)
    }

    override fun showWelcomeDialog() {
    }

    override fun showTutorial() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepting the terms clears the flag that asks for them and reopens the main tab through
        // the navigator.
        if (requestCode == RequestCode.TERMS_OF_USE.code && resultCode == Activity.RESULT_OK) {
            preferences.shouldShowTerm = false
            navigator.openMainTab()
        }
    }

    override fun onBackPressed() {
        // Back first returns to the home tab and only leaves the activity when home is already
        // selected.
        if (getSelectedPage() != pages.first()) {
            selectNavigationItem(pages.first())
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.my_activity_main)

        // Registered for the activity's whole lifetime and unregistered in onDestroy, so events
        // still arrive while the activity is paused.
        EventBus.getDefault().register(this)

        if (bundle != null) {
            // Drop fragments restored by the system; the pages supply their own instances.
            val transaction = supportFragmentManager.beginTransaction()
            for (fragment in supportFragmentManager.fragments) transaction.remove(fragment)
            transaction.commit()
        }

        setupToolbarMenu()
        setupBottomNavigation()

        fab.apply {
            ViewUtils.onViewClick(this) {
                getSelectedPage().onFabClick()
            }
        }

        // The home page is shown before handleIntent, so an intent target can switch away from it.
        showPage(pages.first())

        // Tells the controller whether the activity is being recreated from saved state.
        mainController.onCreate(bundle != null)

        handleIntent(intent)

        lifecycle.addObserver(MatchCallEndSignalObserver(this, supportFragmentManager))

        adsManager.showBanner(lifecycle, adViewContainer)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus delivers events to methods named onEventMainThread on the main thread, matched by
     * event type.
     */
    fun onEventMainThread(event: MainRefreshEvent) {
        mainController.refresh()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        mainController.onPause()
        // The reference is cleared after disposal so a later pause finds nothing to dispose.
        subscription?.dispose()
        subscription = null
    }

    override fun onResume() {
        super.onResume()
        // The badges are redrawn from the current preference state each time the activity comes
        // back.
        updateMenuIcons()
        mainController.onResume()
    }

    fun onEventMainThread(event: MainReloadEvent) {
        mainController.reload()
    }

    fun onEventMainThread(event: NewMessageEvent) {
        // A new message marks the talk tab; the mark stays until the talk page is opened.
        searchActive = true
        updateMenuIcons()
    }

    fun onEventMainThread(event: BadgeChangedEvent) {
        updateMenuIcons()
    }

    /**
     * Names the tab to open; handleIntent reads it only when the intent has an "args" extra.
     */
    @Parcelize
    class Args(val target: ScreenNavigator.MainTab) : Parcelable
}
