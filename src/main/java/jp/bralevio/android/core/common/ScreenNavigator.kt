/*
 * Builds Intents for the app's screens and launches each one through the launcher base class,
 * using the activity that base holds as the Context. Many routes wrap a fragment class name, a
 * flag and optional fragment arguments in SingleFragmentActivity.Args, so one host activity can
 * show any of those screens. Other routes target a dedicated activity, or ask the injected
 * IntentFactory to build the Intent so the app module can supply it. AppConfig provides URLs and
 * an extra key, and FeatureConfig picks between two settings screens. Routes given a RequestCode
 * launch for a result, and the companion reads selected images back out of an intent.
 */
package jp.bralevio.android.core.common

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.call.AudioSettingsFragment
import jp.bralevio.android.core.call.VideoActivity
import jp.bralevio.android.core.call.VoiceActivity
import jp.bralevio.android.core.call.bgm.BgmSettingsFragment
import jp.bralevio.android.core.chat.ChatActivity
import jp.bralevio.android.core.chat.ui.ChatFragment
import jp.bralevio.android.core.labels.LabelListFragment as FeatureDetailFragment
import jp.bralevio.android.core.follow.FollowUsersFragment
import jp.bralevio.android.core.followrequest.FollowRequestsActivity
import jp.bralevio.android.core.hashtag.HashtagActivity
import jp.bralevio.android.core.himausers.HimaUsersFragment
import jp.bralevio.android.core.matchcall.MatchCallActivity
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.newsetting.account.AccountSettingsActivity
import jp.bralevio.android.core.tutorial.TutorialFragment as OverlayFragment
import jp.bralevio.android.core.phonenumbercheck.PhoneNumberCheckActivity
import jp.bralevio.android.core.phonenumbercheck.PhoneNumberCheckStatusActivity
import jp.bralevio.android.core.phonenumbercheck.PhoneNumberCheckSubmitActivity
import jp.bralevio.android.core.post.CreatePostActivity
import jp.bralevio.android.core.post.ImageViewModel
import jp.bralevio.android.core.post.ShowSelectedImagesActivity
import jp.bralevio.android.core.post.ShowSelectedImagesFragment
import jp.bralevio.android.core.postliker.PostLikersFragment
import jp.bralevio.android.core.profile.ImageViewerActivity
import jp.bralevio.android.core.profile.ProfileFragment
import jp.bralevio.android.core.report.ReportActivity
import jp.bralevio.android.core.rule.RulesActivity
import jp.bralevio.android.core.setting.LanguageSettingsActivity
import jp.bralevio.android.core.setting.SettingsActivity
import jp.bralevio.android.core.setting.block.BlockingActivity
import jp.bralevio.android.core.setting.login.AccountEditActivity
import jp.bralevio.android.core.setting.login.AccountInputActivity
import jp.bralevio.android.core.setting.login.AccountInputFragment
import jp.bralevio.android.core.setting.login.AccountTakeoverActivity
import jp.bralevio.android.core.setting.profile.ProfileSettingsActivity
import jp.bralevio.android.core.settings.LegacySettingsFragment
import jp.bralevio.android.core.notificationsettings.NotificationSettingsFragment as ExtraSettingsFragment
import jp.bralevio.android.core.settings.fragment.SettingsFragment
import jp.bralevio.android.core.settings2.SettingsFragment as MiscSettingsFragment
import jp.bralevio.android.core.privacy.ListFragment as PrivacySettingsFragment
import jp.bralevio.android.core.settings.ReportTopicFragment as SupportFragment
import jp.bralevio.android.core.timeline.ConversationActivity
import jp.bralevio.android.core.vip.VipActivity
import jp.bralevio.common.view.ViewUtils
import app.support.IntentArgs
import lib.android.common.ModelIds
import app.support.IntentLauncher as Navigator
import app.support.AppStoreLinks as SystemIntents

/**
 * Both constructors store the same three collaborators, so every route behaves the same whether
 * the navigator was created from an activity or from a fragment.
 */
class ScreenNavigator : Navigator {

