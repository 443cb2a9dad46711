/*
 * Manages a photo preview with a freehand drawing layer, an undo button and hint texts. Touches on
 * the draw view are forwarded to it, and after each finger lift the undo button's visibility is
 * recomputed. saveToFile decodes the source image and replays the strokes scaled to its size. It
 * then optionally appends a watermark strip and writes a JPEG.
 */
package app.card

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageLoader
import app.support.ignoreResult
import com.jakewharton.rxbinding3.view.touches
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import jp.bralevio.common.view.DrawView
import jp.bralevio.common.view.ViewUtils

class PhotoPanel(textPhotoInfoHeader: TextView,
                 textPhotoInfoFooter: TextView,
                 textPhotoInfo: TextView,
                 imageUndo: View,
                 imagePhoto: ImageView,
                 private val drawView: DrawView,
                 imageCardHint: ImageView,
                 private val imageLoader: ImageLoader) {

    private val headerText = textPhotoInfoHeader
    private val footerText = textPhotoInfoFooter
    private val infoText = textPhotoInfo
    private val undoView = imageUndo
    private val photoView = imagePhoto
    private val cardHintView = imageCardHint

    init {
        val context = drawView.context
        drawView.setStroke(8.0f, ViewUtils.getContextColor(context, CardColors.drawStroke))
        // The listener returns true for every touch, so the DrawView gets events only through the
        // onTouchEvent call in doOnNext.
        drawView.touches { true }
                .doOnNext { drawView.onTouchEvent(it) }
                .filter { it.action == MotionEvent.ACTION_UP }
                .map { Unit }
                .subscribe { updateUndoVisibility() }
                .ignoreResult()
        ViewUtils.setOnClick(undoView) {
            drawView.undo()
            updateUndoVisibility()
        }
        updateUndoVisibility()
    }

    private fun updateUndoVisibility() {
        // Undo shows only while drawing is enabled and at least one stroke exists.
        // setDrawEnabled(false) hides it even when strokes remain.
        undoView.visibility = if (drawView.isEnabled && drawView.hasStrokes) View.VISIBLE else View.GONE
    }

    fun clearStrokes() {
        drawView.clear()
    }

    @Throws(FileNotFoundException::class)
    fun saveToFile(tmpCacheFile: File, imageFilePath: String,
            watermarkSource: WatermarkSource?): File {
        // Strokes are recorded in on-screen view coordinates. For example, a 3000x2000 image shown
        // at 1500x1000 scales the canvas by 2 on each axis.
        val width = photoView.width
        val height = photoView.height

        val options = BitmapFactory.Options()
        // A Canvas can only be built on a mutable bitmap.
        options.inMutable = true
        var bitmap = BitmapFactory.decodeFile(imageFilePath, options)
        // If the view has zero size, as before layout, the strokes and watermark are skipped and
        // the image is saved unchanged.
        if (width > 0 && height > 0) {
            val canvas = Canvas(bitmap)
            canvas.scale(bitmap.width.toFloat() / width, bitmap.height.toFloat() / height)
            drawView.drawStrokes(canvas)

            if (watermarkSource != null) {
                val newBitmap = watermarkSource.stamp(bitmap)
                if (newBitmap != null) {
                    // The original is recycled only once a replacement exists, so the bitmap
                    // compressed below is still live.
                    bitmap.recycle()
                    bitmap = newBitmap
                }
            }
        }
        // Writes JPEG at quality 85, overwriting the temporary file. use closes the stream even if
        // compress throws.
        FileOutputStream(tmpCacheFile).use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out) }
        return tmpCacheFile
    }

    fun showImage(imageFilePath: String) {
        imageLoader.loadUrlFull(photoView, imageFilePath)
    }

    fun setDrawEnabled(enabled: Boolean) {
        drawView.isEnabled = enabled
        updateUndoVisibility()
    }

    fun setCardHint(hintRes: Int) {
        cardHintView.setImageResource(hintRes)
    }

    fun setHints(headerRes: Int, info: CharSequence, footerRes: Int) {
        val context = headerText.context
        // A resource id with no string clears the text instead of failing.
        headerText.text = ViewUtils.getStringOrNull(context, headerRes) ?: ""
        footerText.text = ViewUtils.getStringOrNull(context, footerRes) ?: ""
        infoText.text = info
    }
}
