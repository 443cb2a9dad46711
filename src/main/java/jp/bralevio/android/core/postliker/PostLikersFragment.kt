/*
 * Shows the users who liked one post as a paged list. The post id comes from the fragment
 * arguments and feeds a lazily built presenter. Each row's click, action click and button type go
 * to that presenter, which sends users back through showLikers. The first page loads when the view
 * is created, refresh reloads it, and later pages load by index.
 */
package jp.bralevio.android.core.postliker

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.bralevio.android.core.R
import jp.bralevio.android.core.base.BaseListFragment
import jp.bralevio.android.core.common.items.UserItem as UserItemView
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.interactor.PostInteractor
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.profile.ProfileMenuProvider
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.SpacingDecoration
import jp.bralevio.common.view.lazyNone as lazyValue
import kotlinx.android.parcel.Parcelize
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import app.support.readArgs

class PostLikersFragment : BaseListFragment(), PostLikersView {

    private val viewModel: ButtonStyler by inject()

    private val utils: ImageLoader by lazyValue {
        // Chooses the ImageLoader by the qualifier name from the injected ButtonStyler and passes
        // this fragment as its parameter.
        get<ImageLoader>(named(viewModel.qualifierName)) { parametersOf(this) }
    }

    /**
     * requireArguments throws if the fragment was created without arguments, so Args must be set
     * before first use.
     */
    private val args: Args by lazyValue { requireArguments().readArgs<Args>() }

    private val presenter: PostLikersPresenter by lazyValue {
        PostLikersPresenterImpl(this, userInteractor = get<UserInteractor>(), postInteractor = get<PostInteractor>(),
            profileMenuProvider = get<ProfileMenuProvider>(), postId = args.postId)
    }

    override val adapter = DelegateListAdapter {
        UserItemView(
                utils,
                getActionButtonType = presenter::getUserActionButtonType,
                onItemClick = presenter::onItemClick,
                onActionClick = presenter::onActionClick
        )
    }

    @Parcelize
    class Args(val postId: Long) : Parcelable

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is set on the host activity, not on the fragment.
        requireActivity().setTitle(R.string.activity_title_post_likers)
        presenter.load()
    }

    fun listAdapter(): DelegateListAdapter {
        return adapter
    }

    override fun getItemDecorations(): List<RecyclerView.ItemDecoration> =
        listOf(SpacingDecoration(R.color.dividerColor, 1.0f))

    override fun refresh() {
        // Reloads from page 0 through the presenter's load.
        presenter.load()
    }

    override fun onLoadNextPage(pageIndex: Int) {
        presenter.loadPage(pageIndex)
    }

    override fun showLikers(items: List<User>) {
        listAdapter().setData(items)
    }
}
