/*
 * Checks `BanWordFilter` against a Realm-backed `RealmChatStore` holding one ban word. Text that
 * contains the word anywhere is flagged, and other text is not.
 */
package jp.bralevio.android.core.common

import io.realm.Realm
import io.realm.RealmConfiguration
import jp.bralevio.android.core.model.realm.BanWord
import jp.bralevio.android.core.store.RealmChatStore
import jp.bralevio.android.core.store.SchemaMigration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BanWordFilterTest {

    /**
     * The store uses its own named realm file, schema version 10 and `SchemaMigration`. Reads and
     * writes on the UI thread are allowed because the test runs on the main thread.
     */
    private val store = RealmChatStore(
        RuntimeEnvironment.getApplication().let { context ->
            Realm.init(context)
            RealmConfiguration.Builder().name("banword.realm").schemaVersion(10L).migration(SchemaMigration())
                .allowWritesOnUiThread(true).allowQueriesOnUiThread(true).build()
        }
    )

    @Test
    fun detectsTextHoldingAStoredBanWord() {
        store.replaceBanWords(listOf(BanWord().also { it.word = "spam" }))
        val filter = BanWordFilter(store)

        // "spamming" only contains "spam", so a substring match is enough to flag it.
        assertTrue(filter.detectBanWord("no spamming here"))
        assertFalse(filter.detectBanWord("hello there"))
    }
}
