package jp.bralevio.android.core.call

/** The call screen's name for the call controller. */
typealias CallManager = CallController
