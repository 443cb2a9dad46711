/*
 * Shows a call's audio settings as a list of header, slider and text rows, and pushes slider
 * changes both to a call engine and to CorePreferences. onViewCreated picks the engine from the
 * useSpeaker argument. onResume registers a live-audio route callback and builds the rows, and
 * onPause removes the callback. While the fragment is resumed, each route selection the router
 * reports rebuilds the whole list, so the output row shows the current route name. Paging, refresh
 * and loadData do nothing because every row comes from local state.
 */
package jp.bralevio.android.core.call

import android.media.MediaRouter
import android.os.Parcelable
import androidx.core.content.getSystemService
import app.rtc.CallEngine
import androidx.recyclerview.widget.RecyclerView
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.common.settings.rows.EndTextRow
import jp.bralevio.android.core.common.settings.rows.EndTextRowHolder
import jp.bralevio.android.core.common.settings.rows.VolumeRow
import jp.bralevio.android.core.matchcall.MatchCallManager
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.SpacingDecoration
import jp.bralevio.common.view.TextItemData
import jp.bralevio.common.view.TextItemDelegate
import jp.bralevio.common.view.ViewUtils
import kotlinx.android.parcel.Parcelize
import app.support.getArgs
import org.koin.android.ext.android.inject

class AudioSettingsFragment : jp.bralevio.android.core.base.BaseListFragment() {

    private val featureConfig by inject<CallController>()
    private val matchCall by inject<MatchCallManager>()
    private val preferences by inject<CorePreferences>()

    /**
     * Read on first use, so it is only valid once the fragment has its arguments, as it does by
     * onViewCreated.
     */
    private val args by ViewUtils.unsafeLazy { requireArguments().getArgs<Args>() }

    /**
     * getSystemService can return null, so every use goes through ?.; without a router the output
     * row shows an empty name and no route callback is registered.
     */
    private val mediaRouter by ViewUtils.unsafeLazy { requireContext().getSystemService<MediaRouter>() }

    // Rebuilds the list so the selected output route is shown.
    private val routeCallback: MediaRouter.Callback = object : MediaRouter.SimpleCallback() {
        override fun onRouteSelected(router: MediaRouter, type: Int, info: MediaRouter.RouteInfo) {
            rebuildItems()
        }
    }

    /**
     * Set in onViewCreated, before the first onResume builds the rows. While it is null, slider
     * moves are still saved to preferences but reach no engine.
     */
    private var routeConfig: CallEngine? = null
    /**
     * One adapter is kept and returned by createAdapter, so each rebuild replaces the items of the
     * same adapter instead of creating a new one.
     */
    private val adapterConfig = DelegateListAdapter(::TextItemDelegate, ::VolumeAdapter, ::EndTextRowHolder)

    private fun rebuildItems() {
        // Asks only for the live-audio route, the same route type the callback is registered for.
        val route = mediaRouter?.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO)

        // Each slider starts from its saved percentage. The input and output rows also forward new
        // values to routeConfig, while the noise-level row only writes
        // callRingbackToneVolumePercentage.
        createAdapter().setItems(listOf(
                TextItemData(StringRes.audioScenarioHeader),
                VolumeRow(
                        titleRes = StringRes.audioScenarioTitle,
                        volumePercentage = preferences.callAudioInputVolumePercentage,
                        onVolumePercentageChange = {
                            routeConfig?.setRecordingVolume(it)
                            preferences.callAudioInputVolumePercentage = it
                        }),
                EndTextRow(
                        titleRes = StringRes.audioOutputTitle,
                        endText = route?.name?.toString().orEmpty(),
                        onClick = {}),

                TextItemData(StringRes.volumeHeader),
                VolumeRow(
                        titleRes = StringRes.volumeTitle,
                        volumePercentage = preferences.callAudioOutputVolumePercentage,
                        onVolumePercentageChange = {
                            routeConfig?.setPlaybackVolume(it)
                            preferences.callAudioOutputVolumePercentage = it
                        }),

                TextItemData(StringRes.noiseLevelHeader),
                VolumeRow(
                        titleRes = StringRes.noiseLevelTitle,
                        volumePercentage = preferences.callRingbackToneVolumePercentage,
                        onVolumePercentageChange = {
                            preferences.callRingbackToneVolumePercentage = it
                        })))
    }

    override fun isRefreshEnabled() = false
    override fun createAdapter() = this.adapterConfig
    override fun onLoadNextPage(index: Int) = Unit

    override fun getItemDecorations(): List<RecyclerView.ItemDecoration> {
        return listOf(SpacingDecoration(
                dividerColor = ColorRes.listDivider,
                height = 1f))
    }

    override fun onPause() {
        super.onPause()
        // Paired with the addCallback in onResume, so the router holds no callback into a paused
        // fragment.
        mediaRouter?.removeCallback(routeCallback)
    }

    override fun onResume() {
        super.onResume()
        mediaRouter?.addCallback(MediaRouter.ROUTE_TYPE_LIVE_AUDIO, routeCallback)
        // Rebuilding on every resume also picks up a route that changed while the callback was
        // removed.
        rebuildItems()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(StringRes.audioSettingsTitle)
        // useSpeaker = true takes matchCall's engine, and false takes the CallController's engine;
        // the choice holds for the life of the view.
        routeConfig = if (args.useSpeaker) matchCall.engine else this.featureConfig.engine
    }

    override fun loadData() = Unit

    @Parcelize
    class Args(val useSpeaker: Boolean) : Parcelable
}
