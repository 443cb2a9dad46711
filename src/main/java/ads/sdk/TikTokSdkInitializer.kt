/*
 * Initializes the ad SDK with a fixed configuration. Only the app id, app name and debug flag come
 * from the caller.
 */
package ads.sdk

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk

object TikTokSdkInitializer {
    fun initialize(context: Context, tikTokAppId: String, tikTokAppName:String, isDebug: Boolean) {
        // Texture view rendering, showing pages over a lock screen and single-process mode are
        // always set here. The other numeric options are passed as fixed values.
        TTAdSdk.init(
                context,
                TTAdConfig.Builder()
                        .appId(tikTokAppId)
                        .useTextureView(true)
                        .appName(tikTokAppName)
                        .titleBarTheme(1)
                        .setGDPR(0)
                        .allowShowPageWhenScreenLock(true)
                        .debug(isDebug)
                        .supportMultiProcess(false)
                        .coppa(0)
                        .build()
        )
    }
}
