package jp.bralevio.android.core.base

import android.content.Context
import androidx.annotation.StringRes
import io.reactivex.disposables.Disposable
import jp.bralevio.ads.adloader.AdInterstitialLoader
import jp.bralevio.ads.adloader.NativeAdLoader
import jp.bralevio.ads.adloader.RewardedAdLoader
import jp.bralevio.android.core.common.DialogPresenter
import jp.bralevio.android.core.common.ScreenNavigator

interface BaseView2 {

    fun getString(@StringRes resource: Int, vararg args: Any): String
    /**
     * Resource id 0 stands for "no string" and yields null instead of being looked up.
     */
    fun getStringOrNull(@StringRes resId: Int): String? {
        return if (resId == 0) null else getString(resId)
    }
    fun showMaintenance()
    fun requireContext(): Context
    val navigator: ScreenNavigator
    fun showError(error: Throwable)
    fun onError(throwable: Throwable) = showError(throwable)
    fun showProgress(message: String)
    fun hideProgress()
    fun addDisposable(disposable: Disposable)
    val sharedState: DialogPresenter
    val adInterstitialLoader: AdInterstitialLoader
    val adBannerLoader: NativeAdLoader
    val adNativeLoader: RewardedAdLoader
}
