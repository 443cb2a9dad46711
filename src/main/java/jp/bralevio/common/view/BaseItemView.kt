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
    @get:JvmName("context")
    protected val context: Context by lazyNone { viewParent.context }
    protected val resources: Resources by lazyNone { viewParent.resources }
    final override val containerView: View by lazyNone { inflateView(viewParent) }
    private lateinit var viewParent: ViewGroup
    protected lateinit var currentItem: T
        private set
    protected val item: T get() = currentItem
    val itemView: View get() = containerView
    fun containerView() = containerView
    fun view() = containerView
    protected fun getContext() = context

    /**
     * True once attach has run. The adapter then makes a fresh instance instead of reusing this
     * one.
     */
    val isAttached get() = ::viewParent.isInitialized

    /**
     * Called once when this view is bound to its adapter
     */
    protected open fun onAttach() {
        onViewCreated()
        setUp()
        setupClick()
        setUpClickListeners()
        setupViews()
        bindHeader()
        bindActions()
    }

    /**
     * Determines if this view accepts the given item
     */
    open fun accepts(item: Any): Boolean =
        canBind(item) || isForViewType(item) || isForItem(item) || isValidItem(item) || matches(item) || isItem(item)

    /**
     * Returns the stable id of the item.
     * Only called if the adapter has stable ids
     */
    open fun getItemId(item: Any): Long = RecyclerView.NO_ID

    /**
     * Called when binding the item in the adapter
     */
    protected open fun onBind(item: T) = bindItem(item)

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
    open fun onViewRecycled() {
        onRecycled()
        cancelAnimations()
    }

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

    internal fun bindAny(item: Any) {
        // The cast is unchecked for T. An item that accepts let through wrongly fails inside
        // onBind, not here.
        @Suppress("UNCHECKED_CAST")
        val it = item as T
        // Both run before the new item is bound: listeners and content of the previous item go.
        clearListener()
        clearContent()
        // Set before onBind so that click handlers, which read currentItem at click time, see the
        // latest bound item.
        this.currentItem = it
        bind(it)
    }

    open fun bind(item: T) {
        this.currentItem = item
        onBind(item)
    }

    // The other names subclasses give the hooks above: accepts, onAttach, onBind and
    // onViewRecycled call them, and bindAny clears before each bind.
    open fun canBind(item: Any) = false
    open fun isForViewType(item: Any) = false
    open fun isForItem(item: Any) = false
    open fun isValidItem(item: Any) = false
    open fun matches(item: Any) = false
    open fun isItem(item: Any) = false
    protected open fun onViewCreated() {}
    protected open fun setUp() {}
    protected open fun setupClick() {}
    protected open fun setUpClickListeners() {}
    protected open fun setupViews() {}
    protected open fun bindHeader() {}
    protected open fun bindActions() {}
    protected open fun bindItem(item: T) = bindFootprint(item)
    protected open fun bindFootprint(item: T) {}
    protected open fun clearListener() {}
    protected open fun clearContent() {}
    protected open fun onRecycled() {}
    protected open fun cancelAnimations() {}

    open fun <V : View> findViewCached(id: Int): V = containerView.findViewById(id)
    open fun findView(id: Int): View? = containerView.findViewById(id)

    protected fun View.onItemClick(action: (T) -> Unit) {
        setOnClickListener { action(currentItem) }
    }

    protected fun View.onItemLongClick(action: (T) -> Boolean) {
        setOnLongClickListener { action(currentItem) }
    }

    protected fun View.setOnItemClick(action: (T) -> Unit) = onItemClick(action)
    protected fun View.setOnItemClickListener(action: (T) -> Unit) = onItemClick(action)
    protected fun View.bindClick(action: (T) -> Unit) = onItemClick(action)
    @JvmName("onItemClickOn")
    protected fun onItemClick(view: View, action: (T) -> Unit) = view.onItemClick(action)
    @JvmName("setOnItemClickOn")
    protected fun setOnItemClick(view: View, action: (T) -> Unit) = view.onItemClick(action)
    protected fun setClickListener(view: View, action: (T) -> Unit) = view.onItemClick(action)
    @JvmName("bindClickOn")
    protected fun bindClick(view: View, action: (T) -> Unit) = view.onItemClick(action)
    @JvmName("setOnClickOn")
    protected fun setOnClick(view: View, action: (T) -> Unit) = view.onItemClick(action)
}
