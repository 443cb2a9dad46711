/*
 * Wraps a list of Footprint, empty when not supplied.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.Footprint

class GetFootprintsResponse(val footprints: List<Footprint> = emptyList())
