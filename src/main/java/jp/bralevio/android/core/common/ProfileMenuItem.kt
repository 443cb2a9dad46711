package jp.bralevio.android.core.common

import jp.bralevio.android.core.StringRes

/**
 * Menu actions, each with its label string resource
 */
enum class ProfileMenuItem(val labelRes: Int) {
    /**
     * Each labelRes is a string resource id that ActionButtonAdapter resolves when binding.
     */
    POST_REPORT(StringRes.postReport),
    POST_REMOVE(StringRes.postRemove),
    PROFILE_BLOCK(StringRes.profileBlock),
    PROFILE_REPORT(StringRes.profileReport),
    CALL_VOICE(StringRes.callVoice),
    CALL_VIDEO(StringRes.callVideo),
}
