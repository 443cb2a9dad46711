/*
 * Exposes a ViewPager's selected-page index changes as an observable stream.
 */
package rxbinding.viewpager

import androidx.viewpager.widget.ViewPager
import rxbinding.BindingObservable

fun ViewPager.pageSelections(): BindingObservable<Int> = ViewPagerPageObservable(this)
