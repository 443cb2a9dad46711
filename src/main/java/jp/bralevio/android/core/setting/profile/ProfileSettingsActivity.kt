package jp.bralevio.android.core.setting.profile

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.jakewharton.rxbinding3.widget.textChanges
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import jp.bralevio.android.core.R
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.common.IdCardCheckDialog
import jp.bralevio.android.core.custom.GenderSelectionView
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.model.Gender
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.profile.PrefectureSource
import jp.bralevio.android.core.store.FileStore
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.android.core.utils.MediaChooser
import jp.bralevio.android.core.utils.MediaChooser.MediaChooserListener
import jp.bralevio.common.text.sanitize
import jp.bralevio.common.view.lazyNone as injectNone
import jp.bralevio.common.view.setOnThrottledClick
import jp.bralevio.common.view.setOnThrottledItemClick
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * [ProfileSettingsActivity] is the screen for editing the user's profile.
 */
internal class ProfileSettingsActivity : BaseActivity(), ProfileSettingsView, MediaChooserListener {
    private val profileStore by inject<ButtonStyler>()
    private val profileHolder by inject<PrefectureSource>()
    private val userSession by inject<UserRepository>()
    private val presenter by inject<ProfileSettingsPresenter> { parametersOf(this) }
    private val avatarLoader by injectNone {
        // The qualifier for the loader comes from profileStore.showAgePicker, and the loader is
        // given this activity as a parameter.
        get<ImageLoader>(named(profileStore.showAgePicker)) { parametersOf(this) }
    }
    private val loadingDialog by injectNone {
        IdCardCheckDialog(
            requireContext(),
            navigator,
            false,
            false,
        )
    }
    private val mediaOptions by inject<FileStore>()

    private lateinit var mediaChooser: MediaChooser
    private var saveMenuItem: MenuItem? = null

    private lateinit var viewGenderSelection: GenderSelectionView

