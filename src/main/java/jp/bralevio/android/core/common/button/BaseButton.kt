/*
 * Attaches the click handler once, at construction, and on each bind shows the button only when
 * the header state has a style, which it then applies.
 */
package jp.bralevio.android.core.common.button

import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import jp.bralevio.android.core.common.ui.header.ProfileHeader
import jp.bralevio.common.view.setOnClick

/** The profile header's action button: shown and styled from the header state. */
class BaseButton(private val button: MaterialButton, onClick: () -> Unit) {
    init {
        button.setOnClick(onClick)
    }

    fun bind(state: ProfileHeader) {
        // ProfileHeader.None has no style, so binding it hides the button.
        button.isVisible = state.style != null
        state.style?.applyStyle(button, true)
    }
}
