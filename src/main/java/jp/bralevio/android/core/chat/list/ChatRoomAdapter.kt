/*
 * Adapts a mixed list of chat rooms, match-call entries and ad slots to a RecyclerView whose room
 * rows swipe open to reveal a delete action. Each item's layout id serves as its view type, which
 * onCreateViewHolder inflates and onBindViewHolder binds. Assigning a new items list redraws
 * everything. Room rows take their text from the opponent user and the last message, and every
 * user action leaves through the constructor's callbacks. The current user, set through
 * setCurrentUser or mCurrentUser, decides which last messages count as the user's own.
 */
package jp.bralevio.android.core.chat.list

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.util.Attributes
import com.google.android.material.button.MaterialButton
import jp.bralevio.ads.adloader.AdItemLoader
import jp.bralevio.android.core.R
import jp.bralevio.android.core.items.adapter.AdItem
import jp.bralevio.android.core.items.adapter.NativeAdViewHolder as AdSlotBinding
import jp.bralevio.android.core.base.BaseSwipeAdapter as SwipeableAdapter
import jp.bralevio.android.core.moderation.CallViewHelper
import jp.bralevio.android.core.interactor.IdCardCheckPolicy
import jp.bralevio.android.core.model.realm.ChatRoom
import jp.bralevio.android.core.model.realm.Message
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.setOnClick
import kotlin.properties.Delegates

