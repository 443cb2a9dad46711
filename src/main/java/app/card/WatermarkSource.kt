/*
 * Returns a copy of a bitmap with a white strip added below it. The strip holds two lines of black
 * text: the app name with the auuid, then the time, the secret and whether the image came from the
 * camera or the album.
 */
package app.card

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextPaint

class WatermarkSource(
        appName: String,
        auuid: String,
        time: Long,
        secret: String,
        byCamera: Boolean) {

    private val stampHeader: String = appName + "|" + auuid
    private val stampText: String = time.toString() + "|" + secret + "|" + if (byCamera) "camera" else "album"

    fun stamp(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val paint = TextPaint()
        paint.isAntiAlias = true
        paint.color = Color.BLACK
        paint.textSize = 16f
        val textHeight = (paint.descent() - paint.ascent()).toInt()
        // The extra height is 8 px above, between and below the lines, plus two text heights. If
        // ascent is -15 and descent 4, textHeight is 19 and the strip is 62 px.
        val newHeight = 16 + 8 + textHeight * 2 + height
        val newBitmap = Bitmap.createBitmap(width, newHeight, bitmap.config)
        val canvas = Canvas(newBitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        val startY = 8 + height - paint.ascent()
        canvas.drawText(stampHeader, 16f, startY, paint)
        canvas.drawText(stampText, 16f, startY + textHeight + 8, paint)
        return newBitmap
    }
}
