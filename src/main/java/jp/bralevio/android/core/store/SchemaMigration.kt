/*
 * Upgrades the on-device Realm schema step by step from the stored version to the current one.
 * Each loop pass applies the change for one source version: adding User fields, creating the
 * ConferenceInfo and Bgm classes, linking Message to ConferenceInfo, and renaming ConferenceInfo
 * to ConferenceCall. The steps must run in ascending order, because later steps rely on classes
 * and names that earlier steps create.
 */
package jp.bralevio.android.core.store

import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmMigration

class SchemaMigration : RealmMigration {
  override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
    // Boolean::class.java is the primitive boolean class, so these fields are non-nullable, as are
    // the fields added with Integer.TYPE and Long.TYPE.
    val booleanType = Boolean::class.java
    val schema = realm.schema

    // For example, oldVersion 7 and newVersion 10 run steps 7, 8 and 9; versions with no branch
    // change nothing.
    for (version in oldVersion until newVersion) {
      when (version) {
        0L -> {
          // checkNotNull throws if User is missing and aborts the migration, while later steps use
          // ?. and silently skip a missing class.
          checkNotNull(schema.get("User")).apply {
            // banned is added only if absent, but phoneOn is added without that check.
            if (!hasField("banned")) addField("banned", booleanType)
            addField("phoneOn", booleanType)
          }
          // The class is created before the Message link below, because addRealmObjectField needs
          // the target schema.
          schema.create("ConferenceInfo")
              ?.addField("id", java.lang.Long.TYPE, FieldAttribute.PRIMARY_KEY)
              ?.addField("active", booleanType)
              ?.addField("conferenceCallUsersCount", Integer.TYPE)
              ?.addField("callType", String::class.java)
          schema.get("Message")?.apply {
            // If the class is missing, the link field is skipped instead of failing.
            val conferenceSchema = schema.get("ConferenceInfo") ?: return@apply
            addRealmObjectField("conferenceCall", conferenceSchema)
          }
        }

        1L -> {
          // The ConferenceInfo name still resolves here because the rename happens only in step 8.
          schema.get("ConferenceInfo")
              ?.addField("server", String::class.java)
        }

        2L -> {
          schema.get("User")?.apply {
            addField("uuid", String::class.java)
            addField("birthDate", String::class.java)
          }
        }

        3L -> {
          schema.get("User")?.apply {
            addField("idVerified", booleanType)
          }
        }

        4L -> {
          schema.get("User")?.apply {
            addField("recentlyKenta", booleanType)
          }
        }

        5L -> {
          schema.get("User")?.apply {
            addField("postsCount", Integer.TYPE)
            addField("followersCount", Integer.TYPE)
            addField("followingsCount", Integer.TYPE)
            addField("following", booleanType)
            addField("followedBy", booleanType)
            addField("followPending", booleanType)
            addField("isPrivate", booleanType)
            addField("mutualChat", booleanType)
            addField("vip", booleanType)
          }
        }

        6L -> {
          schema.get("User")?.apply {
            addField("vipUntil", java.lang.Long.TYPE)
          }
        }

        7L -> {
          schema.get("User")?.apply {
            addField("lineConnected", booleanType)
          }
        }

        8L -> {
          schema.get("ConferenceInfo")
              ?.addField("agoraToken", String::class.java)
              ?.addField("agoraChannel", String::class.java)
          // The rename follows the field additions above, which still look up the old name; any
          // later step must use ConferenceCall.
          schema.rename("ConferenceInfo", "ConferenceCall")
          schema.get("User")?.apply {
            addField("mobileNumber", String::class.java)
          }
        }

        9L -> {
          // title and musicUrl are marked REQUIRED, so they hold non-null strings.
          schema.create("Bgm")
              ?.addField("id", java.lang.Long.TYPE, FieldAttribute.PRIMARY_KEY)
              ?.addField("title", String::class.java, FieldAttribute.REQUIRED)
              ?.addField("musicUrl", String::class.java, FieldAttribute.REQUIRED)
              ?.addField("order", Integer.TYPE)
          schema.get("User")?.apply {
            addField("videoOn", booleanType)
          }
        }
      }
    }
  }
}
