/*
 * Implements the search-condition editing screen as a passive view driven by a presenter. The
 * presenter pushes state through the setter methods, and each setter looks up its widget by id on
 * every call, so it works only while the fragment's view exists. User input flows back to the
 * presenter: text edits, clicks, gender picks, age slider moves and the search menu item. onCreate
 * turns on the options menu, and onViewCreated wires every listener before calling
 * presenter.onViewCreated. onResume then forwards to presenter.onResume.
 */
package jp.bralevio.android.core.profileedit

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.jakewharton.rxbinding3.widget.textChanges
import io.apptik.widget.MultiSlider
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.base.BaseFragment
import jp.bralevio.android.core.custom.GenderSelectionView
import jp.bralevio.android.core.model.Gender
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.common.view.lazyNone
import jp.bralevio.common.view.setOnClick
import jp.bralevio.common.view.setOnThrottledItemClick
import org.koin.android.ext.android.get

/**
 * Fragment for editing the search conditions.
 */
class ProfileEditFragment : BaseFragment(), ProfileEditContract.View {

    /**
     * Built on first access. It passes this fragment as the view and resolves every other
     * dependency from Koin with get().
     */
    private val presenter: ProfileEditContract.Presenter by lazyNone {
        ProfileEditPresenter(
            view = this,
            adsManager = get(),
            userInteractor = get(),
            prefectureSource = get(),
            corePreferences = get(),
            featureConfig = get()
        )
    }

    override val layoutId: Int = LayoutRes.fragment_search_condition

    override fun setNicknameText(nickname: String) {
        requireView().findViewById<EditText>(ViewIds.editNickname).setText(nickname)
    }

    /**
     * A single flag shows or hides both VIP covers together, so the nickname and biography covers
     * are never out of step.
     */
    override fun setEmptyState(isCoverVisible: Boolean) {
        requireView().findViewById<View>(ViewIds.viewNicknameVipCover).setVisibility(if (isCoverVisible) View.VISIBLE else View.GONE)
        requireView().findViewById<View>(ViewIds.viewBiographyVipCover).setVisibility(if (isCoverVisible) View.VISIBLE else View.GONE)
    }

    /**
     * Each flag maps to VISIBLE or GONE. GONE also removes the group from layout, so the hidden
     * rows take no space. The VIP covers are delegated to setEmptyState, so showVipCover controls
     * both covers at once.
     */
    override fun setSearchOptionVisibility(showNickname: Boolean, showBiography: Boolean, showAge: Boolean, showNoRecentPenalty: Boolean, showVipCover: Boolean, showGender: Boolean, showPlace: Boolean, showRecommend: Boolean) {
        requireView().findViewById<Group>(ViewIds.groupNickname).setVisibility(if (showNickname) View.VISIBLE else View.GONE)
        requireView().findViewById<Group>(ViewIds.groupBiography).setVisibility(if (showBiography) View.VISIBLE else View.GONE)
        requireView().findViewById<Group>(ViewIds.groupAge).setVisibility(if (showAge) View.VISIBLE else View.GONE)
        requireView().findViewById<ConstraintLayout>(ViewIds.layoutNoRecentPenaltyTitle).setVisibility(if (showNoRecentPenalty) View.VISIBLE else View.GONE)
        setEmptyState(showVipCover)
        requireView().findViewById<Group>(ViewIds.groupGender).setVisibility(if (showGender) View.VISIBLE else View.GONE)
        requireView().findViewById<Group>(ViewIds.groupPlace).setVisibility(if (showPlace) View.VISIBLE else View.GONE)
        requireView().findViewById<ConstraintLayout>(ViewIds.layoutRecommendTitle).setVisibility(if (showRecommend) View.VISIBLE else View.GONE)
    }

    /**
     * Thumb 0 is the lower bound and thumb 1 the upper bound, matching how the change listener in
     * onViewCreated reads them back.
     */
    override fun setAgeRange(min: Int, max: Int) {
        val seekBar = requireView().findViewById<MultiSlider>(ViewIds.ageRangeSeekBar)
        seekBar.getThumb(0).setValue(min)
        seekBar.getThumb(1).setValue(max)
    }

    override fun setPrefectureText(place: String) {
        requireView().findViewById<TextView>(ViewIds.textPlace).setText(place)
    }

