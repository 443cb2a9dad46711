/*
 * Builds the backgrounds, text colors and tints for chat message rows and the icons around them.
 * Bubble backgrounds all come from createBadgeDrawable, which picks the incoming or outgoing color
 * by side and draws a TriangleDrawable. The triangle height comes from resolveCornerRadius, so
 * overriding that hook changes every bubble and bindView as well. Row-facing methods take own and
 * pass its inverse as left. The send and camera icons come only from the abstract setSendIcon and
 * setCameraIcon, which the bind and apply aliases reach.
 */
package jp.bralevio.android.core.moderation

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.TintRes
import app.drawable.TriangleDrawable
import jp.bralevio.common.view.dpToPx
import jp.bralevio.common.view.getContextColor
import jp.bralevio.common.view.getResourcesColor
import jp.bralevio.common.view.getTintedIcon

/**
 * Subclasses must supply setSendIcon and setCameraIcon. The other hooks have defaults here.
 */
abstract class MessageViewConfig {
    constructor(imageLoaderComponentName: String, textColorRes: Int, iconSize: Int, padding: Int, backgroundRes: Int) {
        this.label = imageLoaderComponentName
        this.textColorRes = textColorRes
        this.iconSize = iconSize
        this.padding = padding
        this.backgroundRes = backgroundRes
    }

    val label: String
    val textColorRes: Int
    val iconSize: Int
    val padding: Int
    val backgroundRes: Int

    // 三角形付きの背景ドローアブルを作成します。
    private fun createBadgeDrawable(context: Context, left: Boolean, extended: Boolean): Drawable {
        // A true left picks timestamp_background_incoming, otherwise the outgoing color; the same
        // flag goes inverted into the second TriangleDrawable argument.
        val color = context.getContextColor(if (left) ColorRes.timestamp_background_incoming else ColorRes.timestamp_background_outgoing)
        val triangleWidth = context.dpToPx(7.0f)
        val triangleHeight = resolveCornerRadius(context.resources)
        val strokeWidth = context.dpToPx(10.0f)
        val cornerRadius = context.dpToPx(10.0f)
        val shape = TriangleDrawable.TriangleShape.Smooth
        return TriangleDrawable(color, !left, true, triangleWidth, triangleHeight, strokeWidth, cornerRadius, shape).apply {
            // extended only toggles whether the triangle shows, and the drawable is otherwise
            // built the same way.
            isTriangleVisible = extended
        }
    }

    // 通話アイコンを白で着色して作成します。
    open fun createPrimaryIcon(context: Context): Drawable {
        return context.getTintedIcon(TintRes.call_voice_on_24dp, ColorRes.white)
    }

    // 通話オフアイコンを白で着色して作成します。
    open fun createSecondaryIcon(context: Context): Drawable {
        return context.getTintedIcon(TintRes.call_off_16dp, ColorRes.white)
    }

    // 既定では 10dp を返します。
    open fun resolveCornerRadius(resources: Resources): Int {
        return resources.dpToPx(10.0f)
    }

    // テキストビューに角丸の背景を設定します。
    open fun applyIconBackground(textView: TextView) {
        val background = GradientDrawable().apply {
            setColor(textView.resources.getResourcesColor(ColorRes.description_background_outgoing))
            // 30dp is converted to pixels and then to Float, because GradientDrawable's
            // cornerRadius is a float.
            cornerRadius = textView.resources.dpToPx(30.0f).toFloat()
        }
        textView.background = background
    }

    // ActiveIcon のビューにリソースをバインドします。
    open fun bindActiveIcon(imageView: ImageView) = setSendIcon(imageView)

    // 非アクティブアイコンのビューにリソースをバインドします。
    open fun bindInactiveIcon(imageView: ImageView) = setCameraIcon(imageView)

    // The names subclasses and callers use for the hooks above.
    abstract fun setSendIcon(button: ImageView)
    abstract fun setCameraIcon(button: ImageView)
    open fun getCallIcon(context: Context): Drawable = createPrimaryIcon(context)
    open fun getBanIcon(context: Context): Drawable = createSecondaryIcon(context)
    val qualifierName: String get() = label
    fun applySendButtonStyle(button: ImageView) = bindActiveIcon(button)
    fun applyImageButtonStyle(button: ImageView) = bindInactiveIcon(button)
    fun profileMenuIcon(context: Context) = getCallIcon(context)
    fun optionsMenuIcon(context: Context) = getBanIcon(context)
    fun styleDateText(textView: TextView) = applyIconBackground(textView)

    // The message rows' names for the hooks above: a bubble is "left" when it isn't the user's own.
    // The subclass hands its four chat-image drawables in the constructor's places.
    fun applyBubbleStyle(view: View, own: Boolean, extended: Boolean) {
        // For an own message left is false, so the outgoing color is used; bindImageView and
        // bindTextView reuse the same badge and add a tint or a text color.
        view.background = createBadgeDrawable(view.context, !own, extended)
    }
    fun styleMessageText(textView: TextView, own: Boolean, extended: Boolean) = bindTextView(textView, !own, extended)
    fun applyMaskStyle(imageView: ImageView, own: Boolean, extended: Boolean) = bindImageView(imageView, !own, extended)
    fun textIconRes() = iconSize
    fun removedIconRes() = textColorRes
    fun missingIconRes() = padding
    /**
     * 200dp is converted with the given resources, so the pixel width scales with display density.
     */
    fun bubbleWidth(resources: Resources) = resources.dpToPx(200f)

    // テキスト カラーを解決します。
    protected fun resolveTextColor(left: Boolean): Int {
        // Returns a color resource id, not a resolved color, and callers resolve it through
        // getContextColor.
        return if (left) ColorRes.text_incoming else ColorRes.text_outgoing
    }

    // ビューの背景を設定します。
    open fun bindView(view: View, haveMessage: Boolean, haveUnread: Boolean) {
        // haveUnread picks unread_highlight, otherwise divider; haveMessage is inverted into the
        // side flag, and the last two arguments are zero rather than the 10dp the bubbles use.
        val color = view.context.getContextColor(if (haveUnread) ColorRes.unread_highlight else ColorRes.divider)
        val triangleWidth = view.resources.dpToPx(7.0f)
        val triangleHeight = resolveCornerRadius(view.resources)
        view.background = TriangleDrawable(color, !haveMessage, true, triangleWidth, triangleHeight, 0, 0)
    }

    // アイコンビューの背景と色合いを設定します。
    open fun bindImageView(imageView: ImageView, left: Boolean, extended: Boolean) {
        val context = imageView.context
        imageView.background = createBadgeDrawable(context, left, extended)
        // The tint is a single color for every state, chosen by the same side flag as the
        // background.
        imageView.imageTintList = ColorStateList.valueOf(
            context.getContextColor(resolveTextColor(left))
        )
    }

    // テキストビューの背景と文字色を設定します。
    open fun bindTextView(textView: TextView, left: Boolean, extended: Boolean) {
        val context = textView.context
        textView.background = createBadgeDrawable(context, left, extended)
        // The text color follows left the same way, so true gives text_incoming.
        textView.setTextColor(context.getContextColor(resolveTextColor(left)))
    }
}
