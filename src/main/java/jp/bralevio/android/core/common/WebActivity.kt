/*
 * Shows the page at Args.url in a JavaScript-enabled web view under a toolbar whose title comes
 * from an optional string resource. When a menu icon is supplied, that icon is the only way out:
 * it finishes with RESULT_OK, and back presses are ignored. Without one, the navigation icon
 * finishes the activity. The nullable resource ids go through the parcel as a presence flag
 * followed by the value.
 */
package jp.bralevio.android.core.common

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.support.getArgs
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.common.view.lazyNone
import jp.bralevio.common.view.setOnItemClick
import jp.bralevio.common.web.IntentFallbackWebViewClient
import jp.bralevio.common.web.LollipopFixedWebView

class WebActivity : BaseActivity() {
  class Args(
    val url: String,
    val toolbarTitleRes: Int?,
    val menuIconRes: Int?
  ) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Each nullable Int is written as 1 then the value, or as a lone 0. Example: title null and
     * icon 5 gives url, 0, 1, 5.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(url)
      toolbarTitleRes?.let {
        dest.writeInt(1)
        dest.writeInt(it)
      } ?: dest.writeInt(0)
      menuIconRes?.let {
        dest.writeInt(1)
        dest.writeInt(it)
      } ?: dest.writeInt(0)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Args> = object : Parcelable.Creator<Args> {
        // The arguments are evaluated left to right, so each flag is read just before its own
        // value, matching writeToParcel.
        override fun createFromParcel(source: Parcel): WebActivity.Args {
          return WebActivity.Args(
            source.readString()!!,
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readInt() else null)
        }

        override fun newArray(size: Int): Array<Args?> {
          return arrayOfNulls(size)
        }
      }
    }
  }

  private val args by lazyNone { intent.getArgs<Args>() }

  /**
   * With a menu icon set, back does nothing and no result is produced.
   */
  override fun onBackPressed() {
    if (args.menuIconRes == null) super.onBackPressed()
  }

  @SuppressLint("SetJavaScriptEnabled")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(LayoutRes.activityWeb)

    findViewById<Toolbar>(ViewIds.toolbar).apply {
      title = args.toolbarTitleRes?.let(::getString).orEmpty()
      // A menu icon replaces the navigation icon with an untitled, always-visible menu item.
      // Without one, the navigation icon just finishes the activity and sets no result.
      args.menuIconRes?.let { iconResId ->
        setNavigationIcon(null)
        menu.add("").setIcon(iconResId).run {
          setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
          setOnItemClick {
            setResult(Activity.RESULT_OK)
            finish()
          }
        }
      } ?: setNavigationOnClickListener { finish() }
    }

    findViewById<LollipopFixedWebView>(ViewIds.webView).apply {
      webViewClient = IntentFallbackWebViewClient()
      // JavaScript is enabled for the loaded page; the SuppressLint annotation on onCreate
      // silences the lint warning for this line.
      settings.javaScriptEnabled = true
      loadUrl(args.url)
    }
  }
}
