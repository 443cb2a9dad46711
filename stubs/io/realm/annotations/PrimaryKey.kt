// Stand-in for the Realm database (io.realm): marks a model's primary-key field; insertOrUpdate replaces
// the stored object with the same key.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
