/*
 * Registers IdCardClient as a single and IdCardChecker as a factory in the module's root scope by
 * building BeanDefinitions directly instead of through the DSL. Both factories call no-argument
 * constructors and ignore their parameters, so neither depends on another definition. defineModule
 * must run on a loaded module before either type is requested.
 */
package jp.bralevio.android.core.di

import app.client.IdCardClient
import jp.bralevio.android.core.idcardcheck.IdCardChecker
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object IdCardCheckModule {
    fun defineModule(receiver: Module) {
        run {
            // provide IdCardClient as a single
            val definition: Scope.(DefinitionParameters) -> IdCardClient = IdCardClientFactory
            // Both definitions are saved straight into the root scope, with no qualifier and no
            // secondary types, so they resolve only by their exact class.
            val context = receiver.rootScope
            val options = receiver.makeOptions(false, false)
            // Single: the first lookup builds one IdCardClient, which later lookups reuse.
            val kind = Kind.Single
            context.save(BeanDefinition(context, IdCardClient::class, null, definition, kind,
                emptyList(), options))
        }
        run {
            // provide IdCardChecker as a factory
            val definition: Scope.(DefinitionParameters) -> IdCardChecker = IdCardCheckerFactory
            val context = receiver.rootScope
            val options = receiver.makeOptions(false)
            // Factory: every lookup builds a new IdCardChecker, so no checker state is shared
            // between callers.
            val kind = Kind.Factory
            context.save(BeanDefinition(context, IdCardChecker::class, null, definition, kind,
                emptyList(), options))
        }
    }

    private object IdCardClientFactory : Function2<Scope, DefinitionParameters, IdCardClient> {
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) = IdCardClient()
    }

    private object IdCardCheckerFactory : Function2<Scope, DefinitionParameters, IdCardChecker> {
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) = IdCardChecker()
    }
}
