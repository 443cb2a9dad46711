/*
 * Fragment base that hands error display, progress, maintenance and ad loader access to its host
 * activity, which must implement BaseView. Analytics, the screen navigator and the dialog
 * presenter are resolved from Koin lazily, on first use. Rx subscriptions registered through
 * addDisposable are cleared in onDestroy. A subclass that sets a nonzero layoutId gets that layout
 * inflated automatically.
 */
package jp.bralevio.android.core.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import jp.bralevio.ads.adloader.AdInterstitialLoader
import jp.bralevio.ads.adloader.NativeAdLoader
import jp.bralevio.ads.adloader.RewardedAdLoader
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.common.DialogPresenter
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.common.view.lazyNone
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

abstract class BaseFragment : Fragment(), BaseView {

    /**
     * Resolved from Koin only on first read; the NONE mode does no locking.
     */
    private val analyticsCache by lazy(LazyThreadSafetyMode.NONE) { get<AppAnalytics>() }
    private val disposables = CompositeDisposable()

    @get:LayoutRes
    protected open val layoutId: Int = 0

    override val screenNavigator: ScreenNavigator by lazyNone {
        ScreenNavigator(get(), get(), get(), this)
    }

    private val commonViewModel: DialogPresenter by lazy(LazyThreadSafetyMode.NONE) {
        // requireContext() throws when the fragment is not attached, so the first read of
        // sharedState must happen while attached.
        get<DialogPresenter>(parameters = { parametersOf(requireContext(), this) })
    }

    /**
     * Each BaseView call below casts the host activity. A host that is not a BaseView throws
     * ClassCastException, and a detached fragment makes requireActivity throw
     * IllegalStateException.
     */
    override fun onError(throwable: Throwable) {
        (requireActivity() as BaseView).onError(throwable)
    }

    override fun showError(error: Throwable) {
        (requireActivity() as BaseView).showError(error)
    }

    override fun showProgress(message: String) {
        (requireActivity() as BaseView).showProgress(message)
    }

    override fun hideProgress() {
        (requireActivity() as BaseView).hideProgress()
    }

    override fun showMaintenance() {
        (requireActivity() as BaseView).showMaintenance()
    }

    override val adInterstitialLoader: AdInterstitialLoader
        get() = (requireActivity() as BaseView).adInterstitialLoader

    override val adBannerLoader: NativeAdLoader
        get() = (requireActivity() as BaseView).adBannerLoader

    override val adNativeLoader: RewardedAdLoader
        get() = (requireActivity() as BaseView).adNativeLoader

    override val sharedState get() = commonViewModel

    override fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Zero means no layout. Returning null leaves the fragment without a view, so a subclass
        // must set layoutId or override this method. attachToRoot is false because the fragment
        // manager adds the view itself.
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false)
        }
        return null
    }

    protected val analytics: AppAnalytics
        get() = analyticsCache

    protected fun getCache(): AppAnalytics {
        return analyticsCache
    }

    override fun onDestroy() {
        // clear() disposes every added subscription but keeps the container usable.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Returns the same lazily created instance as screenNavigator.
     */
    override val navigator: ScreenNavigator
        get() = screenNavigator
}
