/*
 * Declares, without implementing, the callbacks a chat screen and its message rows use: dialogs
 * and alerts, room and profile navigation, resending, deleting and saving messages, refresh and
 * scrolling, progress and empty views, a VerificationStep filter, and pause and resume.
 */
package jp.bralevio.android.core.chat

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import jp.bralevio.android.core.model.realm.Message
import java.io.File

interface ChatMessageActions {
    fun showDialog(fragmentManager: FragmentManager)
    fun showAlert(alert: AlertDialog)

    fun openRoom(roomId: Long)
    fun clearSelection()
    fun hideKeyboard()

    fun resendMessage(message: Message)
    fun deleteMessage(message: Message)
    fun saveAttachment(context: Context, message: Message, file: File?)

    fun openUserProfile(userId: Long)
    fun copyText(text: String)
    fun refreshMessages()
    fun scrollToBottom()
    fun showSuggestions(suggestions: List<String>)
    fun showProgress()
    fun hideProgress()
    fun showEmptyView()
    fun setFilter(verification: VerificationStep)
    /**
     * The result is nullable, so callers must allow for no filter being set.
     */
    fun currentFilter(): VerificationStep?
    fun dismiss()

    // What the chat screen and its rows call.
    fun onMessagesUpdated()
    fun onSendButtonClick()
    fun onSendImageButtonClick()
    fun sendImages(images: List<String>)
    fun resend(message: Message)
    fun resendMessage()
    fun joinCall(message: Message)
    fun onProfileIconClick(userId: Long)
    /**
     * Overloads openUserProfile(userId: Long); each call picks a version by its argument type,
     * Long or Context.
     */
    fun openUserProfile(context: Context)
    fun applyFilter(filter: VerificationStep)
    fun bannerOverride(): Any?
    fun pause()
    fun resume()
}
