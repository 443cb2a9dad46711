/*
 * Shows up to nine post attachments as a grid of square thumbnails, three per row. bind clears the
 * container, pairs thumbnail and full-size URLs into Image items with view ids 1 to n, and adds
 * one ImageView per item. Only after every view is added does applyConstraints clone the layout,
 * make each cell square, chain the first row across the width and hang every later item under the
 * item three places before it. Tapping a cell opens the image viewer with every full-size URL,
 * unless clicks are disabled.
 */
package jp.bralevio.android.core.timeline

import android.content.Context
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.TintRes
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.model.Post
import jp.bralevio.common.view.dpToPx
import jp.bralevio.common.view.setOnClick as onClick
import lib.ui.core.drawable.BackgroundDrawable
import app.image.ImageLoader

/**
 * 投稿に添付された最大9枚の画像を、3列の正方形グリッドとして表示するビュー。
 */
class PostImageGrid(context: Context) : FrameLayout(context) {

    /** 画像群を収める親コンテナ。 */
    private val constraintLayout = ConstraintLayout(context).apply {
        // Width follows the grid while height wraps, so the number of rows sets the grid's height.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
        )
    }

    /**
     * 表示する画像の情報。
     */
    private data class Image(
        /** ImageViewに設定するID。 */
        var viewId: Int,
        /** グリッド内のサムネイル用URL。 */
        val thumbnailUrl: String,
        /** 画像ビューアで開くURL。 */
        val imageUrl: String,
    )

    init {
        /**
         * The container is added once here, so bind only ever replaces its children.
         */
        addView(constraintLayout)
    }

    /**
     * 各画像を正方形にし、グリッド状に並ぶよう制約を設定します。
     */
    private fun applyConstraints(imageItems: List<Image>) {
        val constraintSet = ConstraintSet()
        constraintSet.apply {
            // Cloning copies the constraints of the children now in the container, so the image
            // views must already be added.
            clone(constraintLayout)

            imageItems.forEach { item: Image ->
                constrainWidth(item.viewId, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(item.viewId, ConstraintSet.MATCH_CONSTRAINT)
                // With both sizes at MATCH_CONSTRAINT, the width comes from the horizontal links
                // and the 1:1 ratio makes the height equal it, so every cell is square.
                setDimensionRatio(item.viewId, "1:1")
            }

            applyHorizontalChain(imageItems, constraintSet)
            // The vertical pass goes second because it copies the start and end of first-row
            // items.
            applyVerticalChain(imageItems, constraintSet)

            applyTo(constraintLayout)
        }
    }

    /**
     * 水平方向のチェイン（横連鎖）を算出します。
     */
    private fun applyHorizontalChain(
        imageItems: List<Image>,
        constraintSet: ConstraintSet
    ) {
        val size = imageItems.size
        // Holds the previous first-row item as the chain moves right; after the loop it is the
        // last item in the row.
        var top = imageItems.first()

        // 1列目（左端）を固定
        constraintSet.apply {
            connect(top.viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(top.viewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        }

        // 2列目以降を左から右へチェーン結合（最大3列）
        (1 until minOf(size, 3)).forEach { index ->
            val item = imageItems[index]
            constraintSet.apply {
                connect(top.viewId, ConstraintSet.END, item.viewId, ConstraintSet.START)
                // Linking both ways between neighbours forms a chain, so the first-row cells share
                // the parent width equally.
                connect(item.viewId, ConstraintSet.START, top.viewId, ConstraintSet.END)
                connect(item.viewId, ConstraintSet.TOP, top.viewId, ConstraintSet.TOP)
            }
            top = item
        }
        // Closes the chain at the parent's end; with one image that single view is pinned to both
        // sides and fills the width.
        constraintSet.connect(top.viewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
    }

    /**
     * 垂直方向のチェイン（縦連鎖）を算出します。
     * 水平チェインが算出済みであることを前提とします。
     */
    private fun applyVerticalChain(
        imageItems: List<Image>,
        constraintSet: ConstraintSet
    ) {
        val size = imageItems.size
        // Indices from 3 on are later rows; each goes under index i - 3, its column in the row
        // above. For example, item 7 sits under 4, which sits under 1.
        for (i in 3 until size) {
            val item = imageItems[i]
            val leftItem = imageItems[i - 3]
            constraintSet.apply {
                connect(item.viewId, ConstraintSet.TOP, leftItem.viewId, ConstraintSet.BOTTOM)
                connect(leftItem.viewId, ConstraintSet.BOTTOM, item.viewId, ConstraintSet.TOP)
                connect(item.viewId, ConstraintSet.START, leftItem.viewId, ConstraintSet.START)
                // Copying start and end from the cell above gives each column one width.
                connect(item.viewId, ConstraintSet.END, leftItem.viewId, ConstraintSet.END)
            }
        }
    }

    /**
     * 画像1枚分のImageViewを生成します。
     */
    private fun createImageView(
        imageLoader: ImageLoader,
        navigator: ScreenNavigator,
        isClickable: Boolean,
        allImageItems: List<Image>,
        imageItem: Image
    ): android.widget.ImageView {
        return android.widget.ImageView(context).apply {
            this.id = imageItem.viewId
            // The 1dp padding lets the background drawable show as a thin border around each
            // thumbnail.
            val padding: Int = dpToPx(1f)
            setPadding(padding, padding, padding, padding)
            scaleType = android.widget.ImageView.ScaleType.CENTER_CROP

            background = BackgroundDrawable(
                resources = resources,
                backgroundColor = ColorRes.imageBackground,
                patternColor = ColorRes.imagePattern,
                strokeWidth = 1f,
                cornerRadius = 0f,
            )

            // サムネイルURLを読み込む
            imageLoader.load(
                view = this,
                url = imageItem.thumbnailUrl,
                placeholderId = TintRes.placeholder
            )

            if (isClickable) {
                // The list holds every image's full-size URL. indexOf returns the first match, so
                // if two attachments share a URL, tapping the second starts at the first.
                val urlList = allImageItems.map { it.imageUrl }
                onClick {
                    navigator.openImageViewer(
                        imageUrls = urlList,
                        startAt = urlList.indexOf(imageItem.imageUrl),
                    )
                }
            }
        }
    }

    /**
     * 投稿（Post）が持つ最大9個のサムネイルURLを、nullを除いたリストとして取得。
     */
    private fun getThumbnailUrls(post: Post): List<String> = listOfNotNull(
        post.attachmentThumbnail,
        post.attachment_2Thumbnail,
        post.attachment_3Thumbnail,
        post.attachment_4Thumbnail,
        post.attachment_5Thumbnail,
        post.attachment_6Thumbnail,
        post.attachment_7Thumbnail,
        post.attachment_8Thumbnail,
        post.attachment_9Thumbnail,
    )

    /**
     * 投稿（Post）が持つ最大9個のフルサイズ画像URLを、nullを除いたリストとして取得。
     * フルサイズ画像がない場合はサムネイルURLで代用します。
     */
    private fun getImageUrls(post: Post): List<String> = listOfNotNull(
        post.attachment ?: post.attachmentThumbnail,
        post.attachment_2 ?: post.attachment_2Thumbnail,
        post.attachment_3 ?: post.attachment_3Thumbnail,
        post.attachment_4 ?: post.attachment_4Thumbnail,
        post.attachment_5 ?: post.attachment_5Thumbnail,
        post.attachment_6 ?: post.attachment_6Thumbnail,
        post.attachment_7 ?: post.attachment_7Thumbnail,
        post.attachment_8 ?: post.attachment_8Thumbnail,
        post.attachment_9 ?: post.attachment_9Thumbnail,
    )

    /**
     * 画像構築ロジック。
     * 各要素に1から始まるView IDを振ったImage群を完成させます。
     */
    private fun buildImageItems(post: Post): List<Image> {
        // listOfNotNull drops missing attachments, so a position in these lists is not always the
        // attachment's number.
        val thumbnailUrls = getThumbnailUrls(post)
        val imageUrls = getImageUrls(post)

        // zip pairs by position and stops at the shorter list. The ids then count from 1, so four
        // images get ids 1 to 4, unique within this container.
        return thumbnailUrls
            .zip(imageUrls) { thumbnailUrl, imageUrl ->
                // viewIdは直後に連番で振り直す
                Image(
                    viewId = -1,
                    thumbnailUrl = thumbnailUrl,
                    imageUrl = imageUrl,
                )
            }
            .mapIndexed { index, item -> item.copy(viewId = index + 1) }
    }

    /**
     * 投稿の添付画像をグリッドに表示します。
     */
    fun bind(
        imageLoader: ImageLoader,
        navigator: ScreenNavigator,
        post: Post,
        disableImageClick: Boolean = false,
    ) {
        // Clearing first means a rebind never keeps earlier images; a post with no images leaves
        // the grid empty.
        constraintLayout.removeAllViews()

        val imageItems = buildImageItems(post)
        if (imageItems.isEmpty()) return

        imageItems.forEach { imageItem ->
            constraintLayout.addView(
                createImageView(
                    imageLoader = imageLoader,
                    navigator = navigator,
                    isClickable = !disableImageClick,
                    allImageItems = imageItems,
                    imageItem = imageItem,
                )
            )
        }

        // Constraints come last because applyConstraints reads the views just added.
        applyConstraints(imageItems)
    }
}
