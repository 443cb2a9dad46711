/*
 * Decodes an image file into a Bitmap, optionally downsampled toward a requested size, and turns
 * it upright according to its EXIF orientation tag. decodeRotatedBitmap does all the work: a
 * bounds-only decode checks that the file is readable, calculateInSampleSize picks the reduction,
 * and rotateBitmap applies the turn. loadBitmap and resize are thin entry points into it.
 */
package app.image

import androidx.exifinterface.media.ExifInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import kotlin.math.roundToInt

object ImageResizer {

    /**
     * 指定したパスから [Bitmap] をデコードし、EXIFの向きに合わせて回転します。
     *
     * @param path 画像ファイルのパス
     * @param reqWidth 希望する幅（px、0 の場合は縮小しない）
     * @param reqHeight 希望する高さ（px、0 の場合は縮小しない）
     * @return デコード・回転済みの [Bitmap]
     */
    fun decodeRotatedBitmap(path: String, reqWidth: Int = 0, reqHeight: Int = 0): Bitmap {

        // inJustDecodeBounds = true で画像のサイズのみ取得する
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)

        val width = options.outWidth
        val height = options.outHeight
        // A failed bounds decode leaves outWidth and outHeight at -1, so an unreadable file fails
        // here with IllegalArgumentException rather than later.
        if (width == -1 || height == -1) {
            throw IllegalArgumentException("Decoding image $path fails")
        }

        var bitmap: Bitmap
        // A zero in either requested dimension means no downsampling, and the file is decoded
        // again at full size.
        if (reqWidth == 0 || reqHeight == 0) {
            bitmap  = BitmapFactory.decodeFile(path)
        } else {

            // 縮尺率を設定して再度デコード（初回のデコードは画像のサイズ取得のため）
            options.inSampleSize = calculateInSampleSize(width, height, reqWidth, reqHeight)
            options.inJustDecodeBounds = false

            bitmap = BitmapFactory.decodeFile(path, options)
        }


        // EXIF の Orientation: 6 = 90度、3 = 180度、8 = 270度の回転
        val exif = ExifInterface(path)
        // Only the three pure rotations are handled; any other orientation value, mirrored ones
        // included, returns the bitmap unturned.
        when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> bitmap = rotateBitmap(bitmap, 90F)
            ExifInterface.ORIENTATION_ROTATE_180 -> bitmap = rotateBitmap(bitmap, 180F)
            ExifInterface.ORIENTATION_ROTATE_270 -> bitmap = rotateBitmap(bitmap, 270F)
        }

        return bitmap
    }

    fun loadBitmap(path: String): Bitmap = decodeRotatedBitmap(path)

    fun resize(path: String, reqWidth: Int, reqHeight: Int): Bitmap = decodeRotatedBitmap(path, reqWidth, reqHeight)

    /**
     * 指定サイズに合わせた縮尺率を計算します。
     *
     * @param width 元画像の幅
     * @param height 元画像の高さ
     * @param reqWidth 希望幅
     * @param reqHeight 希望高さ
     * @return inSampleSizeとしてのサンプルサイズ
     */
    fun calculateInSampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        // Example: 4000x3000 toward 1000x1000 gives ratios of 3 and 4, so the smaller, 3, is
        // taken. Then 12,000,000 / 9 is about 1.33 million, which is under the cap of 2,000,000,
        // so 3 is returned.
        if (height > reqHeight || width > reqWidth) {
            // 高さ、幅のどちらかが希望値よりも大きい時に計算する
            val halfHeight = (height.toFloat() / reqHeight.toFloat()).roundToInt()
            val halfWidth = (width.toFloat() / reqWidth.toFloat()).roundToInt()

            // 縮尺はheight/width の小さいほう
            inSampleSize = minOf(halfHeight, halfWidth)

            // 目標の2倍までの大きさのBitmapを取得できるようにしておく
            val totalPixels = (width * height).toFloat()
            val totalReqPixelsCap = (reqWidth * reqHeight * 2).toFloat()

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++
            }
        }
        return inSampleSize
    }

    private fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val mtx = Matrix()
        mtx.postRotate(degrees)
        // A 90 or 270 degree turn swaps width and height in the new bitmap, and filtering smooths
        // the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true)
    }

}
