/*
 * Application entry point: builds the Koin graph from the core library's modules and the app's
 * config, service and core modules, then runs the injected AppStarter. onTerminate stops Koin so
 * that a later Application instance in the same process can call startKoin again.
 */
package com.drademex.marinchat

import android.app.Application
import com.drademex.marinchat.di.CoreModule
import com.drademex.marinchat.di.getConfigModule
import com.drademex.marinchat.di.getModule
import jp.bralevio.android.core.AppStarter
import jp.bralevio.android.core.di.modules
import jp.bralevio.android.core.di.networkModule
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** Starts Koin with the core library's and the app's modules, then the app's start-up work. */
open class MarinChatApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@MarinChatApplication)
            modules(modules + networkModule + getConfigModule() + getModule() + CoreModule.module)
        }
        // AppStarter resolves only because startKoin above has registered the modules; moving this
        // line before it would fail the lookup.
        get<AppStarter>().start()
    }

    /** Called only in emulated process environments (Robolectric); frees Koin for the next start. */
    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }
}
