/*
 * Parses dotted numeric version strings and orders them part by part, treating trailing zeros as
 * absent.
 */
package app.support

import kotlin.math.max

class Version private constructor(
    private val parts: List<Int>
) : Comparable<Version> {
    override fun compareTo(other: Version): Int {
        val maxSize = max(parts.size, other.parts.size)
        // Missing parts count as 0, so 1.2 is below 1.2.1 and 1.10 is above 1.9.
        for (i in 0 until maxSize) {
            val lhs = other.parts.getOrElse(i) { 0 }
            val rhs = parts.getOrElse(i) { 0 }
            if (rhs != lhs) {
                return if (rhs > lhs) 1 else -1
            }
        }
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return other is Version && parts == other.parts
    }

    override fun hashCode(): Int {
        return parts.hashCode()
    }

    companion object {
        fun toVersion(string: String?): Version? = string?.let(::parse)

        fun parse(string: String): Version? {
            // Non-integer parts, as in "1..2" or "1.a", make parse return null.
            val parts = runCatching {
                string.split(".")
                    .map(String::toInt)
            }.getOrNull() ?: return null
            if (parts.any { it < 0 }) return null
            // Dropping trailing zeros makes "1.0" and "1" equal, with equal hashes.
            return Version(parts.dropLastWhile { it == 0 })
        }
    }
}
