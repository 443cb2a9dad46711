/*
 * Used with compose, it shows a progress dialog with the progress_message text when a Completable
 * or Observable is subscribed. It hides the dialog in doFinally, which runs once after completion,
 * error or disposal.
 */
package jp.bralevio.android.core.utils

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import jp.bralevio.android.core.R
import jp.bralevio.android.core.base.BaseView

/**
 * One instance serves both stream kinds, and T matters only for the Observable form.
 */
class ProgressTransformer<T>(private val baseView: BaseView) : CompletableTransformer, ObservableTransformer<T, T> {

    override fun apply(upstream: Completable): CompletableSource {
        return upstream.doOnSubscribe {
            baseView.showProgress(baseView.getString(R.string.progress_message))
        }.doFinally {
            baseView.hideProgressDialog()
        }
    }

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.doOnSubscribe {
            baseView.showProgress(baseView.getString(R.string.progress_message))
        }.doFinally {
            baseView.hideProgressDialog()
        }
    }
}
