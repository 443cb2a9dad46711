/*
 * Shows the background music choices for a call: a playback and volume row, a row for picking
 * audio from another app, then one row per track. onCreate takes the current track, the player and
 * the track list from the call controller or from the match call manager, depending on allowBgm.
 * It also watches that source's state stream so the screen closes once the call goes idle. Picking
 * a track downloads its file if it is missing, then selectBgm stores the choice in currentBgm,
 * starts playback and redraws the list. Rows read currentBgm and the player state through lambdas
 * each time they bind.
 */
package jp.bralevio.android.core.call.bgm

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.rtc.EngineState
import app.image2.UrlDownloader
import app.support.getArgs
import app.support.ignoreResult
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.base.BaseListFragment
import jp.bralevio.android.core.call.CallController
import jp.bralevio.android.core.common.RequestCode
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.matchcall.MatchCallManager
import jp.bralevio.android.core.model.realm.Bgm
import jp.bralevio.android.core.store.FileStore
import jp.bralevio.android.core.utils.ProgressTransformer
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.SpacingDecoration
import jp.bralevio.common.view.lazyNone
import kotlinx.android.parcel.Parcelize
import org.koin.android.ext.android.inject

class BgmSettingsFragment : BaseListFragment() {

    private var bgmEnabled = false

    private val preferences: CorePreferences by inject()
    private val userRepository: UserRepository by inject()
    private val callManager: CallController by inject()
    private val matchCall: MatchCallManager by inject()
    private val fileManager: FileStore by inject()

    /**
     * Parsed on first use; requireArguments throws if the fragment was created without an Args
     * bundle.
     */
    private val args by lazyNone { requireArguments().getArgs<Args>() }

    /**
     * Both lateinit fields are set in onCreate before the adapter exists, so holder lambdas and
     * click handlers can rely on them.
     */
    private lateinit var bgmPlayer: EngineState
    private lateinit var bgmList: List<Bgm>

    /**
     * Null until a track is chosen or the source already had one; while null the play button does
     * nothing.
     */
    private var currentBgm: Bgm? = null

    /**
     * onCreate replaces this instance, and createAdapter always returns the current one.
     */
    override var adapter: DelegateListAdapter = DelegateListAdapter()

    override fun isRefreshEnabled(): Boolean {
        return bgmEnabled
    }

    override fun createAdapter(): DelegateListAdapter {
        return adapter
    }

