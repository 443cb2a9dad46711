/*
 * Defines the Realm-stored user record, keyed by id, with profile, follow, VIP and login fields.
 * Equality and hashing use only id. Two helpers derive state: online status from the last login
 * time and the shared Clock, and registration from the Twitter, email and LINE fields. The
 * companion holds age limits, a date pattern and column-name strings for Realm queries.
 */
package jp.bralevio.android.core.model.realm

import app.date.Clock
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.concurrent.TimeUnit

open class User : RealmObject() {
    var uuid: String? = null

    var twitterId: String? = null

    var phoneOn: Boolean = false
    var videoOn: Boolean = false
    var mobileNumber: String? = null

    /**
     * The primary key is also the sole basis of equals and hashCode.
     */
    @PrimaryKey
    var id: Long = 0

    var username: String? = null

    var lineConnected: Boolean = false
    var pushNotification: Boolean = false
    var followPending: Boolean = false

    var email: String? = null

    var lastLoggedinAt: Long = 0
    var createdAt: Long = 0

    var vip: Boolean = false
    var vipUntil: Long = 0
    var idVerified: Boolean = false
    var banned: Boolean = false

    var recentlyKenta: Boolean = false
    var mutualChat: Boolean = false

    var nickname: String? = null
    var profileIcon: String? = null
    var profileIconThumbnail: String? = null
    var age: Int? = null
    var birthDate: String? = null
    var place: String? = null
    var biography: String? = null
    var gender: Int? = null
    var following: Boolean = false
    var followedBy: Boolean = false
    var isPrivate: Boolean = false
    var postsCount: Int = 0
    var followersCount: Int = 0
    var followingsCount: Int = 0

    /**
     * Compares only ids, so copies of one user with different field values are equal; a null or
     * non-User argument yields null on the right side and so false.
     */
    override fun equals(other: Any?): Boolean {
        return this.id == (other as? User)?.id
    }

    override fun hashCode(): Int {
        // toInt keeps only the low 32 bits, so ids differing above them share a hash yet stay
        // unequal.
        return this.id.toInt()
    }

    fun isOnline(): Boolean {
        // Compares against a threshold in seconds, so lastLoggedinAt must use the same unit as
        // Clock.nowSeconds(). With the 3600 s threshold, a login 3599 s ago counts as online but one
        // 3600 s ago does not.
        return Clock.nowSeconds() - lastLoggedinAt < ONLINE_THRESHOLD_SECONDS
    }

    /**
     * A non-empty twitterId returns true at once; otherwise, for example, a null twitterId with
     * empty email and lineConnected true still passes.
     */
    fun isRegistered(): Boolean {
        /* Registered through Twitter, email or LINE */
        if (twitterId.isNullOrEmpty()) {
            if (email.isNullOrEmpty() && !lineConnected) return false
        }
        return true
    }

    companion object {
        const val DATE_FORMAT = "yyyy-MM-dd"

        /**
         * 0 lies below AGE_MIN, so an unset age never overlaps the allowed 18 to 80 range.
         */
        const val AGE_UNSET = 0
        const val AGE_MIN = 18
        const val AGE_MAX = 80

        /** どの程度の間ログインしていなければオンラインではないとみなすか */
        private val ONLINE_THRESHOLD_SECONDS = TimeUnit.HOURS.toSeconds(1)

        /* Realmのカラム名 */
        const val REALM_COLUMN_ID = "id"

        /**
         * Each string must match its property name exactly; renaming a property breaks queries
         * that use these constants.
         */
        const val REALM_COLUMN_IS_PRIVATE = "isPrivate"
        const val REALM_COLUMN_VIP = "vip"
        const val REALM_COLUMN_VIP_UNTIL = "vipUntil"

        const val REALM_COLUMN_POSTS_COUNT = "postsCount"
        const val REALM_COLUMN_FOLLOWERS_COUNT = "followersCount"
        const val REALM_COLUMN_FOLLOWINGS_COUNT = "followingsCount"
        const val REALM_COLUMN_FOLLOWING = "following"
        const val REALM_COLUMN_FOLLOWED_BY = "followedBy"
        const val REALM_COLUMN_FOLLOW_PENDING = "followPending"
        const val REALM_COLUMN_LINE_CONNECTED = "lineConnected"
        const val REALM_COLUMN_MUTUAL_CHAT = "mutualChat"
        const val REALM_COLUMN_RECENTLY_KENTA = "recentlyKenta"
    }
}
