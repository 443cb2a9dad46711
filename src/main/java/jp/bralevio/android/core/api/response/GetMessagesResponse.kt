/*
 * Wraps a list of Message objects, which defaults to an empty list.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.realm.Message

class GetMessagesResponse(val messages: List<Message> = emptyList())
