/*
 * Shows a searchable, paged list of the users who follow one profile or whom it follows, and hands
 * all loading and clicks to a presenter. Launch arguments arrive as a parcelable Args holding a
 * flag and the profile user as JSON. The presenter is built lazily on first use and sends results
 * back through showUsers into the list adapter. That adapter's item views call presenter methods
 * directly. Paging, refresh and search input all end in presenter.loadPage.
 */
package jp.bralevio.android.core.follow

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonSyntaxException

import app.support.getArgs
import app.support.jsonParser

import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.base.BaseListFragment
import jp.bralevio.android.core.common.items.UserItem as UserItemView
import jp.bralevio.android.core.custom.EmptyStateView
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.SpacingDecoration
import jp.bralevio.common.view.lazyNone as lazyValue
import jp.bralevio.common.view.setupSearchView

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class FollowUsersFragment :
    BaseListFragment(),
    FollowUsersView {
    /**
     * Resolved from Koin; only its qualifierName is read here, to pick which ImageLoader the item
     * views get.
     */
    private val repository: ButtonStyler by inject()

    // The image loader is resolved under the qualifier supplied by the styler
    private val utils: ImageLoader by lazyValue { get<ImageLoader>(named(repository.qualifierName)) { parametersOf(this) }}

    /**
     * Throws if the fragment was created without arguments.
     */
    private val args: Args by lazyValue { requireArguments().getArgs() as Args }

    /**
     * Built on first access, so arguments must already be set; the two get() calls let Koin supply
     * the user interactor and the profile menu provider.
     */
    private val presenter: FollowUsersPresenter by lazyValue {
        FollowUsersPresenterImpl(
            this,
            get(),
            get(),
            args.isFollowing,
            args.userJson?.run {
                // Malformed JSON gives a null user instead of a crash, and the presenter then only
                // hides loading.
                try {
                    jsonParser(false).fromJson(this, User::class.java)
                } catch (e: JsonSyntaxException) {
                    null
                }
            }
        )
    }

    override val adapter = DelegateListAdapter {
        UserItemView(
            utils,
            getActionButtonType = presenter::getUserActionButtonType,
            onItemClick = presenter::onItemClick,
            onActionClick = presenter::onActionClick
        )
    }

    override fun getEmptyView(): View? = emptyStateView

    private val emptyStateView: View?
        get() {
            val isFollowing = args.isFollowing
            val isSelfProfile = presenter.isSelfProfile()
            // Picks one of four messages; for example, isFollowing false on the signed-in user's
            // own profile gives emptyFollowersSelf.
            val text = when {
                isFollowing && isSelfProfile -> StringRes.emptyFollowingSelf
                isFollowing -> StringRes.emptyFollowing
                !isFollowing && isSelfProfile -> StringRes.emptyFollowersSelf
                else -> StringRes.emptyFollowers
            }
            // A new view is built each time getEmptyView reads this getter.
            return EmptyStateView(requireContext(), null, text, null)
        }

    override fun onLoadNextPage(page: Int) {
        presenter.loadPage(page)
    }

    override fun refresh() {
        presenter.loadPage()
    }

    override fun createAdapter(): DelegateListAdapter = adapter

    override fun getItemDecorations(): List<RecyclerView.ItemDecoration> {
        val spacing = SpacingDecoration(ColorRes.divider, 1f)
        return listOf(spacing)
    }

    override fun showUsers(users: List<User>) {

        adapter.submitItems(users)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().setTitle(
            if (args.isFollowing) StringRes.titleFollowing
            else StringRes.titleFollowers
        )

        // Each search input stores the text on the presenter before reloading, so the request
        // carries the new query.
        addSearchBar().setupSearchView(
            StringRes.searchHint,
            20
        ) {
            presenter.query = it
            presenter.loadPage()
        }

        // The first load runs after the search bar is added.
        presenter.loadPage()
    }

    /**
     * The parcel is written and read in the same order, an int flag and then the nullable JSON
     * string. Changing one side without the other corrupts restored arguments.
     */
    class Args(val isFollowing: Boolean, val userJson: String?) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readString()
        )

        override fun writeToParcel(
            parcel: Parcel,
            flags: Int
        ) {
            parcel.writeInt(if (isFollowing) 1 else 0)
            parcel.writeString(userJson)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Args> {
            override fun createFromParcel(parcel: Parcel): Args =
                Args(parcel)


            override fun newArray(size: Int): Array<Args?> {
                return arrayOfNulls(size)
            }
        }
    }
}
