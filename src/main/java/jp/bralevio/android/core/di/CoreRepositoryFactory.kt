/*
 * Builds a ChatRoomRepository from seven unqualified lookups in the calling scope and ignores its
 * parameters. Each lookup must have a definition, or construction fails.
 */
package jp.bralevio.android.core.di

import jp.bralevio.android.core.interactor.ChatRoomRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 各Repository作成
 */
object CoreRepositoryFactory : Function2<Scope, DefinitionParameters, ChatRoomRepository> {
    override operator fun invoke(it: Scope, parameters: DefinitionParameters) =
        ChatRoomRepository(it.get(), it.get(), it.get(), it.get(), it.get(), it.get(), it.get())
}
