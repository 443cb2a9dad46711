package jp.bralevio.android.core.chat

import jp.bralevio.android.core.R
import jp.bralevio.android.core.common.DialogPresenter

/** A user who isn't VIP holds five rooms: the VIP offer (unlimited chat rooms) is shown instead of a new room. */
fun DialogPresenter.showChatRoomLimitDialog() = showUpgradePromptDialog()

/** The partner chats only with mutual followers. */
fun DialogPresenter.showMutualFollowRequiredDialog() =
    showAlertWithResources(messageRes = R.string.hima_mutual_chat_notice, positiveRes = R.string.ok)

/** A restricted account is asked to complete it, as the shared account dialog does. */
fun DialogPresenter.showAccountRestrictedDialog(appAnalytics: jp.bralevio.android.core.analytics.AppAnalytics) =
    showAccountRequiredDialog(appAnalytics)
