/*
 * Shows the timeline for one hashtag. onCreate takes the tag from an intent extra, or failing that
 * from the intent's data URI, and closes the screen when it finds none. Otherwise it sets the
 * title to the tag with a leading '#' and passes the tag to showTimeline, which puts a HASHTAG
 * TimelineFragment carrying the tag into the container under its class name.
 */
package jp.bralevio.android.core.hashtag

import android.os.Bundle
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.timeline.TimelineFragment
import jp.bralevio.android.core.timeline.TimelineType
import app.support.putArgs

class HashtagActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val this_ = this
        this_.setContentView(LayoutRes.activity_hashtag)
        val actionBar = this_.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        // Taken from the extra if present, else from the part of the URI after the last '#'.
        val tag = when (this_.intent.hasExtra(this_.coreSession.tagExtraKey())) {
            true -> this_.intent.getStringExtra(this_.coreSession.tagExtraKey())
            else -> this_.intent.data?.toString()?.replace('＃', '#')?.split('#')?.last()
        }

        // The tag is null when the extra exists but holds no string, or when the intent has no
        // data URI, so there is nothing to show.
        if (tag == null) {
            this_.finish()
            return
        }

        this_.setTitle("#" + tag)

        showTimeline(tag)
    }

    private fun showTimeline(tag: String) {
        val className = TimelineFragment::class.java.name

        // A fragment already registered under the class-name tag, as after the activity is
        // recreated, is reused as is, so only a missing fragment is created and committed and no
        // second timeline is stacked on top.
        supportFragmentManager.findFragmentByTag(className) as? TimelineFragment
            ?: TimelineFragment().also { f ->
                f.putArgs(TimelineFragment.Args(
                    type = TimelineType.HASHTAG,
                    extra = tag
                ))

                supportFragmentManager.beginTransaction().replace(ViewIds.container, f, className).commit()
            }
    }
}
