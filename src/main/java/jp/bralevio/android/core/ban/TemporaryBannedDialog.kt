/*
 * Builds a non-cancelable dialog that tells a banned user how long the ban lasts and offers
 * buttons for the rules, paying, a rewarded ad and contacting admins. When the dialog is shown, a
 * once-a-second loop rewrites the remaining-time message from BanStatus and finishes the hosting
 * activity once the ban is no longer active. createDialog must run before that loop, because it
 * assigns textContentMessage, which the loop both writes to and posts its next tick on. Ad-load
 * subscriptions are handed to the activity through addDisposable, so the activity holds them.
 */
package jp.bralevio.android.core.ban

import android.app.Dialog
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.date.TimeFormatter
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.ads.AdsManager
import jp.bralevio.android.core.common.ActionDialog
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.model.ReportTopic
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.report.ReportInquiryActivity
import jp.bralevio.android.core.utils.ProgressTransformer
import jp.bralevio.common.text.cipher
import jp.bralevio.common.view.DialogHolder
import jp.bralevio.common.view.getResourcesColor
import jp.bralevio.common.view.setOnThrottledClick

/** Dialog displaying info about temporarily banned user */
internal class TemporaryBannedDialog(
    private val activity: TemporaryBannedActivity,
    private val navigator: ScreenNavigator,
    private val commonViewConfig: ButtonStyler,
    private val ban: BanStatus,
    private val adsManager: AdsManager,
    private val onPayClick: () -> Unit,
    private val appConfig: AppConfig
) : DialogHolder() {

    private lateinit var textContentMessage: TextView

    private val resources = activity.resources

    override fun createDialog(): Dialog {
        val root = View.inflate(activity, LayoutRes.temporary_banned_dialog, null)
        root.findViewById<ImageView>(ViewIds.root_layout).setImageResource(commonViewConfig.bgRes)
        textContentMessage = root.findViewById(ViewIds.textMessage)

        val dialog = Dialog(activity)
        // setCancelable(false) stops back presses and outside taps from dismissing it, so the
        // screen is ended by updateBanView's finish call once the ban is over.
        dialog.setCancelable(false)
        dialog.setOnShowListener { updateBanView() }

        val builder = ActionDialog(dialog, commonViewConfig, root)
        builder.getTitleView().setText(StringRes.temporary_banned_dialog_title)
        builder.getButtonAction1().apply {
            setText(StringRes.temporary_banned_dialog_button_rules)
            setOnThrottledClick { navigator.openRules() }
        }
        builder.getButtonAction2().apply {
            visibility = if (appConfig.appVersion.isNotEmpty()) View.VISIBLE else View.GONE
            setText(StringRes.temporary_banned_dialog_button_pay)
            setOnThrottledClick(onPayClick)
        }
        builder.getButtonAction3().apply {
            setText(StringRes.temporary_banned_dialog_button_reward_ad)
            setOnThrottledClick { playRewardAd() }
        }
        builder.getButtonAction4().apply {
            setText(StringRes.contact_admin)
            setOnThrottledClick { contactAdmin() }
        }

        return dialog
    }

    private fun contactAdmin() {
        ReportInquiryActivity.start(activity, ReportTopic.ACCOUNT_TEMPORARY_BANNED)
    }

    private fun playRewardAd() {
        val nativeAd = activity.adNativeLoader
        // The load is composed with ProgressTransformer. On success the rewarded ad is shown with
        // the activity's native loader, and on error the no-video-ads message is shown instead.
        val dis = adsManager.loadAdMobReward(nativeAd)
            .compose(ProgressTransformer<Unit>(activity))
            .subscribe(
                { adsManager.showRewardedAd(nativeAd, null) },
                { activity.sharedState.showMessageResource(StringRes.error_no_video_ads) }
            )
        activity.addDisposable(dis)
    }

    // Refreshes the remaining time every second; closes the screen once the ban is over.
    private fun updateBanView() {
        if (ban.isBanActive) {
            updateBanMessage()
            // Each tick re-reads ban.bannedUntil, so a shortenBan or setBannedUntil call shows up
            // in the text within about a second.
            textContentMessage.postDelayed({ updateBanView() }, 1000)
        } else {
            activity.finish()
        }
    }

    private fun updateBanMessage() {
        // formatTimeSpan is given the ban's end time rather than a duration. Its string fills the
        // message placeholder, and cipher receives both the highlight color span and the bold
        // span.
        val timeString = TimeFormatter.formatTimeSpan(resources, ban.bannedUntil)
        val message = resources.getString(StringRes.temporary_banned_dialog_message, timeString)
        val spans = listOf(
            ForegroundColorSpan(resources.getResourcesColor(ColorRes.highlight)),
            StyleSpan(Typeface.BOLD)
        )
        textContentMessage.text = message.cipher(spans)
    }
}
