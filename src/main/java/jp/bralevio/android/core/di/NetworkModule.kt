/*
 * Registers the Koin definitions that build the HTTP stack. The AppApi, CommonApi and ConfigApi
 * singles each call the local helpers createOkHttpClient and createRetrofit, so each service gets
 * its own client. Those clients share the one HeaderInterceptor singleton, but each takes a fresh
 * logging interceptor from the factory. FileUploadApi instead resolves the named ExternalRetrofit,
 * whose client carries only logging.
 */
package jp.bralevio.android.core.di

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.ConfigApi
import jp.bralevio.android.core.api.interceptor.ErrorResponseInterceptor
import jp.bralevio.android.core.api.interceptor.HeaderInterceptor
import jp.bralevio.android.core.api.response.FileUploadApi
import jp.bralevio.android.core.ban.BanStatus
import jp.bralevio.android.core.interactor.AppConfigSync
import jp.bralevio.android.core.interactor.ReportInteractor
import jp.bralevio.android.core.interactor.VipInteractor
import jp.bralevio.android.core.maintenance.FeatureMaintenance
import jp.bralevio.android.core.maintenance.FeatureMaintenanceInterceptor
import jp.bralevio.features.network.CommonApi
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Koin definitions for the network stack: the OkHttp interceptors, the Retrofit services for the
 * app API and the config API, and the interactors built on top of them.
 */
val networkModule = module {

    // Header and logging are application interceptors, run once per call, with logging after
    // header so it sees the request as HeaderInterceptor left it. Maintenance and error are
    // network interceptors, so they see each real network response. ErrorResponseInterceptor,
    // added later, sits closer to the network and handles the response first.
    fun createOkHttpClient(
        ban: BanStatus,
        maintenance: FeatureMaintenance,
        headerInterceptor: HeaderInterceptor,
        loggingInterceptor: HttpLoggingInterceptor
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(headerInterceptor)
        .addInterceptor(loggingInterceptor)
        .addNetworkInterceptor(FeatureMaintenanceInterceptor(maintenance))
        .addNetworkInterceptor(ErrorResponseInterceptor(ban))
        .connectTimeout(30L, TimeUnit.SECONDS)
        .readTimeout(30L, TimeUnit.SECONDS)
        .build()

    // Retrofit tries converter factories in the order added. Gson accepts any type, so it must
    // stay after scalars or it would also claim String and primitive bodies.
    fun createRetrofit(baseUrl: String, gson: Gson, okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(okHttpClient)
        .build()

    // HttpLoggingInterceptor (network logging, BODY in debug only).
    factory {
        HttpLoggingInterceptor().apply {
            // Because this is a factory, each get creates a new interceptor. BODY logs full
            // request and response bodies, while NONE turns logging off.
            level = if (get<AppConfig>().isDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }
    }

    // Retrofit for absolute URLs (placeholder base URL), with longer timeouts and logging only.
    factory(named("ExternalRetrofit")) {
        // This client has no header, maintenance or error interceptors. It waits up to 90 seconds
        // to connect or read, three times the 30 seconds of the API clients.
        val client = OkHttpClient.Builder()
            .addInterceptor(get<HttpLoggingInterceptor>()) // LoggingInterceptor
            .connectTimeout(90L, TimeUnit.SECONDS)
            .readTimeout(90L, TimeUnit.SECONDS)
            .build()
        // Retrofit refuses to build without a base URL, so a fixed one is supplied. The converter
        // order follows the same rule as in createRetrofit.
        Retrofit.Builder()
            .baseUrl("http://localhost/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(get()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()
    }

    // Interceptors.
    single { HeaderInterceptor(get(), get(), get(), get()) }

    // APIs, each built on its own OkHttp client.
    single<AppApi> {
        // Calling createOkHttpClient inside each single gives every service a separate
        // OkHttpClient, each with its own connection pool.
        createRetrofit(
            baseUrl = get<AppConfig>().baseUrl,
            gson = get(),
            okHttpClient = createOkHttpClient(get(), get(), get(), get())
        ).create(AppApi::class.java)
    }

    single<CommonApi> {
        createRetrofit(
            baseUrl = get<AppConfig>().baseUrl,
            gson = get(),
            okHttpClient = createOkHttpClient(get(), get(), get(), get())
        ).create(CommonApi::class.java)
    }

    single<ConfigApi> {
        // Built against configBaseUrl, with the arguments passed in baseUrl, gson, client order.
        createRetrofit(
            get<AppConfig>().configBaseUrl,
            get(),
            createOkHttpClient(get(), get(), get(), get())
        ).create(ConfigApi::class.java)
    }

    single { AppConfigSync(get(), get(), get(), get(), get()) }

    // The repositories and interactors below are built by the *Factory objects, which pass each
    // constructor its full argument list.
    single(definition = CoreRepositoryFactory)
    single(definition = RemoteRepositoryFactory)
    single(definition = UploadRepositoryFactory)
    // ExternalRetrofit is a factory, but this single resolves it only once. FileUploadApi
    // therefore keeps one Retrofit and one client for as long as this Koin instance lives.
    single<FileUploadApi> { get<Retrofit>(named("ExternalRetrofit")).create(FileUploadApi::class.java) }
    single(definition = StatusRepositoryFactory)
    single(definition = SessionRepositoryFactory)
    single(definition = PostRepositoryFactory)

    single { ReportInteractor(get(), get(), get()) }
    single { VipInteractor(get(), get(), get(), get(), get(), get()) }
}
