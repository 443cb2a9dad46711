// Stand-in for the kotlin-android-extensions compiler plugin, which no longer exists: the view
// properties of layout include_user_info_message, each a findViewById of the view with that id.
package kotlinx.android.synthetic.main.include_user_info_message

import android.widget.ImageView
import android.widget.TextView
import jp.bralevio.android.core.R
import kotlinx.android.extensions.LayoutContainer

/**
 * Each read runs findViewById anew; the plugin's generated code caches found views.
 */
val LayoutContainer.textMessage: TextView get() = containerView!!.findViewById(R.id.textMessage)
val LayoutContainer.imageAvatar: ImageView get() = containerView!!.findViewById(R.id.imageAvatar)
val LayoutContainer.textNickname: TextView get() = containerView!!.findViewById(R.id.textNickname)
val LayoutContainer.textStatus: TextView get() = containerView!!.findViewById(R.id.textStatus)
