/*
 * Binds one TutorialPage. The image and the title are set directly from resource ids, and the
 * message is a format string filled with other resolved strings.
 */
package jp.bralevio.android.core.tutorial

import android.widget.ImageView
import android.widget.TextView
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.model.TutorialPage
import jp.bralevio.common.view.BaseItemView

class TutorialPageHolder : BaseItemView<TutorialPage>(LayoutRes.itemTutorialPage) {
    override fun onBind(item: TutorialPage) {
        // Each argument id is converted with toInt and resolved to text first; the resulting
        // strings fill the message's format arguments in list order.
        val args = item.messageArgIds.map { context.getString(it.toInt()) }
        containerView.findViewById<ImageView>(ViewIds.imageTutorial).setImageResource(item.imageId)
        containerView.findViewById<TextView>(ViewIds.textTutorialTitle).setText(item.titleId)
        val textTutorialMessage = containerView.findViewById<TextView>(ViewIds.textTutorialMessage)
        // The spread operator passes the list as getString's vararg format arguments.
        textTutorialMessage.text = context.getString(item.messageId, *args.toTypedArray())
    }

    override fun accepts(item: Any): Boolean = item is TutorialPage
}