    /**
     * Gives the web routes their base URL and FAQ URL, and gives the hashtag route its extra key.
     */
    private val appConfig: AppConfig
    /**
     * Read by openSettings to choose the settings screen, and passed to the profile factory.
     */
    private val featureConfig: FeatureConfig
    /**
     * Builds the Intents for routes whose target the app module decides, such as main, settings
     * and invite.
     */
    private val intents: IntentFactory

    /**
     * Use this constructor when navigating from a FragmentActivity; the base class receives that
     * activity.
     */
    constructor(
        intents: IntentFactory,
        appConfig: AppConfig,
        featureConfig: FeatureConfig,
        activity: androidx.fragment.app.FragmentActivity
    ) : super(activity) {
        this.appConfig = appConfig
        this.featureConfig = featureConfig
        this.intents = intents
    }

    /**
     * Use this constructor when navigating from a Fragment; the base class receives that fragment.
     */
    constructor(
        intents: IntentFactory,
        appConfig: AppConfig,
        featureConfig: FeatureConfig,
        fragment: Fragment
    ) : super(fragment) {
        this.appConfig = appConfig
        this.featureConfig = featureConfig
        this.intents = intents
    }

    /** Launches for a result when a request code is given; the code is the enum's ordinal. */
    private fun startActivity(intent: Intent, requestCode: RequestCode?) = goIntent(intent, requestCode)

    /**
     * The one-argument startActivity calls in this class go to the base class, which has no
     * request code, so no result comes back from these routes.
     */
    fun openMatchCall() {
        val intent = Intent(activity, MatchCallActivity::class.java)
        startActivity(intent)
    }

    fun openVideoCall() {
        val intent = Intent(activity, VideoActivity::class.java)
        startActivity(intent)
    }

    fun openVoiceCall() {
        val intent = Intent(activity, VoiceActivity::class.java)
        startActivity(intent)
    }

    /**
     * startAt is the index of the first image shown, so 0 opens imageUrls[0]; transition is passed
     * through in the args.
     */
    fun openImageViewer(imageUrls: List<String>, startAt: Int = 0, transition: Boolean = false) {
        val args = ImageViewerActivity.Args(imageUrls, startAt, transition)
        val intent = Intent(activity, ImageViewerActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent)
    }

    fun openMiscSettings() {
        // Names the fragment for the host activity by its class name, so the host can create it by
        // reflection-free lookup or name; a null third argument means the fragment gets no Args.
        val args = SingleFragmentActivity.Args(MiscSettingsFragment::class.java.name, false, null)
        val intent = Intent(activity, SingleFragmentActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent)
    }

    fun openPromoteHashtag() {
        // Puts a fixed hashtag string under the extra key from AppConfig; the receiving activity
        // must read the same key.
        val intent = Intent(activity, HashtagActivity::class.java)
            .putExtra(appConfig.hashtagExtraKey, "初めての投稿")
        startActivity(intent)
    }

    fun openExtraSettings() {
        val args = SingleFragmentActivity.Args(ExtraSettingsFragment::class.java.name, false, null)
        val intent = Intent(activity, SingleFragmentActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent)
    }

    fun openPrivacySettings() {
        val args = SingleFragmentActivity.Args(PrivacySettingsFragment::class.java.name, false, null)
        val intent = Intent(activity, SingleFragmentActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent)
    }

    fun openSupport() {
        val args = SingleFragmentActivity.Args(SupportFragment::class.java.name, false, null)
        val intent = Intent(activity, SingleFragmentActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent)
    }

    fun openOverlay() {
        // This is the only route in the class that passes true as the second
        // SingleFragmentActivity.Args value; all other routes pass false.
        val args = SingleFragmentActivity.Args(OverlayFragment::class.java.name, true, null)
        val intent = Intent(activity, SingleFragmentActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent)
    }

    fun openFeatureDetail() {
        val args = SingleFragmentActivity.Args(FeatureDetailFragment::class.java.name, false, null)
        val intent = Intent(activity, SingleFragmentActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent)
    }

    fun openSettingsFragment() {
        val args = SingleFragmentActivity.Args(SettingsFragment::class.java.name, false, null)
        val intent = Intent(activity, SingleFragmentActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent)
    }