class ChatRoomAdapter constructor(
    private val idCardCheckInteractor: IdCardCheckPolicy,
    private val callViewConfig: CallViewHelper,
    private val imageLoader: ImageLoader,
    private val adItemLoader: AdItemLoader,
    private val onItemLongClick: (chatRoom: ChatRoom) -> Unit,
    private val onItemClick: (chatRoom: ChatRoom) -> Unit,
    private val onProfileIconClick: (userId: Long) -> Unit,
    private val onDeleteButtonClick: (chatRoom: ChatRoom) -> Unit,
    private val onMatchCallButtonClick: () -> Unit
) : SwipeableAdapter<RecyclerView.ViewHolder>() {

    /**
     * The same id is returned for every position, but only room rows are handed to the item
     * manager, in bindChatRoom.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int = R.id.swipeLayout

    // The rest of the swipe-item contract goes to the adapter's item manager.
    override fun openItem(position: Int) = getItemManager().openItem(position)
    override fun closeItem(position: Int) = getItemManager().closeItem(position)
    override fun closeAllExcept(layout: SwipeLayout?) = getItemManager().closeAllExcept(layout)
    override fun getOpenItems(): MutableList<Int> = getItemManager().openItems
    override fun getOpenLayouts(): MutableList<SwipeLayout> = getItemManager().openLayouts
    override fun removeShownLayouts(layout: SwipeLayout?) = getItemManager().removeShownLayouts(layout)
    override fun isOpen(position: Int) = getItemManager().isOpen(position)
    override fun getMode(): Attributes.Mode = getItemManager().mode

    /**
     * Read by lastMessageText to tell the user's own messages apart; it stays null until it is
     * set.
     */
    private var currentUser: User? = null

    /** The list screen sets the user under this name. */
    var mCurrentUser: User?
        get() = currentUser
        set(value) = setCurrentUser(value)

    /**
     * Every assignment, even of an equal list, triggers a full notifyDataSetChanged, with no
     * diffing or item animations.
     */
    var items: List<Any> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    init {
        // Single mode keeps at most one row swiped open, so opening another row closes the first.
        setMode(Attributes.Mode.Single)
    }

    private fun bindChatRoom(holder: ChatRoomViewHolder, position: Int) {
        // Registers this row's swipe layout with the item manager under its position, so the open
        // state follows the position across recycled holders.
        getItemManager().bindView(holder.itemView, position)
        val context = holder.itemView.context
        // This cast holds because getItemViewType sends every item that is neither a
        // ChatCallOption nor an AdItem to the room layout; any other non-ChatRoom item would throw
        // here.
        val chatRoom = items[position] as ChatRoom

        val user = chatRoom.opponentUser

        // A missing opponent gives an empty nickname, no image load and a cleared icon listener,
        // so a recycled row keeps no stale click.
        holder.nickname.text = user?.nickname ?: ""
        user?.let { imageLoader.loadProfileImage(it, holder.profileIcon) }

        user?.apply {
            holder.profileIcon.setOnClick(action = {
                onProfileIconClick(id)
            })
        } ?: holder.profileIcon.setOnClickListener(null)

        holder.message.text = lastMessageText(chatRoom, context)

        // updatedAt is treated as seconds and scaled to milliseconds, so a value 60 seconds before
        // now gives a 60,000 ms span. A minimum resolution of 0 allows spans as small as seconds.
        holder.time.text = DateUtils.getRelativeTimeSpanString(
            chatRoom.updatedAt * 1000,
            System.currentTimeMillis(),
            0L,
            DateUtils.FORMAT_ABBREV_ALL
        )
        // The badge is hidden first because holders are reused. A count of 0 keeps it hidden,
        // while a count of 3 shows "3".
        holder.unread.visibility = View.GONE
        if (chatRoom.unreadCount != 0) {
            holder.unread.visibility = View.VISIBLE
            holder.unread.text = chatRoom.unreadCount.toString()
        }
        // Returning true consumes the long press, so the click action does not fire as well.
        holder.contentLayout.setOnLongClickListener {
            onItemLongClick(chatRoom)
            true
        }
        holder.contentLayout.setOnClick(action = {
            onItemClick(chatRoom)
        })
        holder.swipeAction.setOnClick(action = {
            closeAllItems()
            onDeleteButtonClick(chatRoom)
        })
    }

    /**
     * Builds the preview text. It is empty when there is no last message or the room still needs
     * the ID card check. Text messages show their raw text, or an empty string if that text is
     * null. Image, screenshot and call messages get a label for either the user or the partner.
     */
    private fun lastMessageText(chatRoom: ChatRoom, context: Context): String {
        var ret = ""
        val lastMessage = chatRoom.lastMessage
        if (lastMessage != null && !idCardCheckInteractor.shouldShowIdCardCheck(chatRoom.id)) {
            // A null current user never matches a non-null sender id, so that sender's message
            // counts as the partner's.
            val isMyMessage = lastMessage.userId == currentUser?.id

            // With no else branch, this expression must cover every Message.Type, so adding a new
            // type needs a branch here.
            ret = when (lastMessage.type) {
                Message.Type.TEXT -> lastMessage.text ?: ""
                Message.Type.IMAGE -> {
                    if (isMyMessage) {
                        context.getString(R.string.chat_image_by_me)
                    } else {
                        context.getString(R.string.chat_image_by_partner)
                    }
                }
                Message.Type.SCREENSHOT -> {
                    if (isMyMessage) {
                        context.getString(R.string.chat_screenshot_by_me)
                    } else {
                        context.getString(R.string.chat_screenshot_by_partner)
                    }
                }
                Message.Type.CALL -> {
                    if (isMyMessage) {
                        context.getString(R.string.chat_call_by_me)
                    } else {
                        context.getString(R.string.chat_call_by_partner)
                    }
                }
                Message.Type.UNKNOWN -> ""
            }
        }
        return ret
    }

    override fun getItemCount(): Int = items.size

    /**
     * The layout id doubles as the view type, and onCreateViewHolder matches it back; any
     * unrecognised item falls through to the room layout.
     */
    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is ChatCallOption -> R.layout.chat_list_item_match_call
        is AdItem -> R.layout.chat_list_item_ad
        else -> R.layout.chat_list_item_room
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ChatRoomViewHolder -> bindChatRoom(holder, position)
            is MatchCallViewHolder -> Unit
            is AdSlotViewHolder -> holder.binding.bind(AdItem())
            else -> throw IllegalStateException("Unknown type")
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            R.layout.chat_list_item_match_call -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_list_item_match_call, parent, false)
                val holder = MatchCallViewHolder(view)
                // The match-call button is set up and wired only once, here, because binding never
                // touches these holders.
                callViewConfig.setupMatchCallButton(holder.button)
                holder.button.setOnClick(
                    action = onMatchCallButtonClick
                )
                holder
            }
            R.layout.chat_list_item_ad -> {
                // attach(parent) runs before the holder is built, because the holder's itemView is
                // the binding's containerView.
                AdSlotBinding(adItemLoader).let {
                    it.attach(parent)
                    AdSlotViewHolder(it)
                }
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_list_item_room, parent, false)
                ChatRoomViewHolder(view)
            }
        }
        return holder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ChatRoomViewHolder) {
            // Clearing, rather than disposing, leaves the CompositeDisposable usable for the
            // holder's next binding.
            holder.disposables.clear()
        }
        if (holder is AdSlotViewHolder) {
            holder.binding.onViewRecycled()
        }
    }

    /**
     * Only stores the user, so rows already on screen keep their labels until they are rebound.
     */
    fun setCurrentUser(me: User?) {
        this.currentUser = me
    }

    /**
     * Looks up every row view once at creation, so binding does not search the hierarchy again.
     */
    private class ChatRoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val disposables = io.reactivex.disposables.CompositeDisposable()
        val contentLayout: ConstraintLayout = itemView.findViewById(R.id.contentLayout)
        val profileIcon: ImageView = itemView.findViewById(R.id.profileIcon)
        val nickname: TextView = itemView.findViewById(R.id.nickname)
        val message: TextView = itemView.findViewById(R.id.message)
        val time: TextView = itemView.findViewById(R.id.time)
        val unread: TextView = itemView.findViewById(R.id.unread)
        val swipeAction: TextView = itemView.findViewById(R.id.swipeAction)
    }

    /**
     * Lets the ad binding's container view serve as the RecyclerView item view.
     */
    private class AdSlotViewHolder(
        val binding: AdSlotBinding
    ) : RecyclerView.ViewHolder(binding.containerView)

    private class MatchCallViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val button: MaterialButton = itemView.findViewById(R.id.buttonMatchCall)
    }
}
