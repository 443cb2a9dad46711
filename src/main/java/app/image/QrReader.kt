/*
 * Reads a QR code from a Bitmap or a content Uri and emits its text through RxJava Singles. Each
 * stage is a Callable wrapped in Single.fromCallable and chained with flatMap. A Uri is first
 * decoded into a downsampled Bitmap, the Bitmap's pixels are turned into a binarized ZXing image,
 * and QRCodeReader decodes that image into text. Nothing runs until subscription, and any thrown
 * exception reaches the subscriber as an error, including ZXing failing to find a code.
 */
package app.image

import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

object QrReader {
    private class BitmapToBinaryTask(private val bitmap: android.graphics.Bitmap) :
            java.util.concurrent.Callable<com.google.zxing.BinaryBitmap> {
        override fun call(): com.google.zxing.BinaryBitmap {

            // Copies every pixel as packed ARGB, one row of width values after another, and
            // RGBLuminanceSource reduces these to brightness.
            val intArray = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(intArray, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

            val source = RGBLuminanceSource(bitmap.width, bitmap.height, intArray)
            return com.google.zxing.BinaryBitmap(HybridBinarizer(source))
        }
    }

    private class QrDecodeTask(private val binaryBitmap: com.google.zxing.BinaryBitmap) :
            java.util.concurrent.Callable<String> {
        override fun call(): String {
            return QRCodeReader().decode(binaryBitmap).text
        }
    }

    /**
     * バイナリ化されたビットマップから文字列をデコードする。
     *
     * @param binaryBitmap バイナリ化されたビットマップ
     * @return デコードした文字列
     */
    private fun decodeText(binaryBitmap: com.google.zxing.BinaryBitmap): Single<String> {
        return Single.fromCallable(QrDecodeTask(binaryBitmap))
    }

    private class UriBitmapLoadTask(
        private val contentResolver: android.content.ContentResolver,
        private val imageUri: android.net.Uri
    ) : java.util.concurrent.Callable<android.graphics.Bitmap> {
            override fun call(): android.graphics.Bitmap {
            // 500 px is the floor that the sampling loop will not halve either side below.
            return loadSampledBitmap(contentResolver, imageUri, 500)
        }
    }

    private fun loadSampledBitmap(
        contentResolver: android.content.ContentResolver,
        imageUri: android.net.Uri,
        maxImageSize: Int
    ): android.graphics.Bitmap {
        // 画像の大きさを読み取る
        val options = android.graphics.BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // This first pass reads only the dimensions and consumes the stream, so the pixels are
        // read through a second stream below.
        contentResolver.openInputStream(imageUri).use {
            android.graphics.BitmapFactory.decodeStream(it, null, options)
        }

        // 幅・高さが maxImageSize を下回らない範囲で2の累乗の縮尺を決める
        var inSampleSize = 1
        var width = options.outWidth
        var height = options.outHeight
        while (true) {
            // Halves until the next halving would take either side under maxImageSize. For
            // example, 4000x3000 with a limit of 500 goes to 2000x1500 and then 1000x750, and
            // stops there because 375 < 500, giving an inSampleSize of 4. If the bounds read
            // failed, -1 / 2 is 0, so the loop stops at 1.
            if ((width / 2 < maxImageSize) || (height / 2 < maxImageSize)) {
                break
            }

            inSampleSize *= 2
            width /= 2
            height /= 2
        }

        val newOptions = android.graphics.BitmapFactory.Options()
        newOptions.inSampleSize = inSampleSize

        return contentResolver.openInputStream(imageUri).use {
            // A null decode result throws NullPointerException, which the Single reports as an
            // error.
            android.graphics.BitmapFactory.decodeStream(it, null, newOptions)!!
        }
    }

    private object QrTextMapper : Function<com.google.zxing.BinaryBitmap, SingleSource<out String>> {
        override fun apply(t: com.google.zxing.BinaryBitmap): SingleSource<out String> {
            return decodeText(t)
        }
    }

    /**
     * 画像からQRコードを読み取り文字列として返す。
     *
     * @param bmp 読み取る画像のビットマップ
     * @return 画像からデコードされた文字列
     */
    fun decodeQrFromBitmap(bmp: android.graphics.Bitmap): Single<String> {
        return Single.fromCallable(BitmapToBinaryTask(bmp))
            .flatMap(QrTextMapper)
    }

    private object BitmapQrMapper : Function<android.graphics.Bitmap, SingleSource<out String>> {
        override fun apply(t: android.graphics.Bitmap): SingleSource<out String> {
            return decodeQrFromBitmap(t)
        }
    }

    /**
     * 画像URIからQRコードを読み取り文字列として返す。
     *
     * @param contentResolver 画像URIからのビットマップ取得に使用するContentResolver
     * @param imageUri 読み取る画像のURI
     * @return 画像からデコードされた文字列
     */
    fun decodeQrFromUri(contentResolver: android.content.ContentResolver, imageUri: android.net.Uri): Single<String> {
        return Single.fromCallable(UriBitmapLoadTask(contentResolver, imageUri)).flatMap(BitmapQrMapper)
    }

}
