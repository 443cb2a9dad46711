// Stand-in for the kotlin-android-extensions compiler plugin, which no longer exists: the view
// properties of layout fragment_base_list, each a findViewById of the view with that id.
package kotlinx.android.synthetic.main.fragment_base_list

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import jp.bralevio.android.core.R

/**
 * requireView throws when the fragment has no view, where the plugin gave null, and nothing is
 * cached.
 */
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Fragment.swipeRefreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipeRefreshLayout)
val Fragment.emptyLayout: FrameLayout get() = requireView().findViewById(R.id.emptyLayout)
val Fragment.headerLayout: FrameLayout get() = requireView().findViewById(R.id.headerLayout)
