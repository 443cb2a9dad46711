/*
 * What PostDialogPresenter needs from the post screen: the text and the reply target, ways to show
 * the count, the send state and the ban-word error, and a way to close.
 */
package jp.bralevio.android.core.post

import jp.bralevio.android.core.model.Post

/**
 * Contract for the post screen; post is the post being replied to and is passed to the manager as
 * the reply target.
 */
interface PostDialogView {
    val post: Post?

    fun close()
    fun showCharCount(count: Int)
    fun setSendEnabled(enabled: Boolean)

    fun getText(): String
    fun showBanWordError()
}
