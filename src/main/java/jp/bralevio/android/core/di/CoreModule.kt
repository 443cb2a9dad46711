package jp.bralevio.android.core.di

import android.app.Application
import android.content.Context
import app.support.SupportService
import jp.bralevio.android.core.CoreAppStarter
import jp.bralevio.android.core.CoreEnvironment
import jp.bralevio.android.core.CoreFeatureConfig
import jp.bralevio.android.core.CoreManager
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.KeyEventHandler
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.interceptor.HeaderInterceptor
import jp.bralevio.android.core.ban.BanStatus
import jp.bralevio.android.core.call.CallManager
import jp.bralevio.android.core.common.CommonStore
import jp.bralevio.android.core.common.ContextService
import jp.bralevio.android.core.common.Notifier
import jp.bralevio.android.core.device.DeviceManager
import jp.bralevio.android.core.maintenance.MaintenanceChecker
import jp.bralevio.android.core.profile.ProfileMenuProvider
import jp.bralevio.android.core.provider.ResourceProvider
import jp.bralevio.android.core.repository.ConfigRepository
import jp.bralevio.android.core.repository.RemoteRepository
import jp.bralevio.android.core.repository.SettingRepository
import jp.bralevio.android.core.tracking.EventTracker
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.ui.ScreenView
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Registration order here does not matter, because each factory resolves its dependencies only
 * when its type is requested. For example, CoreAppStarter can name CoreManager, which is saved
 * after it.
 */
internal object CoreModule {
    fun defineModule(receiver: Module) {
        run {
            // provide BanStatus as a single
            val definition: Scope.(DefinitionParameters) -> BanStatus = BanFactory
            val context = receiver.rootScope
            val options = receiver.makeOptions(false, false)
            val kind = Kind.Single
            // BanStatus is a single, so CoreManager and every other consumer see the same instance
            // and its state.
            context.save(BeanDefinition(context, BanStatus::class, null, definition, kind,
                emptyList(), options))
        }
        run {
            // provide CommonStore as a single
            val definition: Scope.(DefinitionParameters) -> CommonStore = CommonFactory
            val context = receiver.rootScope
            val options = receiver.makeOptions(false, false)
            val kind = Kind.Single
            context.save(BeanDefinition(context, CommonStore::class, null, definition, kind,
                emptyList(), options))
        }
        run {
            // provide CoreAppStarter as a single
            val definition: Scope.(DefinitionParameters) -> CoreAppStarter = CoreClientFactory
            val context = receiver.rootScope
            val options = receiver.makeOptions(false, false)
            val kind = Kind.Single
            context.save(BeanDefinition(context, CoreAppStarter::class, null, definition, kind,
                emptyList(), options))
        }
        run {
            // provide CoreManager as a single
            val definition: Scope.(DefinitionParameters) -> CoreManager = CoreFactory
            val context = receiver.rootScope
            val options = receiver.makeOptions(false, false)
            val kind = Kind.Single
            context.save(BeanDefinition(context, CoreManager::class, null, definition, kind,
                emptyList(), options))
        }
        run {
            // provide ContextService as a factory
            val definition: Scope.(DefinitionParameters) -> ContextService = ContextServiceFactory
            val context = receiver.rootScope
            val options = receiver.makeOptions(false)
            // A factory because each instance is tied to the Context and ScreenView the caller
            // passes in. A single would keep the first caller's Context for the life of the scope.
            val kind = Kind.Factory
            context.save(BeanDefinition(context, ContextService::class, null, definition, kind,
                emptyList(), options))
        }
        run {
            // provide ProfileMenuProvider as a single
            val definition: Scope.(DefinitionParameters) -> ProfileMenuProvider = ProfileFactory
            val context = receiver.rootScope
            val options = receiver.makeOptions(false, false)
            val kind = Kind.Single
            context.save(BeanDefinition(context, ProfileMenuProvider::class, null, definition, kind,
                emptyList(), options))
        }
        run {
            // provide KeyEventHandler as a factory
            val definition: Scope.(DefinitionParameters) -> KeyEventHandler = ActionFactory
            val context = receiver.rootScope
            val options = receiver.makeOptions(false)
            // A factory for the same reason: each handler belongs to the BaseActivity it was
            // created with.
            val kind = Kind.Factory
            context.save(BeanDefinition(context, KeyEventHandler::class, null, definition, kind,
                emptyList(), options))
        }
    }

    private object BanFactory : Function2<Scope, DefinitionParameters, BanStatus> {
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) = BanStatus()
    }

    private object CommonFactory : Function2<Scope, DefinitionParameters, CommonStore> {
        /**
         * Built once, from the CorePreferences and SupportService found at its first lookup.
         */
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) =
            CommonStore(receiver.get(CorePreferences::class, null, null),
                receiver.get(SupportService::class, null, null))
    }

    private object CoreClientFactory : Function2<Scope, DefinitionParameters, CoreAppStarter> {
        /**
         * Resolves CoreManager, so the first get of CoreAppStarter also builds CoreManager, and
         * through it BanStatus and CommonStore.
         */
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) =
            CoreAppStarter(receiver.get(Application::class, null, null),
                receiver.get(CoreEnvironment::class, null, null),
                receiver.get(HeaderInterceptor::class, null, null),
                receiver.get(AppApi::class, null, null),
                receiver.get(CallManager::class, null, null),
                receiver.get(EventTracker::class, null, null),
                receiver.get(CoreManager::class, null, null))
    }

    private object CoreFactory : Function2<Scope, DefinitionParameters, CoreManager> {
        /**
         * Every get here, including Notifier.Listener, must find a definition when CoreManager is
         * first requested. Otherwise that first lookup fails.
         */
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) =
            CoreManager(receiver.get(Application::class, null, null),
                receiver.get(CoreEnvironment::class, null, null),
                receiver.get(CoreFeatureConfig::class, null, null),
                receiver.get(ConfigRepository::class, null, null),
                receiver.get(RemoteRepository::class, null, null),
                receiver.get(SettingRepository::class, null, null),
                receiver.get(CorePreferences::class, null, null),
                receiver.get(MaintenanceChecker::class, null, null),
                receiver.get(BanStatus::class, null, null),
                receiver.get(Notifier.Listener::class, null, null),
                receiver.get(CommonStore::class, null, null))
    }

    private object ContextServiceFactory : Function2<Scope, DefinitionParameters, ContextService> {
        /**
         * Parameters are positional: callers must pass a Context first and a ScreenView second, as
         * in parametersOf(context, view). A missing or misordered value fails when ContextService
         * is built.
         */
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) =
            ContextService(`it`.component1<Context>(),
                `it`.component2<ScreenView>(),
                receiver.get(DeviceManager::class, null, null),
                receiver.get(CoreFeatureConfig::class, null, null),
                receiver.get(ResourceProvider::class, null, null),
                receiver.get(CorePreferences::class, null, null))
    }

    private object ProfileFactory : Function2<Scope, DefinitionParameters, ProfileMenuProvider> {
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) =
            ProfileMenuProvider(receiver.get(RemoteRepository::class, null, null),
                receiver.get(EventTracker::class, null, null))
    }

    private object ActionFactory : Function2<Scope, DefinitionParameters, KeyEventHandler> {
        /**
         * Expects one parameter, a BaseActivity, in first position. The trailing empty list is
         * passed unchanged on every build.
         */
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) =
            KeyEventHandler(`it`.component1<BaseActivity>(),
                receiver.get(RemoteRepository::class, null, null),
                receiver.get(EventTracker::class, null, null),
                receiver.get(DeviceManager::class, null, null),
                emptyList())
    }
}
