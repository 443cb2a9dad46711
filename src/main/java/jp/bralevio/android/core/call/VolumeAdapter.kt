/*
 * Binds a VolumeRow to a title and a 0–100 SeekBar, and reports only user drags back through the
 * row's onVolumePercentageChange.
 */
package jp.bralevio.android.core.call

import android.widget.SeekBar
import android.widget.TextView
import jp.bralevio.android.core.common.settings.rows.VolumeRow
import jp.bralevio.common.view.BaseItemView

class VolumeAdapter :
    BaseItemView<VolumeRow> {

    constructor() : super(jp.bralevio.android.core.LayoutRes.volumeItem)
    override fun accepts(item: Any) = item is jp.bralevio.android.core.common.settings.rows.VolumeRow

    override fun onBind(item: jp.bralevio.android.core.common.settings.rows.VolumeRow) {
        containerView.findViewById<TextView>(jp.bralevio.android.core.ViewIds.titleText).setText(item.titleRes)
        containerView.findViewById<SeekBar>(jp.bralevio.android.core.ViewIds.volumeSeekBar).let {
            // Fixing max at 100 makes progress equal to the row's percentage; for example, a thumb
            // at the midpoint reports 50.
            it.max = 100
            it.progress = item.volumePercentage
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Progress set in code arrives with fromUser false and is not reported. This
                    // includes the assignment above, made while a recycled view may still hold a
                    // previous row's listener.
                    if (fromUser) {
                        item.onVolumePercentageChange(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }
    }
}
