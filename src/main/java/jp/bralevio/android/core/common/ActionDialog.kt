package jp.bralevio.android.core.common

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.moderation.ButtonStyler

/**
 * Functional alert dialog
 */
class ActionDialog(
    val dialog: Dialog,
    commonViewConfig: ButtonStyler,
    view: View?,
) {
    /**
     * These getters call findViewById each time. They only work after setContentView in init has
     * run.
     */
    fun getButtonAction1(): MaterialButton = dialog.findViewById(ViewIds.syntheticButtonAction1)

    fun getButtonAction2(): MaterialButton = dialog.findViewById(ViewIds.syntheticButtonAction2)

    fun getButtonAction3(): MaterialButton = dialog.findViewById(ViewIds.syntheticButtonAction3)

    fun getButtonAction4(): MaterialButton = dialog.findViewById(ViewIds.syntheticButtonAction4)

    val progressBar: ProgressBar
        get() = dialog.findViewById(ViewIds.syntheticProgress)

    fun getTitleView(): TextView = dialog.findViewById(ViewIds.syntheticTextTitle)

    // The same views as properties, the form that CaptchaDialog and ButtonStyler read.
    val titleView: TextView @JvmName("titleView") get() = getTitleView()
    val buttonAction1: MaterialButton @JvmName("buttonAction1") get() = getButtonAction1()
    val buttonAction2: MaterialButton @JvmName("buttonAction2") get() = getButtonAction2()
    val buttonAction3: MaterialButton @JvmName("buttonAction3") get() = getButtonAction3()
    val buttonAction4: MaterialButton @JvmName("buttonAction4") get() = getButtonAction4()

    /**
     * setContentView must come first, because the progressBar lookup and styleDialog both find
     * views in the inflated layout.
     */
    init {
        dialog.setContentView(LayoutRes.LAYOUT_DIALOG_ACTION)
        // The full width: a wrap-content window is as wide as its buttons, and the custom view's
        // texts, measured wider first, were cut to one line at that width.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        progressBar.setVisibility(View.GONE)
        commonViewConfig.styleDialog(this)

        val container: FrameLayout = dialog.findViewById(ViewIds.customViewContainer)
        if (view != null) {
            container.addView(view)
        }
        // The container is hidden when no custom view was given.
        container.setVisibility(if (view != null) View.VISIBLE else View.GONE)
    }
}
