/*
 * Shows a timeline as a list whose timeline rows, native ad rows and promo card rows come from one
 * delegate adapter, and hands every user action to an injected presenter that answers through the
 * TimelineViewCallback methods. Its arguments travel as a parcelable Args holding the timeline
 * type, an optional post encoded as JSON and an extra string. Koin resolves the presenter and the
 * shared post presenter lazily with this fragment as a parameter, so they need arguments and an
 * attached activity on first use. Profile changes, post updates and EventBus events lead to
 * reloads, refreshes or scrolling.
 */
package jp.bralevio.android.core.timeline

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.core.view.isVisible
import app.support.Device
import app.support.fromJson
import app.support.getArgs
import app.support.showAllowingStateLoss
import app.support.toJson
import app.support.withArgs
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.base.BaseListFragment
import jp.bralevio.android.core.common.PostPresenter
import jp.bralevio.android.core.common.RequestCode
import jp.bralevio.android.core.custom.EmptyStateView
import jp.bralevio.android.core.custom.PostOptionsPopup
import jp.bralevio.android.core.events.LeaveEvent
import jp.bralevio.android.core.events.UserSwitchedEvent
import jp.bralevio.android.core.idcardcheck.IdCardCheckPresenter
import jp.bralevio.android.core.items.adapter.NativeAdViewHolder
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.moderation.TimelineStyle
import jp.bralevio.android.core.post.PostDialog
import jp.bralevio.android.core.post.PostManager
import jp.bralevio.android.core.profile.ProfileMenuProvider
import jp.bralevio.android.core.timeline.card.CardViewHolder
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.lazyNone as lazyUnsafe
import jp.bralevio.common.view.setOnThrottledClick
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class TimelineFragment : BaseListFragment(),
  TimelineViewCallback {

  /**
   * The parcel holds the type name, then postJson, then extra, and createFromParcel reads them
   * back in that same order. The type is stored by enum name and restored with valueOf, so
   * renaming a constant breaks restoring saved arguments.
   */
  class Args(val type: TimelineType,
             val postJson: String? = null, val extra: String? = null) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(type.name)
      parcel.writeString(postJson)
      parcel.writeString(extra)
    }

    companion object CREATOR: Parcelable.Creator<Args> {
      override fun createFromParcel(parcel: Parcel): Args = Args(
        type = TimelineType.valueOf(parcel.readString()!!), postJson = parcel
          .readString(), extra = parcel.readString())

      override fun newArray(size: Int): Array<Args?> = arrayOfNulls(size)
    }
  }

  private val settings: ButtonStyler by inject { parametersOf(requireContext()) }
  private val interactor: TimelineStyle by inject()
  private val postActions: PostManager by inject()
  private val profile: ProfileMenuProvider by inject()
  private val idCardCheck: IdCardCheckPresenter by inject { parametersOf(this) }

  /**
   * The presenter takes the shared post presenter as a parameter. Both are lazy delegates, so
   * declaring common after this one is fine: it is resolved on first access.
   */
  private val presenter: TimelineListener by inject {
    parametersOf(this, args.type, requireArguments().getArgs<Args>().postJson?.fromJson<Post>(), common,
                 args.extra)
  }
  private val common: PostPresenter by inject {
    // The third parameter is true only for the ALL timeline.
    parametersOf(this, requireActivity(), args.type == TimelineType.ALL)
  }

  private val args by lazyUnsafe { requireArguments().getArgs<Args>() }

  // Image loader is resolved by the qualifier the settings provide
  private val utils: ImageLoader by lazyUnsafe {
    get<ImageLoader>(named(settings.shouldPreventDoublePost)) { parametersOf(this) }
  }

  override val layoutId = R.layout.fragment_timeline

  /**
   * The view is looked up on every access, and the getter throws once the view is gone. That is
   * why the callbacks below return early when view is null.
   */
  private val buttonBulkLike: MaterialButton
    get() = view!!.findViewById<MaterialButton>(R.id.buttonBulkLike)

  private val fabHashtag: FloatingActionButton
    get() = view!!.findViewById<FloatingActionButton>(R.id.fabHashtag)

  /**
   * One factory per row kind. The timeline-row factory resolves the presenter, the shared
   * presenter and the image loader when it runs.
   */
  override val adapter: DelegateListAdapter = DelegateListAdapter(
    { interactor.createTimelineView(settings, utils, get<FeatureConfig>(), presenter, common, get<AppConfig>(), navigator) },
    { NativeAdViewHolder(adLoader) },
    { CardViewHolder(navigator::openPromoteHashtag) })

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    buttonBulkLike.setOnThrottledClick(presenter::likeAll)
    fabHashtag.setOnThrottledClick {
      common.onReplyClicked(null)
    }

    // Any profile change scrolls the list back to the top.
    addDisposable(profile.changes().observeOn(AndroidSchedulers.mainThread()).subscribe { presenter.scrollToTop() })
    addDisposable(
      postActions.updates.observeOn(AndroidSchedulers.mainThread()).subscribe {
        // A sent post reloads from offset 0 so that it appears. Any other update only redraws the
        // rows already shown.
        if (it is PostManager.PostUpdate.PostSent) {
          presenter.loadPage(0)
        } else {
          presenter.notifyAdapter()
        }
      })

    // Called after both subscriptions are set up, so no update that arrives during the first load
    // is missed.
    presenter.onStart()
  }

  override fun showIdCardCheck() {
    idCardCheck.checkStatus(requireActivity())
  }

  override fun setLikeAllButtonVisible(visible: Boolean) {
    if (view == null) return
    buttonBulkLike.isVisible = visible
  }

  override fun setHashtagButtonVisible(visible: Boolean) {
    if (view == null) return
    fabHashtag.visibility = if (visible) View.VISIBLE else View.GONE
  }

  override fun showItems(items: List<Any>) {
    if (view == null) {
      return
    }
    adapter.setItems(items)
  }

  override fun loadData() {
    presenter.reloadPosts()
  }

  override fun createEmptyView(): View {
    return EmptyStateView(requireContext(), settings.iconRes, R.string.timeline_empty, null)
  }

  /**
   * The number of rows already shown becomes the start of the next page. With 20 rows loaded, this
   * calls loadPage(20).
   */
  override fun onLoadNextPage(currentLength: Int) {
    presenter.loadPage(currentLength)
  }

  override fun showPostMenu(post: Post, fromView: View) {
    if (view == null) {
      return
    }
    // The first lambda handles taps on the post's user and the second handles taps on the post.
    // Both pass true.
    PostOptionsPopup(requireContext(), get<Device>(), get<FeatureConfig>(), utils, { p -> presenter.onUserClicked(p, true) }) { p ->
      presenter.onPostClicked(p, true)
    }.showPostPopup(post, fromView)
  }

  override fun showPostDialog(post: Post?) {
    // A null post is sent to the dialog as an empty string.
    PostDialog().withArgs(PostDialog.Args(post?.toJson() ?: ""))
      .showAllowingStateLoss(childFragmentManager, PostDialog::class.java.name)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only an OK result from the in-app report screen blocks the post's user. Cancelling leaves
    // the user unblocked.
    if (requestCode == RequestCode.IN_APP_REPORT.code && resultCode == Activity.RESULT_OK) {
      presenter.blockPostUser()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Registration lasts from onCreate to onDestroy, so events also arrive while the view is
    // destroyed. The handlers below call the presenter and not the views directly.
    EventBus.getDefault().register(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
  }

  /**
   * When the active user switches, the posts are reloaded.
   */
  fun onEventMainThread(event: UserSwitchedEvent) {
    presenter.reloadPosts()
  }

  /**
   * A leave event retries through the presenter.
   */
  fun onEventMainThread(event: LeaveEvent) {
    presenter.onRetry()
  }
}
