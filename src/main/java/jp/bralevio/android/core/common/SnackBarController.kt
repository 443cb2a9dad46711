/*
 * Shows at most one indefinite banner at a time in the coordinator layout, either a news notice or
 * an ID card check prompt. show dismisses any current banner, asks the matching factory for a new
 * one, then styles it, shows it and keeps it so dismiss can close it later. Each factory returns
 * null when its banner should not appear, and the factory's dismiss callback decides what a tap on
 * the close action does.
 */
package jp.bralevio.android.core.common

import android.app.Activity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.idcardcheck.IdCardCheckPresenter
import jp.bralevio.android.core.model.SnackBarType
import jp.bralevio.common.view.getContextColor

internal class SnackBarController(
    private val activity: Activity,
    private val corePreferences: CorePreferences,
    private val appAnalytics: AppAnalytics,
    private val featureConfig: FeatureConfig,
    private val idCardCheckNavigator: IdCardCheckPresenter,
    private val navigator: ScreenNavigator,
    private val coordinator: CoordinatorLayout
) {

    private var snackbar: Snackbar? = null

    fun dismiss() {
        snackbar?.dismiss()
        snackbar = null
    }

    fun show(type: SnackBarType) {
        this.dismiss()

        // A null result means nothing is shown and the stored snackbar ends up null.
        val s = when (type) {
            SnackBarType.NEWS -> createNewsSnackbar()
            SnackBarType.ID_CARD_CHECK -> createIdCardCheckSnackbar()
        }

        // Tapping the close action dismisses the snackbar with DISMISS_EVENT_ACTION, which the
        // factories' callbacks treat as the user following the banner.
        s?.apply {
            view.setBackgroundColor(activity.getContextColor(R.color.primary_white))
            setTextColor(activity.getContextColor(R.color.on_secondary))
            setActionTextColor(activity.getContextColor(R.color.on_secondary))
            // The action only closes the snackbar
            setAction(R.string.close) { }
            show()
        }
        snackbar = s
    }

    private fun createNewsSnackbar(): Snackbar? {
        val url = corePreferences.newsUrl
        // News needs both the preference flag and a non-empty url. The url is read once, so the
        // callback opens that same value.
        if (!corePreferences.shouldShowNews || url.isNullOrEmpty()) {
            return null
        }

        val message = corePreferences.newsTitle ?: activity.getString(R.string.core_got_news)
        return Snackbar.make(coordinator, message, Snackbar.LENGTH_INDEFINITE).also {
            it.addCallback(object : Snackbar.Callback() {
                override fun onDismissed(snackbar: Snackbar?, event: Int) {
                    // A swipe or an action tap turns the flag off for good. Dismissals from code,
                    // as done by show and dismiss, leave it on, so the news appears again.
                    if (event == DISMISS_EVENT_SWIPE || event == DISMISS_EVENT_ACTION) {
                        corePreferences.shouldShowNews = false
                    }

                    if (event == DISMISS_EVENT_ACTION) {
                        appAnalytics.trackEventName("news_banner_action")
                        navigator.openWebPage(url)
                    }
                }
            })
        }
    }

    private fun createIdCardCheckSnackbar(): Snackbar? {
        // This banner is shown only while the feature is enabled and the presenter reports that a
        // check is still needed.
        if (!featureConfig.hasIdCardCheck() || !idCardCheckNavigator.needsIdCardCheck()) {
            return null
        }

        val message = activity.getString(R.string.core_id_card_check_banner_title)
        return Snackbar.make(coordinator, message, Snackbar.LENGTH_INDEFINITE).also {
            it.addCallback(object : Snackbar.Callback() {
                override fun onDismissed(snackbar: Snackbar?, event: Int) {
                    if (event == DISMISS_EVENT_ACTION) {
                        appAnalytics.trackEventName("news_banner_action")
                        idCardCheckNavigator.checkStatus(activity)
                    }
                }
            })
        }
    }

}
