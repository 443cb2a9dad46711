/*
 * A WebView whose constructor context first passes through LollipopContextHelper.wrapContext.
 */
package jp.bralevio.common.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class LollipopFixedWebView(context: Context, attrs: AttributeSet) :
        WebView(LollipopContextHelper.wrapContext(context), attrs)
