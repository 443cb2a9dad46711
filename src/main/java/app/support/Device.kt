/*
 * Reads device, app and network facts from the given Context and copies text to the clipboard.
 * Model, OS version and version info are read once, when the object is built, while the
 * ANDROID_ID, screen size and Wi-Fi properties call their functions again on every access.
 */
package app.support

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import androidx.core.content.ContextCompat
import jp.bralevio.common.view.ImageSize
import jp.bralevio.common.view.ViewUtils

class Device(private val context: Context) {

    val model: String = Build.MODEL
    val osVersion: String = Build.VERSION.RELEASE
    private val appName = context.applicationInfo.labelRes
    val versionName = ViewUtils.getVersionName(context)
    val versionCode = ViewUtils.getVersionCode(context)

    fun copyToClipboard(text: String) {
        // Does nothing when the clipboard service is unavailable; the clip is labeled "text".
        ContextCompat.getSystemService(context, ClipboardManager::class.java)
            ?.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(): String {
        return Settings.Secure.getString(context.contentResolver, "android_id")
    }

    /** The callers' property names: [uuid] and [id] are the ANDROID_ID, [displaySize] the screen size. */
    @get:JvmName("androidIdValue") val androidId: String get() = getAndroidId()
    val uuid: String get() = getAndroidId()
    val id: String get() = getAndroidId()
    @get:JvmName("screenSizeValue") val screenSize: ImageSize get() = getScreenSize()
    val displaySize: ImageSize get() = getScreenSize()
    val isWifi: Boolean get() = isWifiConnected()

    fun versionName() = versionName

    fun hasCamera(): Boolean {
        // FEATURE_CAMERA reports only a camera facing away from the screen.
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    fun getScreenSize(): ImageSize {
        val wm = ContextCompat.getSystemService(context, WindowManager::class.java)!!
        val size = Point()
        // getSize gives the display's usable size in pixels, which can leave out system
        // decorations such as the navigation bar.
        wm.defaultDisplay.getSize(size)
        return ImageSize(size.x, size.y)
    }

    @SuppressLint("MissingPermission")
    fun isWifiConnected(): Boolean {
        val cm = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
        val activeNetwork: NetworkInfo? = cm?.activeNetworkInfo
        // A missing connectivity service or no active network yields false; connecting counts as
        // connected, and any non-Wi-Fi type, such as mobile, yields false.
        return activeNetwork != null &&
                (activeNetwork.isConnectedOrConnecting &&
                        activeNetwork.type == ConnectivityManager.TYPE_WIFI)
    }
}
