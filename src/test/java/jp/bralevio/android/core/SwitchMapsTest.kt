/*
 * Walks the class directory for every class whose name ends in SwitchMap or SwitchMaps and checks
 * each of its static IntArray tables. With zeros dropped and the rest sorted, a table must hold
 * exactly 1, 2, ..., n, so no case number is repeated or skipped.
 */
package jp.bralevio.android.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.lang.reflect.Modifier

/** Every ordinal lookup table of the build loads, and numbers the constants it lists 1, 2, 3... once each. */
class SwitchMapsTest {
    @Test
    fun everySwitchTableNumbersItsCasesOnce() {
        // From root/jp/bralevio/android/core/R.class, the five parentFile steps pass through core,
        // android, bralevio and jp and end at the class root.
        val root = File(javaClass.classLoader.getResource("jp/bralevio/android/core/R.class")!!.toURI()).parentFile.parentFile.parentFile.parentFile.parentFile
        val names = root.walk().filter { it.name.endsWith("SwitchMap.class") || it.name.endsWith("SwitchMaps.class") }
            .map { it.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.') }.toList()
        // Expects at least 28 such classes. A wrong root or an empty walk fails with the found
        // names as the message.
        assertTrue(names.toString(), names.size >= 28)
        for (name in names) {
            val tables = Class.forName(name).declaredFields.filter { Modifier.isStatic(it.modifiers) && it.type == IntArray::class.java }
            assertTrue(name, tables.isNotEmpty())
            for (table in tables) {
                // For example, [0, 2, 1, 0, 3] filters to [2, 1, 3] and sorts to [1, 2, 3], which
                // equals 1..3. The table [0, 1, 1] would fail.
                val cases = (table.get(null) as IntArray).filter { it != 0 }.sorted()
                assertEquals("$name.${table.name}", (1..cases.size).toList(), cases)
            }
        }
    }
}
