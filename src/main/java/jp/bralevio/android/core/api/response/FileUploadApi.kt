package jp.bralevio.android.core.api.response

import g.a.b

import l.f0

import retrofit2.z.a
import retrofit2.z.p
import retrofit2.z.y

interface FileUploadApi {
    /**
     * The upload goes by HTTP PUT to a full URL passed per call rather than a fixed path.
     */
    @p
    fun uploadFile(
        @y url: String,
        @a body: f0
    ): b
}
