/*
 * A Realm-stored object holding one word; Realm needs the class to be open.
 */
package jp.bralevio.android.core.model.realm

import io.realm.RealmObject

open class BanWord : RealmObject() {
    var word: String? = null
}
