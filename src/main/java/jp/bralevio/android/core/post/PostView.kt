/*
 * Declares what the post screen's view must offer: editing and selecting items in a media list,
 * setting and observing the post text and selection, a hashtag list, loading and message display,
 * and closing.
 */
package jp.bralevio.android.core.post

import io.reactivex.Observable
import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.hashtag.TagCount

interface PostView : BaseView {
  fun showImage(path: String)
  fun removeItem(position: Int)
  fun setPostText(text: String)
  fun setLoading(loading: Boolean)
  fun setHashtags(tags: List<TagCount>)
  fun close()
  fun selectItem(position: Int)
  fun observeText(): Observable<String>
  val selectionRange: Pair<Int, Int>
  fun setMediaList(mediaList: List<MediaViewModel>)
  fun moveItem(from: Int, to: Int)
  fun showMessage(isError: Boolean, message: String)
  val text: String
}
