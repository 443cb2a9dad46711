package jp.bralevio.android.core.di

import android.app.Activity
import jp.bralevio.android.core.base.BaseView2
import jp.bralevio.android.core.base.PostListView
import jp.bralevio.android.core.chat.ChatMessageActions
import jp.bralevio.android.core.chat.ChatMessageActionsImpl
import jp.bralevio.android.core.chat.ChatPresenter
import jp.bralevio.android.core.chat.ChatScreenView
import jp.bralevio.android.core.chat.list.ChatListPresenter
import jp.bralevio.android.core.chat.list.ChatListPresenterImpl
import jp.bralevio.android.core.chat.list.ChatListView
import jp.bralevio.android.core.chat.ui.ChatSettingsContract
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
import jp.bralevio.android.core.settings.privacy.ListView
import jp.bralevio.android.core.privacy.PrivacySettingsPresenter
import jp.bralevio.android.core.timeline.TimelineListener
import jp.bralevio.android.core.timeline.TimelinePresenter
import jp.bralevio.android.core.timeline.TimelineType
import jp.bralevio.android.core.timeline.TimelineViewCallback
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

/**
 * Every definition is a factory, so each get() builds a new presenter around the view passed by
 * the caller. Parameters are matched by position, so callers must pass parametersOf values in
 * exactly the order and types destructured here.
 */
val coreModule = module {
    // Presenters
    factory { (v: BaseView2) ->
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
    factory<ChatListPresenter> { (v: ChatListView) ->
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
    // The caller supplies both the view and the Long id, in that order. Only one dependency is
    // resolved with parameters, and it receives the same view instance.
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
            get()
        )
    }
    // The parameterized dependency is built around this same view, so both objects talk to one
    // screen.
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
    // Five positional parameters are required, and a sixth or missing one breaks resolution. The
    // title is passed through unchanged.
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
    // Bound to ItemListView, so callers request it by that type. Two separate parameterized
    // dependencies each get their own instance built around the same view.
    factory<UserView> { (v: ItemListView, himaView: HimaPresenter, privacyAggregatePresenter: Int) ->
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
            privacyAggregatePresenter
        )
    }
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
    // SettingPresenter takes the view last, unlike most presenters here. The caller-supplied
    // checkPresenter is passed in, not resolved from the container.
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
    factory<ChatSettingsContract> { (v: ChatView, idCardCheckPresenter: IdCardCheckPresenter) ->
        ChatSettingsPresenter(
            get(),
            get(),
            get(),
            idCardCheckPresenter,
            v
        )
    }
    factory { (v: BaseView2) ->
        BlockUserPresenter(
            v,
            get(),
            get()
        )
    }
    // The nested definition needs both the view and the Activity, in that order. showAds is
    // forwarded as given.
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
    // The lambda captures get() rather than calling it here. The dependency is therefore resolved
    // each time LoadGuard runs the lambda, not when this factory runs.
    factory<SettingsContract> { (v: SettingsView) ->
        val loadGuard = LoadGuard(
            get(),
            { v.sharedState.attach(get()) }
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
    factory<NotificationSettingsPresenter> { (v: NotificationSettingsView) ->
        NotificationSettingsPresenterImpl(
            v,
            get(),
            get()
        )
    }
    factory<ListPresenter> { (v: ListView) ->
        PrivacySettingsPresenter(
            v,
            get(),
            get()
        )
    }
    // The IdCardCheckPresenter comes from the caller, so it can be shared with that screen instead
    // of being created anew.
    factory<AccountPresenter> { (v: AccountView, idCardCheckPresenter: IdCardCheckPresenter) ->
        AccountPresenterImpl(
            v,
            get(),
            get(),
            idCardCheckPresenter,
            get()
        )
    }
    factory<HimaPresenter> { (v: HimaView) ->
        HimaPresenterImpl(
            v,
            get(),
            get(),
            get()
        )
    }
}
