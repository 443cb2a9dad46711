package jp.bralevio.android.core.setting.profile

/**
 * [ProfileSettingsPresenter] is a presenter interface for profile settings.
 */
internal interface ProfileSettingsPresenter {
    /**
     * Called when the profile icon is clicked.
     */
    fun onIconClick()

    /**
     * Called when the age view is clicked.
     */
    fun onAgeClick()

    /**
     * Called when the place view is clicked.
     */
    fun onPlaceClick()

    /**
     * Called when the image is picked from storage or camera.
     */
    fun onImagesPicked(filePaths: List<String>)

    /**
     * Called when the gender has changed.
     */
    fun onGenderChanged()

    /**
     * Called when the profile field has changed.
     */
    fun onProfileChanged()

    /**
     * Called when the biography has changed.
     */
    fun onBiographyChanged(text: String)

    /**
     * Called when the menu button has clicked.
     */
    fun onActionMenuClick()
}
