/*
 * Handles paid products tied to ban penalties and VIP status. The query methods build and
 * recognise product IDs from the configured gift prefix, and pick a period bucket from the time
 * left on the ban. The action methods fetch a server timestamp and sign the receipt, product and
 * store key together with it. They then call the API and, for VIP, reload the current user's
 * profile.
 */
package jp.bralevio.android.core.interactor

import android.util.Log
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.response.GetUserResponse
import jp.bralevio.android.core.ban.BanStatus
import jp.bralevio.common.text.TextCipher
import app.support.AdLogger
import app.date.Clock

class VipInteractor constructor(
        private val config: AppConfig,
        private val api: AppApi,
        private val userInteractor: UserInteractor,
        private val corePreferences: CorePreferences,
        private val ban: BanStatus,
        private val appConfig: AppConfig) {

    // region query

    private fun buildKey(period: Int): String {
        // Keys have the form prefix_period. For example, period 7 gives "<iapGiftPrefix>_7", which
        // isAppProduct then matches by prefix.
        return "${appConfig.iapGiftPrefix}_${period}"
    }

    /**
     * BAN解除までの残り時間に応じた日数(1, 3, 7, 15, 30)の商品IDを返す
     */
    fun currentPeriodKey(): String {
        val current = Clock.currentTimeMillis()
        val remain = ban.bannedUntil - current
        // Each bucket is the first one whose bound exceeds the remaining time, compared strictly.
        // For example, 2 days left gives 3, and exactly 3 days left gives 7. An expired ban
        // (negative remain) gives 1, and 15 days or more gives 30.
        return buildKey(when {
            remain < TimeUnit.DAYS.toMillis(1) -> 1
            remain < TimeUnit.DAYS.toMillis(3) -> 3
            remain < TimeUnit.DAYS.toMillis(7) -> 7
            remain < TimeUnit.DAYS.toMillis(15) -> 15
            else -> 30
        })
    }

    /**
     * 指定したproduct idが、このアプリのvip商品かどうかを取得する
     */
    fun isAppProduct(productId: String): Boolean {
        return productId.startsWith(appConfig.iapGiftPrefix)
    }

    fun isVipLapsed(): Boolean {
        val current = userInteractor.requireCurrentUser()
        // True only when the user is not VIP and vipUntil is not earlier than the last
        // subscription check time.
        return !current.vip && current.vipUntil >= corePreferences.lastVipSubscriptionCheckedTime
    }

    // endregion query

    // region action
    fun refreshVip(): Completable {
        // currentUserId is read when refreshVip is called, since andThen receives an already-built
        // Single. ignoreElement drops the profile and keeps only completion or error.
        return api
                .refreshVipSubscription()
                .subscribeOn(Schedulers.io())
                .andThen(userInteractor.getUserProfile(corePreferences.currentUserId))
                .ignoreElement()
    }

    fun removePenalty(receiptData: String, productId: String): Completable {
        return api
                .getTimestamp()
                .flatMapCompletable {
                    val timestamp = it.time
                    // The signed string is receipt, product, store key and server timestamp, in
                    // that order. Changing the order changes the signature.
                    val signedInfo = TextCipher.sign(
                            "$receiptData$productId${config.sharedStoreKey}$timestamp")
                    if (AdLogger.level() >= 2) {
                        Log.d(AdLogger.tag(this@VipInteractor), AdLogger.message("productId: $productId"))
                    }
                    if (AdLogger.level() >= 2) {
                        Log.d(AdLogger.tag(this@VipInteractor), AdLogger.message("timestamp: $timestamp"))
                    }

                    api.removePenalty(receiptData, productId, signedInfo, timestamp)
                }
    }

    fun subscribeVip(receiptData: String,
                     productId: String,
                     signature: String,
                     orderId: String): Single<GetUserResponse> {
        return api
                .getTimestamp()
                .flatMapCompletable {
                    // orderId is sent and logged but is not part of the signed string. The
                    // timestamp comes from the server, not the device clock.
                    val timestamp = it.time
                    val signedInfo = TextCipher.sign(
                            "$receiptData${productId}${config.sharedStoreKey}$timestamp")

                    if (AdLogger.level() >= 2) {
                        Log.d(AdLogger.tag(this@VipInteractor), AdLogger.message("orderId: $orderId"))
                    }
                    if (AdLogger.level() >= 2) {
                        Log.d(AdLogger.tag(this@VipInteractor), AdLogger.message("productId: $productId"))
                    }
                    if (AdLogger.level() >= 2) {
                        Log.d(AdLogger.tag(this@VipInteractor), AdLogger.message("timestamp: $timestamp"))
                    }

                    // Here timestamp comes before signedInfo, the reverse of the removePenalty
                    // call. After the API call, the current user's profile is fetched and emitted.
                    api.subscribeVip(receiptData, orderId, productId, timestamp, signedInfo)
                }
                .andThen(userInteractor.getUserProfile(corePreferences.currentUserId))
    }

    // endregion action
}
