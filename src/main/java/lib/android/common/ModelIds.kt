/*
 * Any object goes through buildGson(false).toJson, so the string depends only on that Gson's
 * settings and the object's fields.
 */
package lib.android.common

import app.support.buildGson

/**
 * The string form in which a model travels in a screen's Args: its JSON, which the screen parses
 * back with the same Gson (FollowUsersFragment.Args.userJson, CreatePostActivity.Args.toPostJson).
 */
object ModelIds {
    fun stringId(model: Any): String = buildGson(false).toJson(model)
}
