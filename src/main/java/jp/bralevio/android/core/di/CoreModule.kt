/*
 * Declares the core dependency-injection definitions in two forms. An internal object's
 * defineModule registers app-wide singles and per-call factories into a given Module, passing
 * function objects as definitions. The top-level coreModule is built with the Koin DSL and
 * registers presenters as factories under their contract types. Presenters take their view and
 * other caller-supplied values as positional parameters and resolve the rest from the scope,
 * sometimes forwarding the view to a nested lookup with parametersOf. Nothing is built until a
 * type is requested, and a lookup fails then if any type in its chain has no loaded definition.
 */
package jp.bralevio.android.core.di

import android.content.Context
import jp.bralevio.android.core.AppStarter
import jp.bralevio.android.core.CoreActivityLifecycle
import jp.bralevio.android.core.KeyEventHandler
import jp.bralevio.android.core.ban.BanStatus
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.common.DialogPresenter
import jp.bralevio.android.core.common.UpdateDialogController
import jp.bralevio.android.core.profile.ProfileMenuProvider
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import android.app.Activity
import jp.bralevio.android.core.base.PostListView
import jp.bralevio.android.core.chat.ChatMessageActions
import jp.bralevio.android.core.chat.ChatMessageActionsImpl
import jp.bralevio.android.core.chat.ChatPresenter
import jp.bralevio.android.core.chat.ChatScreenView
import jp.bralevio.android.core.chat.list.ItemsView
import jp.bralevio.android.core.chat.list.ChatListPresenterImpl
import jp.bralevio.android.core.chat.list.ChatListView
import jp.bralevio.android.core.chat.ui.ChatPresenter as ChatSettingsContract
import jp.bralevio.android.core.chat.ui.ChatSettingsPresenter
import jp.bralevio.android.core.chat.ui.ChatView
import jp.bralevio.android.core.common.BlockUserPresenter
import jp.bralevio.android.core.common.LoadGuard
import jp.bralevio.android.core.common.PostPresenter
import jp.bralevio.android.core.hima.HimaPresenter
import jp.bralevio.android.core.hima.HimaPresenterImpl
import jp.bralevio.android.core.hima.HimaView
import jp.bralevio.android.core.idcardcheck.IdCardCheckPresenter
import jp.bralevio.android.core.list.ItemListView
import jp.bralevio.android.core.list.UserSearchPresenter
import jp.bralevio.android.core.list.UserView
import jp.bralevio.android.core.matchcall.MatchCallController
import jp.bralevio.android.core.matchcall.MatchCallPresenter
import jp.bralevio.android.core.matchcall.MatchCallView
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.newsetting.account.AccountPresenter
import jp.bralevio.android.core.newsetting.account.AccountPresenterImpl
import jp.bralevio.android.core.newsetting.account.AccountView
import jp.bralevio.android.core.setting.SettingPresenter
import jp.bralevio.android.core.setting.SettingProvider
import jp.bralevio.android.core.setting.SettingView
import jp.bralevio.android.core.setting.profile.ProfileSettingPresenter
import jp.bralevio.android.core.setting.profile.ProfileSettingsPresenter
import jp.bralevio.android.core.setting.profile.ProfileSettingsView
import jp.bralevio.android.core.settings.SettingsContract
import jp.bralevio.android.core.settings.SettingsPresenter
import jp.bralevio.android.core.settings.SettingsView
import jp.bralevio.android.core.notificationsettings.NotificationSettingsPresenter
import jp.bralevio.android.core.notificationsettings.NotificationSettingsPresenterImpl
import jp.bralevio.android.core.notificationsettings.NotificationSettingsView
import jp.bralevio.android.core.privacy.ListPresenter
import jp.bralevio.android.core.privacy.ListItemsView as ListView
import jp.bralevio.android.core.privacy.PrivacySettingsPresenter
import jp.bralevio.android.core.timeline.TimelineListener
import jp.bralevio.android.core.timeline.TimelinePresenter
import jp.bralevio.android.core.timeline.TimelineType
import jp.bralevio.android.core.timeline.TimelineViewCallback
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

/**
 * Registration order here does not matter, because each factory resolves its dependencies only
 * when its type is requested. For example, AppStarter can name CoreActivityLifecycle, which is saved
 * after it.
 */
