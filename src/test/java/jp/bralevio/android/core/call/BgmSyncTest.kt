/*
 * Checks BgmSync against the stub server and a real Realm store. The server's background music
 * list must replace whatever was stored, ordered by the server's order field. The test builds its
 * own Retrofit API with scalar and snake_case Gson converters and RxJava 2 adapters, and signs up
 * directly to get an access token. It then seeds the server and the store, runs the sync, and
 * idles the main looper until the new list is stored.
 */
package jp.bralevio.android.core.call

import android.os.Looper
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import io.realm.Realm
import io.realm.RealmConfiguration
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.model.realm.Bgm
import jp.bralevio.android.core.store.RealmChatStore
import jp.bralevio.android.core.store.SchemaMigration
import jp.bralevio.stub.server.StubServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@RunWith(RobolectricTestRunner::class)
class BgmSyncTest {
    private val server = StubServer.start()
    /**
     * Empty until sign-up. The interceptor reads it on every request, so only calls made after the
     * assignment carry the token.
     */
    private var token = ""
    private val api = Retrofit.Builder().baseUrl(server.baseUrl)
        .client(OkHttpClient.Builder()
            .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }
            .build())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build().create(AppApi::class.java)

    // The store as the storage module configures it.
    private val store = RealmChatStore(
        RuntimeEnvironment.getApplication().let { context ->
            Realm.init(context)
            // Writes and queries are allowed on the UI thread because the test calls the store
            // from the main thread; the schema version and migration are those the stored model is
            // opened with.
            RealmConfiguration.Builder().name("bgm.realm").schemaVersion(10L).migration(SchemaMigration())
                .allowWritesOnUiThread(true).allowQueriesOnUiThread(true).build()
        }
    )

    @After
    fun tearDown() = server.shutdown()

    private fun bgm(id: Long, title: String, order: Int) = JsonObject().apply {
        // music_url lies under the server's base URL, for example bgm/9001.mp3, which the final
        // assertion checks.
        addProperty("id", id); addProperty("title", title); addProperty("music_url", server.baseUrl + "bgm/$id.mp3"); addProperty("order", order)
    }

    @Test
    fun theServersBgmListReplacesTheStoredOne() {
        val time = api.getTimestamp().blockingGet().time
        // Sign-up needs the server's timestamp, fetched first; the remaining arguments are fixed
        // test values.
        token = api.createUser(time, "key", "device-1", "signed", "app", "1.0", "1", "Aki", 1, 20, "Tokyo", "").blockingGet().accessToken
        // Added out of order (order 102 before 101), so the assertion shows the store follows the
        // order field and not arrival.
        server.state.bgms += listOf(bgm(9001, "Waves", 102), bgm(9000, "Rain", 101))
        // An entry the server does not have, which must be gone after the sync.
        store.replaceBgms(listOf(Bgm().apply { id = 500; title = "Old" }))

        BgmSync(api, store).syncBgms()

        // The sync finishes asynchronously. The loop idles the looper every 20 ms for up to 5
        // seconds, then falls through to the assertions, which fail if the list never arrived.
        val deadline = System.currentTimeMillis() + 5000
        while (store.loadBgms().none { it.title == "Waves" } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The server's list, in its order; the stale entry is gone.
        val expected = server.state.bgms.sortedBy { it["order"].asInt }.map { it["title"].asString }
        val stored = store.loadBgms()
        assertEquals(expected, stored.map { it.title })
        // The last entry has the higher order, 102, which is id 9001.
        assertTrue(stored.last().musicUrl.endsWith("bgm/9001.mp3"))
    }
}
