/*
 * Configures a SearchBar's field for single-line search entry and passes every query to onQuery.
 */
package jp.bralevio.common.view

import android.text.InputFilter
import android.view.inputmethod.EditorInfo
import androidx.annotation.StringRes

/**
 * Sets the bar's hint and length limit. The keyboard's search action hands the typed query on;
 * the clear button empties the field and hands on an empty query.
 */
fun SearchBar.setupSearchView(@StringRes hintRes: Int, maxLength: Int, onQuery: (String) -> Unit) {
    editText.setHint(hintRes)
    // Replaces any filters the field already had.
    editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    editText.setSingleLine()
    editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
    // Runs for any editor action, not only search, and always consumes it.
    editText.setOnEditorActionListener { view, _, _ ->
        view.hideKeyboard()
        onQuery(view.text.toString())
        true
    }
    // Replaces the listener set by SearchBar, so clearing now also reports an empty query.
    clearButton.setOnClickListener {
        editText.text = null
        onQuery("")
    }
}
