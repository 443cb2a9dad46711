/*
 * Declares how profile pictures, placeholders and rounded images are loaded. Only loadAvatar and
 * display have bodies, and both send a null user to clearImage instead of loading.
 */
package jp.bralevio.android.core.utils

import android.widget.ImageView
import androidx.annotation.DrawableRes
import java.io.File
import jp.bralevio.android.core.model.Gender
import jp.bralevio.android.core.model.realm.User

interface ImageLoader {
    fun loadProfileImage(user: User, view: ImageView, forceRefresh: Boolean = false)

    fun loadProfileImage(imageUrl: String, gender: Gender, view: ImageView, forceRefresh: Boolean = false)

    fun clearImage(view: ImageView)

    @DrawableRes
    fun getPlaceholderResId(gender: Gender): Int

    fun loadRoundImageFromUrl(imageUrl: String, @DrawableRes resId: Int, width: Int?, height: Int?, view: ImageView)

    fun loadRoundImageFromFile(imageFile: File, @DrawableRes resId: Int, width: Int? = null, height: Int? = null, view: ImageView)

    /** A post's author may be missing; the view is then cleared. */
    fun loadAvatar(user: User?, imageView: ImageView) = if (user != null) loadProfileImage(user, imageView) else clearImage(imageView)

    /**
     * Behaves the same as loadAvatar and leaves forceRefresh at its default of false.
     */
    fun display(user: User?, view: ImageView) = loadAvatar(user, view)
}
