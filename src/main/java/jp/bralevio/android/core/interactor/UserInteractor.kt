/*
 * Runs the user account and session operations of the app as RxJava streams over the server API,
 * the local data store, preferences, Firebase messaging and an identity-check service. Login,
 * restore and account creation all end in switchUser, which wipes local state, stores the new user
 * id and access token, registers a push token and then refreshes the profile. Most follow-up
 * actions end in refreshCurrentUser, which waits briefly and reloads the current profile through
 * getUserProfile; only that path copies server fields onto the stored User. Signed requests first
 * fetch the server time and build credentials from it. Identity and phone-number checks cache
 * their outcome in CorePreferences.
 */
package jp.bralevio.android.core.interactor

import android.app.Activity
import android.util.Log
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import de.greenrobot.event.EventBus
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.realm.RealmModel
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.request.LoginEmailUserRequest
import jp.bralevio.android.core.api.request.LoginSnsUserRequest
import jp.bralevio.android.core.api.request.SearchUsersRequest
import jp.bralevio.android.core.api.response.AdditionalSettingsResponse
import jp.bralevio.android.core.api.response.GetFollowRequestsResponse
import jp.bralevio.android.core.api.response.GetFollowUsersResponse
import jp.bralevio.android.core.api.response.GetUserActivitiesResponse
import jp.bralevio.android.core.api.response.GetUserResponse
import jp.bralevio.android.core.api.response.IdCardCheckRequestResponse
import jp.bralevio.android.core.events.SessionEvent
import jp.bralevio.android.core.events.UserSwitchedEvent
import jp.bralevio.android.core.model.Footprint
import jp.bralevio.android.core.model.Gender
import jp.bralevio.android.core.model.SearchCriteria
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.profile.ImageUpload
import jp.bralevio.android.core.notificationsettings.AdditionalSetting
import jp.bralevio.android.core.store.DataStore
import jp.bralevio.android.core.utils.RxTwitter
import jp.bralevio.common.text.TextCipher
import jp.bralevio.features.network.CommonApi
import jp.bralevio.features.network.response.PhoneNumberCheckRequestsResponse
import app.support.AdLogger
import app.support.Device
import lib.shared.common.util.Converter
import app.card.IdentityVerifier as UserIdentityChecker
import lib.shared.phone.model.PhoneNumberCheck

/**
 * Most network calls are moved to the io scheduler with subscribeOn, but getActivities and
 * fetchIdCardCheckRequest run on whatever scheduler the caller subscribes on.
 */
