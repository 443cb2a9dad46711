package app.support

import io.reactivex.disposables.Disposable

/**
 * Accepts a disposable whose result does not matter to the caller; the disposable is not used.
 */
fun Disposable.ignoreResult(reason: String = "Best-effort completion") = Unit

fun Disposable.ignoreDisposable(reason: String = "Best-effort completion") = ignoreResult(reason)
