// Stand-in for the app's backend and the ID-check service (part of StubServer): one parsed request
// (path, query, multipart / form / JSON body, the caller's token) and the JSON helpers the answers use.
package jp.bralevio.stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.net.URLDecoder

class StubRequest(exchange: HttpExchange, baseUrl: String) {
    val method: String = exchange.requestMethod
    val url = (baseUrl.trimEnd('/') + exchange.requestURI.toString()).toHttpUrl()
    /** The path without its leading slash, e.g. "v2/users/3". */
    val path: String = url.encodedPath.trimStart('/')
    val token: String? = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
    val bytes: ByteArray = exchange.requestBody.readBytes()
    private val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
    /** Multipart parts and url-encoded fields, each name to its values in order. */
    val fields = LinkedHashMap<String, MutableList<String>>()
    /** Sizes of multipart file parts (those with a filename), by part name. */
    val files = HashMap<String, Int>()
    val json: JsonObject? = if (contentType.startsWith("application/json") && bytes.isNotEmpty())
        JsonParser.parseString(String(bytes, Charsets.UTF_8)).asJsonObject else null

    init {
        when {
            contentType.startsWith("multipart/") -> parseMultipart(contentType.substringAfter("boundary=").trim('"'))
            contentType.startsWith("application/x-www-form-urlencoded") -> parseForm(String(bytes, Charsets.UTF_8))
        }
    }

    private fun parseForm(text: String) {
        text.split('&').filter { it.isNotEmpty() }.forEach {
            val name = URLDecoder.decode(it.substringBefore('='), "UTF-8")
            fields.getOrPut(name) { mutableListOf() }.add(URLDecoder.decode(it.substringAfter('=', ""), "UTF-8"))
        }
    }

    private fun parseMultipart(boundary: String) {
        // ISO-8859-1 keeps every byte as one char, so binary parts survive the split.
        val text = String(bytes, Charsets.ISO_8859_1)
        for (chunk in text.split("--$boundary")) {
            val headerEnd = chunk.indexOf("\r\n\r\n")
            if (headerEnd < 0) continue
            val head = chunk.substring(0, headerEnd)
            val name = Regex("name=\"((?:[^\"\\\\]|\\\\.)*)\"").find(head)?.groupValues?.get(1) ?: continue
            val body = chunk.substring(headerEnd + 4).removeSuffix("\r\n")
            if (head.contains("filename=")) {
                files[name.substringBefore('"')] = body.length
            } else {
                fields.getOrPut(name) { mutableListOf() }.add(String(body.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8))
            }
        }
    }

    /** A field from the body, else from the query, else from the JSON body. */
    fun param(name: String): String? = fields[name]?.firstOrNull() ?: url.queryParameter(name)
        ?: json?.get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    fun list(name: String): List<String> = fields[name] ?: url.queryParameterValues(name).filterNotNull()
    fun long(name: String): Long? = param(name)?.toLongOrNull()
    fun int(name: String): Int? = param(name)?.toIntOrNull()
    fun bool(name: String): Boolean? = param(name)?.let { it == "true" || it == "1" }
}

class StubError(val status: Int, val code: Int, message: String, val banUntil: Long? = null) : Exception(message)

fun jsonOf(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply { pairs.forEach { (k, v) -> add(k, toJson(v)) } }

fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is String -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray().apply { v.forEach { add(toJson(it)) } }
    else -> JsonPrimitive(v.toString())
}

class StubResponse(val status: Int, val contentType: String, val body: ByteArray)

fun jsonResponse(status: Int, body: JsonElement) = StubResponse(status, "application/json; charset=utf-8", body.toString().toByteArray())
