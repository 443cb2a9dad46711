/*
 * Each constant carries string resources for its reward prompt and the count at which
 * AdsManager.runWithRewardGate stops running the action and shows the purchase dialog instead.
 */
package jp.bralevio.android.core.ads

import androidx.annotation.StringRes
import jp.bralevio.android.core.R

enum class AnalyticsEvent(
    @param:StringRes val titleRes: Int,
    @param:StringRes val messageRes: Int,
    @param:StringRes val buttonRes: Int,
    val threshold: Int,
) {
    USER_SEARCH(
        R.string.reward_user_search_title, R.string.reward_user_search_message, R.string.reward_button,
        5
    ),
    CHAT_ROOM_CREATE(
        R.string.reward_chat_room_create_title, R.string.reward_chat_room_create_message, R.string.reward_button,
        15
    )
}
