/*
 * On API 21 and 22 only, swaps the given context for one made by createConfigurationContext with
 * an empty Configuration. Every other API level gets the caller's context back unchanged.
 */
package jp.bralevio.common.web

import android.content.Context
import android.content.res.Configuration
import android.os.Build

/**
 * lollipop(5.0, 5.1)でのWebViewの不具合対策のヘルパクラス
 */
object LollipopContextHelper {

    fun wrapContext(context: Context): Context = createFixedContext(context)

    /**
     * LOLLIPOP対策のContextの生成
     * lollipop の場合は空の Configuration から Context を作り直す
     */
    private fun createFixedContext(context: Context): Context {
        return when (Build.VERSION.SDK_INT) {
            // The new context comes from the base context with a blank override Configuration.
            Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1 ->
                context.createConfigurationContext(Configuration())
            else ->
                context
        }
    }
}
