/*
 * An image view that measures its width with the height's measure spec, so both sides are given
 * the same constraint.
 */
package jp.bralevio.android.core.report

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

internal class SquareView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null)
    : AppCompatImageView(context, attributeSet) {

    // Both dimensions follow the height spec.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec)
    }
}
