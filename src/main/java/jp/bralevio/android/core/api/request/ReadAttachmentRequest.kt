/*
 * Wraps an optional LongArray of attachment message ids, null by default.
 */
package jp.bralevio.android.core.api.request

class ReadAttachmentRequest(val attachmentMsgIds: LongArray? = null)
