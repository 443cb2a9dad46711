// Stand-in for the kotlin-android-extensions compiler plugin, which no longer exists: the view
// properties of layout layout_search, each a findViewById of the view with that id.
package kotlinx.android.synthetic.main.layout_search.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import jp.bralevio.android.core.R

val View.editSearch: EditText get() = findViewById(R.id.editSearch)
val View.imageSearchClear: ImageView get() = findViewById(R.id.imageSearchClear)
