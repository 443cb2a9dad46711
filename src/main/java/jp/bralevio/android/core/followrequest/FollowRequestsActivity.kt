/*
 * Hosts the follow-requests screen: a single fragment container, a title and up navigation, with
 * one FollowRequestsFragment attached under its class-name tag.
 */
package jp.bralevio.android.core.followrequest

import android.os.Bundle
import jp.bralevio.android.core.R
import jp.bralevio.android.core.base.BaseActivity

class FollowRequestsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.simple_fragment_container)
        setTitle(R.string.follow_requests_page_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val fragmentManager = supportFragmentManager
        val containerViewId = R.id.content
        // Looking up the tag first lets a recreated activity reuse the fragment the manager
        // restored instead of adding a second one.
        fragmentManager.findFragmentByTag(FollowRequestsFragment::class.java.name) as? FollowRequestsFragment
            ?: FollowRequestsFragment().let {
                fragmentManager.beginTransaction()
                    .add(containerViewId, it, FollowRequestsFragment::class.java.name)
                    .commit()
            }
    }
}
