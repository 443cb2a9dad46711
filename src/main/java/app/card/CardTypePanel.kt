/*
 * Sets up one card-type row: a fixed title label and a clickable value label. setValue replaces
 * the value text and colors it with the highlight or normal color resource, resolved against the
 * value view.
 */
package app.card

import android.widget.TextView
import jp.bralevio.common.view.ViewUtils

class CardTypePanel(textTitle: TextView,
                    textValue: TextView,
                    titleRes: Int,
                    private val normalColor: Int,
                    private val highlightColor: Int,
                    onClick: () -> Unit) {
    private val valueView: TextView = textValue

    init {
        textTitle.setText(titleRes)
        ViewUtils.setOnClick(textValue, onClick)
    }

    fun setValue(textRes: Int, highlight: Boolean) {
        valueView.setText(textRes)
        val colorRes = if (highlight) highlightColor else normalColor
        valueView.setTextColor(ViewUtils.getViewColor(valueView, colorRes))
    }
}
