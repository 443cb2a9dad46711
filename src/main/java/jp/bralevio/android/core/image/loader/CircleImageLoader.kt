/*
 * Implements ImageLoader by handing every call to a DefaultImageBinder built fresh for the target
 * view, from the loader for that view's context. Because the binder is rebuilt on each call,
 * nothing is kept between calls, and a view in another context gets that context's loader.
 * getPlaceholderResId answers without a binder and returns placeholderRes whatever the gender.
 */
package jp.bralevio.android.core.image.loader

import android.widget.ImageView
import androidx.annotation.DrawableRes
import java.io.File
import jp.bralevio.android.core.common.DefaultImageBinder
import jp.bralevio.android.core.model.Gender
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader

/**
 * The image loader that screens look up by [name]: round profile icons, with [placeholderRes]
 * for every gender, loaded through Glide bound to each target view's context.
 */
class CircleImageLoader(val name: String, @DrawableRes private val placeholderRes: Int) : ImageLoader {

    /**
     * The same placeholder id is passed in all three placeholder places, so every user without a
     * picture shows placeholderRes.
     */
    private fun binder(view: ImageView) = DefaultImageBinder(
        app.image.ImageLoader.fromContext(view.context), placeholderRes, placeholderRes, placeholderRes
    )

    override fun loadProfileImage(user: User, view: ImageView, forceRefresh: Boolean) =
        binder(view).loadProfileImage(user, view, forceRefresh)

    override fun loadProfileImage(imageUrl: String, gender: Gender, view: ImageView, forceRefresh: Boolean) =
        binder(view).loadProfileImage(imageUrl, gender, view, forceRefresh)

    override fun clearImage(view: ImageView) = binder(view).clearImage(view)

    override fun getPlaceholderResId(gender: Gender): Int = placeholderRes

    override fun loadRoundImageFromUrl(imageUrl: String, resId: Int, width: Int?, height: Int?, view: ImageView) =
        binder(view).loadRoundImageFromUrl(imageUrl, resId, width, height, view)

    override fun loadRoundImageFromFile(imageFile: File, resId: Int, width: Int?, height: Int?, view: ImageView) =
        binder(view).loadRoundImageFromFile(imageFile, resId, width, height, view)
}
