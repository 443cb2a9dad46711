/*
 * Shows one image from the "url" intent extra full screen for a limited time, then closes itself.
 * The bitmap loads on an I/O thread and arrives on the main thread. Only then does the countdown
 * appear and start, and when the timer finishes it closes the activity. A missing url or a load
 * error closes the activity at once. When a nonzero room id is passed, a screenshot detector runs
 * between onResume and onPause, and each screenshot it reports sends a notification for that room
 * through the API.
 */
package jp.bralevio.android.core.chat

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.support.ignoreResult as disposedBy
import app.image.ImageLoader as BitmapLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.utils.ScreenshotDetector
import jp.bralevio.common.view.lazyNone as lazyValue
import org.koin.android.ext.android.inject

class LimitImageViewerActivity : BaseActivity(),
    ScreenshotDetector.Listener {
    private var screenshotDetector: ScreenshotDetector? = null
    private val api: AppApi by inject()
    private val imageLoader: BitmapLoader by lazyValue { BitmapLoader.from(this) }
    /**
     * Viewing time in seconds; the timer runs for this plus one second.
     */
    private val countdownSeconds = 15
    /**
     * Zero means no "extra_room_id" extra was given, and it then turns off screenshot detection
     * and notifications.
     */
    private var roomId: Long = 0

    private fun startCountdownTimer() {
        // Runs 15 * 1000 + 1000 = 16000 ms with a tick every 1000 ms; each tick shows the
        // remaining time as whole seconds, truncated by integer division, so 15400 ms shows as 15.
        object : CountDownTimer(((countdownSeconds * 1000) + 1000).toLong(), 1000) {

            override fun onTick(millisUntilFinished: Long) {
                (findViewById<TextView>(ViewIds.countDownTextView)).text =
                        (millisUntilFinished / 1000).toString()
            }

            override fun onFinish() {
                finish()
            }
        }.start()
    }

    override fun onScreenshotTaken(path: String) {
        // Skips reports that have no room, matching the rule in onCreate that only creates the
        // detector for a nonzero roomId.
        if (roomId == 0L) return
        // Sent on the I/O scheduler with no result or error handler; the subscription goes to
        // disposedBy.
        api.sendChatMediaScreenshotNotification(roomId)
            .subscribeOn(Schedulers.io())
            .subscribe().disposedBy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_limit_image_viewer)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        supportActionBar?.hide()
        roomId = intent.getLongExtra("extra_room_id", 0)
        // Without a room the detector stays null, so onResume and onPause skip it.
        if (roomId != 0L) {
            screenshotDetector = ScreenshotDetector(this, this)
        }
        val countdownView = findViewById<RelativeLayout>(ViewIds.countDownLayout)
        // Hidden until the image has loaded, so the countdown is not shown while the progress bar
        // is.
        countdownView.visibility = View.INVISIBLE
        // Without a url the elvis branch finishes the activity right away.
        intent.getStringExtra("url")?.let { url ->
            imageLoader.loadBitmapSingle(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmap ->
                    (findViewById<ImageView>(ViewIds.imageView)).setImageBitmap(bitmap)
                    findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.INVISIBLE
                    countdownView.visibility = View.VISIBLE
                    // The timer starts only here, so viewing time counts from when the image is
                    // visible, not from launch.
                    startCountdownTimer()
                }, { error ->
                    finish()
                }).let { addDisposable(it) }
        } ?: finish()
    }

    override fun onPause() {
        super.onPause()
        screenshotDetector?.stop()
    }

    override fun onResume() {
        super.onResume()
        // Detection runs only while the activity is in the foreground and stops again in onPause.
        screenshotDetector?.start()
    }
}
