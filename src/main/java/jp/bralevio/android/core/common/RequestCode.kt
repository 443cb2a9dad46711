/*
 * Lists request identifiers whose code is the ordinal, from DEFAULT at 0 to PHONE_NUMBER_CHECK at
 * 12, so inserting or reordering entries renumbers every entry after that point.
 */
package jp.bralevio.android.core.common

enum class RequestCode {
  DEFAULT,
  POST_SHOW_SELECTED_IMAGES,
  FIRST_POST_PROMOTE,
  TERMS_OF_USE,
  ID_CARD_CHECK_SUBMIT,
  IN_APP_REPORT,
  GET_IMAGE,
  GET_IMAGES,
  ID_CARD_CHECK_CAMERA,
  LINE_CONNECT,
  LINE_LOGIN,
  AUDIO_PICK,
  PHONE_NUMBER_CHECK;
  val code = this.ordinal
}
