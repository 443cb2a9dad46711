/*
 * Marker event class with no fields; only its type carries meaning.
 */
package jp.bralevio.android.core.events

class LeaveEvent
