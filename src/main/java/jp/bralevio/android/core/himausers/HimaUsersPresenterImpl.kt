/*
 * Loads users from AppApi in batches of 50, using the last received id as the cursor, and keeps
 * the combined list for the view. Each request runs on an IO thread and delivers on the main
 * thread. The loading indicator is hidden when the stream ends or is disposed, and the disposable
 * is handed to the view. Page 0 clears the cursor and replaces the list, while other pages
 * continue from the cursor and append.
 */
package jp.bralevio.android.core.himausers

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.response.GetHimaUsersResponse
import jp.bralevio.android.core.model.UserWrapper

class HimaUsersPresenterImpl(
    private val view: HimaUsersView,
    private val appApi: AppApi
) : HimaUsersPresenter {

    private var users: List<UserWrapper> = listOf()
    /**
     * Id of the last wrapper received; an empty batch leaves it unchanged, and page 0 resets it to
     * null.
     */
    private var lastId: Long? = null

    override fun loadPage(page: Int) {

        val isFirstPage = page == 0

        if (isFirstPage) {
            lastId = null
        }

        val disposable = appApi.getHimaUsers(lastId, 50)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ResponseToUsersMapper)
            .doFinally { view.hideLoading() }
            .subscribe { newItems ->
                lastId = newItems.lastOrNull()?.id ?: lastId
                // Example: page 0 with 50 wrappers replaces the list, then a batch of 30 with two
                // userless wrappers appends 28. The cursor still takes the last id, even when that
                // wrapper is dropped.
                users = (if (isFirstPage) listOf() else users) +
                        (newItems.mapNotNull { if (it.user != null) it else null })
                view.showItems(users)
            }

        // Handed to the view so the request can be disposed along with it.
        view.addDisposable(disposable)
    }

    /** Returns himausers. */
    private object ResponseToUsersMapper : Function<GetHimaUsersResponse, List<UserWrapper>> {
        override fun apply(response: GetHimaUsersResponse): List<UserWrapper> {
            return response.himaUsers
        }
    }

    override fun onItemClick(userWrapper: UserWrapper) {
        // The id comes through the wrapper's user, so it relies on userless wrappers having been
        // filtered out.
        view.navigator.openProfile(userWrapper.user!!.id, userWrapper.id)
    }

    override fun refresh() {
        loadPage(0)
    }
}
