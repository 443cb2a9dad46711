/*
 * Wraps an optional SearchCriteria, which stays null unless passed in.
 */
package jp.bralevio.android.core.api.request

import jp.bralevio.android.core.model.SearchCriteria

class SearchUsersRequest(val user: SearchCriteria? = null)