    fun openDefaultWebPage() {
        // Opens the FAQ URL from AppConfig with a fixed title resource; openWebPage passes null
        // for both title and third argument instead.
        val args = WebActivity.Args(appConfig.faqUrl, StringRes.core_web_title, null)
        val intent = Intent(activity, WebActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent)
    }

    fun openAccountTakeover(setName: Boolean = false, shouldSave: Boolean = false) {
        // The two flags go in as plain extras under the literal keys "warning" and "save", not
        // through IntentArgs, so AccountTakeoverActivity must read those exact keys.
        val intent = Intent(activity, AccountTakeoverActivity::class.java)
            .putExtra("warning", setName)
            .putExtra("save", shouldSave)
        startActivity(intent)
    }

    fun openRules() {
        val intent = Intent(activity, RulesActivity::class.java)
        startActivity(intent)
    }

    fun openVip() {
        val intent = Intent(activity, VipActivity::class.java)
        startActivity(intent)
    }

    fun openWebPage(url: String) {
        val args = WebActivity.Args(url, null, null)
        val intent = Intent(activity, WebActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent)
    }

    fun openProfile(userId: Long, selectedPostId: Long? = null) {
        // Delegates to the factory; the default getProfileIntent below shows the profile fragment
        // inside SingleFragmentActivity and does not read featureConfig.
        val intent = intents.getProfileIntent(activity, featureConfig, userId, selectedPostId)
        startActivity(intent)
    }

    fun openFollowUsers(follows: Boolean, user: User?) {
        // A null user gives a null string id in the fragment args; follows chooses which list the
        // fragment shows.
        val followUserArgs = FollowUsersFragment.Args(follows, user?.let { ModelIds.stringId(it) })
        val args = SingleFragmentActivity.Args(FollowUsersFragment::class.java.name, false, followUserArgs)
        val intent = Intent(activity, SingleFragmentActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent)
    }

    /**
     * Always launches for a result under the given request; getSelectedImages in the companion
     * reads the images back from an intent carrying these args.
     */
    fun openSelectedImages(images: List<ImageViewModel>, request: RequestCode) {
        val args = ShowSelectedImagesFragment.Args(images)
        val intent = Intent(activity, ShowSelectedImagesActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent, request)
    }

    fun openNoArgFragment() {
        val args = SingleFragmentActivity.Args(HimaUsersFragment::class.java.name, false, null)
        val intent = Intent(activity, SingleFragmentActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent)
    }

    /**
     * The default package is this app's own, so with no argument the store page of this app opens;
     * goVipCancel and openAppReview rely on that.
     */
    fun openAppInStore(packageName: String = activity.packageName) {
        val intent = SystemIntents.getMarketIntent(activity, packageName)
        startActivity(intent)
    }

    /**
     * Two layers of args: PostLikersFragment.Args carries the post id and is nested inside the
     * host activity's args.
     */
    fun openPostLikers(postId: Long) {
        val args = PostLikersFragment.Args(postId)
        val activityArgs = SingleFragmentActivity.Args(PostLikersFragment::class.java.name, false, args)
        val intent = Intent(activity, SingleFragmentActivity::class.java)
        IntentArgs.putArgs(intent, activityArgs)
        startActivity(intent)
    }

    fun openLanguageSettings() {
        val intent = Intent(activity, LanguageSettingsActivity::class.java)
        startActivity(intent)
    }

    fun openAccountEdit() {
        val intent = Intent(activity, AccountEditActivity::class.java)
        startActivity(intent)
    }

    fun openAudioSettings(fromEdit: Boolean = false) {
        val args = AudioSettingsFragment.Args(fromEdit)
        val activityArgs = SingleFragmentActivity.Args(AudioSettingsFragment::class.java.name, false, args)
        val intent = Intent(activity, SingleFragmentActivity::class.java)
        IntentArgs.putArgs(intent, activityArgs)
        startActivity(intent)
    }

    /**
     * Launched for a result so the caller learns the outcome of the phone check under its own
     * request code.
     */
    fun openPhoneNumberCheck(request: RequestCode) {
        val intent = Intent(activity, PhoneNumberCheckActivity::class.java)
        startActivity(intent, request)
    }

