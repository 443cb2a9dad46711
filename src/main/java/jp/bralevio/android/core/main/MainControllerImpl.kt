/*
 * Runs the main screen's logic against MainView: first-start routing in onCreate, a settings fetch
 * on every resume, and navigation that maintenance can block. Requests run on the io scheduler and
 * deliver on the main thread. They are kept in one CompositeDisposable that onPause clears, so a
 * result that arrives after a pause is dropped and the next onResume starts a fresh fetch. clear,
 * unlike dispose, leaves the container usable for later subscriptions.
 */
package jp.bralevio.android.core.main

import android.content.Intent
import app.support.putArgs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.common.SingleFragmentActivity
import jp.bralevio.android.core.interactor.AppConfigSync
import jp.bralevio.android.core.interactor.IdCardCheckPolicy
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.maintenance.Feature
import jp.bralevio.android.core.maintenance.FeatureMaintenance
import jp.bralevio.android.core.profileedit.ProfileEditFragment

class MainControllerImpl(
    private val view: MainView,
    private val userInteractor: UserInteractor,
    private val featureConfig: FeatureConfig,
    private val idCardCheckPolicy: IdCardCheckPolicy,
    private val maintenance: FeatureMaintenance,
    private val appConfigSync: AppConfigSync,
) : MainController {

    private val disposables = CompositeDisposable()

    override fun onCreate(restored: Boolean) {
        // A restored screen has already done its first-start routing, so recreating it does not
        // repeat that routing.
        if (restored) return
        // With no account yet, the first run goes to the profile creation screen.
        if (userInteractor.currentUser == null) {
            view.navigator.openProfileSettings()
        } else if (featureConfig.isIdCardCheckEnabled && idCardCheckPolicy.shouldPromptNewUserIdCardCheck()) {
            // Both the feature flag and the policy must agree; the policy is asked only when the
            // feature is on, because && stops early.
            view.showIdCardCheck()
        }
    }

    override fun onResume() {
        refresh()
    }

    override fun onPause() {
        disposables.clear()
    }

    /** Fetches the app settings again (news, maintenance, versions). */
    override fun refresh() {
        // Both results are ignored, so a failed fetch leaves the screen as it is until the next
        // resume or reload.
        disposables.add(
            appConfigSync.fetchAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {})
        )
    }

    /** Fetches the signed-in user's profile, then the app settings. */
    override fun reload() {
        // With no signed-in user, only the settings are fetched.
        val user = userInteractor.currentUser ?: return refresh()
        // The settings fetch starts only after the profile has loaded; a failure goes to showError
        // and skips the fetch.
        disposables.add(
            userInteractor.getUserProfile(user.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ refresh() }, view::showError)
        )
    }

    override fun onCreatePostClick() {
        // The navigation runs only inside runIfAvailable, which is given the view and
        // Feature.Post.
        maintenance.runIfAvailable(view, Feature.Post) {
            view.navigator.openCreatePost()
        }
    }

    /** Opens the search filter screen. */
    override fun onSearchClick() {
        val context = view.requireContext()
        // The fragment is named by its class name in the args that putArgs puts on the intent.
        val args = SingleFragmentActivity.Args(ProfileEditFragment::class.java.name, false, null)
        context.startActivity(Intent(context, SingleFragmentActivity::class.java).putArgs(args))
    }

    override fun onChatSettingsClick() {
        maintenance.runIfAvailable(view, Feature.Chat) {
            view.navigator.openFragmentChat()
        }
    }
}
