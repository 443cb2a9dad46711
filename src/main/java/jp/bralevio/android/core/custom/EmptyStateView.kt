/*
 * Builds an empty-state placeholder in code by inflating a fixed layout into itself, then filling
 * its image, title and description from resource ids passed to the constructor.
 */
package jp.bralevio.android.core.custom

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds

@SuppressLint("ViewConstructor")
class EmptyStateView(
    context: Context,
    imageRes: Int?,
    titleRes: Int?,
    descriptionRes: Int?
) : FrameLayout(context) {

    init {
        inflate(context, LayoutRes.view_empty_state, this)

        val emptyImage = findViewById<ImageView>(ViewIds.emptyImage)
        val emptyTitle = findViewById<TextView>(ViewIds.emptyTitle)
        val emptyDescription = findViewById<TextView>(ViewIds.emptyDescription)

        // A null id leaves that child as the inflated layout defines it.
        imageRes?.let { emptyImage.setImageResource(it) }
        titleRes?.let { emptyTitle.text = context.getString(it) }
        descriptionRes?.let { emptyDescription.text = context.getString(it) }
    }
}
