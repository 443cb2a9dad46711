/*
 * Keeps links that use the "intent" scheme from loading in the page and hands them to another app
 * instead. Such a URL is parsed as an Android Intent, and its browser_fallback_url extra is opened
 * with an ACTION_VIEW intent. Both shouldOverrideUrlLoading overloads turn their argument into a
 * Uri and pass it through one private method. That method's Boolean is the override result: true
 * stops the WebView, and false lets it load the URL itself.
 */
package jp.bralevio.common.web

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.support.AdLogger
import java.net.URISyntaxException

/**
 * Intent urlをアプリ外から開くWebViewClientクラス
 */
open class IntentFallbackWebViewClient : WebViewClient() {

    /**
     * [intent] スキームの場合にブラウザアプリから起動する
     */
    private fun openIntentUrl(context: Context, uri: Uri): Boolean {
        if (uri.scheme == "intent") {
            // Intentを展開して自動的にブラウザアプリ起動
            try {
                // A malformed intent URL throws URISyntaxException, which the catch below
                // swallows, so the method ends by returning false.
                val intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                if (AdLogger.logLevel >= 2) {
                    Log.d(
                            AdLogger.tag(this),
                            AdLogger.format("Open fall back url from browser app: $fallbackUrl")
                    )
                }
                // fallback url が無い場合は開けない
                if (fallbackUrl == null) {
                    // Without a fallback, returning false leaves the WebView to load the intent
                    // URL on its own.
                    return false
                }
                // If no installed app can view the fallback URL, this throws
                // ActivityNotFoundException, and the result is false.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)))
                return true
            } catch (e: URISyntaxException) {
                // ignore
            } catch (e: ActivityNotFoundException) {
                // ignore
            }
        }
        return false
    }

    /**
     * This overload is used from API 24, and the String overload below serves older versions.
     */
    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val context = view.context
        val uri = request.url
        return openIntentUrl(context, uri)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val context = view.context
        val uri = Uri.parse(url)
        return openIntentUrl(context, uri)
    }
}
