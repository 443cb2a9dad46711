/*
 * Holds API credentials and derives a signature by digesting the API key, uuid, timestamp and
 * shared key joined in that order; the shared key is used only for the signature and is not kept
 * as a property.
 */
package jp.bralevio.android.core.interactor

import jp.bralevio.common.text.TextCipher

class ApiCredentials(
  val uuid: String,
  val apiKey: String,
  val timestamp: Long,
  sharedKey: String
) {
  val signature: String = TextCipher.digest("$apiKey$uuid$timestamp$sharedKey")
}
