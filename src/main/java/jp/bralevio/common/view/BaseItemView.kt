package jp.bralevio.common.view

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

abstract class BaseItemView<T : Any>(
    @LayoutRes
    private val layoutId: Int = 0
) : LayoutContainer {

    /**
     * These read viewParent, so touching context, resources or containerView before attach throws.
     * containerView is inflated on first access and then kept.
     */
    protected val context: Context by lazyNone { viewParent.context }
    protected val resources: Resources by lazyNone { viewParent.resources }
    final override val containerView: View by lazyNone { inflateView(viewParent) }
    private lateinit var viewParent: ViewGroup
    protected lateinit var currentItem: T
        private set

    /**
     * True once attach has run. The adapter then makes a fresh instance instead of reusing this
     * one.
     */
    val isAttached get() = ::viewParent.isInitialized

    /**
     * Called once when this view is bound to its adapter
     */
    protected open fun onAttach() {}

    /**
     * Determines if this view accepts the given item
     */
    abstract fun accepts(item: Any): Boolean

    /**
     * Returns the stable id of the item.
     * Only called if the adapter has stable ids
     */
    open fun getItemId(item: Any): Long = RecyclerView.NO_ID

    /**
     * Called when binding the item in the adapter
     */
    protected abstract fun onBind(item: T)

    /**
     * Called when the adapter has called onViewAttachedToWindow on the ViewHolder
     */
    open fun onViewAttachedToWindow() = Unit

    /**
     * Called when the adapter has called onViewDetachedFromWindow on the ViewHolder
     */
    open fun onViewDetachedFromWindow() = Unit

    /**
     * Called when the adapter has called onViewRecycled on the ViewHolder
     */
    open fun onViewRecycled() = Unit

    /**
     * Implement to inflate the view yourself, else the default will be used
     */
    protected open fun inflateView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }

    /**
     * viewParent must be set before onAttach, which may read containerView or context.
     */
    internal fun attach(parent: ViewGroup) {
        this.viewParent = parent
        onAttach()
    }

    internal fun attachHolder(holder: RecyclerView.ViewHolder) {}

    @Suppress("ObjectPropertyName")
    internal fun bind(item: Any) {
        // The cast is unchecked for T. An item that accepts let through wrongly fails inside
        // onBind, not here.
        @Suppress("UNCHECKED_CAST")
        val it = item as T
        // Set before onBind so that click handlers, which read currentItem at click time, see the
        // latest bound item.
        this.currentItem = it
        onBind(it)
    }

    protected fun View.onItemClick(action: (T) -> Unit) {
        setOnClickListener { action(currentItem) }
    }

    protected fun View.onItemLongClick(action: (T) -> Boolean) {
        setOnLongClickListener { action(currentItem) }
    }
}
