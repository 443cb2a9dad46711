/*
 * Declares a single page-load call whose page defaults to 0.
 */
package jp.bralevio.android.core.base

/** A presenter of a paged list. */
interface Presenter {
    fun loadPage(page: Int = 0)
}
