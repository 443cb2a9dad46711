/*
 * Builds the match-call dialog body in code as a vertical LinearLayout, with an optional icon and
 * nickname and then a message. The setters only store the user, message and click action, so
 * setUser and setOnUserClick must be called before createView or build to show up. setMessage
 * alone also updates a view already built, through the messageView kept from the last createView.
 * Sizes are dp values turned into pixels with the screen density.
 */
package jp.bralevio.android.core.common

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader

/**
 * The body of the match-call dialogs: the partner's icon (where the app shows images) and
 * nickname, and a message. A tap on the user goes to the given action.
 */
class MatchDialogContent(
    private val context: Context,
    private val imageLoader: ImageLoader,
    private val featureConfig: FeatureConfig
) {
    private var user: User? = null
    private var message: CharSequence = ""
    private var onUserClick: (() -> Unit)? = null
    private var messageView: TextView? = null

    fun setUser(user: User) {
        this.user = user
    }

    fun setMessage(message: CharSequence) {
        this.message = message
        // Before createView has run, messageView is null and only the stored text changes; after
        // it has run, the shown text changes too.
        messageView?.text = message
    }

    fun setOnUserClick(action: () -> Unit) {
        onUserClick = action
    }

    fun createView(): View {
        // Density turns dp into pixels: at density 2.0 the 16 dp padding is 32 px and the 72 dp
        // icon is 144 px square.
        val density = context.resources.displayMetrics.density
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val pad = (16 * density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        // With no user set, only the message is added.
        user?.let { user ->
            if (featureConfig.isImageEnabled) {
                val size = (72 * density).toInt()
                root.addView(ImageView(context).also {
                    imageLoader.loadProfileImage(user, it)
                    // The listener reads onUserClick on each tap, so an action set after
                    // createView still runs.
                    it.setOnClickListener { onUserClick?.invoke() }
                }, LinearLayout.LayoutParams(size, size))
            }
            root.addView(TextView(context).apply {
                text = user.nickname
                gravity = Gravity.CENTER
                setOnClickListener { onUserClick?.invoke() }
            })
        }
        // Each call makes a new message view and keeps only the latest, which is the one
        // setMessage updates.
        messageView = TextView(context).apply {
            text = message
            gravity = Gravity.CENTER
        }
        root.addView(messageView)
        return root
    }

    fun build(): View = createView()
}
