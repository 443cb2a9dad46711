/*
 * Categories a user can pick for a report. Each carries a string resource id for its label and a
 * numeric id for the API.
 */
package jp.bralevio.android.core.report

import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.model.ApiEnum

enum class ReportCategory(val messageId: Int) : ApiEnum {
    UNPLEASANT_CONTENT(StringRes.reportCategoryUnpleasantContent),
    SPAM(StringRes.reportCategorySpam),
    ILLEGAL_CONDUCT(StringRes.reportCategoryIllegalConduct),
    IMPERSONATION(StringRes.reportCategoryImpersonation),
    OTHER(StringRes.reportCategoryOther);

    val isImpersonation: Boolean
        get() = this == IMPERSONATION

    override val apiId: Long get() {
        return when (this) {
            UNPLEASANT_CONTENT -> 0
            SPAM -> 1
            ILLEGAL_CONDUCT -> 2
            // Impersonation reports never reach the API path: ReportPresenterImpl.submit hands
            // them to the view, so reading apiId for this category throws.
            IMPERSONATION -> throw IllegalStateException("Should never be sent to API")
            OTHER -> 3
        }
    }
}
