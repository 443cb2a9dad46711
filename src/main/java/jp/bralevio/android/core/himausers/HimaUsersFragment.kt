/*
 * Shows users in a three-column grid. The presenter is given this fragment as its view and sends
 * results back through showItems. Koin supplies the AppApi for the presenter and the ButtonStyler,
 * whose qualifier picks which ImageLoader binding is resolved. onViewCreated sets the title and
 * starts the first load, and page and refresh requests are passed on to the presenter.
 */
package jp.bralevio.android.core.himausers

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.base.BaseListFragment
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.lazyNone as unsafeLazy
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class HimaUsersFragment
    : BaseListFragment(), HimaUsersView {

    // Resolved on first access; LazyThreadSafetyMode.NONE skips locking, so only one thread may
    // read it.
    private val repository by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<ButtonStyler>()
    }

    private val imageLoader by unsafeLazy {
        // Looked up under the styler's qualifier, with this fragment as its parameter.
        getKoin().get<ImageLoader>(named(repository.qualifier)) { parametersOf(this) }
    }

    private val presenter: HimaUsersPresenter
        = HimaUsersPresenterImpl(this, getKoin().get<AppApi>())

    override val adapter
        = DelegateListAdapter {
            // All cells share one loader and presenter; building the first cell is what forces the
            // loader and styler lookups.
            HimaUserAdapter(imageLoader, presenter)
        }

    override fun createLayoutManager(): RecyclerView.LayoutManager
        = GridLayoutManager(context, 3)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().setTitle(StringRes.himaUsersTitle)

        presenter.refresh()
    }

    override fun onLoadNextPage(page: Int) {
        presenter.loadPage(page)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun refresh() {
        // Page 0 makes the presenter clear its cursor and replace the list instead of appending to
        // it.
        presenter.loadPage(0)
    }

    override fun showItems(items: List<Any>) {
        adapter.setItems(items)
    }
}
