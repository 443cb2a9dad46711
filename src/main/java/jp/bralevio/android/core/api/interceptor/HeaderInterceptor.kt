/*
 * OkHttp interceptor that stamps every outgoing request with headers: language first, then the
 * bearer token, then device, timestamp and connection headers. Device info is built once when the
 * interceptor is created, while the IP and speed fields are volatile so other threads can update
 * them between requests. Since header() replaces any existing value, these override same-named
 * headers set earlier in the chain.
 */
package jp.bralevio.android.core.api.interceptor

import java.io.IOException

import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.api.LanguageHeaderSource

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import app.date.Clock
import app.support.Device

/**
 * Adds authorization, device meta data and timestamp to all requests.
 */
class HeaderInterceptor constructor(
    private val appConfig: AppConfig,
    private val device: Device,
    private val corePreferences: CorePreferences,
    private val languageHeaderSource: LanguageHeaderSource
) : Interceptor {

    companion object {
        private const val HEADER_AUTHORIZATION = "Authorization"
        private const val HEADER_LANGUAGE = "Accept-Language"
        private const val CONNECTION_TYPE_WIFI = "wifi"
        private const val CONNECTION_TYPE_CELLULAR = "cellular"
    }

    /**
     * Computed at construction, so later screen or app changes are not reflected; shaped like
     * "<appName> <model> Android <os> (1080x2340; <versionName>)".
     */
    private val deviceInfo = getDeviceInfo()

    /**
     * Both this and clientIp start empty, so X-Connection-Speed and X-Client-IP are sent with
     * empty values until something sets them.
     */
    @Volatile
    var connectionSpeed = ""
        set(value) {
            field = value
        }

    @Volatile
    var clientIp = ""
        set(value) {
            field = value
        }

    /**
     * Evaluated on every request, so a switch of network shows up at once; anything that is not
     * Wi-Fi is reported as cellular.
     */
    private val connectionType: String
        get() = if (device.isWifiConnected()) CONNECTION_TYPE_WIFI else CONNECTION_TYPE_CELLULAR

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = mayAddAccessTokenHeader(
            mayAddLanguageHeader(chain.request().newBuilder())
        )

        addDeviceHeaders(builder)

        return chain.proceed(builder.build())
    }

    private fun addDeviceHeaders(builder: Request.Builder): Request.Builder {
        builder.header("X-Timestamp", Clock.now().toString())
        builder.header("X-Device-Info", deviceInfo)
        builder.header("X-Device-UUID", device.uuid)
        builder.header("X-Client-IP", clientIp)
        builder.header("X-Connection-Type", connectionType)
        builder.header("X-Connection-Speed", connectionSpeed)

        return builder
    }

    private fun getDeviceInfo(): String {
        val screenSize = device.getScreenSize()
        val sizeString = screenSize.width.toString() + "x" + screenSize.height.toString()

        return appConfig.appNameForAppServer + " " +
                device.model + " Android " +
                device.osVersion + " (" +
                sizeString + "; " +
                device.versionName + ")"
    }

    private fun mayAddAccessTokenHeader(requestBuilder: Request.Builder): Request.Builder {
        val authToken = corePreferences.accessToken

        // An empty token means no Authorization header at all, rather than an empty Bearer value.
        return if (!authToken.isEmpty()) {
            requestBuilder.header(HEADER_AUTHORIZATION, "Bearer " + authToken)
        } else {
            requestBuilder
        }
    }

    private fun mayAddLanguageHeader(requestBuilder: Request.Builder): Request.Builder {
        if (!appConfig.shouldSendLanguageHeader) {
            return requestBuilder
        }

        // Sent only when the app config enables it and the source returns a non-empty value.
        languageHeaderSource.languageHeader?.takeIf { it.isNotEmpty() }?.let {
            return requestBuilder.header(HEADER_LANGUAGE, it)
        }

        return requestBuilder
    }
}
