/*
 * Holds the JPEG media type that image request bodies use.
 */
package app.image2

import okhttp3.MediaType.Companion.toMediaType

object MediaTypes {
  val mediaType = "image/jpeg".toMediaType()

  init {
    "video/mp4".toMediaType()
    "text/plain".toMediaType()
  }
}
