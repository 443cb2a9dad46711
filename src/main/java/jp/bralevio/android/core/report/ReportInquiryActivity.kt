/*
 * Screen where the user types a free-text inquiry about a topic and sends it. The topic's string
 * resource id and an optional error code arrive as intent extras set by start, and the topic id
 * also becomes the title. A Send menu action is enabled only while the text field is non-empty.
 * That state is kept in step by a text-change subscription and by onCreateOptionsMenu. Sending
 * passes the extras and text to the InquiryLauncher and logs an analytics event.
 */
package jp.bralevio.android.core.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import com.jakewharton.rxbinding3.widget.textChanges
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.analytics.AnalyticsEvent
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.model.ReportTopic
import jp.bralevio.common.view.ViewUtils
import org.koin.android.ext.android.getKoin

class ReportInquiryActivity : BaseActivity() {

    /**
     * Resolved from Koin on first use, which happens when the user sends.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<InquiryLauncher>()
    }

    /**
     * Stays null until the options menu exists, so updateSendEnabled does nothing before then.
     */
    private var sendMenuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activityReportInquiry)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(getString(intent.getIntExtra("topic_id", 0)))

        // Subscribing emits the current text at once, and every edit after it re-evaluates the
        // Send action.
        addDisposable(findViewById<EditText>(ViewIds.editInquiry).textChanges().subscribe { updateSendEnabled() })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        val menuItem = menu.add(StringRes.reportSend).also {
            it.isEnabled = false
        }
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        ViewUtils.setOnItemClick<MenuItem>(menuItem, { sendReport() })
        sendMenuItem = menuItem

        // Brings the new item in line with text already in the field, for example after the
        // activity is recreated.
        updateSendEnabled()
        return true
    }

    private fun sendReport() {
        viewModel.send(
            this,
            this,
            intent.getIntExtra("topic_id", 0),
            intent.getIntExtra("error_code", 0),
            findViewById<EditText>(ViewIds.editInquiry).text.toString()
        )
        // The same topic id is mapped back to a ReportTopic for the analytics event.
        appTracker.track(AnalyticsEvent.contactUsSent(ReportTopic.fromStringId(intent.getIntExtra("topic_id", 0))))
    }

    private fun updateSendEnabled() {
        sendMenuItem?.isEnabled = findViewById<EditText>(ViewIds.editInquiry).text.isNotEmpty()
    }

    companion object {

        /**
         * The error code extra is written only when it is given, so sendReport reads 0 when it is
         * absent.
         */
        fun start(context: Context, reportTopic: ReportTopic, errorCode: Int? = null) {
            val intent = Intent(context, ReportInquiryActivity::class.java)
            intent.putExtra("topic_id", reportTopic.stringId)
            if (errorCode != null) {
                intent.putExtra("error_code", errorCode)
            }
            context.startActivity(intent)
        }
    }
}
