package jp.bralevio.android.core.di

import android.content.Context
import jp.bralevio.android.core.AppStarter
import jp.bralevio.android.core.CoreActivityLifecycle
import jp.bralevio.android.core.KeyEventHandler
import jp.bralevio.android.core.ban.BanStatus
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.base.BaseView2
import jp.bralevio.android.core.common.DialogPresenter
import jp.bralevio.android.core.common.UpdateDialogController
import jp.bralevio.android.core.profile.ProfileMenuProvider
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Registration order here does not matter, because each factory resolves its dependencies only
 * when its type is requested. For example, AppStarter can name CoreActivityLifecycle, which is saved
 * after it.
 */
internal object CoreModule {
    fun defineModule(receiver: Module) {
        // BanStatus is a single, so CoreActivityLifecycle and every other consumer see the same instance
        // and its state.
        receiver.single(definition = BanFactory)
        receiver.single(definition = CommonFactory)
        receiver.single(definition = CoreClientFactory)
        receiver.single(definition = CoreFactory)
        // A factory because each instance is tied to the Context and BaseView2 the caller
        // passes in. A single would keep the first caller's Context for the life of the scope.
        receiver.factory(definition = DialogPresenterFactory)
        receiver.single(definition = ProfileFactory)
        // A factory for the same reason: each handler belongs to the BaseActivity it was
        // created with.
        receiver.factory(definition = ActionFactory)
    }

    private object BanFactory : Function2<Scope, DefinitionParameters, BanStatus> {
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) = BanStatus()
    }

    private object CommonFactory : Function2<Scope, DefinitionParameters, UpdateDialogController> {
        /**
         * Built once, from the CorePreferences and Device found at its first lookup.
         */
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) =
            UpdateDialogController(receiver.get(), receiver.get())
    }

    private object CoreClientFactory : Function2<Scope, DefinitionParameters, AppStarter> {
        /**
         * Resolves CoreActivityLifecycle, so the first get of AppStarter also builds CoreActivityLifecycle, and
         * through it BanStatus and UpdateDialogController.
         */
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) =
            AppStarter(receiver.androidApplication(),
                receiver.get(),
                receiver.get(),
                receiver.get(),
                receiver.get(),
                receiver.get(),
                receiver.get())
    }

    private object CoreFactory : Function2<Scope, DefinitionParameters, CoreActivityLifecycle> {
        /**
         * Every get here, including the IntentFactory, must find a definition when CoreActivityLifecycle is
         * first requested. Otherwise that first lookup fails.
         */
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) =
            CoreActivityLifecycle(receiver.androidApplication(),
                receiver.get(),
                receiver.get(),
                receiver.get(),
                receiver.get(),
                receiver.get(),
                receiver.get(),
                receiver.get(),
                receiver.get(),
                receiver.get(),
                receiver.get())
    }

    private object DialogPresenterFactory : Function2<Scope, DefinitionParameters, DialogPresenter> {
        /**
         * Parameters are positional: callers must pass a Context first and a BaseView2 second, as
         * in parametersOf(context, view). A missing or misordered value fails when DialogPresenter
         * is built.
         */
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) =
            DialogPresenter(`it`.component1<Context>(),
                `it`.component2<BaseView2>(),
                receiver.get(),
                receiver.get(),
                receiver.get(),
                receiver.get())
    }

    private object ProfileFactory : Function2<Scope, DefinitionParameters, ProfileMenuProvider> {
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) =
            ProfileMenuProvider(receiver.get(),
                receiver.get())
    }

    private object ActionFactory : Function2<Scope, DefinitionParameters, KeyEventHandler> {
        /**
         * Expects one parameter, a BaseActivity, in first position. The trailing empty list is
         * passed unchanged on every build.
         */
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) =
            KeyEventHandler(`it`.component1<BaseActivity>(),
                receiver.get(),
                receiver.get(),
                receiver.get(),
                emptyList())
    }
}
