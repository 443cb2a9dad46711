/*
 * Checks that a file path becomes a JPEG request body whose length matches the file's, here 12
 * zero bytes.
 */
package app.image2

import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

class ImageRequestBodiesTest {
    @Test
    fun aFilePathBecomesAJpegBodyOfTheFile() {
        val file = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(12)); deleteOnExit() }
        val body = file.path.filePathToImageRequestBody()
        assertEquals("image/jpeg", body.contentType().toString())
        assertEquals(12L, body.contentLength())
    }
}
