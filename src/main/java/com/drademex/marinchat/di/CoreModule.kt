/*
 * Registers, in a Koin module, how the app builds the configuration and view objects the core
 * library asks for, each filled with the app's own drawables, strings and loader names. Every
 * binding is a factory, so each injection creates a new instance rather than sharing one. The two
 * ImageLoader bindings are told apart only by their named qualifiers, while the rest are keyed by
 * type. The app's own classes are cast to a library type so they are registered under that type,
 * and two bindings pull a further dependency from the container with get() when they are created.
 */
package com.drademex.marinchat.di

import com.drademex.marinchat.R
import com.drademex.marinchat.viewconfig.CallButtonStyle
import com.drademex.marinchat.viewconfig.ChatImageButtonStyle
import com.drademex.marinchat.viewconfig.EmptyStateStyle
import com.drademex.marinchat.viewconfig.FirstPostPromoFactory
import com.drademex.marinchat.viewconfig.FootprintViewFactory
import com.drademex.marinchat.viewconfig.ProfileViewFactory
import com.drademex.marinchat.viewconfig.SearchViewFactory
import jp.bralevio.android.core.image.loader.CircleImageLoader
import jp.bralevio.android.core.moderation.CallViewHelper
import jp.bralevio.android.core.moderation.ChatListStyle
import jp.bralevio.android.core.moderation.ComponentIcon as CircleImageLoaderConfig
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.moderation.SpacingConfig as DefaultSettings
import jp.bralevio.android.core.moderation.TimelineStyle as FirstPostPromo
import jp.bralevio.android.core.moderation.FootprintItem as FootprintView
import jp.bralevio.android.core.moderation.TitleConfig as ImageLoaderName
import jp.bralevio.android.core.moderation.MessageViewConfig
import jp.bralevio.android.core.config.VerificationConfig
import jp.bralevio.android.core.moderation.ProfileStyle as ProfileView
import jp.bralevio.android.core.moderation.UserStyle as SearchView
import jp.bralevio.android.core.moderation.TutorialConfig as TutorialPages
import jp.bralevio.android.core.activity.item.ActivityFeedConfig
import jp.bralevio.android.core.model.TutorialPage
import jp.bralevio.android.core.utils.ImageLoader
import org.koin.core.qualifier.named
import org.koin.dsl.module

object CoreModule {
    /**
     * The module is built once, when the object is first accessed, and must be loaded into Koin
     * before any of these types can be injected.
     */
    val module = module {
        // There is no unnamed ImageLoader binding here, so asking for a plain ImageLoader without
        // one of these two qualifiers finds nothing in this module.
        factory<ImageLoader>(named("circle_image_loader")) {
            CircleImageLoader(
                "circle_image_loader",
                R.drawable.my_img_empty
            )
        }

        // The call screens' loader, under the name CallButtonStyle gives them.
        factory<ImageLoader>(named("call_circle_image_loader")) {
            CircleImageLoader("call_circle_image_loader", R.drawable.my_img_empty)
        }

        factory {
            // Carries the same loader name string and drawable as the circle_image_loader binding
            // above, as ChatListStyle below also does.
            CircleImageLoaderConfig(
                "circle_image_loader",
                R.drawable.my_img_empty
            )
        }

        factory {
            // The cast makes Koin register this factory under CallViewHelper rather than
            // CallButtonStyle, so a request for CallButtonStyle itself finds no binding here; the
            // later casts work the same way.
            CallButtonStyle() as CallViewHelper
        }

        factory {
            ChatListStyle(
                "circle_image_loader",
                R.drawable.my_img_empty
            )
        }

        factory {
            ChatImageButtonStyle() as MessageViewConfig
        }

        factory {
            // The chat room's check-panel icons (ChatActivity asks for them).
            VerificationConfig()
        }

        factory {
            EmptyStateStyle() as ButtonStyler
        }

        factory {
            ImageLoaderName("circle_image_loader")
        }

        // The activity feed's loader name and its empty-state image.
        factory {
            ActivityFeedConfig("circle_image_loader", R.drawable.my_img_empty)
        }

        factory {
            // get() is resolved each time this factory runs, with its type inferred from the
            // FootprintViewFactory constructor, so a missing binding fails at injection time
            // rather than when the module loads.
            FootprintViewFactory(get()) as FootprintView
        }

        factory {
            // The first argument comes from the container, and the three pages follow in the order
            // passed; only the first page supplies a string ID in its list argument.
            TutorialPages(
                get(),
                TutorialPage(
                    R.drawable.my_core_tutorial_talk_now,
                    R.string.core_tutorial_talk_now_title,
                    R.string.my_tutorial_talk_now_description,
                    listOf(R.string.core_app_name)
                ),
                TutorialPage(
                    R.drawable.my_core_tutorial_chat_anytime,
                    R.string.core_tutorial_chat_anytime_title,
                    R.string.core_tutorial_chat_anytime_description,
                    emptyList()
                ),
                TutorialPage(
                    R.drawable.my_core_tutorial_call_easy,
                    R.string.core_tutorial_call_easy_title,
                    R.string.core_tutorial_call_easy_description,
                    emptyList()
                )
            )
        }

        factory {
            DefaultSettings()
        }

        factory {
            FirstPostPromoFactory() as FirstPostPromo
        }

        factory {
            ProfileViewFactory() as ProfileView
        }

        factory {
            SearchViewFactory() as SearchView
        }
    }
}
