/*
 * Shows a list of mixed items by handing each one to a BaseItemView binding. An item's view type
 * is the index of the first binding that accepts it. Each holder wraps its own binding, which gets
 * the bind and lifecycle calls. Every assignment to items, under any of its names, redraws the
 * whole list.
 */
package jp.bralevio.common.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class DelegateListAdapter(
    private vararg val bindingGetters: () -> BaseItemView<*>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The one-getter form, which callers write with a trailing lambda. */
    constructor(bindingGetter: () -> BaseItemView<*>) : this(*arrayOf(bindingGetter))

    /**
     * One prototype per getter, made on first use; these answer accepts and getItemId, and each
     * becomes the binding of the first holder of its type.
     */
    private val bindings: List<BaseItemView<*>> by lazyNone { bindingGetters.map { it() } }
    @get:JvmName("items")
    @set:JvmName("items")
    var items: List<Any> by ItemsObservable(emptyList(), this)

    // The other names callers use for items.
    fun getItems() = items
    fun setItems(items: List<Any>) { this.items = items }
    fun submitItems(items: List<Any>) = setItems(items)
    fun setData(items: List<Any>) = setItems(items)
    fun replaceAll(items: List<Any>) = setItems(items)

    override fun getItemCount() = items.count()
    override fun getItemId(index: Int): Long {
        return if (hasStableIds()) bindings[getItemViewType(index)].getItemId(items[index])
        else super.getItemId(index)
    }

    override fun getItemViewType(index: Int): Int {
        // Getter order matters: when two bindings accept an item, the earlier one wins.
        return bindings.indexOfFirst { it.accepts(items[index]) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getBinding(holder).bindAny(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Once the prototype is attached, each further holder gets a fresh binding from the same
        // getter, so holders never share one.
        val binding = if (bindings[viewType].isAttached) bindingGetters[viewType]() else bindings[viewType]
        // Must come before BindingViewHolder is built: it sets the parent that the lazy
        // containerView inflates into.
        binding.attach(parent)

        val holder = BindingViewHolder(binding)
        binding.attachHolder(holder)
        return holder
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        getBinding(holder).onViewAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        getBinding(holder).onViewDetachedFromWindow()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        getBinding(holder).onViewRecycled()
    }

    fun getBinding(holder: RecyclerView.ViewHolder): BaseItemView<*> =
        (holder as BindingViewHolder)._binding

    private class ItemsObservable(
        initialValue: List<Any>,
        val adapter: DelegateListAdapter
    ) : ObservableProperty<List<Any>>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: List<Any>, newValue: List<Any>) {
            // Runs on every assignment, even of an equal list.
            adapter.notifyDataSetChanged()
        }
    }

    private class BindingViewHolder(@Suppress("PrivatePropertyName") val _binding: BaseItemView<*>) : RecyclerView.ViewHolder(_binding.containerView)
}
