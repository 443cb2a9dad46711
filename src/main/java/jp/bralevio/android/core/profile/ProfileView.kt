package jp.bralevio.android.core.profile

import androidx.appcompat.app.AppCompatActivity
import jp.bralevio.android.core.base.PostListView
import jp.bralevio.android.core.model.Post

/** The profile screen: its header row and the user's posts in one list. */
interface ProfileView : PostListView {
    fun showItems(items: List<Any>)
    fun dismiss()
    fun setDefaultTitle()
    fun showPostDialog(post: Post?)
    fun showIdCardCheck()

    fun showBackButton() {
        (requireContext() as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun openEditProfile() = navigator.openProfileSettings()

    override fun showPosts(items: List<Any>) = showItems(items)

    override fun openPostDetail(item: Post) = navigator.openConversation(item.id)

    override fun showEmpty() {}
}
