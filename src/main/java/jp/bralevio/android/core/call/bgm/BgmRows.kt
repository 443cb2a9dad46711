/*
 * Builds the BGM screen's list rows as BaseItemView holders: accepts picks the holder for an item,
 * inflateView builds the view once and onBind refreshes it. The rows keep no selection or playback
 * state of their own. They read that state through the lambdas passed in on every bind and send
 * clicks and volume changes back the same way, so the screen must redraw the list to show a
 * change.
 */
package jp.bralevio.android.core.call.bgm

import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import jp.bralevio.android.core.R
import jp.bralevio.android.core.model.realm.Bgm
import jp.bralevio.common.view.BaseItemView

// The BGM screen's rows: a track to pick, the own audio file (VIP), and play/stop with the volume.

/** A stored track, marked while it is the current one. */
class BgmRadioHolder(private val onClick: (Bgm) -> Unit, private val isSelected: (Bgm) -> Boolean) : BaseItemView<Bgm>() {

    /**
     * A Bgm with fromExternalApp set is not taken by this holder.
     */
    override fun accepts(item: Any) = item is Bgm && !item.fromExternalApp

    override fun inflateView(parent: ViewGroup) = RadioButton(parent.context).apply { padding() }

    override fun onBind(item: Bgm) {
        (containerView as RadioButton).apply {
            text = item.title
            // Read on every bind, so redrawing after a pick moves the check mark.
            isChecked = isSelected(item)
            setOnClickListener { onClick(item) }
        }
    }
}

/** The row that picks an audio file of the user's own. */
class NoBgmHolder(private val onClick: () -> Unit, private val isSelected: () -> Boolean) : BaseItemView<NoBgmHolder.NoBgmItem>() {

    class NoBgmItem

    override fun accepts(item: Any) = item is NoBgmItem

    override fun inflateView(parent: ViewGroup) = RadioButton(parent.context).apply {
        padding()
        // The label is set once, at inflate time, because NoBgmItem carries no data.
        setText(R.string.bgm_external_audio)
    }

    override fun onBind(item: NoBgmItem) {
        (containerView as RadioButton).apply {
            isChecked = isSelected()
            setOnClickListener { onClick() }
        }
    }
}

/** Play or stop the current track, and its volume (0..100). */
class VolumeControlHolder(
    private val isPlaying: () -> Boolean,
    private val onPlayButton: () -> Unit,
    private val initialVolume: Int,
    private val setVolume: (Int) -> Unit
) : BaseItemView<VolumeControlHolder.PlaybackItem>() {

    class PlaybackItem

    /**
     * Assigned in inflateView and read in onBind, so a bind before inflation would fail.
     */
    private lateinit var button: Button

    override fun accepts(item: Any) = item is PlaybackItem

    override fun inflateView(parent: ViewGroup) = LinearLayout(parent.context).apply {
        gravity = Gravity.CENTER_VERTICAL
        padding()
        button = Button(context).apply { setOnClickListener { onPlayButton() } }
        addView(button)
        addView(SeekBar(context).apply {
            max = 100
            progress = initialVolume
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only drags by the user reach setVolume; progress set from code does not.
                    if (fromUser) setVolume(progress)
                }
                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    override fun onBind(item: PlaybackItem) {
        // The label follows isPlaying only at bind time, so after play or stop the row must be
        // bound again.
        button.setText(if (isPlaying()) R.string.bgm_stop else R.string.bgm_play)
    }
}

/** A row spans the list's width (the volume slider takes what the play button leaves). */
private fun android.view.View.padding() {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // Example: 16 dp at density 2.0 gives 32 px of padding left and right and 16 px top and
    // bottom.
    val px = (16 * resources.displayMetrics.density).toInt()
    setPadding(px, px / 2, px, px / 2)
}
