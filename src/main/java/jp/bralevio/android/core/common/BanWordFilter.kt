/*
 * Asks the DataStore whether a text contains a banned word, publishes matching text on a
 * PublishSubject, and returns the same answer to the caller.
 */
package jp.bralevio.android.core.common

import io.reactivex.subjects.PublishSubject
import io.realm.RealmModel
import jp.bralevio.android.core.store.DataStore

class BanWordFilter(private val dataStore: DataStore<RealmModel>) {
    private val banWordDetectSubject: PublishSubject<String> = PublishSubject.create()

    init {
        banWordDetectSubject.hide()
    }

    fun detectBanWord(text: String): Boolean {
        val containsBanWord = dataStore.containsBanWord(text)
        if (containsBanWord) {
            banWordDetectSubject.onNext(text)
        }
        return containsBanWord
    }
}
