/*
 * Builds intents that open an app's store listing or share plain text.
 */
package app.support

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object AppStoreLinks {
    fun getMarketIntent(context: Context, packageName: String = context.packageName): Intent {
        return try {
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                .also { if (it.resolveActivity(context.packageManager) == null) throw ActivityNotFoundException() }
        } catch (e: ActivityNotFoundException) {
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
        }
    }

    fun getShareTextIntent(text: String): Intent {
        return Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    }
}