internal object CoreModule {
    /**
     * Registers into the Module passed in, so these definitions take effect only once that module
     * is loaded. Each is unqualified and keyed only by its factory's declared return type.
     */
    fun defineModule(receiver: Module) {
        // BanStatus is a single, so CoreActivityLifecycle and every other consumer see the same instance
        // and its state.
        receiver.single(definition = BanFactory)
        receiver.single(definition = CommonFactory)
        // AppStarter is a single, so the Application and six looked-up values are resolved once,
        // on its first lookup, and kept for the life of that instance.
        receiver.single(definition = CoreClientFactory)
        // CoreActivityLifecycle is also a single, so its Application and eleven looked-up values
        // are fixed when it is first built.
        receiver.single(definition = CoreFactory)
        // A factory because each instance is tied to the Context and BaseView the caller
        // passes in. A single would keep the first caller's Context for the life of the scope.
        receiver.factory(definition = DialogPresenterFactory)
        receiver.single(definition = ProfileFactory)
        receiver.factory(definition = ActionFactory)
    }

    /**
     * Each factory object implements Function2 so the object itself can serve as a Koin
     * definition. This one needs no other definition and ignores its parameters.
     */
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

    /**
     * androidApplication() needs the Android context to have been given when Koin was started, or
     * building AppStarter fails.
     */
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

    /**
     * Apart from the Application, each value is found by the declared type of its constructor
     * parameter, in the order the constructor lists them.
     */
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
                receiver.get(),
                receiver.get())
    }

    /**
     * Four more values come from the scope; only the two parameters differ between instances.
     */
    private object DialogPresenterFactory : Function2<Scope, DefinitionParameters, DialogPresenter> {
        /**
         * Parameters are positional: callers must pass a Context first and a BaseView second, as
         * in parametersOf(context, view). A missing or misordered value fails when DialogPresenter
         * is built.
         */
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) =
            DialogPresenter(`it`.component1<Context>(),
                `it`.component2<BaseView>(),
                receiver.get(),
                receiver.get(),
                receiver.get(),
                receiver.get())
    }

    /**
     * Both constructor arguments are plain lookups, so every caller shares one ProfileMenuProvider
     * and, through it, the same two dependencies.
     */
    private object ProfileFactory : Function2<Scope, DefinitionParameters, ProfileMenuProvider> {
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) =
            ProfileMenuProvider(receiver.get(),
                receiver.get())
    }

    /**
     * Registered as a factory, so each lookup builds a new KeyEventHandler for the activity it is
     * given.
     */
    private object ActionFactory : Function2<Scope, DefinitionParameters, KeyEventHandler> {
        /**
         * Only the first parameter is read, so extra parameters are ignored. The last argument is
         * always an empty list, so no handler gets anything in that slot from here.
         */
        override operator fun invoke(receiver: Scope, `it`: DefinitionParameters) =
            KeyEventHandler(`it`.component1<BaseActivity>(),
                receiver.get(),
                receiver.get(),
                receiver.get(),
                emptyList())
    }
}

/**
 * Koin keeps none of these presenters, so each lookup builds a new one around the view passed in.
 */
