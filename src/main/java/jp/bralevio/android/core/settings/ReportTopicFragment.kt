/*
 * Lists every ReportTopic by its label in a plain ListView and opens the inquiry screen for the
 * tapped topic.
 */
package jp.bralevio.android.core.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.base.BaseFragment
import jp.bralevio.android.core.model.ReportTopic
import jp.bralevio.android.core.report.ReportInquiryActivity

/** The inquiry topics; picking one opens the inquiry form for it. */
class ReportTopicFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Enum order sets the row order, and the tapped position indexes back into this same
        // array.
        val topics = ReportTopic.values()
        return ListView(requireContext()).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, topics.map { getString(it.stringId) })
            // Rows map to topics by position, so the labels and topics must stay in the same
            // order.
            setOnItemClickListener { _, _, which, _ -> ReportInquiryActivity.start(context, topics[which]) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is set on the host activity once the view exists.
        requireActivity().setTitle(StringRes.reportTopicsTitle)
    }
}
