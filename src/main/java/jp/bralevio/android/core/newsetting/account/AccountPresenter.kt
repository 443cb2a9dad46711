/*
 * Entry points the account settings screen calls on every resume and on its logout and withdraw
 * taps.
 */
package jp.bralevio.android.core.newsetting.account

interface AccountPresenter {
    fun onFirstViewAttach()
    fun refresh()
}
