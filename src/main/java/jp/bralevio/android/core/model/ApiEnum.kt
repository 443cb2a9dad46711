/*
 * Contract for types that expose a numeric identifier named apiId.
 */
package jp.bralevio.android.core.model

interface ApiEnum {
    val apiId: Long
}
