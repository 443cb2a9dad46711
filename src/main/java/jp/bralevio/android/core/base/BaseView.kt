/*
 * Declares the screen contract that presenters call: strings, progress, errors, navigation,
 * dialogs, ad loaders and disposal of Rx work. Implementors supply the abstract members, and every
 * alias below forwards to one of them, so overriding the base member changes its aliases too.
 */
package jp.bralevio.android.core.base

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import io.reactivex.disposables.Disposable
import jp.bralevio.ads.adloader.AdInterstitialLoader
import jp.bralevio.ads.adloader.NativeAdLoader
import jp.bralevio.ads.adloader.RewardedAdLoader
import jp.bralevio.android.core.common.DialogPresenter
import jp.bralevio.android.core.common.ScreenNavigator

interface BaseView {

    fun getString(@StringRes resource: Int, vararg args: Any): String
    /**
     * Resource id 0 stands for "no string" and yields null instead of being looked up.
     */
    fun getStringOrNull(@StringRes resId: Int): String? {
        // Example: getStringOrNull(0) returns null, and any other id goes to getString with no
        // format arguments.
        return if (resId == 0) null else getString(resId)
    }
    fun showMaintenance()
    fun requireContext(): Context
    val navigator: ScreenNavigator
    fun showError(error: Throwable)
    /**
     * Defaults to showError, so overriding showError also changes what onError does.
     */
    fun onError(throwable: Throwable) = showError(throwable)
    fun showProgress(message: String)
    fun hideProgress()
    fun addDisposable(disposable: Disposable)
    val sharedState: DialogPresenter
    val adInterstitialLoader: AdInterstitialLoader
    val adBannerLoader: NativeAdLoader
    val adNativeLoader: RewardedAdLoader

    // The same members under the other names that screens and presenters call them by.
    val screenNavigator: ScreenNavigator get() = navigator
    fun navigator(): ScreenNavigator = navigator
    val dialogPresenter: DialogPresenter get() = sharedState
    val dialogHelper: DialogPresenter get() = sharedState
    fun dialogs(): DialogPresenter = sharedState
    fun showLoading(message: String) = showProgress(message)
    fun showProgressDialog(message: String) = showProgress(message)
    fun hideLoading() = hideProgress()
    fun hideProgressDialog() = hideProgress()
    fun bindDisposable(disposable: Disposable) = addDisposable(disposable)
    fun handleError(throwable: Throwable) = showError(throwable)
    /**
     * Finishes only when requireContext() returns an Activity; any other context makes this a
     * no-op.
     */
    fun closeScreen() {
        (requireContext() as? Activity)?.finish()
    }
}
