/*
 * Holds phone and video status flags, both false by default.
 */
package jp.bralevio.android.core.api.response

class GetCallStatusResponse(val phoneStatus: Boolean = false, val videoStatus: Boolean = false)
