package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.support.AdLogger
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import io.reactivex.Single
import jp.bralevio.common.view.getTintedIcon
import jp.bralevio.common.view.lazyNone
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException

/**
 * Glide を使った画像ロードユーティリティです。
 *
 * [Context]・[Fragment]・Activity のライフサイクルに紐づく [ImageLoader] を生成し、
 * URL や URI、ファイルからの画像読み込みや Bitmap の取得を行います。
 */
class ImageLoader private constructor(requestManager: RequestManager) {

    /**
     * The manager is set once by the factory and never replaced, so every request from this loader
     * follows the lifecycle it was created from.
     */
    private val requestManager: RequestManager = requestManager

    /**
     * URL から [Bitmap] を同期的に取得します。
     *
     * @param url 読み込み対象のURL
     * @param isRound 円形クロップを適用するか
     * @param size 取得したい画像サイズ（px）
     * @return 取得できた場合は [Bitmap]、失敗時は null
     */
    fun getBitmapFromUrl(url: String, isRound: Boolean, size: Int): Bitmap? {
        // Only FileNotFoundException and ExecutionException are turned into null; any other
        // exception thrown while loading reaches the caller.
        return try {
            val requestBuilder: RequestBuilder<Bitmap> = requestManager.asBitmap()
            requestBuilder.load(url)
            if (isRound) {
                requestBuilder.apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(CircleCrop()))
            }
            // size is passed as both arguments, so the width and height asked for here are never
            // different.
            requestBuilder.submit(size, size).get()
        } catch (e: FileNotFoundException) {
            // Logging happens only when AdLogger.level is at least 1, but null is returned either
            // way.
            if (AdLogger.level >= 1) {
                Log.e(AdLogger.tag(this), AdLogger.format("getBitmapFromUrl error $e"))
            }
            null
        } catch (e: ExecutionException) {
            if (AdLogger.level >= 1) {
                Log.e(AdLogger.tag(this), AdLogger.format("getBitmapFromUrl error $e"))
            }
            null
        }
    }

    /**
     * URL の Bitmap をRxJava経由で読み込む [Single] を返します。
     *
     * @param url 読み込み対象のURL
     * @return 読み込み結果の [Single]
     */
    fun loadBitmapSingle(url: String): Single<Bitmap> {
        // Unlike getBitmapFromUrl, nothing here catches exceptions, so a failed load is thrown out
        // of the Callable instead of becoming null.
        return Single.fromCallable(Callable {
            val requestBuilder: RequestBuilder<Bitmap> = requestManager.asBitmap()
            requestBuilder.load(url)
            requestBuilder.submit().get()
        })
    }

    /**
     * URL から画像を読み込み、[ImageView] にセットします。
     *
     * @param view 画像をセットする [ImageView]
     * @param url 読み込み対象のURL
     * @param errorResId エラー時に表示するリソースID
     * @param placeholderResId プレースホルダー表示用のリソースID
     */
    fun loadUrl(view: ImageView, url: String?, errorResId: Int? = null, placeholderResId: Int? = null) {
        var request = requestManager.load(url)
        
        // Each helper returns the builder to continue with, so its result is reassigned rather
        // than ignored.
        request = applyError(request, view.context, errorResId)
        request = applyPlaceholder(request, view.context, placeholderResId)

        request = request.transform(MultiTransformation(CenterCrop(), CircleCrop()))

        request.into(view)
    }

    /**
     * URI から画像を読み込み、[ImageView] にセットします。
     *
     * @param view 画像をセットする [ImageView]
     * @param uri 読み込み対象の [Uri]
     * @param error エラー時に表示する [Drawable]
     * @param placeholder プレースホルダー表示用の [Drawable]
     * @param width 指定する幅（px）
     * @param height 指定する高さ（px）
     */
    fun loadUri(view: ImageView, uri: Uri?, error: Drawable?, placeholder: Drawable?, width: Int?, height: Int?) {
        var request = requestManager.load(uri)
        
        // Override applies only when both sides are given; the helpers below likewise skip any
        // option left null.
        request = applyOverride(request, width, height)
        request = applyErrorDrawable(request, error)
        request = applyPlaceholderDrawable(request, placeholder)

        request.centerCrop().into(view)
    }

    /**
     * URL から画像を読み込み、リスナー付きで [ImageView] にセットします。
     *
     * @param view 画像をセットする [ImageView]
     * @param url 読み込み対象のURL
     * @param error エラー時に表示するリソースID
     * @param placeholder プレースホルダー表示用のリソースID
     * @param width 指定する幅（px）
     * @param height 指定する高さ（px）
     * @param listener 読み込みイベントのリスナー
     */
    fun loadUrlFull(
            view: ImageView,
            url: String?,
            error: Int? = null,
            placeholder: Int? = null,
            width: Int? = null,
            height: Int? = null,
            listener: ImageListener? = null
    ) {
        var request = requestManager.load(url)
        
        request = applyOverride(request, width, height)
        request = applyError(request, view.context, error)
        request = applyPlaceholder(request, view.context, placeholder)
        request = applyListener(request, listener)

        request.into(view)
    }

    /**
     * ファイルから画像を読み込み、丸角指定で [ImageView] にセットします。
     *
     * @param view 画像をセットする [ImageView]
     * @param file 読み込み対象の [File]
     * @param roundingRadius 角丸の半径(px）
     * @param error エラー時に表示するリソースID
     * @param placeholder プレースホルダー表示用のリソースID
     * @param width 指定する幅（px）
     * @param height 指定する高さ（px）
     */
    fun loadFile(
            view: ImageView,
            file: File,
            roundingRadius: Int,
            error: Int?,
            placeholder: Int?,
            width: Int?,
            height: Int?
    ) {
        var request = requestManager.load(file)
        
        request = applyError(request, view.context, error)
        request = applyPlaceholder(request, view.context, placeholder)
        request = applyOverride(request, width, height)

        request.transform(if (roundingRadius > 0) MultiTransformation(CenterCrop(), RoundedCorners(roundingRadius)) else CenterCrop())
            .into(view)
    }

    /**
     * URL から画像を読み込み、丸角指定で [ImageView] にセットします。
     *
     * @param view 画像をセットする [ImageView]
     * @param url 読み込み対象のURL
     * @param roundingRadius 角半径（px）
     * @param error エラー時に表示するリソースID
     * @param placeholder プレースホルダー表示用のリソースID
     * @param width 指定する幅（px）
     * @param height 指定する高さ（px）
     */
    fun loadUrlRounded(
            view: ImageView,
            url: String?,
            roundingRadius: Int,
            error: Int? = null,
            placeholder: Int? = null,
            width: Int? = null,
            height: Int? = null
    ) {
        var request = requestManager.load(url)
        
        request = applyError(request, view.context, error)
        request = applyPlaceholder(request, view.context, placeholder)
        request = applyOverride(request, width, height)

        request.transform(MultiTransformation(CenterCrop(), RoundedCorners(roundingRadius)))
            .into(view)
    }

    /** Loads with no transformation, as [loadUrlFull]. */
    fun load(view: ImageView, url: String?, placeholderId: Int? = null) = loadUrlFull(view, url, placeholder = placeholderId)

    /**
     * [ImageView] の読み込み中の画像を解除します。
     *
     * @param view 解除対象の [ImageView]
     */
    fun clear(view: ImageView) {
        // Clearing the request first keeps a pending load from setting an image later; the null
        // drawable then removes whatever was already shown.
        requestManager.clear(view)
        view.setImageDrawable(null)
    }

    /**
     * プレースホルダーのリソースIDが指定された場合のみ適用します。
     *
     * @param request [RequestBuilder] のリクエスト
     * @param context Drawable の取得に使用する [Context]
     * @param resId プレースホルダーのリソースID（null の場合は未指定）
     * @return 適用後の [RequestBuilder]
     */
    private fun <T> applyPlaceholder(request: RequestBuilder<T>, context: android.content.Context, resId: Int?): RequestBuilder<T> {
        if (resId == null) {
            return request
        }
        // The elvis keeps the incoming builder if the call yields null, so callers always get a
        // builder back.
        return request.placeholder(context.getTintedIcon(resId)) ?: request
    }

    /**
     * プレースホルダーの [Drawable] 指定が存在する場合のみ適用します。
     *
     * @param request [RequestBuilder] のリクエスト
     * @param drawable プレースホルダー [Drawable]（null の場合は未指定）
     * @return 適用後の [RequestBuilder]
     */
    private fun <T> applyPlaceholderDrawable(request: RequestBuilder<T>, drawable: Drawable?): RequestBuilder<T> {
        // A null drawable leaves the builder exactly as it came in.
        return drawable?.let { request.placeholder(it) } ?: request
    }

    /**
     * リスナーが存在する場合のみ画像読み込みコールバックを適用します。
     *
     * @param request [RequestBuilder] のリクエスト
     * @param listener 読み込み結果を受け取る [ImageListener]（null の場合は未指定）
     * @return 渡された [RequestBuilder]
     */
    private fun applyListener(request: RequestBuilder<Drawable>, listener: ImageListener?): RequestBuilder<Drawable> {
        if (listener != null) {
            request.addListener(listener.adapter)
        }
        return request
    }

    /**
     * エラー表示のリソースID指定がある場合のみ適用します。
     *
     * @param request [RequestBuilder] のリクエスト
     * @param context Drawable の取得に使用する [Context]
     * @param resId エラー表示用のリソースID（null の場合は未指定）
     * @return 適用後の [RequestBuilder]
     */
    private fun <T> applyError(request: RequestBuilder<T>, context: android.content.Context, resId: Int?): RequestBuilder<T> {
        if (resId == null) {
            return request
        }
        return request.error(context.getTintedIcon(resId)) ?: request
    }

    /**
     * エラー表示の [Drawable] 指定が存在する場合のみ適用します。
     *
     * @param request [RequestBuilder] のリクエスト
     * @param drawable エラー表示用の [Drawable]（null の場合は未指定）
     * @return 適用後の [RequestBuilder]
     */
    private fun <T> applyErrorDrawable(request: RequestBuilder<T>, drawable: Drawable?): RequestBuilder<T> {
        return drawable?.let { request.error(it) } ?: request
    }

    /**
     * 幅・高さの指定がある場合のみリサイズを適用します。
     *
     * @param request [RequestBuilder] のリクエスト
     * @param width 指定する幅（px）
     * @param height 指定する高さ（px）
     * @return 適用後の [RequestBuilder]
     */
    private fun <T> applyOverride(request: RequestBuilder<T>, width: Int?, height: Int?): RequestBuilder<T> {
        // Both sides are required: width 200 with height null leaves the request unchanged rather
        // than fixing one dimension.
        if (width == null || height == null) {
            return request
        }
        return request.override(width, height)
    }

    /**
     * 画像読み込みの結果を扱うリスナーです。
     */
    open class ImageListener {

        /**
         * Built on first access and then kept, so attaching the same listener to several requests
         * reuses one adapter.
         */
        val adapter: ListenerAdapter by lazyNone {
            ListenerAdapter(this)
        }

        /**
         * 画像のロードが成功した時に呼び出されます。
         *
         * @return [RequestListener] の戻り値として返す値
         */
        open fun onResourceReady(): Boolean {
            // The default throws, so a subclass passed to loadUrlFull must override both
            // callbacks, or the matching event throws instead of reporting.
            throw NullPointerException()
        }

        /**
         * 画像のロードが失敗した時に呼び出されます。
         *
         * @return [RequestListener] の戻り値として返す値
         */
        open fun onLoadFailed(): Boolean {
            throw NullPointerException()
        }
    }

    /**
     * Only the Boolean result crosses over; the drawable, model, target and exception never reach
     * ImageListener.
     */
    class ListenerAdapter(private val listener: ImageListener) : RequestListener<Drawable> {

        override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
        ): Boolean {
            // Per RequestListener, returning true tells Glide the listener handled the event, so
            // Glide does not update the target itself.
            return listener.onResourceReady()
        }

        override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
        ): Boolean {
            return listener.onLoadFailed()
        }
    }

    /**
     * 各種ライフサイクルから [ImageLoader] を生成するファクトリです。
     */
    companion object Factory {

        /**
         * [Context] を保持する [ImageLoader] を生成します。
         *
         * @param context ロード先の [Context]
         * @return [ImageLoader] インスタンス
         */
        fun fromContext(context: Context): ImageLoader =
            ImageLoader(com.bumptech.glide.Glide.with(context))

        /**
         * [Fragment] のライフサイクルを保持する [ImageLoader] を生成します。
         *
         * @param fragment ロード先の [Fragment]
         * @return [ImageLoader] インスタンス
         */
        fun fromFragment(fragment: Fragment): ImageLoader =
            ImageLoader(com.bumptech.glide.Glide.with(fragment))

        /**
         * [androidx.fragment.app.FragmentActivity] のライフサイクルを保持する [ImageLoader] を生成します。
         *
         * @param activity ロード先の [androidx.fragment.app.FragmentActivity]
         * @return [ImageLoader] インスタンス
         */
        fun fromActivity(activity: androidx.fragment.app.FragmentActivity): ImageLoader =
            ImageLoader(com.bumptech.glide.Glide.with(activity))

        /**
         * ライフサイクルの型に応じて [ImageLoader] を生成します。
         *
         * @param lifetime [Fragment]/[androidx.fragment.app.FragmentActivity]/[Context] のいずれか
         * @return [ImageLoader] インスタンス
         */
        fun from(lifetime: Any) =
            when (lifetime) {
                is Fragment -> fromFragment(lifetime)
                is androidx.fragment.app.FragmentActivity -> fromActivity(lifetime)
                is Context -> fromContext(lifetime)
                else -> throw IllegalArgumentException("Unknown lifetime $lifetime")
            }
    }
}
