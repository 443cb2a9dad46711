/*
 * Formats and gates logcat output: the tag joins the shared tag, the object's simple class name
 * and its hex hash code, and each message is prefixed with the current thread name. The mutable
 * logLevel decides which calls reach Log, and the alias members route to these same functions.
 */
package app.support

import android.util.Log

object AdLogger {
    fun withThreadName(message: String): String {
        val t = Thread.currentThread()
        return "${t.name} $message"
    }
    /**
     * E.g. tag "App" and a Foo whose hashCode is 255 give "App.Foo@ff".
     */
    fun describe(obj: Any): String {
        return tag + "." +
                obj.javaClass.simpleName + "@" + Integer.toString(obj.hashCode(), 16)
    }
    var tag: String = ""
    var logLevel = 0

    val level: Int get() = logLevel
    fun level() = logLevel
    @JvmName("logLevelOf")
    fun getLogLevel() = logLevel
    @JvmName("assignTag")
    fun setTag(tag: String) { this.tag = tag }
    fun tag(obj: Any) = describe(obj)
    fun tagOf(obj: Any) = describe(obj)
    fun format(message: String) = withThreadName(message)
    fun message(message: String) = withThreadName(message)

    /** Debug lines show from level 2, errors from level 1. */
    fun d(obj: Any, message: String) {
        if (logLevel >= 2) Log.d(describe(obj), withThreadName(message))
    }
    /**
     * The lambda runs only when the level passes, so a costly message is not built otherwise.
     */
    fun d(obj: Any, message: () -> String) {
        if (logLevel >= 2) d(obj, message())
    }
    fun e(obj: Any, message: String) {
        if (logLevel >= 1) Log.e(describe(obj), withThreadName(message))
    }
    fun e(obj: Any, message: () -> String) {
        if (logLevel >= 1) e(obj, message())
    }
}

fun Any.logD(message: () -> String) = AdLogger.d(this, message)

fun Any.logE(message: () -> String) = AdLogger.e(this, message)
