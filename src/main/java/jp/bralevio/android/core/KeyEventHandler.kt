/*
 * Builds a DevPanel from a fixed list of debug entries plus the caller's extra items, and passes
 * three integer calls straight on to that panel's onKeyDown, onBackPressed and onKeyUp. The fixed
 * entries open dialogs, show analytics log lines filtered from logcat, toggle an analytics toast
 * sink and start AdSdkInitializer. The toggle flag lives in the DebugFlags companion and is shared
 * by every instance, while each instance owns its own ToastSink.
 */
package jp.bralevio.android.core

import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.analytics.ToastSink
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.common.CaptchaDialog
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.matchcall.MatchCallThankYouDialogFragment
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.common.view.DevPanel
import jp.bralevio.common.view.DevPanel.PanelItem
import org.koin.core.KoinComponent
import ads.sdk.AdSdkInitializer
import app.support.toJson
import app.support.withArgs

class KeyEventHandler(
    private val activity: BaseActivity,
    private val userInteractor: UserInteractor,
    private val appAnalytics: AppAnalytics,
    private val commonViewConfig: ButtonStyler,
    extraItems: List<DevPanel.PanelItem>,
) : KoinComponent {
    /**
     * One sink per handler, so removeSink always receives the same object that addSink was given.
     */
    private val analyticsSink = ToastSink(activity.applicationContext)

    /**
     * The fixed items come before extraItems, and buildMenuItems runs here during construction.
     * This is why analyticsSink must be declared above this line.
     */
    private val menuView = DevPanel(activity, buildMenuItems() + extraItems)

    /**
     * Passes the value to the panel's onKeyDown unchanged.
     */
    fun updateMenuItem(hashCode: Int) {
        menuView.onKeyDown(hashCode)
    }

    /**
     * Passes the value to the panel's onBackPressed unchanged.
     */
    fun removeMenuItem(hashCode: Int) {
        menuView.onBackPressed(hashCode)
    }

    /**
     * Passes the value to the panel's onKeyUp unchanged.
     */
    fun insertMenuItem(position: Int) {
        menuView.onKeyUp(position)
    }

    private fun buildMenuItems(): List<DevPanel.PanelItem> {
        // The "Analytics log" value is read from logcat once, when this list is built, and not on
        // each panel open.
        return listOf(
            PanelItem.FACTORY.createGroupItem(
                "dialogs",
                PanelItem("maintenance") {
                    activity.sharedState.maintenanceHelper.showDialog()
                },
                PanelItem("matchCallThankYou") {
                    showThankYouDialog()
                },
                PanelItem("noImage") {
                    showNoImageDialog()
                },
            ),
            PanelItem.FACTORY.createValueItem("Analytics log", readLogcatLines("LogAnalyticsSink")),
            PanelItem(
                nameFactory = { "Analytics toast " + DebugFlags.isEnabled },
                action = {
                    DebugFlags.isEnabled = !DebugFlags.isEnabled
                    updateAnalyticsToast()
                },
            ),
            PanelItem("MediationTestSuite") {
                // Runs directly on the activity whenever the entry is chosen.
                AdSdkInitializer.initialize(activity)
            },
        )
    }

    /** Returns the lines of the current logcat dump that contain [keyword]. */
    private fun readLogcatLines(keyword: String): String {
        // "logcat -d" prints the current log buffer and exits, so the read below ends.
        val process = Runtime.getRuntime().exec("logcat -d")
        val reader = process.inputStream.bufferedReader()
        // useLines closes the reader after the sequence is consumed. If no line matches, the
        // result is an empty string.
        return reader.useLines { lines ->
            lines.filter { it.contains(keyword) }.joinToString("\n")
        }
    }

    private fun showThankYouDialog() {
        val dialog = MatchCallThankYouDialogFragment()
        // This needs a logged-in user. A null currentUser makes the !! throw a
        // NullPointerException before any dialog is built.
        val currentUser = userInteractor.currentUser!!
        dialog.withArgs(
            MatchCallThankYouDialogFragment.Args(currentUser.toJson()),
        )
        // Tagged by class name. commitAllowingStateLoss still commits after the activity has saved
        // its state.
        activity.supportFragmentManager.beginTransaction()
            .add(dialog, MatchCallThankYouDialogFragment::class.java.name)
            .commitAllowingStateLoss()
    }

    private fun showNoImageDialog() {
        CaptchaDialog(
            context = activity,
            commonViewConfig = commonViewConfig,
            titleRes = StringRes.noImageTitle,
            messageRes = StringRes.noImageMessage,
            positiveTextRes = StringRes.noImageAction,
            secondaryTextRes = StringRes.noImageNote,
        ).show()
    }

    /**
     * Reads the flag after the toggle has already flipped it, so the sink set follows the new
     * value.
     */
    private fun updateAnalyticsToast() {
        if (DebugFlags.isEnabled) {
            appAnalytics.addSink(analyticsSink)
        } else {
            appAnalytics.removeSink(analyticsSink)
        }
    }

    companion object DebugFlags {
        /** Whether analytics events are also sent to the toast sink. */
        @Volatile
        var isEnabled = false
    }
}
