/*
 * Hands the camera app a FileProvider uri for Args.imageFilePath and waits for the capture. It
 * then finishes with a file uri for the same path, which the caller reads with extractResultUri.
 */
package jp.bralevio.idcardcheck.camera

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import app.card.IdCardType
import app.support.getArgs
import kotlinx.android.parcel.Parcelize
import java.io.File

/**
 * The ID-card photo step: the device's camera writes a photo of the card to Args.imageFilePath, and
 * the result carries that file's uri.
 */
class IdCardCheckCameraActivity : AppCompatActivity() {

    @Parcelize
    class Args(val imageFilePath: String, val cardType: IdCardType) : Parcelable

    private val args by lazy { intent.getArgs<Args>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(args.cardType.titleRes)
        // Runs only on first creation, so a recreated activity does not start the camera a second
        // time.
        if (savedInstanceState == null) {
            // The authority must match a FileProvider declared for the app, and the file must lie
            // under its paths, or getUriForFile throws.
            val output = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(args.imageFilePath))
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output), REQUEST_CAPTURE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result finishes the activity; without RESULT_OK no result is set and the caller
        // sees RESULT_CANCELED. The returned uri is a file uri, not the content uri that was given
        // to the camera.
        if (resultCode == RESULT_OK) setResult(RESULT_OK, Intent().setData(Uri.fromFile(File(args.imageFilePath))))
        finish()
    }

    companion object {
        private const val REQUEST_CAPTURE = 1

        fun extractResultUri(data: Intent): Uri? = data.data
    }
}
