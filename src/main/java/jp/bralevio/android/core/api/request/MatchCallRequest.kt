/*
 * Data class wrapping one Int gender, so equality compares that value.
 */
package jp.bralevio.android.core.api.request

data class MatchCallRequest(val gender: Int)
