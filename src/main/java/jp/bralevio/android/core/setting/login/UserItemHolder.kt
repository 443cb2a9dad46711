/*
 * Renders each User row in UserSelectDialog. matches accepts any User item, onViewCreated wires
 * the whole row to the click callback, and bind fills in the avatar and nickname.
 */
package jp.bralevio.android.core.setting.login

import android.widget.ImageView
import android.widget.TextView
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseItemView

/**
 * [UserSelectDialog]で用いるユーザー項目の定義
 */
class UserItemHolder(private val imageLoader: ImageLoader, private val onItemClick: (User) -> Unit) :
    BaseItemView<User>(LayoutRes.item_restore_user) {
    override fun matches(item: Any): Boolean {
        return item is User
    }

    override fun onViewCreated() {
        setOnItemClick(itemView, onItemClick)
    }

    override fun bind(item: User) {
        // Uses the ImageLoader injected by the caller, so the avatars match the loader used on the
        // restore row.
        itemView!!.findViewById<ImageView>(ViewIds.imageAvatar).also { icon ->
            imageLoader.loadProfileImage(item, icon)
        }
        itemView!!.findViewById<TextView>(ViewIds.textNickname).text = item.nickname
    }
}
