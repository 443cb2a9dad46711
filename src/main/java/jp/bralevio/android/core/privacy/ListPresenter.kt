/*
 * Load and release steps, driven by the fragment's view lifecycle.
 */
package jp.bralevio.android.core.privacy

interface ListPresenter {

    fun load()

    fun unload()
}