    fun openPhoneNumberStatus(phoneNumber: String) {
        val args = PhoneNumberCheckStatusActivity.Args(phoneNumber)
        val intent = Intent(activity, PhoneNumberCheckStatusActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent)
    }

    /**
     * countryCode is handed to the submit screen, and the result returns under the caller's
     * request code.
     */
    fun openPhoneNumberSubmit(countryCode: String, request: RequestCode) {
        val args = PhoneNumberCheckSubmitActivity.Args(countryCode)
        val intent = Intent(activity, PhoneNumberCheckSubmitActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent, request)
    }

    fun openBgmSettings(fromEdit: Boolean = false) {
        val args = BgmSettingsFragment.Args(fromEdit)
        val activityArgs = SingleFragmentActivity.Args(BgmSettingsFragment::class.java.name, false, args)
        val intent = Intent(activity, SingleFragmentActivity::class.java)
        IntentArgs.putArgs(intent, activityArgs)
        startActivity(intent)
    }

    fun openAudioPicker() {
        // A system pick action over external audio media rather than an app screen; the chosen
        // item comes back under RequestCode.AUDIO_PICK.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
        startActivity(intent, RequestCode.AUDIO_PICK)
    }

    fun openFollowRequests() {
        val intent = Intent(activity, FollowRequestsActivity::class.java)
        startActivity(intent)
    }

    fun openFeatureIntent() {
        val intent = intents.getFollowRequestsIntent(activity)
        // The factory may return null, in which case nothing is launched; the default
        // implementation always returns an intent to FollowRequestsActivity.
        if (intent != null) startActivity(intent)
    }

    // The routes above under the other names that screens and presenters call them by.
    fun goAccountEdit() = openAccountEdit()
    fun goAccountSettings() = openAccountSettings()
    fun goAppInfoSettings() = openSettingsFragment()
    fun goOtherSettings() = openMiscSettings()
    fun gotoLanguageFragment() = openLanguageSettings()
    fun goPrivacySettings() = openPrivacySettings()
    fun goPushNotificationSettings() = openExtraSettings()
    fun goProfileSettings() = openProfileSettings()
    fun goBgmSettings() = openBgmSettings()
    fun goCallAudioSettings() = openAudioSettings()
    fun goFirstPostPromote() = openPromoteHashtag()
    fun goVip() = openVip()
    /**
     * Sends the user to this app's store page, since openAppInStore defaults to the app's own
     * package.
     */
    fun goVipCancel() = openAppInStore()
    /**
     * The path segment is appended with no separator, so appConfig.baseUrl must end with one; a
     * base ending in "/" yields ".../terms".
     */
    fun goTermsOfUse() = openWebPage(appConfig.baseUrl + "terms")
    fun goPrivacyPolicy() = openWebPage(appConfig.baseUrl + "privacy")
    /**
     * A second name for goPrivacyPolicy; both open baseUrl + "privacy".
     */
    fun openPrivacyPolicy() = goPrivacyPolicy()
    fun goTransactionAct() = openDefaultWebPage()
    fun openAppReview() = openAppInStore()
    fun goYayAppOrStoreIfNotInstalled() = openYayApp()
    fun openChatRoom(roomId: Long) = openChat(roomId)
    fun openCompose(originalPost: Post? = null) = openCreatePost(originalPost)
    fun openImages(imageUrls: List<String>, startAt: Int = 0, transition: Boolean = false) =
        openImageViewer(imageUrls, startAt, transition)
    /**
     * Same as openImages but always with transition false, the default of openImageViewer.
     */
    fun openImagePreview(imageUrls: List<String>, startAt: Int = 0) = openImageViewer(imageUrls, startAt)
    /**
     * Argument order matches reportPost; the result comes back under request.
     */
    fun openReport(user: User, post: Post, request: RequestCode) = reportPost(user, post, request)

    fun openProfileSettings() {
        val intent = Intent(activity, ProfileSettingsActivity::class.java)
        startActivity(intent)
    }