    // region Variables
    private var imageUri: String? = null
    /**
     * Once true, nothing in this class resets it. The avatar then shows imageUri instead of the
     * stored thumbnail, and hasChanges() reports a change.
     */
    private var imageChanged = false
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_settings)

        // Set up toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            title = getString(R.string.bralevio_edit_profile)
            setDisplayHomeAsUpEnabled(true)
        }

        // Must be created before the icon click path can reach showMediaChooser(), since
        // mediaChooser is lateinit.
        mediaChooser = MediaChooser(supportFragmentManager, mediaOptions)

        // Set up views.
        setupViews()
    }

    private fun setupViews() {
        // Avatar
        findViewById<LinearLayout>(R.id.buttonProfileIcon).setOnThrottledClick {
            presenter.onIconClick()
        }

        // Age field
        val editAge = findViewById<EditText>(R.id.editAge)
        editAge.setOnThrottledClick {
            presenter.onAgeClick()
        }

        // Place field
        val containerPlace = findViewById<LinearLayout>(R.id.containerPlace)
        // The place row is hidden when profileHolder offers no places.
        containerPlace.visibility = if (profileHolder.places.isEmpty()) View.GONE else View.VISIBLE
        val editPlace = findViewById<EditText>(R.id.editPlace)
        editPlace.setOnThrottledClick {
            presenter.onPlaceClick()
        }

        // Track nickname, age, and place text changes to validate profile data
        val editNickname = findViewById<EditText>(R.id.editNickname)
        val nicknameSource = editNickname.textChanges()
        val ageSource = editAge.textChanges()
        val placeSource = editPlace.textChanges()
        // These subscriptions are made before the stored profile is filled in below, so each
        // setText there also reaches the presenter. RxBinding's textChanges() also emits the
        // current text on subscribe.
        addDisposable(Observable.merge(nicknameSource, ageSource, placeSource)
                .subscribe({
                    presenter.onProfileChanged()
                })
        )

        // Track the text changes of the biography
        val editBiography = findViewById<EditText>(R.id.editBiography)
        addDisposable(
            editBiography.textChanges()
                .subscribe {
                    presenter.onBiographyChanged(
                        it.toString()
                    )
                }
        )

        // Gender row
        viewGenderSelection = findViewById<View>(R.id.viewGenderSelection) as GenderSelectionView
        viewGenderSelection.onSelectedGenderChanged = { presenter.onGenderChanged() }

        // Fill the param if updating
        userSession.getCurrentUser()?.apply {
            editNickname.setText(nickname)

            gender?.let {
                // Gender is stored as a number and mapped back through Gender.valueOf.
                viewGenderSelection.selectedGender = Gender.valueOf(it.toInt())
            }

            age?.apply {
                // An age of 0 means unset and leaves the field blank, so getAge() reads it back as
                // 0.
                if (toInt() != 0) editAge.setText(toString())
            }

            place?.apply {
                // A stored place that is not in profileHolder.places is shown blank. getPlace()
                // then returns "", which hasChanges() counts as a change.
                editPlace.setText(if (!profileHolder.places.contains(this)) "" else this)
            }

            biography?.apply {
                editBiography.setText(this)
            }
        }

        // Runs after the gender is restored, because the loader is given the selected gender.
        updateAvatar()
    }

    /**
     * Return true if the field is empty or only shows the placeholder text.
     */
    private fun isFieldEmpty(text: EditText): Boolean {
        // The placeholder string counts as empty, so getAge() and getPlace() never parse it.
        return text.text.isEmpty()
                || text.text.toString() == getString(R.string.bralevio_category_tag_acknowledgement)
    }

    /**
     * Return true if there are any changes.
     */
    private fun hasChanges(): Boolean {
        // Before a profile exists, a non-blank nickname is enough to enable saving.
        if (isNewProfile()) {
            // Enable the save button if user is not yet registered its profile and nickname is non-empty
            return getNickname().isNotEmpty()
        }

        with(userSession.getCurrentUser()) {
            if (this == null) {
                return true
            }

            // Values are compared after the same cleanup the getters apply. A stored age of null
            // against an empty field compares null with 0, so it counts as a change. A null gender
            // always does too.
            return nickname != getNickname()
                    || biography != getBiography()
                    || place != getPlace()
                    || age?.toInt() != getAge()
                    || gender?.toInt() != getGender().value
                    || imageChanged
        }
    }

    /**
     * Return a biography. Even if the user does not input anything, it returns empty string.
     */
    override fun getBiography(): String {
        return findViewById<EditText>(R.id.editBiography).text.toString().sanitize()
    }

    /**
     * Newlines become spaces before trimming, so " a\nb " becomes "a b".
     */
    override fun getNickname(): String {
        // Replace newlines with spaces
        return findViewById<EditText>(R.id.editNickname)
            .text
            .toString()
            .replace("\n", " ")
            .trim()
    }

    /**
     * Return a user input age. If the age has not set, it returns zero.
     */
    override fun getAge(): Int {
        val age = findViewById<EditText>(R.id.editAge)
        // Text that is not a number, such as a placeholder, reads back as 0.
        return if (isFieldEmpty(age)) 0 else age.text.toString().toIntOrNull() ?: 0
    }

    /**
     * Set an avatar.
     */
    override fun updateAvatar() {
        // A picked image wins over the stored thumbnail only after onImageSelected has set
        // imageChanged.
        val iconSource = if (imageChanged) imageUri else userSession.getCurrentUser()?.profileIconThumbnail
        avatarLoader.loadProfileImage(iconSource.orEmpty(), viewGenderSelection.selectedGender, findViewById(R.id.imageAvatar))
    }

    /**
     * Show a current biography text length.
     */
    @SuppressLint("SetTextI18n")
    override fun showBiographyCount(length: Int) {
        // For a length of 42, this shows the about label followed by "(42/100)".
        findViewById<TextView>(R.id.textBiography).text = "${getString(R.string.bralevio_about)} ($length/100)"
    }

    /**
     * Callback for [MediaChooserListener]
     */
    override fun onImageSelected(imageUriString: String) {
        // Both fields are set before updateAvatar() and updateSaveMenu(), which read them.
        imageUri = imageUriString
        imageChanged = true
        updateAvatar()
        updateSaveMenu()
    }

    /**
     * Set [ageString] to the age form.
     */
    override fun setAge(ageString: String) {
        findViewById<EditText>(R.id.editAge).setText(ageString)
    }

    /**
     * Set [placeString] to the place form.
     */
    override fun setPlace(placeString: String) {
        findViewById<EditText>(R.id.editPlace).setText(placeString)
    }

    /**
     * Callback for [MediaChooserListener]
     */
    override fun onImagesPicked(imageFilePaths: List<String>) {
        presenter.onImagesPicked(imageFilePaths)
    }

    /**
     * Request the camera and storage permissions, then let the user pick a profile image.
     */
    override fun showMediaChooser() {
        // RxPermissions emits true only when every requested permission is granted. Denying either
        // one shows the alert instead.
        addDisposable(RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    if (it) {
                        // A 1:1 aspect ratio is requested for the avatar.
                        mediaChooser.startAlbumChooser(aspectRatioX = 1, aspectRatioY = 1)
                    } else {
                        // Show an alert telling the user to allow the permissions.
                        AlertDialog.Builder(this).apply {
                            setMessage(R.string.bralevio_please_allow_photo)
                            // A null listener means the button only closes the dialog.
                            setPositiveButton(R.string.bralevio_store, null)
                        }.show()
                    }
                }
        )
    }

    /**
     * Return true if the user has no profile yet.
     */
    override fun isNewProfile(): Boolean {
        return userSession.getCurrentUser() == null
    }

    /**
     * Return a currently selected gender.
     */
    override fun getGender(): Gender {
        return viewGenderSelection.selectedGender
    }

    /**
     * Turn on/off a save menu depends on the user changes.
     */
    override fun updateSaveMenu() {
        // This is null until onCreateOptionsMenu runs, so earlier calls change nothing.
        saveMenuItem?.apply {
            isEnabled = hasChanges()
        }
    }

    override fun getImageUri(): String? = imageUri

    /**
     * Create the save menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menu.add(R.string.bralevio_registration_finished).run {
            // The item starts disabled until updateSaveMenu() finds a change.
            isEnabled = false
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnThrottledItemClick(presenter::onActionMenuClick)
            saveMenuItem = this
        }
        return true
    }

    override fun onFinish() {
        // Finish this activity.
        finish()
    }

    override fun getPlace(): String {
        val place = findViewById<EditText>(R.id.editPlace)
        // An empty field or one showing the placeholder returns "", never the placeholder text.
        return if (isFieldEmpty(place)) "" else place.text.toString()
    }

    override fun clearPendingRequests() {
        loadingDialog.dismiss()
    }

    override fun onPause() {
        super.onPause()
        // Dismissed on every pause so the dialog is not left showing while the screen is away.
        loadingDialog.dismiss()
    }
}
