package app.support

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.date.ElapsedTimer

/**
 * Starts activities for an activity or a fragment and drops launches while rateLimiter reports
 * throttling, unless told to ignore it; goIntent chooses between a plain start and a start for
 * result.
 */
open class IntentLauncher private constructor(
    protected val activity: FragmentActivity,
    private val fragment: Fragment?
) {
    constructor(
        activity: FragmentActivity
    ) : this(activity, null)

    constructor(fragment: Fragment) : this(fragment.requireActivity(), fragment)

    private val rateLimiter = ElapsedTimer()

    protected fun goIntent(intent: Intent, requestCode: Enum<*>? = null, ignoreRateLimit: Boolean = false) {
        if (!ignoreRateLimit && rateLimiter.isThrottled()) return
        if (requestCode != null) {
            // The enum's ordinal becomes the request code, e.g. its third constant gives 2.
            startActivityForResult(intent, requestCode.ordinal)
        } else {
            startActivity(intent)
        }
    }

    protected fun startActivity(intent: Intent, options: Bundle? = null) {
        activity.startActivity(intent, options)
    }

    protected fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle? = null) {
        // Launching through the fragment, when there is one, sends the result to that fragment's
        // onActivityResult instead of the activity's.
        fragment?.startActivityForResult(intent, requestCode, options)
            ?: activity.startActivityForResult(intent, requestCode, options)
    }
}
