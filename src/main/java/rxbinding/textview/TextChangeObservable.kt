/*
 * Turns a TextView's edits into a stream of its current text. Each subscription registers its own
 * TextWatcher, hands it to the observer as the disposable, and removes it from the view on
 * dispose. Only onTextChanged emits.
 */
package rxbinding.textview

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import rxbinding.BindingObservable

internal class TextChangeObservable(private val view: TextView): BindingObservable<CharSequence>() {
    override fun getValue(): CharSequence = view.text

    override fun subscribeActual(observer: Observer<in CharSequence>) {
        val listener = TextChangeListener(view, observer)
        // Giving the observer its disposable before registering lets it cancel before any text
        // event can arrive.
        observer.onSubscribe(listener)
        view.addTextChangedListener(listener)
    }

    private class TextChangeListener(
            private val view: TextView,
            private val observer: Observer<in CharSequence>
    ) : MainThreadDisposable(), TextWatcher {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Drops callbacks that land after dispose but before the watcher has been removed from
            // the view.
            if (!isDisposed) {
                observer.onNext(s)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

        override fun afterTextChanged(s: Editable) { }

        override fun onDispose() = view.removeTextChangedListener(this)
    }
}
