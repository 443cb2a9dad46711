package jp.bralevio.idcardcheck.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * API の具象クラス
 * @param baseUrl URL のベース
 * @param loggingEnabled logging を有効にするかどうか
 */
class ApiClient(
    baseUrl: String,
    private val loggingEnabled: Boolean
) {

    /**
     * Maps camelCase properties to snake_case JSON keys, e.g. verificationMode <->
     * verification_mode.
     */
    private val gson = GsonBuilder()
            .apply { setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES) }
            .create()

    private val retrofit = Retrofit.Builder()
        .apply {
            // Retrofit rejects a base URL whose path lacks a trailing slash, and relative paths
            // resolve against it. The setting, when given, replaces the URL the app passes in.
            baseUrl(System.getProperty(BASE_URL_SETTING) ?: baseUrl)
            // Scalars goes first because the first matching converter wins, so String parts are
            // sent as raw text rather than JSON-quoted.
            addConverterFactory(ScalarsConverterFactory.create())
            addConverterFactory(GsonConverterFactory.create(gson))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            client(createHttpClient())
        }
        .build()

    /**
     * User authentication API
     */
    val userIdentityApi: UserIdentityApi = retrofit.create(UserIdentityApi::class.java)

    companion object {
        /** System property naming another server for the ID-check API, e.g. http://127.0.0.1:8080/ */
        const val BASE_URL_SETTING = "idcardcheck.baseUrl"
    }

    private fun createHttpClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        logging.level = if (loggingEnabled) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        return OkHttpClient.Builder().apply {
            addInterceptor(logging)
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
        }.build()
    }
}
