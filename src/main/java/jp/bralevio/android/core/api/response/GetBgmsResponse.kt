/*
 * Wraps a list of Bgm under the name bgm, empty by default.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.realm.Bgm

class GetBgmsResponse(val bgm: List<Bgm> = emptyList())
