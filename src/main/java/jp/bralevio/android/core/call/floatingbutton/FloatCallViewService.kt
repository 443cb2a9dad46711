/*
 * Shows one floating icon over other apps for a call whose screen is in the background, and brings
 * that screen back on tap. Each start command reads Args from the intent, replaces any earlier
 * icon, loads the partner's picture into it and adds it to the WindowManager. The view is kept in
 * button so that removeButton can take it down. A tap opens the screen matching the call kind and
 * stops the service, and onDestroy then removes the icon.
 */
package jp.bralevio.android.core.call.floatingbutton

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.IBinder
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import app.support.getArgs
import jp.bralevio.android.core.call.VideoActivity
import jp.bralevio.android.core.call.VoiceActivity
import jp.bralevio.android.core.matchcall.MatchCallActivity
import app.image.ImageLoader
import jp.bralevio.android.core.R
import kotlinx.android.parcel.Parcelize

/**
 * The floating call button: while a call's screen is in the background, the partner's icon floats
 * over other apps; a tap brings the call's screen back. Started with Args, stopped by the screen
 * when it returns.
 */
class FloatCallViewService : Service() {

    enum class CallType { Voice, Video, Match }

    /** The call screens name the kinds of call CallMode. */
    object CallMode {
        val Voice = CallType.Voice
        val Video = CallType.Video
        val Match = CallType.Match
    }

    @Parcelize
    class Args(val mode: CallType, val iconUrl: String?, val gender: Int?) : Parcelable

    private var button: View? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, or one without Args, starts nothing. START_NOT_STICKY keeps the system
        // from restarting the service after it is killed.
        val args = intent?.getArgs<Args>() ?: return START_NOT_STICKY
        // A second start replaces the icon rather than stacking another one.
        removeButton()
        val icon = ImageView(this)
        // The partner's icon, the plain placeholder while it loads or when there is none.
        ImageLoader.fromContext(this).loadUrl(icon, args.iconUrl, placeholderResId = R.drawable.placeholder)
        icon.setOnClickListener {
            val screen = when (args.mode) {
                CallType.Voice -> VoiceActivity::class.java
                CallType.Video -> VideoActivity::class.java
                CallType.Match -> MatchCallActivity::class.java
            }
            // NEW_TASK is needed to start an activity from a service context, and REORDER_TO_FRONT
            // brings an existing instance of the screen forward.
            startActivity(Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            stopSelf()
        }
        // A 64 dp square; for example, density 3.0 gives 192 px.
        val size = (64 * resources.displayMetrics.density).toInt()
        val params = WindowManager.LayoutParams(
            size, size,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.TOP or Gravity.END }
        (getSystemService(WINDOW_SERVICE) as WindowManager).addView(icon, params)
        button = icon
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        removeButton()
        super.onDestroy()
    }

    private fun removeButton() {
        button?.let { (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(it) }
        button = null
    }
}
