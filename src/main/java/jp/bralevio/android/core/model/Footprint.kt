/*
 * Visit record that is compared by id alone; user and visitedAt are ignored.
 */
package jp.bralevio.android.core.model

import jp.bralevio.android.core.model.realm.User

class Footprint(
    val id: Long = 0L,
    val user: User? = null,
    val visitedAt: Long = 0L
) {
    override fun hashCode(): Int {
        // toInt truncates the id, but equal ids still hash alike.
        return id.toInt()
    }

    override fun equals(other: Any?): Boolean {
        return id == (other as? Footprint)?.id
    }
}
