/*
 * Emits the index of each newly selected ViewPager page. Each subscription gets a listener that
 * serves both as the observer's disposable and as the pager's page change listener. Disposing
 * removes it on the main thread, and scroll events are ignored.
 */
package rxbinding.viewpager

import androidx.viewpager.widget.ViewPager
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import rxbinding.BindingObservable

internal class ViewPagerPageObservable(private val view: ViewPager) : BindingObservable<Int>() {
    /**
     * The current page is not emitted on subscribe; only later selections are.
     */
    override fun getValue(): Int = view.currentItem

    override fun subscribeActual(observer: Observer<in Int>) {
        val listener = PageChangeListener(view, observer)
        // Passing the disposable first lets the observer cancel before the listener is attached to
        // the pager.
        observer.onSubscribe(listener)
        view.addOnPageChangeListener(listener)
    }

    private class PageChangeListener(
            private val view: ViewPager,
            private val observer: Observer<in Int>
    ) : MainThreadDisposable(), ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {
            /* No op. */
        }

        override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
        ) {
            /* No op. */
        }

        override fun onPageSelected(position: Int) {
            // Skips selections reported after dispose but before the listener is detached.
            if (!isDisposed) {
                observer.onNext(position)
            }
        }

        override fun onDispose() = view.removeOnPageChangeListener(this)
    }
}
