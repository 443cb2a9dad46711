/*
 * Screen side of the report flow. The presenter pushes title, user, post, date, text, category,
 * image slots and submit state here.
 */
package jp.bralevio.android.core.report

import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.model.realm.User

interface ReportView : BaseView {
    fun showCategory(category: ReportCategory)
    fun showCategories(categoryList: List<ReportCategory>)
    fun showImages(list: List<String>)

    /**
     * Called only for impersonation reports, with the category label id, reason and user id.
     */
    fun submitReport(errorMessageId: Int, message: String, blockUserId: Long)

    fun setSubmitEnabled(enabled: Boolean)

    fun setContentText(text: String)
    fun setTitle(titleId: Int)
    fun showDate(date: CharSequence)
    fun showPost(post: Post)
    fun showUser(user: User)

    fun showNoImage()
    fun setResult()
}
