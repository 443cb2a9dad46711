// Stand-in for the kotlin-android-extensions compiler plugin, which no longer exists: the view
// properties of layout my_activity_main, each a findViewById of the view with that id.
package kotlinx.android.synthetic.main.my_activity_main

import android.app.Activity
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.drademex.marinchat.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Each read runs findViewById anew, whereas the plugin's generated code caches views per activity.
 */
val Activity.bottomNavigationView: BottomNavigationView get() = findViewById(R.id.bottomNavigationView)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.fab: FloatingActionButton get() = findViewById(R.id.fab)
val Activity.adViewContainer: FrameLayout get() = findViewById(R.id.adViewContainer)
val Activity.coordinator: CoordinatorLayout get() = findViewById(R.id.coordinator)
