/*
 * RecyclerView adapter base for swipeable rows. It owns one swipe item manager bound to this
 * adapter and forwards mode changes and close-all requests to it. Subclasses supply the view
 * holders and everything else the swipe interfaces require.
 */
package jp.bralevio.android.core.base

import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.implments.SwipeItemMangerImpl
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
import com.daimajia.swipe.interfaces.SwipeAdapterInterface
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface
import com.daimajia.swipe.util.Attributes

abstract class BaseSwipeAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<T>(), SwipeItemMangerInterface,
    SwipeAdapterInterface {

    private var itemManager: SwipeItemMangerImpl

    init {
        // Created in the superclass init, so the manager exists before any subclass initializer
        // runs.
        itemManager = SwipeItemRecyclerMangerImpl(this)
    }

    override fun closeAllItems() {
        itemManager.closeAllItems()
    }

    fun getItemManager(): SwipeItemMangerImpl {
        return itemManager
    }

    override fun setMode(mode: Attributes.Mode) {
        itemManager.mode = mode
    }

}
