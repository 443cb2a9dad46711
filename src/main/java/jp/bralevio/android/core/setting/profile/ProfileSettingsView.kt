package jp.bralevio.android.core.setting.profile

import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.model.Gender

/**
 * [ProfileSettingsView] is an interface for profile setting page.
 */
interface ProfileSettingsView : BaseView {
    /**
     * Pop up this screen.
     */
    fun onFinish()

    /**
     * Enable or disable the save menu according to the current input. For a new profile, only the
     * nickname matters. Otherwise, any field that differs from the stored user counts as a change,
     * and so does a picked image.
     */
    fun updateSaveMenu()

    /**
     * Return a user input biography.
     */
    fun getBiography(): String

    /**
     * Return a user input nickname.
     */
    fun getNickname(): String

    /**
     * Return a user input place.
     */
    fun getPlace(): String

    /**
     * Return a user input age.
     */
    fun getAge(): Int

    /**
     * Return a currently selected gender.
     */
    fun getGender(): Gender

    /**
     * Return a file uri which was picked from either of camera or gallery.
     */
    fun getImageUri(): String?

    /**
     * Return true, if the user has not set profiles.
     */
    fun isNewProfile(): Boolean

    /**
     * Show the current avatar in the avatar view.
     */
    fun updateAvatar()

    /**
     * Show the number of user input biography letters.
     */
    fun showBiographyCount(length: Int)

    /**
     * Let the user pick a profile image.
     */
    fun showMediaChooser()

    /**
     * Set [ageString] to the age view.
     */
    fun setAge(ageString: String)

    /**
     * Set [placeString] to the place view.
     */
    fun setPlace(placeString: String)

    /**
     * Set [imageUriString] to the avatar view.
     */
    fun onImageSelected(imageUriString: String)

    /**
     * Clear all the activity request if pending.
     */
    fun clearPendingRequests()
}

// The presenter reads the inputs under these property names.
internal val ProfileSettingsView.nickname: String get() = getNickname()
internal val ProfileSettingsView.biography: String get() = getBiography()
internal val ProfileSettingsView.place: String get() = getPlace()
internal val ProfileSettingsView.age: Int get() = getAge()
internal val ProfileSettingsView.gender: Gender get() = getGender()
internal val ProfileSettingsView.imageUri: String? get() = getImageUri()
