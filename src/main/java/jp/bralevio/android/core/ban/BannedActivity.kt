/*
 * Shows a banned screen that Back cannot leave, with a button that opens a report inquiry about
 * the account; each resume re-checks the ban through BanLifecycleObserver.
 */
package jp.bralevio.android.core.ban

import android.os.Bundle
import jp.bralevio.android.core.R
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.model.ReportTopic
import jp.bralevio.android.core.report.ReportInquiryActivity
import jp.bralevio.common.view.setOnThrottledClick
import kotlinx.android.synthetic.main.dialog_banned.*
import org.koin.android.ext.android.get

class BannedActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_banned)

    reportButton.setOnThrottledClick {
      ReportInquiryActivity.start(this, ReportTopic.ACCOUNT_DELETED)
    }

    // Koin resolves each get() by the parameter type, first BanStatus and then UserInteractor.
    lifecycle.addObserver(BanLifecycleObserver(get(), get()))
  }

  override fun onBackPressed() {
    // no back
  }
}
