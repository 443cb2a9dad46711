// Stand-in for the Realm database (io.realm): the marker interface of a stored model class.
package io.realm

interface RealmModel
