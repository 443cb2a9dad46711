/*
 * Actions the report screen forwards to its presenter, which holds the category, reason and image
 * state.
 */
package jp.bralevio.android.core.report

interface ReportPresenter {
    fun bindView()
    fun selectCategory(category: ReportCategory)
    fun loadCategories()
    fun setReason(reason: String)

    fun addImages(uris: List<String>)
    fun removeImage(uri: String)
    fun requestRemoveImage(uri: String)

    fun submit()

    val hasReason: Boolean
}
