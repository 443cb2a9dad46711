/*
 * Builds a Retrofit AppApi client against a fresh stub server. An application interceptor adds the
 * current bearer token, and ErrorResponseInterceptor runs as a network interceptor that writes
 * into one shared BanStatus. Each test creates a user to obtain a token, provokes an error
 * response, and checks both the AppError type the error maps to and whether the ban state changed.
 * The server is shut down after every test.
 */
package jp.bralevio.android.core.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import jp.bralevio.android.core.api.error.AppError
import jp.bralevio.android.core.api.interceptor.ErrorResponseInterceptor
import jp.bralevio.android.core.ban.BanStatus
import jp.bralevio.stub.server.StubServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

class ErrorResponseInterceptorTest {
    private val server = StubServer.start()
    private val ban = BanStatus()
    /**
     * Read on every request by the first interceptor, so the value that createUser stores
     * authenticates all later calls.
     */
    private var token = ""
    private val api = Retrofit.Builder().baseUrl(server.baseUrl)
        .client(OkHttpClient.Builder()
            .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }
            .addNetworkInterceptor(ErrorResponseInterceptor(ban)).build())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build().create(AppApi::class.java)

    @After
    fun tearDown() = server.shutdown()

    private fun createUser(): Long {
        // Fetches the server's timestamp first, because createUser takes it as its first argument.
        val time = api.getTimestamp().blockingGet().time
        val created = api.createUser(time, "key", "device-1", "signed", "app", "1.0", "1", "Aki", 1, 20, "Tokyo", "").blockingGet()
        token = created.accessToken
        return created.userId
    }

    @Test
    fun temporaryBanFromServerSetsBanUntilAndMapsToItsType() {
        val userId = createUser()
        // One hour ahead, in epoch seconds. The assertion expects BanStatus to hold it in
        // milliseconds, so 1000 s would become 1 000 000 ms.
        val until = System.currentTimeMillis() / 1000 + 3600
        server.state.users[userId]!!.bannedUntil = until

        // ignoreElement turns the Single into a Completable, whose blockingGet returns the error
        // instead of throwing it, and null on success.
        val error = api.getUserProfile(userId).ignoreElement().blockingGet()

        assertTrue(error is HttpException)
        assertEquals(TimeUnit.SECONDS.toMillis(until), ban.bannedUntil)
        assertTrue(ban.isBanActive)
        assertEquals(AppError.Type.UserTemporaryBanned, AppError.errorType(error!!, AppError.errorResponse(error)?.errorCode))
    }

    @Test
    fun otherErrorsLeaveTheBanAlone() {
        createUser()
        // No user has this id, so the server answers not-found, an error that must leave the ban
        // state untouched.
        val error = api.getUserProfile(999_999).ignoreElement().blockingGet()

        assertEquals(AppError.Type.UserNotFound, AppError.errorType(error!!, AppError.errorResponse(error)?.errorCode))
        assertFalse(ban.isBanActive)
    }
}
