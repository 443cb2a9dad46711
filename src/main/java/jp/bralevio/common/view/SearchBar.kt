/*
 * Pairs a search field with its clear button; the clear button empties the field until
 * setupSearchView replaces that listener.
 */
package jp.bralevio.common.view

import android.widget.EditText
import android.widget.ImageView

/** The search field that BaseListFragment.addSearchBar puts above a list, with its clear button. */
class SearchBar(val editText: EditText, val clearButton: ImageView) {

    init {
        clearButton.setOnClickListener { editText.text = null }
    }
}