    fun openSettings() {
        // When the flag is on, the legacy settings fragment is shown inside the single-fragment
        // host; otherwise the standalone SettingsActivity opens.
        if (featureConfig.isSettingsFragmentEnabled) {
            val args = SingleFragmentActivity.Args(LegacySettingsFragment::class.java.name, false, null)
            val intent = Intent(activity, SingleFragmentActivity::class.java)
            IntentArgs.putArgs(intent, args)
            startActivity(intent)
        } else {
            val intent = Intent(activity, SettingsActivity::class.java)
            startActivity(intent)
        }
    }

    fun openBoolFlagIntentWithRequest(request: RequestCode) {
        // The Boolean given to the factory is true here and false in openBoolFlagIntent; only this
        // variant launches for a result.
        val intent = intents.getSettingsIntent(activity, true)
        startActivity(intent, request)
    }

    fun openBoolFlagIntent() {
        val intent = intents.getSettingsIntent(activity, false)
        startActivity(intent)
    }

    fun openCreatePost(originalPost: Post? = null) {
        // A null post gives an empty id, so CreatePostActivity always receives a non-null string;
        // a quoted post gives its string id from ModelIds.
        val originalPostId = originalPost?.let { ModelIds.stringId(it) } ?: ""
        val args = CreatePostActivity.Args(originalPostId.orEmpty())
        val intent = Intent(activity, CreatePostActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent)
    }

    fun openInviteIntent() {
        val intent = intents.getInviteIntent(activity)
        startActivity(intent)
    }

    fun shareText(shareUrl: String) {
        // The share message is the formatted core_share_message with the app name filled in, then
        // two newlines, then the URL; for message "M" and URL "U" the text is "M\n\nU".
        val shareMessage = activity.getString(
            StringRes.core_share_message,
            activity.getString(StringRes.core_app_name)
        ) + "\n\n" + shareUrl
        val shareText = "Share"
        // Wraps the plain share intent in a system chooser titled with the fixed "Share" string,
        // so the user picks the target app.
        val shareIntent =
            Intent.createChooser(SystemIntents.getShareTextIntent(shareMessage), shareText)
        startActivity(shareIntent)
    }

    fun isYayInstalled(): Boolean {
        // Asks ViewUtils whether the hard-coded external package is installed on this device;
        // openYayApp branches on this.
        return ViewUtils.isAppInstalled(activity, "jp.bralevio.yay")
    }

    // Launches the Yay app when installed, otherwise opens its store page.
    fun openYayApp() {
        if (isYayInstalled()) {
            // Uses the package manager's launch intent for that package, and calls the activity
            // directly rather than going through the base launcher, so no request code applies.
            val launchIntent = activity.packageManager
                .getLaunchIntentForPackage("jp.bralevio.yay")
            activity.startActivity(launchIntent)
            return
        }
        // When the package is not installed, its store page opens instead through the same path as
        // openAppInStore.
        openAppInStore("jp.bralevio.yay")
    }

    /**
     * mode is passed in AccountInputFragment.Args, so one input screen serves each mode the enum
     * defines.
     */
    fun openAccountInput(mode: AccountInputFragment.Mode) {
        val args = AccountInputFragment.Args(mode)
        val intent = Intent(activity, AccountInputActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent)
    }

    fun openAccountSettings() {
        val intent = Intent(activity, AccountSettingsActivity::class.java)
        startActivity(intent)
    }

    fun openBlocking() {
        val intent = Intent(activity, BlockingActivity::class.java)
        startActivity(intent)
    }

    /**
     * HOME is the default tab; the factory builds the main intent so the app module decides which
     * activity hosts the tabs.
     */
    fun openMainTab(target: MainTab = MainTab.HOME) {
        val intent = intents.getMainIntent(activity, target)
        startActivity(intent)
    }

    fun openChat(roomId: Long) {
        // The factory's default getChatIntent opens ChatActivity with isSingleton false, since
        // this call does not pass it.
        val intent = intents.getChatIntent(activity, roomId)
        startActivity(intent)
    }

    fun openFragmentChat() {
        // Shows ChatFragment in the single-fragment host with no args, unlike openChat, which goes
        // through ChatActivity with a room id.
        val args = SingleFragmentActivity.Args(ChatFragment::class.java.name, false, null)
        val intent = Intent(activity, SingleFragmentActivity::class.java)
        IntentArgs.putArgs(intent, args)
        startActivity(intent)
    }

