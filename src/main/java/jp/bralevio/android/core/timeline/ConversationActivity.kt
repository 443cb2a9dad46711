/*
 * Shows the conversation timeline for one post. createIntent stores the post id as an extra.
 * onCreate sets up the layout, the up button and the title, then loads the post. On success, a
 * CONVERSATION TimelineFragment carrying the post as JSON fills the container; on failure, the
 * activity finishes.
 */
package jp.bralevio.android.core.timeline

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.support.toJson
import app.support.withArgs
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.bralevio.android.core.R
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.interactor.PostInteractor
import org.koin.android.ext.android.inject

class ConversationActivity : BaseActivity() {

    private val postInteractor: PostInteractor by inject()

    private fun loadPost() {
        // If the extra is missing, this is 0, and 0 is passed to getPost unchanged.
        val postId = intent.getLongExtra("post_id", 0)
        addDisposable(postInteractor.getPost(postId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ post ->
                val args = TimelineFragment.Args(TimelineType.CONVERSATION, post.toJson())
                val fragment = TimelineFragment().withArgs(args)

                // This runs on the main thread because of observeOn, which fragment transactions
                // need.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit()
            }, {
                // Any error from getPost closes the screen without showing a message.
                finish()
            })
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_conversation)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.d_com_app_core_conversation)

        loadPost()
    }

    companion object {
        fun createIntent(context: Context, postId: Long): Intent {
            return Intent(context, ConversationActivity::class.java)
                .putExtra("post_id", postId)
        }
    }
}
