/*
 * Shows follow requests as a paged list and hands every list event to a FollowRequestsPresenter
 * built with this fragment as its view. The presenter loads pages and calls showUsers back with
 * the whole accumulated list. Each row gets presenter callbacks, plus a pending test that controls
 * its accept and reject buttons.
 */
package jp.bralevio.android.core.followrequest

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.bralevio.android.core.R
import jp.bralevio.android.core.base.BaseListFragment
import jp.bralevio.android.core.common.items.UserItem as UserItemView
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.custom.EmptyStateView
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.SpacingDecoration
import jp.bralevio.common.view.lazyNone as lazyValue
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class FollowRequestsFragment : BaseListFragment(), FollowRequestsView {

    private val repository: ButtonStyler by inject()

    /**
     * Resolved lazily because the Koin qualifier comes from the injected repository's
     * qualifierName, and the fragment itself is passed as the Koin parameter.
     */
    private val utils: ImageLoader by lazyValue {
        get<ImageLoader>(named(repository.qualifierName)) { parametersOf(this) }
    }

    /**
     * Built when the fragment object is constructed, with its dependencies fetched from Koin.
     */
    private val presenter = FollowRequestsPresenter(
        view = this,
        userInteractor = get(),
        appAnalytics = get(),
        profile = get()
    )

    override fun createEmptyView(): View = EmptyStateView(requireContext(), null, R.string.follow_requests_page_empty_message, null)

    override val adapter = DelegateListAdapter {
        UserItemView(
            imageLoader = utils,
            isAcceptRejectVisible = presenter.getPendingFilter(),
            getActionButtonType = presenter::getUserActionButtonType,
            onItemClick = presenter::onItemClick,
            onActionClick = presenter::onActionClick,
            onAcceptClick = presenter::onAcceptClick,
            onRejectClick = presenter::onRejectClick
        )
    }

    override fun onLoadNextPage(page: Int) {
        presenter.loadPage(page)
    }

    override fun refresh() {
        presenter.loadPage()
    }

    override fun createAdapter(): DelegateListAdapter = adapter

    override fun showUsers(items: List<User>) {
        // A result can arrive after the view has been destroyed, and the update is skipped in that
        // case.
        view ?: return
        adapter.setItems(items)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading starts as soon as the view exists, and refresh makes the same no-argument call.
        presenter.loadPage()
    }

    override fun getItemDecorations(): List<RecyclerView.ItemDecoration> {
        return listOf(
            SpacingDecoration(
                dividerColor = R.color.md_divider_black,
                height = 1f
            )
        )
    }
}