    fun openConversation(roomId: Long) {
        val intent = intents.getConversationIntent(activity, roomId)
        startActivity(intent)
    }

    fun reportPost(user: User, post: Post, request: RequestCode) {
        // forPost may return null; then the intent is launched with no args, and the result still
        // comes back under request.
        val args = ReportActivity.Args.forPost(user, post)
        val intent = Intent(activity, ReportActivity::class.java)
        args?.let { IntentArgs.putArgs(intent, it) }
        startActivity(intent, request)
    }

    /**
     * With the default null requestCode, the private startActivity is given no request code.
     */
    fun reportUser(user: User, requestCode: RequestCode? = null) {
        val args = ReportActivity.Args.forUser(user)
        val intent = Intent(activity, ReportActivity::class.java)
        args?.let { IntentArgs.putArgs(intent, it) }
        startActivity(intent, requestCode)
    }

    /**
     * The app module implements this; methods with bodies are defaults it may override, and
     * getSettingsIntent, getMainIntent, getAccountEditIntent and getInviteIntent must be supplied.
     */
    interface IntentFactory {
        fun getProfileIntent(
            context: Context,
            featureConfig: FeatureConfig,
            userId: Long,
            selectedPostId: Long?
        ): Intent {
            // The false third argument and the false host flag are fixed here; selectedPostId
            // stays null unless a post should be selected on open.
            val args = ProfileFragment.Args(userId, selectedPostId, false)
            val activityArgs = SingleFragmentActivity.Args(ProfileFragment::class.java.name, false, args)
            val intent = Intent(context, SingleFragmentActivity::class.java)
            return IntentArgs.putArgs(intent, activityArgs)
        }

        /**
         * fromMain receives true from openBoolFlagIntentWithRequest and false from
         * openBoolFlagIntent.
         */
        fun getSettingsIntent(partyFromConfig: Context, fromMain: Boolean): Intent

        fun getMainIntent(context: Context, mainTab: MainTab = MainTab.HOME): Intent

        /**
         * The return type is nullable so an implementation can return null to disable the route;
         * openFeatureIntent then does nothing.
         */
        fun getFollowRequestsIntent(context: Context): Intent? {
            return Intent(context, FollowRequestsActivity::class.java)
        }

        /**
         * isSingleton defaults to false and is carried in ChatActivity.Args together with the room
         * id.
         */
        fun getChatIntent(context: Context, roomId: Long, isSingleton: Boolean = false): Intent {
            val intent = Intent(context, ChatActivity::class.java)
            return IntentArgs.putArgs(intent, ChatActivity.Args(roomId, isSingleton))
        }

        fun getAccountEditIntent(context: Context): Intent

        /**
         * Builds the same intent as openFollowUsers, for callers that need the Intent itself
         * instead of a launch.
         */
        fun getFollowUsersIntent(context: Context, followings: Boolean, user: User?): Intent {
            val followUserArgs = FollowUsersFragment.Args(followings, user?.let { ModelIds.stringId(it) })
            val args = SingleFragmentActivity.Args(FollowUsersFragment::class.java.name, false, followUserArgs)
            val intent = Intent(context, SingleFragmentActivity::class.java)
            return IntentArgs.putArgs(intent, args)
        }

        /**
         * ConversationActivity builds its own intent from the room id.
         */
        fun getConversationIntent(context: Context, roomId: Long): Intent {
            return ConversationActivity.createIntent(context, roomId)
        }

        fun getInviteIntent(context: Context): Intent
    }

    /**
     * The tabs the main screen can open on; HOME is the default in both openMainTab and
     * getMainIntent.
     */
    enum class MainTab {
        HOME, FOOTPRINT, ACTIVITY
    }

    companion object {
        fun getSelectedImages(intent: Intent): List<ImageViewModel> {
            // The intent must carry ShowSelectedImagesFragment.Args, such as the ones
            // openSelectedImages writes; args of any other type make the cast throw.
            return (IntentArgs.getArgs(intent) as ShowSelectedImagesFragment.Args).images
        }
    }
}
