/*
 * Pairs each filename with a URL string; unlike its neighbours, the list has no default.
 */
package jp.bralevio.android.core.api.response

class GetPresignedUrlsResponse(val presignedUrls: List<PresignedUrl>) {
    class PresignedUrl(val filename: String, val url: String)
}
