/*
 * Wraps a file, or a file path, as an OkHttp request body labeled with the JPEG media type.
 */
package app.image2

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

fun String.filePathToImageRequestBody(): RequestBody {
  return File(this).toImageRequestBody()
}

fun File.toImageRequestBody(): RequestBody =
    asRequestBody(MediaTypes.mediaType)
