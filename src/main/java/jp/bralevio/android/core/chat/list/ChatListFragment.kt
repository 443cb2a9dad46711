/*
 * Shows the chat-room list and keeps it in step with an injected presenter. The fragment hands
 * paging, refresh and row clicks to the presenter, which pushes rows back through setItems.
 * EventBus registration spans onCreate to onDestroy, and new-message, user-switch and leave events
 * each trigger a refresh; the last two first copy the current user into the adapter. The adapter
 * and image loader are built lazily on first use, and the loader is looked up by a name taken from
 * the style config. Empty-state visibility depends on whether any row is a ChatRoom.
 */
package jp.bralevio.android.core.chat.list

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.tbruyelle.rxpermissions2.RxPermissions
import de.greenrobot.event.EventBus
import io.reactivex.functions.Consumer
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.base.BaseListFragment
import jp.bralevio.android.core.moderation.CallViewHelper
import jp.bralevio.android.core.moderation.ChatListStyle
import jp.bralevio.android.core.custom.EmptyStateView
import jp.bralevio.android.core.event.NewMessageEvent as ChatEvent
import jp.bralevio.android.core.events.LeaveEvent
import jp.bralevio.android.core.events.UserSwitchedEvent
import jp.bralevio.android.core.interactor.IdCardCheckPolicy
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.realm.ChatRoom
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.SpacingDecoration
import jp.bralevio.common.view.lazyNone as lazyFast
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

internal class ChatListFragment : BaseListFragment(), ItemsView {
    private val styleConfig: ChatListStyle by inject()
    private val chatSettings: CallViewHelper by inject()
    private val chatVisibility: FeatureConfig by inject()
    private val profileSource: UserInteractor by inject()

    /**
     * The presenter is created with this fragment as its parameter, so it can call back through
     * the ItemsView methods below.
     */
    private val presenter: ChatListView by inject { parametersOf(this) }

    /**
     * The qualifier name comes from styleConfig at first access, so the choice of loader is fixed
     * once the adapter has been built.
     */
    private val chatUtils: ImageLoader by lazyFast {
        get(named(styleConfig.imageLoaderName()), parameters = { parametersOf(this@ChatListFragment) })
    }

    /**
     * Row callbacks go straight to the presenter. The call click passes the room id, and
     * requireContext is resolved when the row is clicked. mCurrentUser is set once here and
     * replaced later by the user events.
     */
    override val adapter: ChatRoomAdapter by lazyFast {
        ChatRoomAdapter(
            get<IdCardCheckPolicy>(),
            chatSettings,
            chatUtils,
            adLoader,
            presenter::onItemLongClick,
            { presenter.startCall(requireContext(), it.id) },
            presenter::onProfileIconClick,
            presenter::onDeleteButtonClick,
            presenter::onMatchCallButtonClick
        ).apply {
            mCurrentUser = profileSource.currentUser
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because registration lasts until onDestroy, events that arrive while the fragment is
        // stopped still reach the handlers and refresh the presenter.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Suppress("unused")
    fun onEventMainThread(e: ChatEvent) {
        presenter.refresh()
    }

    override fun onResume() {
        super.onResume()
        presenter.refresh()
    }

    override fun getItemDecorations(): List<RecyclerView.ItemDecoration> = listOf(object : SpacingDecoration(ColorRes.divider, 1f, 10f, 10f) {
        override fun shouldDecorate(pos: Int): Boolean {
            val style = chatVisibility
            // When calls are enabled, the row at position 0 gets no divider. Every other position
            // falls back to the base rule.
            if (style.isCallEnabled && pos == 0) {
                return false
            }
            return super.shouldDecorate(pos)
        }
    })

    private fun updateEmptyState() {
        // Only ChatRoom rows count. A list whose only items are of other types still shows the
        // empty view.
        if (adapter.items.any { it is ChatRoom }) {
            hideEmptyView()
        } else {
            showEmptyView()
        }
    }

    override fun getEmptyView(): View? {
        return EmptyStateView(requireContext(), styleConfig.emptyImageRes(), StringRes.chatListEmptyTitle, StringRes.chatListEmptyMessage)
    }

    override fun onLoadNextPage(page: Int) {
        presenter.loadPage(page)
    }

    override fun refresh() {
        presenter.refresh()
    }

    override fun setItems(data: List<Any>) {
        // Results that arrive after the view is destroyed are dropped, and neither the adapter nor
        // the empty view is touched.
        if (view == null) return
        adapter.items = data
        updateEmptyState()
    }

    override fun requestMatchCall() {
        // The request is tied to the fragment's disposables, so a result arriving after teardown
        // is dropped; the presenter opens the match call only when RECORD_AUDIO is granted, and a
        // denial leaves the list as it is.
        addDisposable(
            RxPermissions(this)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(Consumer { granted ->
                    if (granted) {
                        presenter.openMatchCall()
                    }
                })
        )
    }

    @Suppress("unused")
    fun onEventMainThread(e: UserSwitchedEvent) {
        // The adapter's user is replaced before the refresh so that the reloaded rows are bound
        // against the new user.
        adapter.mCurrentUser = profileSource.currentUser
        presenter.refresh()
    }

    @Suppress("unused")
    fun onEventMainThread(e: LeaveEvent) {
        adapter.mCurrentUser = profileSource.currentUser
        presenter.refresh()
    }

    /**
     * Only hides the empty view; the list rows are left unchanged.
     */
    override fun showContent() = hideEmptyView()

    override fun showMessageDialog(messageRes: Int) {
        AlertDialog.Builder(requireContext()).apply {
            setMessage(messageRes)
            // A null listener means the OK button only dismisses the dialog.
            setPositiveButton(StringRes.ok, null)
        }.show()
    }
}
