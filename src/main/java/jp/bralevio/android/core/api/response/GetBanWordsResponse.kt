/*
 * Wraps a list of BanWord, empty when not supplied.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.realm.BanWord

class GetBanWordsResponse(val banWords: List<BanWord> = emptyList())
