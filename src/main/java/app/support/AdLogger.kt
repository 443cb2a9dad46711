package app.support

object AdLogger {
    fun withThreadName(message: String): String {
        val t = Thread.currentThread()
        return "${t.name} $message"
    }
    fun describe(obj: Any): String {
        // With tag "App" and hashCode 255 this gives "App.MainActivity@ff".
        return tag + "." +
                obj.javaClass.simpleName + "@" + Integer.toString(obj.hashCode(), 16)
    }
    var tag: String = ""
    /**
     * At 0, error logging is disabled.
     */
    var logLevel = 0
}
