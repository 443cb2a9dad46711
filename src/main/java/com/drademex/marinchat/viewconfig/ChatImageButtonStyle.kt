/*
 * Supplies the chat screen's icons: drawable ids passed to the base constructor, tinted call and
 * ban icons, and the send and camera images set on buttons.
 */
package com.drademex.marinchat.viewconfig

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.drademex.marinchat.R
import jp.bralevio.android.core.moderation.MessageViewConfig
import jp.bralevio.common.view.getTintedIcon as getDrawable

/**
 * The chat message view button style implementation.
 */
class ChatImageButtonStyle : MessageViewConfig(
    "circle_image_loader",
    R.drawable.my_img_chat_image_opened,
    R.drawable.my_img_chat_image_normal,
    R.drawable.my_img_chat_image_done,
    R.drawable.my_ic_send,
) {
    override fun getCallIcon(context: Context): Drawable {
        // The two-argument call uses the imported tinting extension, aliased as getDrawable, not
        // Context's own one-argument getDrawable. The icon is tinted with core_ic_on_dark.
        return context.getDrawable(R.drawable.my_ic_call, R.color.core_ic_on_dark)
    }

    override fun getBanIcon(context: Context): Drawable {
        return context.getDrawable(R.drawable.my_ic_ban, R.color.core_ic_on_dark)
    }

    override fun setSendIcon(button: ImageView) {
        // This is the same drawable that is passed to the base constructor.
        button.setImageResource(R.drawable.my_ic_send)
    }

    override fun setCameraIcon(button: ImageView) {
        button.setImageResource(R.drawable.my_ic_camera)
    }
}
