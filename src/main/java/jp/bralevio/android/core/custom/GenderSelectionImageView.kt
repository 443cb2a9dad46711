/*
 * Three-way gender picker view that inflates a layout of three buttons and three check marks.
 * Tapping a button sets selectedGender, whose setter shows only the matching check mark and then
 * reports the value to onSelectedGenderChanged. The check views are looked up during construction,
 * so the setter may only run after init. The declared default NONE does not pass through the
 * setter.
 */
package jp.bralevio.android.core.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.children
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.model.Gender
import jp.bralevio.common.view.ViewUtils.setOnClick

class GenderSelectionImageView(
    context: Context,
    attributeSet: AttributeSet
) : FrameLayout(context, attributeSet), GenderSelector {

    override var onSelectedGenderChanged: ((Gender) -> Unit)? = null

    override var selectedGender: Gender = Gender.NONE
        set(value) {
            field = value

            // FEMALE and MALE have their own mark, and every other value, NONE included, shows the
            // none mark.
            val selectedView = when (value) {
                Gender.FEMALE -> femaleGenderCheckView
                Gender.MALE -> maleGenderCheckView
                else -> noneGenderCheckView
            }

            val views = arrayOf(noneGenderCheckView, femaleGenderCheckView, maleGenderCheckView)
            for (view in views)
                view.visibility = if (view == selectedView) View.VISIBLE else View.GONE

            // This fires on every assignment, including programmatic ones, even when the value is
            // unchanged.
            onSelectedGenderChanged?.invoke(value)
        }

    private lateinit var noneGenderCheckView: View
    private lateinit var femaleGenderCheckView: View
    private lateinit var maleGenderCheckView: View

    init {
        initView(context, attributeSet)
    }

    private fun initView(context: Context, set: AttributeSet) {
        inflate(context, LayoutRes.view_gender_selection_image, this)

        // Reads android:gravity from the XML attributes, using START if it is absent, and applies
        // it to the inflated root child inside this FrameLayout.
        val array = context.obtainStyledAttributes(set, intArrayOf(android.R.attr.gravity))
        val view = children.first()
        val layoutParams = view.layoutParams as LayoutParams
        layoutParams.gravity = array.getInt(0, Gravity.START)
        view.layoutParams = layoutParams
        array.recycle()

        noneGenderCheckView = findViewById(ViewIds.noneGenderCheckView)
        femaleGenderCheckView = findViewById(ViewIds.femaleGenderCheckView)
        maleGenderCheckView = findViewById(ViewIds.maleGenderCheckView)

        setOnClick(findViewById(ViewIds.noneGenderButton)) { selectedGender = Gender.NONE }
        setOnClick(findViewById(ViewIds.femaleGenderButton)) { selectedGender = Gender.FEMALE }
        setOnClick(findViewById(ViewIds.maleGenderButton)) { selectedGender = Gender.MALE }
    }
}
