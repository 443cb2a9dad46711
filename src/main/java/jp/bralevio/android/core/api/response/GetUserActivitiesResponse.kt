/*
 * Wraps a list of Activity entries, which defaults to an empty list.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.Activity

class GetUserActivitiesResponse(val activities: List<Activity> = emptyList())
