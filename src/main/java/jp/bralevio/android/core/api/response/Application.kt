/*
 * Wraps an optional Config under the name settings.
 */
package jp.bralevio.android.core.api.response

class Application(val settings: Config? = null)
