/*
 * Shows the paged list of blocked users and lets the user unblock them. The fragment acts as the
 * BlockingView for a BlockingPresenter. View creation, a refresh or a next-page request asks the
 * presenter to fetch, and the presenter pushes results back through showBlockedUsers. Each row is
 * a BlockedUserItem that shares one SlideManager and sends its slide action to presenter.unblock.
 * The empty state and the image loader both depend on values from the injected settings.
 */
package jp.bralevio.android.core.setting.block

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.d.lib.slidelayout.SlideManager
import de.greenrobot.event.EventBus
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.base.BaseListFragment
import jp.bralevio.android.core.moderation.UserStyle as AppSettings
import jp.bralevio.android.core.custom.EmptyStateView
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.SpacingDecoration
import jp.bralevio.common.view.lazyNone as unsafeLazy
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class BlockingFragment : BaseListFragment(), BlockingView {
  private val settings: AppSettings by inject()
  // The image loader is looked up by the name the settings provide
  private val imageLoader: ImageLoader by unsafeLazy {
    get<ImageLoader>(named(settings.qualifier)) { parametersOf(this) }
  }
  /**
   * Built during construction from Koin lookups, with the fragment as its view.
   */
  private val presenter =
    BlockingPresenter(this, get(), get())
  private val slideManager = SlideManager()
  /**
   * Every row built here shares slideManager and the same lazily resolved imageLoader.
   */
  override val adapter = DelegateListAdapter {
    BlockedUserItem(
      slideManager,
      get(),
      imageLoader
    ) { user -> presenter.unblock(user) }
  }

  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    loadBlockedUsers()
  }

  private fun loadBlockedUsers() {
    presenter.fetchBlockedUsers()
  }

  override fun showBlockedUsers(users: List<User>) {
    // Results can arrive after the view is gone; in that case the update is dropped.
    if (view != null) {
      adapter.setItems(users)
    }
  }

  override fun createEmptyView(): View? {
    val context = requireContext()
    val imgResId = settings.emptyImage
    return EmptyStateView(
      context,
      imgResId,
      StringRes.empty_blocked_users_title,
      StringRes.empty_blocked_users_message
    )
  }

  /**
   * The page number goes straight to the presenter; any page other than 0 is appended to the
   * current list.
   */
  override fun onLoadNextPage(page: Int) {
    presenter.fetchBlockedUsers(page)
  }

  /**
   * Refetches from page 0, which replaces the list instead of appending to it.
   */
  override fun refresh() {
    presenter.fetchBlockedUsers()
  }

  /**
   * Returns the same instance as the adapter property, so showBlockedUsers updates the list this
   * fragment displays.
   */
  override fun createAdapter(): DelegateListAdapter {
    return adapter
  }

  override fun getItemDecorations(): List<RecyclerView.ItemDecoration> = listOf(
    SpacingDecoration(
      ColorRes.divider,
      height = 1f
    )
  )
}
