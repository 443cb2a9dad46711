/*
 * Shows a user's profile as a list with three kinds of rows and forwards loading, menu actions and
 * dialogs to a ProfilePresenter, which calls back into the ProfileView methods here. In onCreate
 * the fragment registers with EventBus. In onViewCreated it subscribes to post updates and
 * attaches the presenter. The subscription is disposed in onDestroyView, and the EventBus
 * registration is removed in onDestroy. The Args flag self hides the options menu and skips the
 * open event. Callbacks that touch the list or popups return early once the view is gone.
 */
package jp.bralevio.android.core.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ads.AdsManager
import jp.bralevio.android.core.items.adapter.NativeAdViewHolder as AdListDelegate
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.base.BaseListFragment
import jp.bralevio.android.core.chat.ChatPresenter
import jp.bralevio.android.core.common.BlockUserPresenter
import jp.bralevio.android.core.common.PostPresenter
import jp.bralevio.android.core.common.RequestCode
import jp.bralevio.android.core.custom.PostOptionsPopup
import jp.bralevio.android.core.events.LeaveEvent
import jp.bralevio.android.core.events.UserSwitchedEvent
import jp.bralevio.android.core.idcardcheck.IdCardCheckPresenter
import jp.bralevio.android.core.interactor.PostInteractor
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.maintenance.FeatureMaintenance
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.post.PostDialog
import jp.bralevio.android.core.post.PostManager
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.moderation.ProfileStyle as MenuIconProvider
import jp.bralevio.android.core.moderation.TimelineStyle as ProfileLoader
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.lazyNone as lazyFast
import jp.bralevio.common.view.setOnItemClick as onClick
import kotlinx.android.parcel.Parcelize
import app.support.AdLogger
import app.support.Device
import app.support.getArgs
import app.support.withArgs as set
import app.support.toJson
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class ProfileFragment : BaseListFragment(), ProfileView {

  /**
   * Each factory builds one row kind: an item view from menuIconProvider, a timeline view from
   * profileLoader and an AdListDelegate. Because they use lazily resolved properties such as
   * presenter, building a row is enough to resolve those properties.
   */
  override val adapter = DelegateListAdapter(
      {
        menuIconProvider.createItemView(profileRepository, messageLoader, sessionStore, presenter)
      }, {
    profileLoader.createTimelineView(profileRepository, messageLoader, sessionStore, presenter, userInfo,
        get<AppConfig>(), navigator)
  }, {
    AdListDelegate(adLoader)
  })

  private var subscription: Disposable? = null

  /**
   * requireArguments throws when the fragment has no arguments, so args must not be read before
   * they are set.
   */
  private val args: Args by lazyFast {
    val b = requireArguments()
    b.getArgs<Args>()
  }

  private val profileRepository: ButtonStyler by inject {
    parametersOf(this)
  }

  private val profileLoader: ProfileLoader by inject()

  private val menuIconProvider: MenuIconProvider by inject()

  private val postRepository: PostManager by inject()

  private val sessionStore: FeatureConfig by inject()

  /**
   * The ImageLoader is looked up by the qualifier that profileRepository exposes, so resolving it
   * also resolves profileRepository first.
   */
  private val messageLoader: ImageLoader by lazyFast {
    get<ImageLoader>(named(profileRepository.qualifier)) {
      parametersOf(this)
    }
  }

  private val idCardCheckPresenter: IdCardCheckPresenter by inject {
    parametersOf(this)
  }

  /**
   * The presenter is built on first access. The ChatPresenter parameters call requireActivity, so
   * that first access must happen while the fragment is attached. The paging bounds and the self
   * flag are taken from args at that moment.
   */
  private val presenter: ProfilePresenterContract by lazyFast {
    ProfilePresenter(
        this,
        get<UserInteractor>(),
        get<PostInteractor>(),
        get<BlockUserPresenter> {
          parametersOf(this)
        },
        get<ChatPresenter> {
          parametersOf(this, requireActivity())
        },
        get<CorePreferences>(),
        get<AppAnalytics>(),
        get<FeatureMaintenance>(),
        get<ProfileMenuProvider>(),
        postRepository,
        args.self,
        args.maxId,
        args.minId,
        userInfo,
        get<AdsManager>())
  }
  /**
   * Although declared after presenter, this is resolved lazily by inject, so presenter can use it.
   * requireActivity again needs an attached fragment when it is resolved.
   */
  private val userInfo: PostPresenter by inject {
    parametersOf(this, requireActivity(), false)
  }

  private fun subscribeToStates() {
    // Updates are observed on the main thread because the presenter redraws views. A PostSent
    // update reloads from page 0, and every other update calls onLoadMore.
    subscription = postRepository.updates
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
          if (it is PostManager.PostUpdate.PostSent) {
            presenter.loadPosts(0)
          } else {
            presenter.onLoadMore()
          }
        }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    EventBus.getDefault().register(this)
    // The options menu exists only for someone else's profile, when self is false.
    setHasOptionsMenu(!args.self)

    // A null savedInstanceState means this is a first creation, so a recreated fragment does not
    // log the open event again.
    if (savedInstanceState == null && !args.self) {
      analytics.logEvent("user_profile_open")
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The subscription is made on every view creation and disposed in onDestroyView, so a view
    // recreated without destroying the fragment starts from no earlier subscription.
    subscribeToStates()
    presenter.onAttach()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    subscription?.dispose()
    subscription = null
  }

  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
    subscription?.dispose()
    subscription = null
  }

  /**
   * With greenrobot EventBus, the onEventMainThread method name makes delivery happen on the main
   * thread, for as long as the registration made in onCreate lasts.
   */
  fun onEventMainThread(event: UserSwitchedEvent) {
    presenter.refreshViewer()
  }

  fun onEventMainThread(event: LeaveEvent) {
    presenter.reset()
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    val menuItem = menu.add("menu")
    menuItem.setIcon(menuIconProvider.getSettingsIcon(requireContext()))
    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    // Clicks on the single settings item go straight to the presenter.
    menuItem.onClick(presenter::onProfileMenuClick)
  }

  override fun onLoadNextPage(page: Int) {
    presenter.loadPosts(page)
  }

  /**
   * A refresh restarts paging at page 0, the same call a PostSent update makes.
   */
  override fun refresh() {
    presenter.loadPosts(0)
  }

  override fun showItems(items: List<Any>) {
    // The presenter may answer after onDestroyView, so items are dropped when there is no view.
    if (view == null) return
    adapter.setItems(items)
  }

  override fun showPostMenu(post: Post, fromView: View) {
    if (view == null) return
    // The first callback forwards to onPostUserIconClick and the second to onPostClick, each with
    // the flag true.
    PostOptionsPopup(requireContext(), get<Device>(), get<FeatureConfig>(),
        messageLoader, { onUserIconClick ->
      presenter.onPostUserIconClick(onUserIconClick, true)
    }) { ondeleteClick ->
      presenter.onPostClick(ondeleteClick, true)
    }.showPostPopup(post, fromView)
  }

  override fun dismiss() {
    requireActivity().finish()
  }

  override fun setDefaultTitle() {
    requireActivity().setTitle(StringRes.profile_title)
  }

  override fun showPostDialog(post: Post?) {
    jp.bralevio.android.core.post.PostDialog().apply {
      set(jp.bralevio.android.core.post.PostDialog.Args(post?.toJson().orEmpty()))
    }.let { dialog ->
      val manager = childFragmentManager
      val tag = PostDialog::class.java.name
      // commitAllowingStateLoss lets the dialog be added even after the state is saved.
      // runCatching stops any exception from the transaction from escaping. The exception is
      // logged only when AdLogger.level() is at least 1 and is otherwise ignored.
      runCatching {
        val ft = manager.beginTransaction()
        ft.add(dialog, tag)
        ft.commitAllowingStateLoss()
      }.exceptionOrNull()?.let {
        if (AdLogger.level() >= 1) {
          Log.e(AdLogger.tag(dialog), AdLogger.message("showAllowingStateLoss error ${it}"))
        }
      }
    }
  }

  override fun showIdCardCheck() {
    val activity = requireActivity()
    idCardCheckPresenter.checkStatus(activity)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only a RESULT_OK from the IN_APP_REPORT request triggers onUnblockUserClick. Other results
    // go no further than super.
    if (requestCode == RequestCode.IN_APP_REPORT.code && resultCode == Activity.RESULT_OK) {
      presenter.onUnblockUserClick()
    }
  }

  // <----------------- Args ----------------->

  @Parcelize
  class Args(
      val maxId: Long?,
      val minId: Long?,
      val self: Boolean
  ) : Parcelable

}
