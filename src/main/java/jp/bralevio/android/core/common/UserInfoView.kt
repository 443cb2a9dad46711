/*
 * Wraps an inflated user info layout that shows a user's avatar, nickname, status text and a
 * message. Callers set the message and the avatar click separately from bind, which fills only the
 * user fields.
 */
package jp.bralevio.android.core.common

import android.content.Context
import android.view.View
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.model.extension.statusText
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.setOnClick
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.include_user_info_message.*

class UserInfoView(
    private val context: Context,
    private val imageLoader: ImageLoader,
    private val featureConfig: FeatureConfig
) : LayoutContainer {

    // The layout is inflated without a parent, and the synthetic view properties are looked up
    // inside this container.
    override val containerView: View = View.inflate(context, R.layout.include_user_info_message, null)

    fun setMessage(message: String) {
        textMessage.text = message
    }

    fun setAvatarClickListener(action: () -> Unit) {
        imageAvatar.setOnClick(action)
    }

    fun bind(user: User) {
        user.let {
            imageLoader.loadProfileImage(it, imageAvatar)
            textNickname.text = it.nickname
            // The status text depends on the feature config as well as on the user.
            textStatus.text = it.statusText(context.resources, featureConfig)
        }
    }

}
