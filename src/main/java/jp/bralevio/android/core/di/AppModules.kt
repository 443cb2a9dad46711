/*
 * Declares Koin modules that supply the app's analytics, call, storage, Gson, ad, identity-check,
 * auth and API objects, and gathers them into one list. Definitions declared with single are built
 * once on first request and then shared by everything that resolves them. Each get() is resolved
 * by the type it must supply. A factory builds a new object on every request, from parameters
 * passed in by the caller.
 */
package jp.bralevio.android.core.di

import android.app.Activity
import app.card.IdentityVerifier
import app.support.Device
import app.support.getAdvertisingId
import io.reactivex.Maybe
import io.realm.Realm
import io.realm.RealmConfiguration
import jp.bralevio.ads.adloader.FiveAdCustomLayoutLoader
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.R
import jp.bralevio.android.core.ads.AdsConfig
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.call.BgmSync
import jp.bralevio.android.core.call.CallController
import jp.bralevio.android.core.call.SingleSlot
import jp.bralevio.android.core.idcardcheck.IdCardCheckPresenter
import jp.bralevio.android.core.interactor.IdCardCheckPolicy
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.matchcall.MatchCallManager
import jp.bralevio.android.core.store.DataStore
import jp.bralevio.android.core.store.FileStore
import jp.bralevio.android.core.store.RealmChatStore
import jp.bralevio.android.core.store.SchemaMigration
import jp.bralevio.common.view.ViewUtils
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

private val settingsModule = module {
    // Device is defined once, by ServicesModule (apiModule): Koin refuses a second definition.
}

private val dataModule = module {
    // The qualified get picks the sinks definition out of any others of the same type.
    single { AppAnalytics(get(), get(), get(qualifier = AnalyticsSinks.sinks)) }
}

private val callModule = module {
    single { SingleSlot() }
    single { BgmSync(get(), get()) }
    single { CallController(get(), get(), get(), get(), get(), get(), get(), get()) }
    single { MatchCallManager(get(), get(), get(), get(), get(), get(), get(), get()) }
}

private val storageModule = module {
    // Binding as DataStore<*> means a request for DataStore receives this RealmChatStore.
    single<DataStore<*>> {
        // Realm.init must run before a RealmConfiguration is built.
        Realm.init(get())
        val appConfig: AppConfig = get()
        val configuration = RealmConfiguration.Builder()
            .name(appConfig.databaseName)
            .schemaVersion(10L)
            .migration(SchemaMigration())
            .allowWritesOnUiThread(true)
            .allowQueriesOnUiThread(true)
            .build()
        RealmChatStore(configuration)
    }
    single { FileStore(get()) }
    single {
        val corePreferences = CorePreferences(get())
        // Every consumer receives the instance only after registerListener() has run on it.
        corePreferences.registerListener()
        corePreferences
    }
}

private val locationModule = module {
    // The configured Gson (snake_case, ApiEnum, Realm fields skipped) that the API needs.
    GsonModule.defineModule(this)
}

private val adModule = module {
    single { jp.bralevio.android.core.ads.AdsManager(get(), get(), get(), get(), get()) }
    // The caller passes the Activity as a parameter, and each request builds a separate loader.
    factory { (activity: Activity) ->
        val appSettings: AdsConfig = get()
        // The slot id follows the activity's current dark-mode setting.
        val resourceId: String = if (ViewUtils.isDarkMode(activity.resources)) {
            appSettings.fiveInFeedDarkModeSlotId
        } else {
            appSettings.fiveInFeedSlotId
        }
        // The width is the screen width less the margin on both sides, e.g. 1080 - 24 * 2 = 1032.
        val widthDp = get<Device>().getScreenSize().width -
            activity.resources.getDimensionPixelSize(R.dimen.ad_horizontal_margin) * 2
        FiveAdCustomLayoutLoader(activity, resourceId, widthDp)
    }
}

private val idCardCheckModule = module {
    single {
        val appConfig: AppConfig = get()
        IdentityVerifier(
            baseUrl = if (appConfig.isDebug) "https://stg.idcardcheck.com/" else "https://idcardcheck.com/",
            loggingEnabled = appConfig.isDebug,
            appName = appConfig.idCheckAppName,
            deviceUuid = get<Device>().getAndroidId(),
            // Maybe never emits null, so the nullable type argument is only nominal.
            getAdvertisingId = androidContext().getAdvertisingId() as Maybe<String>
        )
    }
    // Each presenter is built for the BaseView host passed in by the caller.
    factory { (host: BaseView) ->
        val policy: IdCardCheckPolicy = get()
        val userInteractor: UserInteractor = get()
        IdCardCheckPresenter(policy, userInteractor, get(), host)
    }
}

private val authModule = module {
    CoreModule.defineModule(this)
}

private val apiModule = module {
    ApiModule.defineModule(this)
    ServicesModule.defineModule(this)
}

/**
 * The list holds all nine private modules above plus networkModule and coreModule, so their
 * definitions can be resolved when these modules are loaded.
 */
val modules: List<Module> = listOf(
    dataModule,
    callModule,
    locationModule,
    networkModule,
    storageModule,
    authModule,
    settingsModule,
    idCardCheckModule,
    coreModule,
    adModule,
    apiModule
)
