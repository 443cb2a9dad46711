package jp.bralevio.android.core.call.bgm

import jp.bralevio.android.core.common.DialogPresenter

/** An own audio file as BGM is for VIP: the prompt that leads to the VIP screen. */
fun DialogPresenter.showVipRequired() = showUpgradePromptDialog()
