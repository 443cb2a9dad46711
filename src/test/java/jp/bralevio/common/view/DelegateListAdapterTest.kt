/*
 * Checks that each row is created and bound by the delegate the factory makes, here a
 * TextItemDelegate whose view is a TextView showing the item's text, with rows kept in list order.
 */
package jp.bralevio.common.view

import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DelegateListAdapterTest {

  @Test
  fun rowsAreBoundByTheDelegateThatAcceptsThem() {
    val adapter = DelegateListAdapter(::TextItemDelegate)
    adapter.setItems(listOf(TextItemData(text = "first"), TextItemData(text = "second")))
    val parent = FrameLayout(RuntimeEnvironment.getApplication())

    val texts = (0 until adapter.itemCount).map { position ->
      val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
      adapter.onBindViewHolder(holder, position)
      (holder.itemView as TextView).text.toString()
    }
    assertEquals(listOf("first", "second"), texts)
  }
}
