/*
 * Base profile icon loader. It chooses a gender-specific placeholder drawable and passes the
 * profile URL to the subclass's loadIcon. Rounded file and URL loads and clearing go straight to
 * the wrapped image loader. Subclasses decide how loadIcon applies the placeholder and rounding.
 */
package jp.bralevio.android.core.base

import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import java.io.File
import jp.bralevio.android.core.model.Gender
import jp.bralevio.android.core.model.realm.User
import app.image.ImageLoader
import jp.bralevio.android.core.utils.ImageLoader as IUserIconLoader

abstract class UserIconLoader(
        private val defaultImageLoader: ImageLoader,
        @DrawableRes private val maleDefaultRes: Int,
        @DrawableRes private val femaleDefaultRes: Int,
        @DrawableRes private val defaultRes: Int
) : IUserIconLoader {

    @DrawableRes
    override fun getPlaceholderResId(gender: Gender): Int {
        // FEMALE and MALE map to their own drawables; any other gender, such as NONE, gets
        // defaultRes.
        return when (gender) {
            Gender.FEMALE -> femaleDefaultRes
            Gender.MALE -> maleDefaultRes
            else -> defaultRes
        }
    }

    protected val imageLoader: ImageLoader get() {
        return defaultImageLoader
    }

    override fun clearImage(target: ImageView) {
        defaultImageLoader.clear(target)
    }

    override fun loadProfileImage(user: User, target: ImageView, rounded: Boolean) {
        val url = user?.profileIconThumbnail
        // A null stored gender falls back to NONE's value before Gender.Companion.valueOf converts
        // it back to a Gender.
        val gender = user?.gender ?: Gender.NONE.value
        loadIcon(url, getPlaceholderResId(Gender.Companion.valueOf(gender)), rounded, target)
    }

    override fun loadProfileImage(url: String, gender: Gender, target: ImageView, rounded: Boolean) {
        loadIcon(url, getPlaceholderResId(gender ?: Gender.NONE), rounded, target)
    }

    override fun loadRoundImageFromFile(file: File, @DimenRes radius: Int, width: Int?, height: Int?, target: ImageView) {
        // radius is a dimension resource id, not a pixel value; null width or height is passed
        // through unchanged.
        defaultImageLoader.loadFile(target, file, radius, null, null, width, height)
    }

    override fun loadRoundImageFromUrl(url: String, @DimenRes radius: Int, width: Int?, height: Int?, target: ImageView) {
        defaultImageLoader.loadUrlRounded(target, url, radius, null, null, width, height)
    }

    /**
     * [loadProfileImage]は必ずこのメソッドを呼ぶ
     */
    abstract fun loadIcon(
            url: String?,
            @DrawableRes placeholder: Int,
            rounded: Boolean,
            target: ImageView
    )
}
