/*
 * Wraps an optional Application, which in turn holds the config settings.
 */
package jp.bralevio.android.core.api.response

class GetApplicationConfigResponse(val app: Application? = null)
