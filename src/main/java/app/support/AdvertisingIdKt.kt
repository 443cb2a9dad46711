/*
 * Looks up the advertising ID on the io scheduler; when ad tracking is limited, the null result
 * makes the Maybe complete empty, and lookup failures become errors.
 */
package app.support

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

fun Context.getAdvertisingId(): Maybe<String?> {
    return Maybe.fromCallable {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this)
        val isLat: Boolean = adInfo.isLimitAdTrackingEnabled
        if (isLat) null else adInfo.id
    }.subscribeOn(Schedulers.io())
}
