/*
 * Delivers post failures from PostManager.updates to a callback on the main thread, and only while
 * its lifecycle owner is resumed.
 */
package jp.bralevio.android.core.post

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class PostErrorObserver(
  private val postManager: PostManager,
  private val doOnPostError: (Throwable) -> Unit
) : LifecycleObserver {
  private var disposable: Disposable? = null

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  fun onPause() {
    // Each pause ends the subscription, so failures emitted while paused do not reach this
    // callback.
    disposable?.dispose()
    disposable = null
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun onResume() {
    // Keeps only PostFailed updates and passes their throwable on.
    disposable = postManager.updates
        .filter { it is PostManager.PostUpdate.PostFailed }
        .map { it as PostManager.PostUpdate.PostFailed }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { doOnPostError.invoke(it.throwable) }
  }
}
