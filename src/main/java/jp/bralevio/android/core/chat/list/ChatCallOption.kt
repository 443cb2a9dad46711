/*
 * Marker item put at the top of the chat list when calls are enabled.
 */
package jp.bralevio.android.core.chat.list

object ChatCallOption
