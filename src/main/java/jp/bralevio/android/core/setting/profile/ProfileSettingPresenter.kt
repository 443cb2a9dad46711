/*
 * Handles the profile settings screen's callbacks: it shows picker dialogs for age and prefecture,
 * keeps the save menu and avatar in step with edits, and on save runs checks before creating or
 * updating the user. Saving first applies the minor-age gate, then the ban-word check, then
 * branches on view.isNewProfile(). Both save paths show progress, call UserInteractor through an
 * Rx chain that delivers results on the main thread, hide progress in doFinally, and hand the
 * disposable to the view.
 */
package jp.bralevio.android.core.setting.profile

import androidx.appcompat.app.AlertDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.common.BanWordFilter
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.post.PostManager
import jp.bralevio.android.core.profile.PrefectureSource

class ProfileSettingPresenter(
    private val view: ProfileSettingsView,
    private val appConfig: AppConfig,
    private val featureConfig: FeatureConfig,
    private val postManager: PostManager,
    private val userInteractor: UserInteractor,
    private val prefectureSource: PrefectureSource,
    private val appAnalytics: AppAnalytics,
    private val banWordChecker: BanWordFilter
) : ProfileSettingsPresenter {

    override fun onAgeClick() {
        // With minor support the list starts at 13, otherwise at User.AGE_MIN, and runs to
        // User.AGE_MAX inclusive.
        val from = if (featureConfig.isMinorSupportEnabled()) 13 else User.AGE_MIN
        val choices = mutableListOf<String>().apply {
            // Index 0 holds a string-resource label, so with a start of 13, position 1 maps to
            // "13".
            add(view.getString(R.string.profile_old3))
            addAll((from..User.AGE_MAX).map { it.toString() })
        }
        AlertDialog.Builder(view.requireContext())
            .setItems(choices.toTypedArray()) { _, position ->
                val age = choices[position]
                // The chosen text is passed as is, so picking the index-0 label also sends that
                // label to the view.
                view.setAge(age)
            }
            .show()
    }

    override fun onActionMenuClick() {

        val age = view.age
        // An age of 0 skips the under-18 check; an under-18 age with minor support on drops
        // pending requests and ends the save here.
        if (featureConfig.isMinorSupportEnabled() && age != 0 && with(userInteractor) { age.isUnder18() }) {
            view.clearPendingRequests()
            return
        }

        // Ban-word checks run only after the age gate has passed.
        if (!isValidInput()) {
            return
        }

        if (view.isNewProfile()) {
            createAccount()
        } else {
            updateProfile()
        }
    }

    override fun onImagesPicked(imageFilePaths: List<String>) {
        if (imageFilePaths.isNotEmpty()) {
            // Only the first picked path is used, and an empty list does nothing.
            view.onImageSelected(imageFilePaths.first())
        }
    }

    override fun onGenderChanged() {
        view.updateAvatar()
        view.updateSaveMenu()
    }

    override fun onIconClick() {
        view.showMediaChooser()
    }

    override fun onProfileChanged() {
        view.updateSaveMenu()
    }

    override fun onBiographyChanged(text: String) {
        view.updateSaveMenu()
        // The count is String.length, so it counts UTF-16 code units rather than visible
        // characters.
        view.showBiographyCount(text.length)
    }



    override fun onPlaceClick() {
        val choices = mutableListOf<String>().apply {
            add(view.getString(R.string.profile_old3))
            addAll(prefectureSource.prefectureNames())
        }
        AlertDialog.Builder(view.requireContext())
            .setItems(choices.toTypedArray()) { _, position ->
                val prefecture = choices[position]
                view.setPlace(prefecture)
            }
            .show()
    }

    private fun isValidInput(): Boolean {
        return when {
            // The nickname is checked first, so when both fields fail, only the nickname error is
            // shown.
            banWordChecker.detectBanWord(view.nickname) -> {
                view.sharedState.showMessageResource(R.string.error_invalid_nickname)
                false
            }
            banWordChecker.detectBanWord(view.biography) -> {
                view.sharedState.showMessageResource(R.string.error_invalid_biography)
                false
            }
            else -> true
        }
    }

    private fun createAccount() {
        view.showProgress(view.getString(R.string.common_message_plz_wait))
        val d = userInteractor.createUser(
            view.nickname,
            view.gender.value,
            view.age,
            view.place,
            view.biography,
            view.imageUri
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {

                // This runs in doOnSuccess, before the subscriber's success callback, and submits
                // a post with id 0L.
                if (featureConfig.isInitialPostEnabled()) {
                    postManager.submitPost(Post(0L, appConfig.firstPostTextJP))
                }
            }
            .doFinally {
                // doFinally hides progress after success, error or disposal alike.
                view.hideProgress()
            }
            .subscribe(
                {
                    // The analytics event fires only on success, just before the view finishes.
                    appAnalytics.trackEventName("account_create")
                    view.onFinish()
                },
                {
                    view.onError(it)
                }
            )
        // Passing the disposable to the view lets it cancel the request.
        view.addDisposable(d)
    }

    private fun updateProfile() {
        view.showProgress(view.getString(R.string.common_message_plz_wait))

        // The update is subscribed on the io scheduler, and its result is handled on the main
        // thread.
        val d = userInteractor.updateUser(
            view.nickname,
            view.gender,
            null,
            view.age,
            view.place,
            view.biography,
            null,
            view.imageUri
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { view.hideProgress() }
            .subscribe(
                {
                    // Reached only on success; an error goes to view.onError and logs no event.
                    appAnalytics.trackEventName("account_update_profile")
                    view.onFinish()
                },
                { view.onError(it) }
            )
        view.addDisposable(d)
    }
}
