/*
 * Exposes a text-change stream on any TextView, with a fresh watcher for each subscription.
 */
package rxbinding.textview

import android.widget.TextView
import rxbinding.BindingObservable

fun TextView.textChanges(): BindingObservable<CharSequence> = TextChangeObservable(this)
