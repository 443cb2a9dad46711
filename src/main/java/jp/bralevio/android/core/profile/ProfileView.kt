/*
 * The profile screen's view contract. Its defaults stop the refresh spinner when loading ends,
 * show the up button, and open profile settings through the navigator.
 */
package jp.bralevio.android.core.profile

import androidx.appcompat.app.AppCompatActivity
import jp.bralevio.android.core.base.BaseListView
import jp.bralevio.android.core.base.PostListView

/** The profile screen: its header row and the user's posts in one list. */
interface ProfileView : PostListView, BaseListView {
    /** A finished load also stops the pull-to-refresh spinner. */
    override fun hideLoading() = hideRefresh()

    fun dismiss()
    fun setDefaultTitle()

    /**
     * Does nothing when the context is not an AppCompatActivity or has no action bar.
     */
    fun showBackButton() {
        (requireContext() as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Goes through the view's navigator, so it needs no presenter.
     */
    fun openEditProfile() = navigator.openProfileSettings()
}
