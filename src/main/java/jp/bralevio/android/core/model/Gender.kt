/*
 * Maps integer codes to genders; unknown codes fall back to NONE.
 */
package jp.bralevio.android.core.model

enum class Gender(val value: Int) {
    NONE(-1),
    MALE(0),
    FEMALE(1);

    companion object {
        fun valueOf(value: Int) = values().find { it.value == value } ?: NONE
    }
}
