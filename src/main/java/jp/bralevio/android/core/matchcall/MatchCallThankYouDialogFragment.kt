/*
 * Shows the post-call thank-you dialog for one opponent user. The user is read from JSON arguments
 * and passed to the content builder. The builder's view is wrapped in a holder that sets the title
 * and leaves only the action button visible. Tapping the user opens their profile. The action
 * button sends a fixed chat message and, once the send callback returns a chat room id, opens that
 * room and dismisses. Dependencies come from Koin. Those that need the fragment or its activity
 * are resolved lazily, so they must not be touched before the fragment is attached.
 */
package jp.bralevio.android.core.matchcall

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonSyntaxException
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.chat.ChatPresenter
import jp.bralevio.android.core.common.ActionDialog as DialogViewHolder
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.common.MatchDialogContent as ThankYouDialogBuilder
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.lazyNone as lazyFast
import jp.bralevio.common.view.setOnClick as onClick
import kotlinx.android.parcel.Parcelize
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import app.support.createGson
import app.support.readArgs

class MatchCallThankYouDialogFragment : DialogFragment() {

    /** テーママップ */
    private val themeSource: ButtonStyler by inject()

    private val chatNavigator: ChatPresenter by inject {
        // Evaluated on first access. The host activity must implement BaseView, or the cast
        // throws.
        parametersOf(requireActivity() as BaseView)
    }

    /** ユーティリティ */
    private val utilities: ImageLoader by lazyFast {
        // The image loader is picked by the qualifier name from the button styler and created with
        // this fragment as its parameter.
        get<ImageLoader>(named(themeSource.qualifierName)) {
            parametersOf(
                this
            )
        }
    }

    private val coreHelper: FeatureConfig by inject()

    private val matchCallRepository: ScreenNavigator by lazyFast {
        // Built on first use from Koin-provided factory and config plus this fragment. It serves
        // both the profile and the chat navigation.
        ScreenNavigator(
            get<ScreenNavigator.IntentFactory>(),
            get<AppConfig>(),
            coreHelper,
            this
        )
    }

    /** 通話相手のユーザー */
    private val partner: User by lazyFast {
        // Requires Args in the arguments, as written by withArgs in the observer. The JSON is
        // parsed once and then cached.
        val userJson = requireArguments().readArgs<Args>().userJson
        val user = try {
            createGson(false).fromJson(userJson, User::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
        user!!
    }

    //region life cycles
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The base dialog is reused. The holder fills it with the title, content view and buttons
        // before it is returned.
        val dialog = super.onCreateDialog(savedInstanceState)
        val ctx = requireContext()
        val builder = ThankYouDialogBuilder(
            ctx,
            utilities,
            coreHelper
        )

        builder.setUser(partner)
        builder.setMessage(getString(R.string.core_match_thank_you_dialog_message))
        // The lambda reads partner.id at click time, after the lazy parse has already run in
        // setUser.
        builder.setOnUserClick { matchCallRepository.openProfile(partner.id) }

        val dialogView = builder.build()
        val holder = DialogViewHolder(dialog, themeSource, dialogView)

        holder.title().setText(R.string.core_match_thank_you_dialog_title)
        holder.actionButton().setText(R.string.core_match_thank_you_dialog_action)
        holder.actionButton().onClick {
            onActionButtonClick()
        }
        // With these three hidden, the action button is the only button left in the dialog.
        holder.secondaryButton().visibility = View.GONE
        holder.cancelButton().visibility = View.GONE
        holder.closeButton().visibility = View.GONE

        return dialog
    }

    private fun onActionButtonClick() {
        val msg = getString(R.string.core_match_thank_you_chat_message)
        // The dialog stays open until the send callback delivers the chat room id.
        chatNavigator.sendMessage(partner, msg) {
            goChatRoomAndDismiss(it)
        }
    }

    private fun goChatRoomAndDismiss(chatRoomId: Long) {
        matchCallRepository.openChat(chatRoomId)
        // Allowing state loss means a dismiss from the asynchronous callback does not throw after
        // state has been saved.
        dismissAllowingStateLoss()
    }
    //endregion

    @Parcelize
    class Args(val userJson: String) : Parcelable
}
