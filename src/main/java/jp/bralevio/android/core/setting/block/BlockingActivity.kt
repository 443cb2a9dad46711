/*
 * Hosts a single BlockingFragment in the container view, under the blocking title, with an up
 * button in the action bar.
 */
package jp.bralevio.android.core.setting.block

import android.os.Bundle
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.base.BaseActivity

class BlockingActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(LayoutRes.activity_blocking)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    setTitle(StringRes.title_blocking)
    setupFragment()
  }

  private fun setupFragment() {
    val transaction = supportFragmentManager.beginTransaction()
    // Replacing the container's content means a recreated activity ends up with one
    // BlockingFragment rather than stacked copies.
    transaction.replace(ViewIds.container, BlockingFragment())
    transaction.commit()
  }
}
