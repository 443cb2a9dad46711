// Stand-in for the Realm database (io.realm): sort order of queries and results.
package io.realm

enum class Sort { ASCENDING, DESCENDING }