class UserInteractor(
        private val api: AppApi,
        private val commonApi: CommonApi,
        private val dataStore: DataStore<RealmModel>,
        private val corePreferences: CorePreferences,
        private val userIdentityChecker: UserIdentityChecker,
        private val featureConfig: FeatureConfig,
        private val appConfig: AppConfig,
        private val apiConfig: ApiConfig,
        private val device: Device,
        private val fileUploadInteractor: ProfileImageUploader
) {

    /**
     * Read again from the data store on every access, keyed by the id currently in preferences, so
     * it turns null as soon as clearUserData wipes either one.
     */
    val currentUser: User? get() = dataStore.getUser(corePreferences.currentUserId)
    /**
     * The property getter already compiles to getCurrentUser on the JVM, so this function needs
     * another JVM name to avoid a platform declaration clash.
     */
    @JvmName("currentUserOrNull")
    fun getCurrentUser(): User? = currentUser

    fun getFollowRequests(maxId: Long?): Single<GetFollowRequestsResponse> {
        return api.getFollowRequests(maxId).subscribeOn(Schedulers.io())
    }

    /**
     * A blank query sends no search criteria; see createSearchUsersRequest.
     */
    fun getFollowers(userId: Long, cursor: Long?, searchQuery: String): Single<GetFollowUsersResponse> {
        return api.getFollowers(userId, cursor, createSearchUsersRequest(searchQuery)).subscribeOn(Schedulers.io())
    }

    fun getFollowings(userId: Long, cursor: Long?, searchQuery: String): Single<GetFollowUsersResponse> {
        return api.getFollowings(userId, cursor, createSearchUsersRequest(searchQuery)).subscribeOn(Schedulers.io())
    }

    /**
     * The page size is fixed at 50. isMine sends the type "visiting"; otherwise no type is sent.
     * Only the footprint list is passed on.
     */
    fun getFootprints(page: Int, isMine: Boolean): Single<List<Footprint>> {
        val type = if (isMine) "visiting" else null
        return api.getFootprints(page, 50, type)
                .map { it.footprints }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Only clears local state and makes no server call. It runs on io because clearUserData
     * touches the data store, preferences and Firebase.
     */
    fun logoutUser(): Completable {
        return Completable.fromAction(::clearUserData).subscribeOn(Schedulers.io())
    }

    /**
     * isMe is fixed when the method is called, not when the response arrives. Only for the current
     * user are the account fields from the top-level response copied onto the returned User and
     * saved. skipIdCardCheck is true on every refresh made by the identity flows, including
     * syncIdCardCheck itself, so a refresh from that flow cannot start another sync.
     */
    fun getUserProfile(userId: Long, skipIdCardCheck: Boolean = false): Single<GetUserResponse> {
        val isMe = userId == corePreferences.currentUserId
        return api.getUserProfile(userId)
                .doOnSuccess { response ->
                    if (isMe) {
                        response.user?.apply {
                            twitterId = response.twitterId
                            lineConnected = response.lineConnected
                            email = response.email
                            pushNotification = response.pushNotification
                            banned = response.banned
                            phoneOn = response.phoneOn
                            videoOn = response.videoOn
                            uuid = response.uuid
                            birthDate = response.birthDate
                            dataStore.save(this)
                            if (featureConfig.exampleIdCardCheck && !skipIdCardCheck && this.birthDate == null) {
                                // Started on its own and not awaited. onErrorComplete drops its
                                // errors, so the profile result is emitted whatever happens here.
                                syncIdCardCheck().onErrorComplete().subscribe()
                            }
                        }
                    }
                }.subscribeOn(Schedulers.io())
    }

    /**
     * Lists the accounts the server links to this device's uuid.
     */
    fun getUsersFromDeviceUuid(): Single<List<User>> {
        return api.getUsersFromUuid(device.uuid).map { it.users }.subscribeOn(Schedulers.io())
    }

    /**
     * False when no user is stored or the flag is null.
     */
    fun isPushNotificationEnabled(): Boolean {
        return currentUser?.pushNotification ?: false
    }

    /**
     * The login response only provides the id and token. switchUser then replaces all local data
     * and returns the freshly loaded profile.
     */
    fun loginWithEmail(email: String, password: String): Single<GetUserResponse> {
        return api.loginWithEmail(LoginEmailUserRequest(appConfig.apiKey, email, password, device.uuid))
                .subscribeOn(Schedulers.io())
                .flatMap { switchUser(it.userId, it.accessToken) }
    }

    fun loginWithLine(accessToken: String): Single<GetUserResponse> {
        return api.loginWithSns(LoginSnsUserRequest(
                uuid = device.uuid,
                app = appConfig.appNameForAppServer,
                apiKey = appConfig.apiKey,
                provider = "line",
                accessToken = accessToken
        )).subscribeOn(Schedulers.io())
                .flatMap { switchUser(it.userId, it.accessToken) }
    }

    /**
     * The Twitter authorization result supplies the token and secret, which are sent together with
     * the app's consumer key and secret to the same SNS login endpoint that LINE uses.
     */
    fun loginWithTwitter(activity: Activity, twitterAuthClient: TwitterAuthClient): Single<GetUserResponse> {
        return RxTwitter.authorize(twitterAuthClient, activity)
                .flatMap {
                    api.loginWithSns(LoginSnsUserRequest(
                            uuid = device.uuid,
                            app = appConfig.appNameForAppServer,
                            apiKey = appConfig.apiKey,
                            provider = "twitter",
                            consumerKey = appConfig.twitterConsumerKey,
                            consumerSecret = appConfig.twitterConsumerSecret,
                            accessToken = it.authToken.token,
                            accessTokenSecret = it.authToken.secret
                    ))
                }.subscribeOn(Schedulers.io())
                .flatMap { switchUser(it.userId, it.accessToken) }
    }

    /**
     * The signed credentials carry a server timestamp. A successful restore switches the session
     * to the restored account.
     */
    fun restoreAccount(userId: Long): Single<GetUserResponse> {
        return getLoginSignedInfo()
                .flatMap {
                    api.restoreUser(userId, it.apiKey, it.uuid, it.timestamp, it.signature)
                }.flatMap { switchUser(it.userId, it.accessToken) }
    }

    /**
     * Throws IllegalStateException through error() when no user is stored for the current id.
     */
    fun requireCurrentUser(): User = currentUser ?: error("Must be logged in")

    /**
     * The server time is fetched first so the signature uses the server's clock. signedUuid is the
     * MD5 of apiKey, device uuid and timestamp joined as text. appKey encrypts
     * "<appName>_android/<version>" with the version key; for example, app name "foo" and version
     * "1.2" give "foo_android/1.2" before encryption.
     */
    fun reducePenalty(restrictedTime: Long): Completable {
        val appUuid = device.uuid
        return api.getTimestamp()
                .map { it.time }
                .flatMapCompletable {
                    val timestamp = it
                    val appVersion = appConfig.appVersion
                    val signedUuid = TextCipher.md5(appConfig.apiKey + appUuid + timestamp)
                    val appKey = TextCipher.encrypt(
                            appConfig.appNameForAppServer + "_android/" + appVersion, appConfig.appVersionKey)
                    api.reduceKentaPenalty(restrictedTime, appVersion, timestamp,
                            appConfig.apiKey, appKey, signedUuid, appUuid)
                }
                .subscribeOn(Schedulers.io())
    }

    fun acceptFollowRequest(userId: Long): Completable {
        return api.respondToFollowRequest(userId, "accept")
                .subscribeOn(Schedulers.io())
    }

    /**
     * The platform is sent as "android" along with the device uuid, OS version, app version and
     * app name.
     */
    fun registerPushToken(token: String): Completable {
        return api.sendToken(token, "android", device.uuid, device.osVersion,
                appConfig.appVersion, appConfig.appNameForAppServer)
                .subscribeOn(Schedulers.io())
    }

    fun rejectFollowRequest(userId: Long): Completable {
        return api.respondToFollowRequest(userId, "reject")
                .subscribeOn(Schedulers.io())
    }

    /**
     * Waits for the identity checker's userIdentity and discards the value, so the caller only
     * sees success or failure.
     */
    fun fetchIdentityImageFront(): Completable {
        return userIdentityChecker.userIdentity.ignoreElement().subscribeOn(Schedulers.io())
    }

    fun fetchIdentityImageBack(): Completable {
        return userIdentityChecker.userIdentity.ignoreElement().subscribeOn(Schedulers.io())
    }

    /**
     * The argument to andThen is built when this method is called. A missing user or nickname
     * therefore throws at once instead of failing the Single. When displayName is given, it is
     * sent as the username with the stored nickname. A null passwordConfirm is sent as an empty
     * string.
     */
    fun saveEmailAccount(email: String, displayName: String?, password: String, passwordConfirm: String?): Single<GetUserResponse> {
        return api.saveAccountWithEmail(email, password, passwordConfirm.orEmpty())
                .subscribeOn(Schedulers.io())
                .andThen(if (displayName != null) {
                    updateUser(requireCurrentUser().nickname!!, null, displayName, null, null, null, null, null)
                } else refreshCurrentUser())
    }

    fun setAdditionalSettingEnabled(setting: AdditionalSetting, enabled: Boolean): Completable {
        // The setting's label is used if present, otherwise its enum name in lower case; for
        // example, a null label on ALLOW_INCOMING_VOICE_CALLS sends "allow_incoming_voice_calls".
        // The flag goes out as 1 or 0.
        return api.setAdditionalSettingEnabled(setting.label ?: setting.name.lowercase(), if (enabled) 1 else 0).subscribeOn(Schedulers.io())
    }

    fun setAllNotificationsEnabled(enabled: Boolean): Single<GetUserResponse> {
        return api.setAllNotificationsEnabled(if (enabled) 1 else 0)
                .andThen(refreshCurrentUser(skipIdCardCheck = true))
                .subscribeOn(Schedulers.io())
    }

    /**
     * Uses the same endpoint as setAllNotificationsEnabled but does not reload the profile, so the
     * stored pushNotification keeps its old value until the next refresh.
     */
    fun setPushNotification(enabled: Boolean): Completable {
        return api.setAllNotificationsEnabled(if (enabled) 1 else 0).subscribeOn(Schedulers.io())
    }

    /**
     * The video or voice setting is picked from isVideo, then the profile is reloaded without
     * starting an ID card sync.
     */
    fun setIncomingCallsEnabled(enabled: Boolean, isVideo: Boolean): Single<GetUserResponse> {
        val setting = if (isVideo) AdditionalSetting.ALLOW_INCOMING_VIDEO_CALLS else AdditionalSetting.ALLOW_INCOMING_VOICE_CALLS
        return setAdditionalSettingEnabled(setting, enabled)
                .andThen(refreshCurrentUser(skipIdCardCheck = true))
                .subscribeOn(Schedulers.io())
    }

    /**
     * Both cached flags are reset when this is called, before subscription, so
     * getPhoneNumberCheckStatus cannot return the old verified result afterwards. The user's uuid
     * must be non-null or this throws at once. The refreshed profile is discarded.
     */
    fun submitPhoneNumber(phoneNumber: String): Completable {
        corePreferences.phoneNumberCheckCompleted = false
        corePreferences.phoneNumberCheckRequired = false
        return userIdentityChecker.submitPhoneNumber(phoneNumber, requireCurrentUser().uuid!!)
                .subscribeOn(Schedulers.io())
                .ignoreElement()
                .andThen(refreshCurrentUser(skipIdCardCheck = true)).ignoreElement()
    }

    // The phone-number check asks the ID-check service to send the code by SMS or by a call.
    fun requestPhoneNumberCheckSmsCode(): Completable {
        return userIdentityChecker.requestPhoneNumberCheckSms(requireCurrentUser().uuid!!).subscribeOn(Schedulers.io())
    }

    fun requestPhoneNumberCheckCallCode(): Completable {
        return userIdentityChecker.requestPhoneNumberCheckCall(requireCurrentUser().uuid!!).subscribeOn(Schedulers.io())
    }

    // The private-account switch: updateUser with the user's other fields left as they are.
    fun setFollowPermission(isPrivate: Boolean): Completable {
        // A null nickname is sent as an empty string. The nulls leave gender, username, age and
        // picture unset, and updateUser fills place and biography from the stored user.
        return updateUser(requireCurrentUser().nickname.orEmpty(), null, null, null, null, null, isPrivate, null)
                .ignoreElement().subscribeOn(Schedulers.io())
    }

    /**
     * The code is submitted under the current user's uuid, and the profile is then reloaded
     * without starting another ID card sync.
     */
    fun submitIdentityCode(code: String): Single<GetUserResponse> {
        return userIdentityChecker.submitIdentityCode(requireCurrentUser().uuid!!, code)
                .subscribeOn(Schedulers.io())
                .andThen(refreshCurrentUser(skipIdCardCheck = true))
    }

    /**
     * After the server call completes, the stored followingsCount is changed by one in place and
     * saved instead of being reloaded. The change runs on the thread that delivers completion.
     */
    fun setFollowing(userId: Long, isFollow: Boolean): Completable {
        return (if (isFollow) api.followUser(userId) else api.unfollowUser(userId))
                .subscribeOn(Schedulers.io())
                .doOnComplete {
                    requireCurrentUser().apply {
                        followingsCount += if (isFollow) 1 else -1
                        dataStore.save(this)
                    }
                }
    }

    /**
     * Only a non-null picture becomes an upload; the empty path in avatar is never used otherwise.
     * The order is upload, then signed credentials, then the update, then an optional ID card
     * check request, then a profile reload. A null place or biography is replaced by the stored
     * value when the update request is built.
     */
    fun updateUser(nickname: String, gender: Gender?, username: String?,
                    age: Int?, place: String?, biography: String?,
                    isPrivate: Boolean?, picture: String?): Single<GetUserResponse> {
        val avatar = ImageUpload(picture ?: "", ImageUpload.ImageKind.UserAvatar)
        val images = listOfNotNull(if (picture != null) avatar else null)
        return fileUploadInteractor.uploadProfileImages(images).flatMapCompletable { imageFileNames ->
            val picturePath = imageFileNames.firstOrNull().takeIf { picture != null }
            getLoginSignedInfo().flatMapCompletable {
                api.updateUser(nickname, gender?.value, username, age, place ?: requireCurrentUser().place.orEmpty(),
                        biography ?: requireCurrentUser().biography.orEmpty(),
                        isPrivate, picturePath, it.uuid, it.timestamp, it.apiKey, it.signature)
            }
        }.andThen(if (needsProfileCompletion(age, gender))
            // The age and gender match the ID card check targets, so ask for the check
            api.requestIdCardCheck(true, "required_age_and_gender_matched")
        else Completable.complete())
                .andThen(refreshCurrentUser())
    }

    /**
     * Images are uploaded first, as in updateUser. Then the request is signed the same way as in
     * reducePenalty, using the server timestamp, and the session is switched to the new account.
     * gender is sent as a raw Int.
     */
    fun createUser(nickname: String, gender: Int, age: Int,
            place: String?, biography: String?, picture: String?): Single<GetUserResponse> {
        val avatar = ImageUpload(picture ?: "", ImageUpload.ImageKind.UserAvatar)
        val images = listOfNotNull(if (picture != null) avatar else null)
        return fileUploadInteractor.uploadProfileImages(images).flatMap { imageFileNames ->
            api.getTimestamp()
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        val timestamp = it.time
                        val apiKey = appConfig.apiKey
                        val appUuid = device.uuid
                        val appVersion = appConfig.appVersion
                        val signedUuid = TextCipher.md5(apiKey + appUuid + timestamp)
                        val appKey = TextCipher.encrypt(
                                appConfig.appNameForAppServer + "_android/" + appVersion, appConfig.appVersionKey)
                        api.createUser(timestamp, apiKey,
                                appUuid, signedUuid, appConfig.appNameForAppServer, appVersion, appKey,
                                nickname, gender, age, place.orEmpty(), biography.orEmpty(),
                                iconFilename = imageFileNames.firstOrNull())
                    }
                    .flatMap { switchUser(it.userId, it.accessToken) }
        }
    }

    /**
     * currentUser is checked at call time. Server errors are ignored, so the local logout always
     * runs after the destroy attempt.
     */
    fun deleteAccount(): Completable {
        return (if (currentUser != null) api.destroyUser().subscribeOn(Schedulers.io()).onErrorComplete()
            else Completable.complete()).andThen(logoutUser())
    }

    fun deleteFootprint(footprint: Footprint): Completable {
        // Throws at once if the footprint has no user.
        return api.deleteFootprint(footprint.user!!.id, footprint.id).subscribeOn(Schedulers.io())
    }

    /**
     * Unlike loginWithLine, no API key is sent. The same endpoint links the account to the current
     * user, and the profile is then reloaded to pick up the change.
     */
    fun connectWithLine(accessToken: String): Single<GetUserResponse> {
        return api.connectAccountWithSns(LoginSnsUserRequest(
                uuid = device.uuid,
                app = appConfig.appNameForAppServer,
                provider = "line",
                accessToken = accessToken
        )).andThen(refreshCurrentUser())
                .subscribeOn(Schedulers.io())
    }

    fun connectWithTwitter(activity: Activity, twitterAuthClient: TwitterAuthClient): Single<GetUserResponse> {
        return RxTwitter.authorize(twitterAuthClient, activity)
                .flatMapCompletable {
                    api.connectAccountWithSns(LoginSnsUserRequest(
                            uuid = device.uuid,
                            app = appConfig.appNameForAppServer,
                            provider = "twitter",
                            consumerKey = appConfig.twitterConsumerKey,
                            consumerSecret = appConfig.twitterConsumerSecret,
                            accessToken = it.authToken.token,
                            accessTokenSecret = it.authToken.secret
                    ))
                }.andThen(refreshCurrentUser())
    }

    /**
     * Unlinks the given provider, then reloads the profile so fields such as twitterId or
     * lineConnected are updated.
     */
    fun updateTwitterId(provider: String): Single<GetUserResponse> {
        return api.disconnectAccountWithSns(provider)
                .andThen(refreshCurrentUser())
                .subscribeOn(Schedulers.io())
    }

    /**
     * With the v3 flag off, the v1 response is rewrapped and every activity is copied with its
     * type set to "reply".
     */
    fun getActivities(page: Int): Single<GetUserActivitiesResponse> {
        return if (apiConfig.isV3ActivityEnabled) api.getV3Activities(page) else {
            api.getV1Activities(page).map {
                GetUserActivitiesResponse(it.activities.map { it.copy(type = "reply") })
            }
        }
    }

    fun getAdditionalSettings(): Single<AdditionalSettingsResponse.Settings> {
        // The !! inside map becomes an error of the Single if the settings are missing.
        return api.getAdditionalSettings().subscribeOn(Schedulers.io()).map { it.settings!! }
    }

    /**
     * Single.timer runs on RxJava's computation scheduler by default. The user id is read when the
     * timer fires, so after switchUser it is the new id.
     */
    private fun refreshCurrentUser(skipIdCardCheck: Boolean = false): Single<GetUserResponse> {
        return Single.timer(500, TimeUnit.MILLISECONDS)
                .flatMap { getUserProfile(corePreferences.currentUserId, skipIdCardCheck) }
    }

    /**
     * The status and required flag are cached in preferences; a null status value is stored as an
     * empty string.
     */
    fun fetchIdCardCheckRequest(): Single<IdCardCheckRequestResponse> {
        return api.getIdCardCheckRequest()
                .doOnSuccess {
                    corePreferences.idCardCheckStatus = it.status().value ?: ""
                    corePreferences.idCardCheckRequired = it.required()
                }
    }

    /**
     * Wraps Firebase's task callbacks in a Single. Success emits the token, and failure or
     * cancellation emits an error; a cancellation becomes a plain Throwable. Logging depends on
     * AdLogger.logLevel: debug at 2 or higher, errors at 1 or higher.
     */
    private fun getFcmToken(): Single<String> {
        return Single.create<String> { subscriber ->
            val task = FirebaseInstanceId.getInstance()
            task.instanceId.addOnSuccessListener(OnSuccessListener {
                val token = it.token
                if (AdLogger.logLevel >= 2) {
                    Log.d(AdLogger.tag(this@UserInteractor), AdLogger.message("Fcm token received"))
                }
                subscriber.onSuccess(token)
            }).addOnFailureListener(OnFailureListener {
                if (AdLogger.logLevel >= 1) {
                    Log.e(AdLogger.tag(this@UserInteractor),
                            AdLogger.message("Failed to get fcm token, error: ${it.message}"))
                }
                subscriber.onError(it)
            }).addOnCanceledListener(OnCanceledListener {
                val error = "Getting fcm token action has been canceled"
                if (AdLogger.logLevel >= 1) {
                    Log.e(AdLogger.tag(this@UserInteractor), AdLogger.message(error))
                }
                subscriber.onError(Throwable(error))
            })
        }
    }

    /**
     * Fetches the token, then registers it. switchUser ignores any error from here, so push
     * registration cannot fail a login.
     */
    fun syncFcmToken(): Completable {
        return getFcmToken().subscribeOn(Schedulers.io()).flatMapCompletable { registerPushToken(it) }
    }

    /**
     * When the feature is off, returns NotImplementedError. A stored number with the completed
     * flag returns the cached result at once; an empty number always goes to the server. SUCCESS
     * becomes verified. PENDING looks up the mobile number from the identity service and, if one
     * is found, refreshes the server-side check with auuid and signed credentials; it still
     * reports unverified. Any other status reports required = false. The result is written back to
     * preferences on the main thread.
     */
    fun getPhoneNumberCheckStatus(): Single<PhoneNumberCheck> {
        if (!featureConfig.exampleCommonApi) return Single.error(NotImplementedError())

        val phoneNumber = currentUser?.mobileNumber ?: ""
        val lastResult = PhoneNumberCheck(phoneNumber, corePreferences.phoneNumberCheckRequired, corePreferences.phoneNumberCheckCompleted)
        return if (lastResult.phoneNumber.isNotEmpty() && lastResult.verified) {
            Single.just(lastResult)
        } else commonApi.getPhoneNumberCheckRequests().subscribeOn(Schedulers.io())
                .doOnError {
                    if (AdLogger.logLevel >= 1) {
                        Log.e(AdLogger.tag(this@UserInteractor), AdLogger.message("getPhoneNumberCheckStatus $it"))
                    }
                }
                .flatMap { requestsResponse ->
                    val required = requestsResponse.required
                    when (requestsResponse.status) {
                        PhoneNumberCheckRequestsResponse.Status.SUCCESS -> Single.just(PhoneNumberCheck(phoneNumber, required, verified = true))
                        PhoneNumberCheckRequestsResponse.Status.PENDING -> userIdentityChecker.requestIdentityCheck()
                                .flatMap { identityResponse ->
                                    val phoneNumberCheck = PhoneNumberCheck(identityResponse.data?.attributes?.mobileNumber
                                            ?: "", required, verified = false)
                                    if (phoneNumberCheck.phoneNumber.isNotEmpty()) {
                                        zipAuuidAndSignedInfo().flatMapCompletable {
                                            commonApi.refreshPhoneNumberCheck(it.first, it
                                                    .second.uuid, it.second.apiKey,
                                                    it.second.timestamp, it.second.signature)
                                        }.andThen(Single.just(phoneNumberCheck))
                                    } else Single.just(phoneNumberCheck)
                                }
                        else -> Single.just(PhoneNumberCheck(phoneNumber, required = false, verified = false))
                    }
                }.observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    corePreferences.phoneNumberCheckCompleted = it.verified
                    corePreferences.phoneNumberCheckRequired = it.required
                }
    }

    /**
     * A birth date on the identity-check record means the card was read. The server status is then
     * refreshed by auuid and the profile reloaded with skipIdCardCheck set, so no second sync
     * starts. Otherwise the pending request status is fetched and cached. flatMap<Any> lets the
     * two branches of different types share one chain.
     */
    private fun syncIdCardCheck(): Completable {
        return userIdentityChecker.requestIdentityCheck().flatMap<Any> { idCardCheckUserResponse ->
            if (idCardCheckUserResponse.data?.attributes?.birthDate != null) {
                userIdentityChecker.auuid.flatMapCompletable { api.refreshIdCardCheckStatus(it) }
                        .andThen(refreshCurrentUser(skipIdCardCheck = true))
            } else fetchIdCardCheckRequest()
        }.ignoreElement()
    }

    /**
     * clearUserData must run first because it clears preferences, which would wipe the id and
     * token just set. It also deletes the Firebase instance id, so syncFcmToken then obtains a
     * token for the new session.
     */
    private fun switchUser(userId: Long, accessToken: String): Single<GetUserResponse> {
        return Completable.fromCallable {
            clearUserData()
            corePreferences.currentUserId = userId
            corePreferences.accessToken = accessToken
            EventBus.getDefault().post(UserSwitchedEvent())
        }.andThen(syncFcmToken().onErrorComplete())
                .andThen(refreshCurrentUser())
    }

    /**
     * Clears the data store and preferences, drops the Firebase instance id, and then tells
     * subscribers through SessionEvent.
     */
    private fun clearUserData() {
        dataStore.clearAll()
        corePreferences.clear()
        FirebaseInstanceId.getInstance().deleteInstanceId()
        EventBus.getDefault().post(SessionEvent())
    }

    /**
     * Both sources must succeed. The pair holds auuid first and the signed credentials second.
     */
    private fun zipAuuidAndSignedInfo(): Single<Pair<String, ApiCredentials>> {
        return Single.zip(userIdentityChecker.auuid, getLoginSignedInfo(),
                BiFunction<String, ApiCredentials, Pair<String, ApiCredentials>> { auuid, signedInfo -> auuid to signedInfo })
    }

    /**
     * The server time is fetched on every call, so each signed request carries a current
     * timestamp.
     */
    fun getLoginSignedInfo(): Single<ApiCredentials> {
        return api.getTimestamp().subscribeOn(Schedulers.io()).map {
            ApiCredentials(device.uuid, appConfig.apiKey, it.time, appConfig.sharedKey)
        }
    }

    /**
     * All conditions must hold. A null age or gender is not in the required sets, so the result is
     * false.
     */
    fun needsProfileCompletion(age: Int?, gender: Gender?): Boolean {
        return featureConfig.exampleIdCardCheck && currentUser?.birthDate == null &&
                !corePreferences.isIdRegistrationSkipped && age in corePreferences.idCardCheckRequiredAges
                && gender in corePreferences.idCardCheckRequiredGenders
    }

    fun isMinor(): Boolean {
        // The birth date is parsed as yyyy-MM-dd. No user, no birth date or age 18 or more gives
        // false.
        return currentUser?.birthDate?.let { Converter.toAge(it, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) }?.isUnder18() == true
    }

    /**
     * A member extension, so it can only be called where UserInteractor is in scope as a receiver.
     */
    fun Int.isUnder18(): Boolean = this < 18

    /**
     * A blank query such as "  " sends null criteria. The criteria object is built regardless but
     * is used only for non-blank text.
     */
    private fun createSearchUsersRequest(searchQuery: String): SearchUsersRequest {
        val criteria = SearchCriteria(searchQuery)
        return SearchUsersRequest(if (searchQuery.isBlank()) null else criteria)
    }

}
