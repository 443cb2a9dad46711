/*
 * A subclass can override either drawable id, and the other one keeps its core default.
 */
package jp.bralevio.android.core.config

import jp.bralevio.android.core.R

/**
 * The icons the chat room's check panel shows for the two ID-card steps; the host may give its own.
 */
open class VerificationConfig {
    open fun requiredLabelRes(): Int = R.drawable.core_ic_important_circle
    open fun checkingLabelRes(): Int = R.drawable.core_ic_check_circle
}
