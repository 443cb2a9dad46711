package jp.bralevio.android.core.call

/**
 * Times default to 0 and enabled to false until assigned.
 */
class ActiveCall {

    var startTime: Long = 0

    var endTime: Long = 0

    var enabled: Boolean = false

    // The label is accepted but not stored.
    fun setLabel(label: String) {}
}
