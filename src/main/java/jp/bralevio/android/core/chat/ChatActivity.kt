/*
 * Runs the screen for a single chat room. It reads the room id from the intent arguments, loads
 * the room from the local repository and passes user actions to an injected presenter, which calls
 * back through the ChatScreenView methods. The message list is redrawn from the repository on each
 * emission of its observable and on each resume. While updates are enabled, a posted runnable asks
 * the presenter to refresh every five seconds. The input text is saved as a draft on back and up
 * navigation and restored in onCreate.
 */
package jp.bralevio.android.core.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Menu
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import io.realm.RealmModel
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.ads.AdsManager
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.common.RequestCode
import jp.bralevio.android.core.custom.EndlessScrollListener
import jp.bralevio.android.core.store.DataStore
import jp.bralevio.android.core.store.FileStore
import jp.bralevio.android.core.fcm.CallNotifier
import jp.bralevio.android.core.fcm.NotificationType
import jp.bralevio.android.core.idcardcheck.IdCardCheckPresenter
import jp.bralevio.android.core.model.realm.ChatRoom
import jp.bralevio.android.core.model.realm.ChatRoomDraft
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.config.VerificationConfig as IconResolver
import jp.bralevio.android.core.moderation.MessageViewConfig
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.android.core.utils.MediaChooser
import jp.bralevio.common.view.createBackground
import jp.bralevio.common.view.prepareView
import jp.bralevio.common.view.setOnClick
import jp.bralevio.common.view.setOnItemClick as setOnMenuClick
import jp.bralevio.common.view.setOnClick as setOnTap
import jp.bralevio.common.view.lazyNone as unsafeLazy
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class ChatActivity : BaseActivity(), ChatScreenView, MediaChooser.Listener {

    /**
     * Parcelled as a long followed by an int that is 1 for true and 0 for false; createFromParcel
     * reads in the same order, and any nonzero int reads back as true.
     */
    class Args(val roomId: Long, val skipOpenTracking: Boolean) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Args> =
                object : Parcelable.Creator<Args> {
                    override fun createFromParcel(input: Parcel): Args = Args(input.readLong(), input.readInt() != 0)
                    override fun newArray(size: Int): Array<Args?> = arrayOfNulls(size)
                }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(output: Parcel, flags: Int) {
            output.writeLong(roomId)
            output.writeInt(if (skipOpenTracking) 1 else 0)
        }
    }

    private val featureFlags: FeatureConfig by inject()
    /**
     * The presenter is built with args.roomId, so the intent must carry an Args before the
     * presenter is first used.
     */
    private val args: Args by unsafeLazy { app.support.IntentArgs.getArgs(intent) as Args }
    private val imageLoader: MessageViewConfig by inject { parametersOf(this) }
    private val iconResolver: IconResolver by inject()
    private val adsManager: AdsManager by inject()
    private val messageRepository: DataStore<RealmModel> by inject()
    private val presenter by inject<ChatMessageActions> { parametersOf(this, args.roomId) }
    /**
     * The ImageLoader binding is chosen by the qualifier name that imageLoader reports, so the
     * adapter gets whichever implementation that MessageViewConfig names.
     */
    private val eventHelper: ImageLoader by unsafeLazy {
        get<ImageLoader>(named(imageLoader.qualifierName)) { parametersOf(this) }
    }
    private lateinit var mediaChooser: MediaChooser
    private val sessionStore by inject<FileStore>()
    private val idCardCheck: IdCardCheckPresenter by inject { parametersOf(this) }
    /**
     * Holds only the message observer set up in onCreate and disposed in onDestroy; the permission
     * and banner subscriptions go through addDisposable instead.
     */
    private var subscription: io.reactivex.disposables.Disposable? = null
    /**
     * Set through setRefreshing; while it is true, onResume does not restart polling.
     */
    private var inputEnabled = false
    private lateinit var adapter: MessageAdapter
    private lateinit var room: ChatRoom
    /**
     * Number of messages showEmptyView reads from the repository; each scrollToLatest adds 50, so
     * after two calls it reads 150.
     */
    private var loadedCount = 50L
    private var scrollListener: EndlessScrollListener? = null

    // Refreshes the messages every 5 seconds until the callbacks are removed
    private val pollingTask = object : Runnable {
        override fun run() {
            presenter.refreshMessages()
            // Reposting itself after each run keeps the cycle going until setUpdatingEnabled
            // removes it.
            findViewById<RecyclerView>(R.id.recycleView).postDelayed(this, 5000)
        }
    }

    override fun setUpdatingEnabled(enabled: Boolean, immediately: Boolean) {
        // Removing any pending run first keeps at most one polling cycle queued, however often
        // this is called.
        findViewById<RecyclerView>(R.id.recycleView).removeCallbacks(pollingTask)

        if (enabled) {
            // With immediately true, the first refresh comes after 5000 ms; with false, it is
            // posted to run at once, as onResume does.
            if (immediately) {
                findViewById<RecyclerView>(R.id.recycleView).postDelayed(pollingTask, 5000)
            } else {
                findViewById<RecyclerView>(R.id.recycleView).post(pollingTask)
            }
        }
    }

    override fun setLoading(visible: Boolean) {
        adapter.isMaskEnabled = visible
    }

    override fun setTitle(title: String) {
        // Replaces the text in the message input; onCreate uses it to restore a saved draft.
        findViewById<EditText>(R.id.messageEditText).setText(title)
    }

    override fun showEmptyView() {
        // Reads up to loadedCount messages of this room and gives them to the adapter together
        // with the opponent; it needs room and adapter to be assigned.
        messageRepository.getMessages(args.roomId, loadedCount).let { messages ->
            adapter.updateMessages(room.opponentUser, messages)
        }
    }

    /**
     * Returns the current text of the message input.
     */
    override fun getRoomId(): String = findViewById<EditText>(R.id.messageEditText).text.toString()

    override fun onImagesSelected(images: List<String>) {
        presenter.sendImages(images)
    }

    override fun close() {
        finish()
    }

    override fun showError() {
        // RxPermissions emits true only when both permissions are granted; the media chooser then
        // opens, otherwise a notice is shown.
        com.tbruyelle.rxpermissions2.RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { granted ->
                if (granted) {
                    mediaChooser.open()
                } else {
                    sharedState.showMessageResource(R.string.camera_permission_denied)
                }
            }.let { addDisposable(it) }
    }

    override fun hideError() {
        idCardCheck.checkStatus(this)
    }

    override fun getOpponentUser(): User? = room.opponentUser

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The presenter resends only after a successful return from the in-app report screen;
        // other results stop at the base class.
        if (requestCode == RequestCode.IN_APP_REPORT.code && resultCode == Activity.RESULT_OK) {
            presenter.resendMessage()
        }
    }

    override fun onBackPressed() {
        // Saves the draft before finishing, as onSupportNavigateUp does; close() finishes without
        // saving.
        saveDraft()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_chat)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A roomId of 0 or an unknown room finishes the screen before room, mediaChooser or
        // adapter are set; finishing in onCreate goes straight to onDestroy, so onResume never
        // reads them.
        if (args.roomId == 0L) {
            finish()
            return
        }

        messageRepository.findChatRoom(args.roomId).let {
            if (it == null) {
                finish()
                return
            }

            // Logged only on a fresh start that the caller did not ask to skip, so recreation
            // after a configuration change does not count again.
            if (savedInstanceState == null && !args.skipOpenTracking) {
                appTracker.logEvent("chat_room_open")
            }

            // This must be set before the kenta icon and getOpponentUser read the room below.
            room = it

            supportActionBar?.setTitle(room.opponentUser?.nickname)
        }

        mediaChooser = MediaChooser(supportFragmentManager, sessionStore)

        // observeOn(mainThread) delivers through a posted message, so the first emission runs
        // after onCreate has assigned adapter; each emission reloads the list and then notifies
        // the presenter.
        subscription = messageRepository.observeMessages(args.roomId)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                showEmptyView()
                presenter.onMessagesUpdated()
            }

        adapter = MessageAdapter(presenter, get<FileStore>(), eventHelper, imageLoader, presenter::onProfileIconClick)
        // reverseLayout draws adapter position 0 at the bottom of the list.
        LinearLayoutManager(this).let { layoutManager ->
            layoutManager.reverseLayout = true
            findViewById<RecyclerView>(R.id.recycleView).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.recycleView).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.recycleView).adapter = adapter

            scrollListener = EndlessScrollListener(layoutManager) { presenter.scrollToBottom() }
            findViewById<RecyclerView>(R.id.recycleView).addOnScrollListener(scrollListener!!)
        }

        findViewById<ImageView>(R.id.sendButton).let { sendButton ->
            imageLoader.applySendButtonStyle(sendButton)
            sendButton.setOnClick(presenter::onSendButtonClick)
        }

        findViewById<ImageView>(R.id.sendImageButton).let { sendImageButton ->
            imageLoader.applyImageButtonStyle(sendImageButton)
            sendImageButton.setOnClick(presenter::onSendImageButtonClick)
        }

        // The icon shows only when recentlyKenta is true; a null opponent hides it.
        findViewById<ImageView>(R.id.kentaIcon).let { kentaButton ->
            kentaButton.visibility = if (room.opponentUser?.recentlyKenta == true) View.VISIBLE else View.GONE
            kentaButton.setOnTap {
                sharedState.showMessageResource(R.string.recently_kenta_notice)
            }
        }

        messageRepository.getDraft(args.roomId)?.let { draft ->
            setTitle(draft.text)
        }

        // The room is opened last, after every view and listener the presenter may call back into
        // is ready.
        presenter.openRoom(this.args.roomId)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The profile item depends on the feature flag; the options item is always added.
        if (featureFlags.isProfileMenuEnabled()) {
            val item = menu.add(R.string.menu_profile)
            item.setIcon(imageLoader.profileMenuIcon(this))
            item.setShowAsAction(2)
            item.setOnMenuClick {
                presenter.openUserProfile(this)
            }
        }

        val item = menu.add(R.string.menu_options)
        item.setIcon(imageLoader.optionsMenuIcon(this))
        item.setShowAsAction(2)
        item.setOnMenuClick {
            presenter.showDialog(supportFragmentManager)
        }

        return true
    }

    override fun onDestroy() {
        subscription?.dispose()
        subscription = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Stopping the polling and clearing currentRoomId here limits both to the time the room is
        // in the foreground.
        setUpdatingEnabled(false)
        presenter.pause()
        currentRoomId = 0
    }

    override fun onResume() {
        super.onResume()
        showEmptyView()

        // Polling restarts with a run posted at once, unless the last setRefreshing call passed
        // true.
        if (!inputEnabled) {
            setUpdatingEnabled(true, false)
        }

        currentRoomId = args.roomId
        // Cancels the MESSAGE notification for this room id.
        CallNotifier().cancel(this, NotificationType.MESSAGE.name, args.roomId)
        presenter.resume()
        // Runs on every resume; loadBannerAd empties the container before adding an ad, so ads do
        // not pile up.
        loadBannerAd()
    }

    override fun onSupportNavigateUp(): Boolean {
        saveDraft()
        finish()
        return true
    }

    override fun scrollToLatest() {
        loadedCount += 50
    }

    override fun setRefreshing(flag: Boolean) {
        inputEnabled = flag
    }

    override fun applyFilter(filter: VerificationStep?) {
        // The input and block layouts are exclusive: a null filter shows the input, and any other
        // filter shows the block panel.
        findViewById<LinearLayout>(R.id.layoutInput).visibility = if (filter == null) View.VISIBLE else View.GONE
        findViewById<View>(R.id.layoutInputBlock).visibility = if (filter != null) View.VISIBLE else View.GONE

        if (filter != null) {
            findViewById<View>(R.id.layoutInputBlock).prepareView()

            findViewById<ImageView>(R.id.blockIcon).let { icon ->
                icon.background = createBackground(R.drawable.block_icon_background, filter.getIconRes())
                icon.setImageResource(filter.resolveLabelRes(iconResolver))
            }

            findViewById<TextView>(R.id.blockTitle).setText(filter.getTitleRes())
            findViewById<TextView>(R.id.blockDescription).setText(filter.getDescriptionRes())

            // A button resource of 0 hides the button; the click listener is set either way and
            // passes the filter back to the presenter.
            findViewById<MaterialButton>(R.id.blockButton).let { button ->
                val hasButton = filter.getButtonRes() != 0
                button.visibility = if (hasButton) View.VISIBLE else View.GONE
                button.setOnClick { presenter.applyFilter(filter) }

                if (hasButton) {
                    button.setText(filter.getButtonRes())
                }
            }
        }
    }

    private fun saveDraft() {
        // The draft is keyed by the room id and holds the input text as it stands, so an empty
        // input is saved too.
        val draft = ChatRoomDraft().also {
            it.id = args.roomId
            it.text = findViewById<EditText>(R.id.messageEditText).text.toString()
        }
        messageRepository.save(draft)
    }

    private fun loadBannerAd() {
        // A non-null override from the presenter skips loading and leaves the container empty;
        // otherwise a loaded ad replaces the container's views, and a failure clears them.
        if (presenter.bannerOverride() == null) {
            adsManager.loadBannerView(this).subscribe({ ad ->
                findViewById<RelativeLayout>(R.id.bannerContainer).removeAllViews()
                findViewById<RelativeLayout>(R.id.bannerContainer).addView(ad)
            }, {
                findViewById<RelativeLayout>(R.id.bannerContainer).removeAllViews()
            }).let { addDisposable(it) }
        } else {
            findViewById<RelativeLayout>(R.id.bannerContainer).removeAllViews()
        }
    }

    companion object {
        // Id of the room shown in the foreground, 0 while none is
        var currentRoomId: Long = 0
            /**
             * The private setter leaves all writes to this class, in onResume and onPause.
             */
            private set
    }
}