val coreModule = module {
    // Presenters
    factory { (v: BaseView) ->
        ChatPresenter(
            v,
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    // Registered as ChatListView, not ChatListPresenterImpl, so callers must request ChatListView
    // and pass an ItemsView as the only parameter.
    factory<ChatListView> { (v: ItemsView) ->
        ChatListPresenterImpl(
            v,
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    // Parameters are a ChatScreenView then a Long. The id must be a Long, as in parametersOf(view,
    // 42L), because an Int 42 fails the cast. One of the fifteen lookups gets the view forwarded,
    // so that dependency is built for this screen.
    factory<ChatMessageActions> { (v: ChatScreenView, id: Long) ->
        ChatMessageActionsImpl(
            v,
            id,
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get { parametersOf(v) },
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    // The view is both held by MatchCallPresenter and forwarded to one nested lookup, so that
    // dependency is bound to the same MatchCallView.
    factory<MatchCallController> { (v: MatchCallView) ->
        MatchCallPresenter(
            v,
            get(),
            get(),
            get { parametersOf(v) },
            get(),
            get()
        )
    }
    // Five positional parameters: view, timeline type, post, post presenter, title. The
    // PostPresenter is passed in rather than resolved, so the caller decides which instance the
    // timeline uses.
    factory<TimelineListener> { (v: TimelineViewCallback, timelineType: TimelineType, post: Post, postPresenter: PostPresenter, title: String) ->
        TimelinePresenter(
            v,
            get(),
            get(),
            get { parametersOf(v) },
            get(),
            get(),
            get(),
            timelineType,
            post,
            postPresenter,
            title,
            get()
        )
    }
    // Bound to UserView, the contract the presenter implements, so callers request it by that type. Two separate parameterized
    // dependencies each get their own instance built around the same view.
    factory<UserView> { (v: ItemListView, himaView: HimaPresenter, pageSize: Int) ->
        UserSearchPresenter(
            v,
            get(),
            get(),
            get { parametersOf(v) },
            get { parametersOf(v) },
            himaView,
            get(),
            get(),
            get(),
            get(),
            pageSize
        )
    }
    // Callers request ProfileSettingsPresenter and receive a ProfileSettingPresenter; the view is
    // the only parameter.
    factory<ProfileSettingsPresenter> { (v: ProfileSettingsView) ->
        ProfileSettingPresenter(
            v,
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    // Callers pass the view first and the IdCardCheckPresenter second, but the constructor takes
    // the view last. Swapping the parametersOf order fails the cast.
    factory<SettingProvider> { (v: SettingView, checkPresenter: IdCardCheckPresenter) ->
        SettingPresenter(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            checkPresenter,
            v
        )
    }
    // ChatSettingsContract is an import alias for the chat.ui ChatPresenter. This binding is
    // therefore separate from the chat ChatPresenter registered first in this module.
    factory<ChatSettingsContract> { (v: ChatView, idCardCheckPresenter: IdCardCheckPresenter) ->
        ChatSettingsPresenter(
            get(),
            get(),
            get(),
            idCardCheckPresenter,
            v
        )
    }
    // Unbound, so it is keyed by BlockUserPresenter itself and accepts any BaseView.
    factory { (v: BaseView) ->
        BlockUserPresenter(
            v,
            get(),
            get()
        )
    }
    // The view and Activity are forwarded, in that order, to one nested lookup. showAds must be
    // passed as a Boolean, as in parametersOf(view, activity, true).
    factory { (v: PostListView, fragmentActivity: Activity, showAds: Boolean) ->
        PostPresenter(
            v,
            get(),
            get(),
            get(),
            get(),
            get { parametersOf(v, fragmentActivity) },
            get(),
            get(),
            get(),
            get(),
            showAds,
            get(),
            get()
        )
    }
    // Each SettingsPresenter gets its own LoadGuard, built here rather than through Koin. The
    // lambda calls get() only when it runs, so the dialog argument is resolved then, and a missing
    // definition fails at that moment rather than at construction.
    factory<SettingsContract> { (v: SettingsView) ->
        val loadGuard = LoadGuard(
            get(),
            { v.sharedState.showAccountRequiredDialog(get()) }
        )
        SettingsPresenter(
            v,
            get(),
            loadGuard,
            get(),
            get(),
            get()
        )
    }
    // Bound to the NotificationSettingsPresenter contract; the only parameter is the view.
    factory<NotificationSettingsPresenter> { (v: NotificationSettingsView) ->
        NotificationSettingsPresenterImpl(
            v,
            get(),
            get()
        )
    }
    // ListView is an import alias for the privacy ListItemsView, so this binds privacy's
    // ListPresenter to PrivacySettingsPresenter.
    factory<ListPresenter> { (v: ListView) ->
        PrivacySettingsPresenter(
            v,
            get(),
            get()
        )
    }
    // Callers pass the view first, then the IdCardCheckPresenter, which the constructor takes
    // fourth, after two lookups.
    factory<AccountPresenter> { (v: AccountView, idCardCheckPresenter: IdCardCheckPresenter) ->
        AccountPresenterImpl(
            v,
            get(),
            get(),
            idCardCheckPresenter,
            get()
        )
    }
    // The UserView factory takes a HimaPresenter as a parameter instead of resolving one. A caller
    // that wants it built here gets it first with its HimaView and passes it on.
    factory<HimaPresenter> { (v: HimaView) ->
        HimaPresenterImpl(
            v,
            get(),
            get(),
            get()
        )
    }
}
