/*
 * Runs a paged tutorial. Pages come from an injected TutorialConfig and are shown in a ViewPager2
 * with a linked TabLayout. A single action button either advances one page or, on the last page,
 * finishes the activity. onViewCreated makes the window fullscreen and sets up the pager before it
 * looks up the button. A page-change callback keeps the button label in step with the current
 * page.
 */
package jp.bralevio.android.core.tutorial

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.base.BaseFragment
import jp.bralevio.android.core.moderation.TutorialConfig
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.setOnClick
import org.koin.android.ext.android.inject

class TutorialFragment : BaseFragment() {

    private val model: TutorialConfig by inject()
    /**
     * This is read when the fragment is constructed, which resolves the injected config at that
     * point.
     */
    private val pages = model.pages

    override val layoutId get() = LayoutRes.fragmentTutorial

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().apply {
            // The flag is set on the activity's window, so it affects the whole activity and not
            // just this fragment.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        setupPager()

        val button = requireView().findViewById<MaterialButton>(ViewIds.buttonAction)
        button.setOnClick { onActionClick() }
        // Sets the label for the starting page; with a single page, for example, the label reads
        // Finish right away.
        updateActionButton()
    }

    /**
     * Smooth-scrolls one page forward; ViewPager2 clamps a target past the end to the last item.
     */
    private fun goToNextPage() {
        requireView().findViewById<ViewPager2>(ViewIds.viewPager2).setCurrentItem(
            requireView().findViewById<ViewPager2>(ViewIds.viewPager2).currentItem + 1,
            true
        )
    }

    private fun setupPager() {
        val pager = requireView().findViewById<ViewPager2>(ViewIds.viewPager2)
        val adapter = DelegateListAdapter { TutorialPageHolder() }
        adapter.setItems(pages.filterNotNull())
        pager.adapter = adapter
        // Keeps the view of every page alive, so swiping back does not rebind a page.
        pager.offscreenPageLimit = pages.size
        val layout = requireView().findViewById<TabLayout>(ViewIds.tabLayout)
        val mediator =
            TabLayoutMediator(
                layout,
                pager,
                TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                    })
        // attach creates one tab per adapter item and links tab selection and pager position in
        // both directions.
        mediator.attach()

        requireView().findViewById<ViewPager2>(ViewIds.viewPager2)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) = updateActionButton()
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}
            })
    }

    private fun onActionClick() {
        // The last index is pages.size - 1; with 3 pages, a click on item 2 finishes the activity,
        // and a click on item 0 or 1 scrolls forward by one.
        return if (requireView().findViewById<ViewPager2>(ViewIds.viewPager2).currentItem == pages.size - 1)
            requireActivity().finish()
        else goToNextPage()
    }

    private fun updateActionButton() {
        // This is the same last-page test as in onActionClick, so the label and the click action
        // always agree.
        val isLastPage = requireView().findViewById<ViewPager2>(ViewIds.viewPager2).currentItem == pages.size - 1
        requireView().findViewById<MaterialButton>(ViewIds.buttonAction).setText(
            if (isLastPage) StringRes.tutorialButtonFinish else StringRes.tutorialButtonNext
        )
    }
}
