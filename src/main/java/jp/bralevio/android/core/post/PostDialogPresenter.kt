/*
 * Drives the post dialog. Each text change turns the send button on or off and updates the
 * character count. send logs the tap, checks the body, hands a new Post to PostManager with the
 * view's post as the reply target, and closes the dialog.
 */
package jp.bralevio.android.core.post

import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.common.BanWordFilter as BanWordChecker
import jp.bralevio.android.core.model.Post

class PostDialogPresenter(
        private val view: PostDialogView,
        private val postManager: PostManager,
        private val appAnalytics: AppAnalytics,
        private val banWordChecker: BanWordChecker
) {
    fun send() {
        // Logged on every tap, even when the text is then rejected.
        appAnalytics.logEvent("post_send")
        if (isValid()) {
            // Reply target is the view's post; the new Post is built fresh from the current text
            // and the view closes without waiting for the upload.
            postManager.submitPost(Post(text = view.getText()), view.post)
            view.close()
        }
    }

    private fun isValid(): Boolean {
        val body = view.getText()
        // A blank body fails without any error; a banned body shows the ban-word error and the let
        // turns that Unit call into false so sending is blocked.
        return !body.isBlank() && (!banWordChecker.detectBanWord(body)
                || view.showBanWordError()
                .let { false })
    }

    fun onTextChanged(text: String) {
        // Any non-empty text enables sending, even spaces alone. isValid later turns a blank body
        // away without showing a message.
        view.setSendEnabled(text.length > 0)
        view.showCharCount(text.length)
    }
}
