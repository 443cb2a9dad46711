/*
 * Renders TextItemData rows as one full-width TextView built in code: accepts claims items of that
 * type, inflateView hands back the view, and bindItem copies each field onto it. The view is
 * created lazily once per delegate, so every inflateView call returns the same instance.
 */
package jp.bralevio.common.view

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class TextItemDelegate : BaseItemView<TextItemData>() {

    private val textView by lazyNone {
        TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun accepts(item: Any): Boolean = item is TextItemData

    override fun inflateView(parent: ViewGroup): View = textView

    override fun bindItem(item: TextItemData) {
        textView.apply {
            // A nonzero textResId wins, and the literal text is used only when it is 0.
            if (item.textResId != 0) {
                setText(item.textResId)
            } else {
                text = item.text
            }
            gravity = item.gravity
            // The dimension is read in pixels and set in px units, so the display scale is applied
            // only once.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(item.textSizeRes).toFloat())
            setTextColor(getViewColor(item.textColorRes))
            setBackgroundResource(item.backgroundRes)
            setPadding(
                dpToPx(item.paddingLeft),
                dpToPx(item.paddingTop),
                dpToPx(item.paddingRight),
                dpToPx(item.paddingBottom)
            )
        }
    }

    /**
     * Only textResId feeds the id, so rows built from literal text all get id 0.
     */
    override fun getItemId(item: Any): Long = (item as TextItemData).textResId.toLong()
}
