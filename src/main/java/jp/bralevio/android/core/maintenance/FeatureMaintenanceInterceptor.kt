/*
 * Stops OkHttp requests for features under maintenance by throwing before they proceed.
 */
package jp.bralevio.android.core.maintenance

import okhttp3.Interceptor
import okhttp3.Response

class FeatureMaintenanceInterceptor(private val maintenance: FeatureMaintenance) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // This is a substring match, so with Chat listed, "/v1/chat_rooms/5" is blocked.
        val isTargetPath = maintenance.features.any { feature ->
            request.url.encodedPath.contains("/${feature.path}")
        }
        if (isTargetPath) {
            throw FeatureMaintenanceException()
        }
        return chain.proceed(request)
    }
}
