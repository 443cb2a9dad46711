/*
 * Lifecycle contract: start when the view is ready, release when finished.
 */
package jp.bralevio.android.core.chat.ui

interface ChatPresenter {
    fun start()
    fun release()
}