    @Parcelize
    class Args(
        val allowBgm: Boolean
    ) : Parcelable

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful audio pick that carries a result Intent is handled; other results fall
        // through silently.
        if (requestCode == RequestCode.AUDIO_PICK.code && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data ?: return
            val filePath = resolveFilePath(uri) ?: return
            selectBgm(Bgm.fromExternalApp(filePath))
        }
    }

    /**
     * Looks up the DATA column for the picked content Uri and returns the first row's path; use
     * closes the cursor even when getColumnIndexOrThrow throws. A null cursor gives null, so
     * nothing is selected.
     */
    private fun resolveFilePath(uri: Uri): String? {
        val proj = arrayOf(MediaStore.Audio.Media.DATA)
        val cursor = requireContext().contentResolver.query(uri, proj, null, null, null)

        cursor?.use { c ->
            val columnIndex = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
            c.moveToFirst()
            return c.getString(columnIndex)
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // allowBgm false reads from the call controller and true from the match call manager;
        // finishIfCallIdle repeats the same choice.
        if (!args.allowBgm) {
            currentBgm = callManager.currentBgm
            bgmPlayer = callManager.engine.state
            bgmList = callManager.bgms

            // Every state emission is checked on the main thread; the subscription is tied to the
            // fragment through addDisposable.
            addDisposable(callManager.stateSubject.observeOn(AndroidSchedulers.mainThread()).subscribe { finishIfCallIdle() })
        } else {
            currentBgm = matchCall.currentBgm
            bgmPlayer = matchCall.engine.state
            bgmList = matchCall.bgms

            addDisposable(matchCall.stateSubject.observeOn(AndroidSchedulers.mainThread()).subscribe { finishIfCallIdle() })
        }

        // isSelected and isPlaying are lambdas, so a redraw after currentBgm or the player changes
        // shows the new state without rebuilding items.
        adapter = DelegateListAdapter(
            {
                BgmRadioHolder(
                    ::onBgmClick, isSelected = { it == currentBgm }
                )
            },
            {
                NoBgmHolder(
                    ::onExternalAudioBgmClick, isSelected = {
                        currentBgm?.fromExternalApp ?: false
                    }
                )
            },
            {
                VolumeControlHolder(
                    isPlaying = {
                        bgmPlayer.state is EngineState.BgmState.Playing
                    },
                    onPlayButton = ::onPlayClick,
                    initialVolume = preferences.callBgmVolumePercentage,
                    setVolume = { volume ->
                        preferences.callBgmVolumePercentage = volume
                        bgmPlayer.setVolume(volume)
                    }
                )
            }
        )
        // The fixed rows come first: playback at position 0, the external pick at 1, then tracks
        // from 2; with three tracks the list holds five items.
        adapter.setItems(listOf(VolumeControlHolder.PlaybackItem(), NoBgmHolder.NoBgmItem()) + bgmList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(StringRes.bgmSettingsTitle)
    }

    override fun getItemDecorations(): List<RecyclerView.ItemDecoration> {
        return listOf(
            object : SpacingDecoration(ColorRes.divider, 1f) {
                // The playback controls row gets no divider.
                override fun shouldDrawDecoration(position: Int): Boolean {
                    // getOrNull turns a position past the end into null, which passes the
                    // PlaybackItem check.
                    val item = createAdapter().getItems().getOrNull(position)
                    return super.shouldDrawDecoration(position) && item !is VolumeControlHolder.PlaybackItem
                }
            }
        )
    }

    /**
     * Empty because onCreate builds the whole list at once and no paging happens.
     */
    override fun onLoadNextPage(position: Int) {

    }

    override fun loadData() {

    }

    private fun onBgmClick(bgm: Bgm) {
        // The local file is keyed by track id, so a track downloaded once plays from disk
        // afterwards.
        val bgmFile = fileManager.getBgmFile(bgm.id)
        addDisposable((if (bgmFile.exists()) {
            Completable.complete()
        } else {
            // Download into a temporary file, then move it into place.
            val tempFile = fileManager.createTempImageFile()
            UrlDownloader.instance.downloadUrl(bgm.musicUrl, tempFile.outputStream())
                .doOnComplete {
                    // renameTo returns false on failure; check then throws inside doOnComplete,
                    // and the error reaches onError instead of selecting the track.
                    val result = tempFile.renameTo(bgmFile)
                    check(result)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ProgressTransformer<Any>(this))
        }).subscribe({
            // musicUrl is overwritten with the local path, so the player and later clicks use the
            // file on disk.
            bgm.musicUrl = bgmFile.absolutePath
            selectBgm(bgm)
        }, ::onError))
    }

    private fun onExternalAudioBgmClick() {
        // Only VIP users reach the picker; other users get the VIP prompt.
        if (userRepository.requireCurrentUser().vip) {
            // If permission is denied, nothing happens.
            RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                if (granted) {
                    navigator.openAudioPicker()
                }
            }.ignoreResult()
        } else {
            sharedState.showVipRequired()
        }
    }

    private fun selectBgm(bgm: Bgm) {
        currentBgm = bgm
        startPlayback(bgm)
        refreshList()
    }

    private fun onPlayClick() {
        val bgm = currentBgm ?: return
        // Toggles playback: stops a playing track, otherwise restarts the current one.
        if (bgmPlayer.state is EngineState.BgmState.Playing) {
            bgmPlayer.stop()
        } else {
            startPlayback(bgm)
        }
        refreshList()
    }

    /**
     * The stored volume is applied before play, so a new track starts at the saved level rather
     * than the player's previous one.
     */
    private fun startPlayback(bgm: Bgm): EngineState {
        val vol = preferences.callBgmVolumePercentage
        bgmPlayer.setVolume(vol)
        bgmPlayer.play(bgm.id, bgm.musicUrl)
        return bgmPlayer
    }

    private fun finishIfCallIdle() {
        val idle = if (args.allowBgm) {
            matchCall.state == MatchCallManager.CallState.IDLE
        } else {
            callManager.state == CallController.CallState.IDLE
        }
        if (idle) {
            requireActivity().finish()
        }
    }

    private fun refreshList() {
        // Redraws every row because selection and play state appear in several holders.
        createAdapter().notifyDataSetChanged()
    }
}
