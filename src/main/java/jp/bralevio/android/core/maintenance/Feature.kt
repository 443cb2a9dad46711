/*
 * Lists the features that can be put under maintenance, each with the URL path segment that
 * requests are matched against.
 */
package jp.bralevio.android.core.maintenance

import androidx.annotation.Keep

@Keep
enum class Feature(val path: String) {
    Post("posts"),
    Chat("chat_rooms"),
    Call("calls"),
    Activity("activities")
}