    /**
     * The format string receives min first and max second, so 20 and 35 are formatted in that
     * order.
     */
    override fun setAgeRangeText(min: Int, max: Int) {
        requireView().findViewById<TextView>(ViewIds.textAgeRange)
            .setText(getString(StringRes.age_range_format, min, max))
    }

    override fun setGenderSelection(gender: Gender) {
        requireView().findViewById<GenderSelectionView>(ViewIds.viewGenderSelection)
            .selectedGender = gender
    }

    override fun setKeywordText(biography: String) {
        requireView().findViewById<EditText>(ViewIds.editBiography).setText(biography)
    }

    override fun setRecentlyCreated(isChecked: Boolean) {
        requireView().findViewById<SwitchCompat>(ViewIds.switchRecentlyCreated).setChecked(isChecked)
    }

    override fun setNoRecentPenalty(hasNoRecentPenalty: Boolean) {
        requireView().findViewById<SwitchCompat>(ViewIds.switchNoRecentPenalty).setChecked(hasNoRecentPenalty)
    }

    override fun setRecommend(hasRecommend: Boolean) {
        requireView().findViewById<SwitchCompat>(ViewIds.switchRecommend).setChecked(hasRecommend)
    }

    /**
     * Finishes the whole hosting activity, not just this fragment.
     */
    override fun dismiss() {
        requireActivity().finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked, and the search action would not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The item is keyed by a string resource and always shown on the action bar. Taps go
        // through setOnThrottledItemClick before reaching onSearchClick.
        menu.add(StringRes.search).apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnThrottledItemClick { presenter.onSearchClick() }
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().setTitle(StringRes.search_condition_title)

        // Taps on the title row are reported to the presenter. The switch is updated only when the
        // presenter calls setRecommend.
        requireView().findViewById<ConstraintLayout>(ViewIds.layoutRecommendTitle).setOnClick {
            presenter.onRecommendClick()
        }

        requireView().findViewById<View>(ViewIds.viewNicknameVipCover).setOnClick {
            presenter.onNicknameVipCoverClick()
        }

        requireView().findViewById<View>(ViewIds.viewBiographyVipCover).setOnClick {
            presenter.onBiographyVipCoverClick()
        }

        val nicknameEdit = requireView().findViewById<EditText>(ViewIds.editNickname)
        // textChanges emits the current text on subscribe, and skipInitialValue drops that
        // emission. Text set later by setNicknameText still fires the watcher, so it comes back
        // through onNicknameChange.
        nicknameEdit.textChanges().skipInitialValue().map { it.toString() }.subscribe {
            presenter.onNicknameChange(it)
        }.let(::addDisposable)

        val bioEdit = requireView().findViewById<EditText>(ViewIds.editBiography)
        bioEdit.textChanges().skipInitialValue().map { it.toString() }.subscribe {
            presenter.onBiographyChange(it)
        }.let(::addDisposable)

        // Assigning the property replaces any earlier callback, so only the presenter receives
        // gender changes.
        requireView().findViewById<GenderSelectionView>(ViewIds.viewGenderSelection).onSelectedGenderChanged = {
            presenter.onGenderChange(it)
        }

        // The bounds are set from User.AGE_MIN and User.AGE_MAX before the listener is attached.
        // The listener ignores its arguments and reads both thumbs. For example, if the upper
        // thumb moves from 30 to 35 while the lower one sits at 20, the presenter receives (20,
        // 35).
        val ageSeekBar = requireView().findViewById<MultiSlider>(ViewIds.ageRangeSeekBar)
        ageSeekBar.setMin(User.AGE_MIN)
        ageSeekBar.setMax(User.AGE_MAX)
        ageSeekBar.setOnThumbValueChangeListener { _, _, _, _ ->
            presenter.onAgeRangeChange(ageSeekBar.getThumb(0).value, ageSeekBar.getThumb(1).value)
        }

        requireView().findViewById<TextView>(ViewIds.textPlace).setOnClick {
            presenter.onPlaceClick()
        }

        requireView().findViewById<ConstraintLayout>(ViewIds.layoutNoRecentPenaltyTitle).setOnClick {
            presenter.onNoRecentPenaltyClick()
        }

        requireView().findViewById<ConstraintLayout>(ViewIds.layoutRecentlyCreatedTitle).setOnClick {
            presenter.onRecentlyCreatedClick()
        }

        // Called last, so any state the presenter pushes through the setters lands on views whose
        // listeners are already wired.
        presenter.onViewCreated()
    }

}
