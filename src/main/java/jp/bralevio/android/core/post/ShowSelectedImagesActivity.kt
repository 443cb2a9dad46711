/*
 * Hosts ShowSelectedImagesFragment, passing it the activity intent's arguments. The fragment
 * reports its final list through onImagesSelected. That list is returned to the caller as an OK
 * result, and the activity then finishes.
 */
package jp.bralevio.android.core.post

import android.content.Intent
import android.os.Bundle
import app.support.argsBundle
import app.support.extendBundle
import app.support.withArguments
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.base.BaseActivity

class ShowSelectedImagesActivity : BaseActivity(),
    ShowSelectedImagesFragment.ImagesListener {
  private fun createFragment(): ShowSelectedImagesFragment {
    return ShowSelectedImagesFragment().apply {
      // The fragment gets the same arguments bundle that started this activity.
      withArguments(intent.argsBundle())
    }
  }

  override fun onImagesSelected(viewModels: List<ImageViewModel>) {
    // The chosen images go back in the result intent wrapped in the fragment's Args.
    setResult(RESULT_OK, Intent().extendBundle(ShowSelectedImagesFragment.Args(viewModels)))
    finish()
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Results that carry no intent are dropped here and never reach the fragment.
    if (data == null) {
      return
    }
    // The fragment is found by its class-name tag, the same tag used when onCreate adds it.
    supportFragmentManager
        .findFragmentByTag(ShowSelectedImagesFragment::class.java.name)
        ?.onActivityResult(requestCode, resultCode, data)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(LayoutRes.activity_show_selected_images)
    setTitle(StringRes.selected_images_title)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportFragmentManager.apply {
      val name = ShowSelectedImagesFragment::class.java.name
      // On recreation the fragment manager has already restored the tagged fragment, so a second
      // one is only added on first creation.
      findFragmentByTag(name) as? ShowSelectedImagesFragment ?: run {
        val fragment = createFragment()
        beginTransaction().apply {
          add(ViewIds.container, fragment, name)
          commit()
        }
      }
    }
  }

  override fun onSupportNavigateUp(): Boolean {
    // Up is handled the same way as the back button.
    onBackPressed()
    return false
  }
}
