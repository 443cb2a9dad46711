/*
 * Shows the images passed in through Args as a three-column grid and hands every user action (add,
 * remove, drag to reorder, open, back) to an ImageListPresenter. The presenter answers through the
 * ImageListView methods here to refill the grid, enable the add button, limit the picker and
 * return the final list. The MediaChooser only exists once onViewCreated has run, so picker calls
 * made before then do nothing. Activity results are passed on to that chooser. The final list goes
 * to the parent fragment or, failing that, to the host activity.
 */
package jp.bralevio.android.core.post

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import java.io.File
import app.support.getArgs
import jp.bralevio.android.core.R
import jp.bralevio.android.core.base.BaseListFragment
import jp.bralevio.android.core.store.FileStore
import jp.bralevio.android.core.utils.MediaChooser
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.dpToPx
import jp.bralevio.common.view.setOnClick
import jp.bralevio.common.view.lazyNone as unsafeLazy
import kotlinx.android.parcel.Parcelize
import org.koin.android.ext.android.inject

class ShowSelectedImagesFragment : BaseListFragment(), ImageListView {

  /**
   * Injected through Koin and passed to the MediaChooser.
   */
  private val store: FileStore by inject()

  private var multiSelect = false

  /**
   * Nullable because building it needs the activity's fragment manager, so it is created in
   * onViewCreated.
   */
  private var imagePicker: MediaChooser? = null

  override fun loadData() {
    presenter.load()
  }

  fun isMultiSelect(): Boolean {
    return multiSelect
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Registered with this fragment as lifecycle owner, so it intercepts back presses only while
    // the fragment is started and is removed when the fragment is destroyed.
    requireActivity().onBackPressedDispatcher.addCallback(
      this,
      object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
          presenter.onBackPressed()
        }
      }
    )
  }

  override fun getItemDecorations(): List<RecyclerView.ItemDecoration> {
    // Spacing is 2dp between cells, and the span count of 3 matches the grid layout manager.
    return listOf(
      SpacingItemDecoration(dpToPx(2f), 3)
    )
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    imagePicker = MediaChooser(
      requireActivity().supportFragmentManager,
      store
    )
    requireView().findViewById<MaterialButton>(R.id.buttonAdd).setOnClick {
      presenter.pickImages(this)
    }
    dragHelper.attachToRecyclerView(requireView().findViewById(R.id.recyclerView))
    loadData()
  }

  // Images can be reordered by dragging in any direction
  private val dragHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
    ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT,
    ItemTouchHelper.LEFT
  ) {
    override fun onMove(
      recyclerView: RecyclerView,
      viewHolder: RecyclerView.ViewHolder,
      target: RecyclerView.ViewHolder
    ): Boolean {
      val fromPosition = viewHolder.adapterPosition
      val toPosition = target.adapterPosition
      // The presenter's order is updated before the adapter animates, so both agree.
      // ItemTouchHelper calls this once for each cell the drag passes, so a drag from 0 to 2
      // arrives as 0→1 and then 1→2.
      presenter.moveImage(fromPosition, toPosition)
      adapter.notifyItemMoved(fromPosition, toPosition)
      // Returning true tells ItemTouchHelper the move was accepted.
      return true
    }

    // Swiping is enabled to the left but the cell is redrawn in place here, so a swipe never
    // removes an image.
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
      adapter.notifyItemChanged(viewHolder.adapterPosition)
    }
  })

  override fun createLayoutManager(): RecyclerView.LayoutManager {
    return GridLayoutManager(requireContext(), 3)
  }

  override val layoutId: Int = R.layout.fragment_show_selected_images

  /**
   * Each cell's gallery and open actions go straight to the presenter, while removal goes through
   * onImageRemoveClick.
   */
  override val adapter: DelegateListAdapter =
    DelegateListAdapter {
      ImageEditViewHolder(
        presenter::showGallery,
        this::onImageRemoveClick,
        presenter::openImage
      )
    }

  /**
   * Built on first access, which needs the fragment's arguments to be set. It starts from the
   * images carried in Args.
   */
  private val presenter: ImageListActions by unsafeLazy {
    ImageListPresenter(
      this,
      viewModels = requireArguments().getArgs<Args>().images
    )
  }

  private fun onImageRemoveClick(image: ImageViewModel) {
    presenter.removeImage(image)
  }

  override fun setAddEnabled(enabled: Boolean) {
    requireView().findViewById<Button>(R.id.buttonAdd).isEnabled = enabled
  }

  override fun openUrl(imageFilePath: String) {
    // The file path is wrapped in a file Uri for the chooser to display.
    imagePicker?.showImage(
      Uri.fromFile(
        File(imageFilePath)
      )
    )
  }

  override fun setRemainingSlots(count: Int) {
    // The number of slots left becomes the chooser's maximum selection count.
    imagePicker?.setMaxCount(count)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Forwarded so the chooser can process results from the requests it started.
    imagePicker?.handleResult(requestCode, resultCode, data)
  }

  override fun showImages(images: List<ImageViewModel>) {
    adapter.setItems(images)
  }

  fun onItemClick(position: Int) = Unit

  override fun onDestroyView() {
    super.onDestroyView()
  }

  @Parcelize
  class Args(
    val images: List<ImageViewModel>
  ) : Parcelable

  override fun setResult(images: List<ImageViewModel>) {
    (parentFragment as? ImagesListener ?: activity as? ImagesListener)!!
      .onImagesSelected(images)
  }

  interface ImagesListener {
    fun onImagesSelected(images: List<ImageViewModel>)
  }
}
