/*
 * Collects and submits a user's profile. In create mode it requires a username, a date of birth
 * and an age of at least 13. Edit mode, started through startForUpdate, prefills the fields from
 * the current UserSession user and skips the birth-date checks. Each picker (banner image, cover
 * video, cover audio, avatar, location, category, social media, state/zip and bank terminal) opens
 * another screen and writes its result into fields of the activity, through Activity Result
 * launchers or through request codes handled in onActivityResult. saveProfile then reads the text
 * fields, turns the stored URIs and removal flags into multipart parts and strings, and sends one
 * updateUserApi call; on success the returned user is saved to the session and the screen closes.
 */
package com.beldetix.flom.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.chat.BottomSheetDialogHelper
import app.chat.DialogHelper
import app.chat.ProgressDialog
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.chat.LocationActivity
import com.beldetix.flom.chat.models.LocationModel
import com.beldetix.flom.discover.AddContentCameraActivity
import com.beldetix.flom.discover.ChooseCategoryActivity
import com.beldetix.flom.discover.SoundRecorderActivity
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.gallery.models.MediaFile
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.FilePartFactory
import com.beldetix.flom.networking.models.BankAccount
import com.beldetix.flom.networking.models.Category
import com.beldetix.flom.networking.models.SocialMediaModel
import com.beldetix.flom.networking.models.UserDataModel
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.payment.StateAndZipCodeActivity
import com.beldetix.flom.payment.StateSelectionActivity
import com.beldetix.flom.views.BottomControls
import com.theartofdev.edmodo.cropper.CropImage
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import app.ui.binding.CreateUserProfileBinding
import app.util.FileUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Response
import app.session.StartupRepository
import app.session.UserSession
import app.util.AppUtils
import app.util.ImageLoader
import app.util.SimpleTextWatcher
import app.util.toSocialMediaJson
import java.io.File
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.Period
import java.util.Calendar
import java.util.Locale

/**
 * Hosts both the create and the edit flow: the IS_UPDATING_PROFILE extra picks the mode, and the
 * USER_ROLE preference decides which set of listeners onCreate wires.
 */
@Suppress("NOTHING_TO_INLINE")
class CreateEditUserProfileActivity : BaseActivity() {

    /**
     * Passed to FilePartFactory.createFilePart for the avatar part only; progress and completion
     * reports are received and dropped, so the only visible feedback while saving is the progress
     * dialog opened in saveProfile.
     */
    private inner class UploadCallback : FilePartFactory.UploadCallback {
        override fun onProgress(progress: Int) {}
        override fun onComplete() {}
    }

    /**
     * Inflated and assigned first thing in onCreate; every handler below reads views through it,
     * so none may run before setContentView.
     */
    private lateinit var binding: CreateUserProfileBinding

    private var email: String? = null
    private var selectedAccount: BankAccount? = null
    /**
     * Local or content URIs of newly chosen media. Each non-null one becomes a multipart part in
     * saveProfile through multipartFor; null means the server copy is left untouched unless the
     * matching removal flag is true.
     */
    private var bannerImageUri: Uri? = null
    private var coverVideoUri: Uri? = null
    private var coverAudioUri: Uri? = null
    /**
     * Three-state removal flags: null while the slot was never touched, true after its remove
     * button or a DELETE_FILE result, false after a new pick. Only true is sent, as the string
     * "1".
     */
    private var bannerImageRemoved: Boolean? = null
    private var videoRemoved: Boolean? = null
    private var audioRemoved: Boolean? = null
    private var aboutBusiness: String? = null
    private var selectedLocation: LatLng? = null
    /**
     * Set together with selectedLocation from the REQUEST_LOCATION result as "longitude,latitude".
     * For example, latitude 45.8 and longitude 15.9 give "15.9,45.8"; it stays null when no new
     * location was picked, and saveProfile sends it as-is.
     */
    private var coordinatesText: String? = null
    /**
     * Written only by the date picker callback. It stays false until a date at least 13 whole
     * years back is picked, which blocks saving in create mode.
     */
    private var isOldEnough = false
    private var birthDateMillis: Long? = null
    /**
     * Holds the Geocoder results for the stored location; only the first address line of the first
     * result is shown.
     */
    private var addresses: List<Address> = ArrayList()
    /**
     * Working copy of the social media list: seeded from the session user in onCreate, replaced by
     * the editor's result, and serialised with toSocialMediaJson when saving.
     */
    private var socialMediaAccounts = ArrayList<SocialMediaModel>()
    /**
     * Its _id is what saveProfile sends as the category. When only a parent is picked it holds the
     * parent. parentCategoryId and subcategoryId only seed the category picker.
     */
    private var selectedSubcategory: Category? = null
    private var parentCategoryId: String? = null
    private var subcategoryId: String? = null
    /**
     * Prefilled from workingHours in edit mode, but overwritten from the two text fields at the
     * start of saveProfile, so the fields are the source of truth.
     */
    private var startHours: String? = null
    private var endHours: String? = null

    /**
     * Read once when the activity object is constructed. In onCreate, 1 wires
     * setupBusinessListeners, 2 wires setupPersonalListeners, and any other value wires neither.
     */
    private val userRole = FlomApplication.getPreferences().getInt("USER_ROLE")
    private var progressDialog: ProgressDialog? = null
    /**
     * Taken from the intent in onCreate; true skips the date-of-birth and age checks in
     * saveProfile.
     */
    private var isUpdatingProfile = false
    
    /**
     * Shared by both working-hours fields; each keystroke or paste is passed to filterTimeInput
     * before it reaches the field.
     */
    private val timeInputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        filterTimeInput(source, start, end, dest, dstart, dend)
    }

    /**
     * Registered while the activity object is constructed, as the Activity Result API requires
     * registration before the activity starts. It receives the cropped banner from the cropper
     * that launchCropper opens.
     */
    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onCropResult(this,it)
    }

    /**
     * Returns without change on cancellation, a missing intent or a null cropped URI. On success
     * it stores the URI for upload, swaps the add control for the preview and remove button, and
     * resets bannerImageRemoved to false.
     */
    private fun onCropResult(activity: CreateEditUserProfileActivity, result: ActivityResult)
    {
        if (result.resultCode != RESULT_OK) return
        val data = result.data ?: return
        val uri = CropImage.getActivityResult(data).uri ?: return
        with(activity) {
            bannerImageUri = uri
            binding.ivBannerPhoto.setImageURI(bannerImageUri)
            binding.ivBannerPhoto.setVisibility(View.VISIBLE)
            binding.addBannerPhoto.setVisibility(View.GONE)
            binding.cvRemoveBannerPhoto.setVisibility(View.VISIBLE)
            binding.btnRemoveBannerPhoto.setOnClickListener {
                onBannerImageRemoveClicked(activity,it)
            }
            bannerImageRemoved = false
        }
    }

    /**
     * Bound to the remove button only after a successful crop. It returns the banner to its add
     * state and sets the removal flag that saveProfile sends as "1".
     */
    private fun onBannerImageRemoveClicked(activity: CreateEditUserProfileActivity, v:View)
    {
        with(activity) {
            binding.ivBannerPhoto.setVisibility(View.GONE)
            binding.addBannerPhoto.setVisibility(View.VISIBLE)
            binding.cvRemoveBannerPhoto.setVisibility(View.GONE)
            bannerImageRemoved = true
        }
    }

    /**
     * Reached through a 100 ms postDelayed from the REQUEST_CODE_BANNER_IMAGE branch of
     * onActivityResult.
     */
    private fun launchCropper(activity: CreateEditUserProfileActivity, intent: Intent)
    {
        activity.cropLauncher.launch(intent)
    }

    /**
     * Receives the account chosen in TerminalCodeSelectActivity, which is opened only from
     * setupPersonalListeners when more than one account exists.
     */
    private val terminalSelectLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onBankAccountResult(this, it) }

    /**
     * The chosen BankAccount arrives under TERMINAL_CODE; saveProfile later sends its
     * merchantCode. If the extra is absent, selectedAccount becomes null and the picker gets a
     * null selection.
     */
    private fun onBankAccountResult(activity: CreateEditUserProfileActivity, result: ActivityResult) {
        if (result.resultCode != RESULT_OK || result.data == null) return
        with(activity) {
            selectedAccount =
                result.data!!.getParcelableExtra("TERMINAL_CODE")
            binding.pickerTerminalCode.setSelection(selectedAccount?.getFormattedTerminalCode(this))
        }
    }
    private val categoryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onCategoryResult(this, it) }

    /**
     * Builds the picker label from the result. Parent "Food" with sub "Bakery" shows "Food,
     * Bakery" and stores both ids. A parent alone shows "Food", stores the parent as
     * selectedSubcategory and leaves any earlier subcategoryId unchanged. With neither extra,
     * nothing changes.
     */
    private fun onCategoryResult(activity: CreateEditUserProfileActivity, result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        val data = result.data ?: return

        val parent = data.extras?.getParcelable<Category>("CHOSEN_PARENT_CATEGORY")
        val sub    = data.extras?.getParcelable<Category>("CHOSEN_SUBCATEGORY")

        var selectionText = ""
        with(activity) {
            if (sub != null && parent != null) {
                parentCategoryId = parent._id
                selectionText = "${parent.name}"  // Main category selected
                selectedSubcategory = sub
                subcategoryId = sub._id
                selectionText += ", ${sub.name}"  // Subcategory selected
            } else if (parent != null) {
                // User selected a main category directly
                parentCategoryId = parent._id
                selectedSubcategory = parent
                selectionText = "${parent.name}"
            }
            // An empty label means no category came back, so the previous selection text is kept.
            if (selectionText.isNotEmpty()) {
                binding.pickerCategory.setSelection(selectionText)
            }
        }
    }


    /**
     * Opens the picker preset to today's month and day, fifteen years back. The picked date is
     * pinned to 08:00:00.000 local time before it is formatted as dd-MMM-yyyy and stored as epoch
     * millis, so the stored value does not depend on the time of day the user picks it.
     */
    private inline fun showDatePicker(activity: CreateEditUserProfileActivity, v:View) {
        val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        val calendar = Calendar.getInstance()

        // Initialize DatePickerDialog
        val dialog = DatePickerDialog.newInstance(
            { _, year, monthOfYear, dayOfMonth ->
                calendar.set(year, monthOfYear, dayOfMonth, 8, 0, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                val date = calendar.time
                val formattedDate = sdf.format(date)

                with(activity) {
                    // Update the date of birth field
                    binding.etDateOfBirth.setText(formattedDate)

                    // Store the date as milliseconds since epoch
                    birthDateMillis = date.time

                    // Validate age (at least 13 years)
                    isOldEnough = isValidAge(year, monthOfYear + 1, dayOfMonth)
                }
            },
            calendar.get(Calendar.YEAR) - 15,
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        // Styling and vibration only; the dialog is shown as a fragment tagged DatePickerDialog.
        dialog.setAccentColor(ContextCompat.getColor(activity, R.color.main_green))
        dialog.setVersion(DatePickerDialog.Version.VERSION_2)
        dialog.vibrate(true)
        dialog.show(activity.supportFragmentManager, "DatePickerDialog")
    }


    /**
     * Period.between counts whole years, so the check passes only on or after the 13th birthday; a
     * birthday one day away gives 12 years and false. month is 1-based here, which is why the
     * callback adds 1 to the picker's zero-based month.
     */
    private fun isValidAge(year: Int, month: Int, day: Int): Boolean {
        val dob = LocalDate.of(year, month, day)
        val now = LocalDate.now()
        val period = Period.between(dob, now)
        return period.years >= 13
    }

    /**
     * Uses the request-code API instead of a launcher; the edited list comes back in
     * onActivityResult under SOCIAL_MEDIA_REQ.
     */
    private fun openSocialMediaEditor(activity: CreateEditUserProfileActivity, v:View) {
        val intent = Intent(activity, AddSocialMediaActivity::class.java).apply {
            putParcelableArrayListExtra(
                "SOCIAL_MEDIA_LIST",
                activity.socialMediaAccounts
            )
        }
        activity.startActivityForResult(intent, SOCIAL_MEDIA_REQ)
    }

    /**
     * Passes the current parent and subcategory ids, the allowed types 2 and 3, and
     * CategoryType.SUB to ChooseCategoryActivity; the answer comes back through categoryLauncher.
     */
    private fun openCategoryPicker(activity: CreateEditUserProfileActivity, v:View) {
        val allowedTypes = arrayListOf(2, 3)
        val intent = ChooseCategoryActivity.createIntent(
            activity,
            activity.parentCategoryId,
            activity.subcategoryId,
            allowedTypes,
            ChooseCategoryActivity.CategoryType.SUB
        )
        activity.categoryLauncher.launch(intent)
    }

    /**
     * A count of zero shows the add title and clears the selection. Otherwise the quantity string
     * gets count twice, as quantity and as format argument, so 3 selects the plural form and
     * prints 3.
     */
    private fun updateSocialMediaTitle(count: Int) {
        if (count == 0) {
            binding.pickerSocialMedia.setTitle(getString(R.string.add_social_media))
            binding.pickerSocialMedia.setSelection("")
        } else {
            binding.pickerSocialMedia.setTitle(getString(R.string.change_social_media))
            binding.pickerSocialMedia.setSelection(resources.getQuantityString(R.plurals.numberOfSocialMediaAccounts, count, count))
        }
    }

    /**
     * Runs only in edit mode, after onCreate has disabled and unchecked the location switch. The
     * switch therefore becomes usable only when a stored location geocodes without an exception.
     */
    private fun populateUserFields() {
        val existingUser = UserSession.getInstance().currentUser
        // Populate text fields
        binding.etUsername.setText(existingUser.userName)
        binding.etShortIntro.setText(existingUser.description)

        binding.etEmail.setText(existingUser.email)
        binding.etAboutText.setText(existingUser.aboutBusiness)
        binding.etDateOfBirth.visibility = View.GONE
        // Populate location fields if available
        if (existingUser.location != null) {
            val geocoder = Geocoder(activity, Locale.getDefault())
            try {
                val location = existingUser.location
                // Stored coordinates are longitude at index 0 and latitude at index 1, the same
                // order saveProfile sends in coordinatesText.
                val latitude = location.coordinates[1].toDouble()
                val longitude = location.coordinates[0].toDouble()

                // Requests at most one address. A null result becomes an empty list and an empty
                // selection. Any exception, such as a Geocoder I/O failure, is printed and the
                // switch stays disabled.
                @Suppress("DEPRECATION")
                addresses = (geocoder.getFromLocation(latitude, longitude, 1) ?: ArrayList())
                val address = if (addresses.isEmpty()) "" else addresses[0].getAddressLine(0)

                val text = SpannableStringBuilder().apply {
                    append(address)
                }
                binding.pickerLocation.setSelection(text.toString())
                binding.switchLocationVisibility.visibility = View.VISIBLE
                binding.switchLocationVisibility.isEnabled = true
                binding.switchLocationVisibility.isClickable = true
                // Check the user's location visibility setting
                binding.switchLocationVisibility.isChecked = existingUser.locationVisibility
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (existingUser.avatar != null) {
            val avatarPath = AppUtils.getUserAvatarUrl(existingUser.avatar)
            ImageLoader.loadUrlWithPlaceholder(avatarPath,
                binding.ivAddProfilePicture,
                true,
                null,
                null,
                R.drawable.ic_add_profile_picture
            )
        }

        // The video slot shows a thumbnail loaded from a URL rather than the video itself. Its
        // remove button only flags videoRemoved.
        if (existingUser.cover?.video != null) {
            val pathVideo = AppUtils.getProductThumbUrl(existingUser.cover?.video)
            ImageLoader.loadUrlWithPlaceholder(pathVideo,
                binding.addBannerVideo.imageView,
                true,
                null,
                null,
                R.drawable.ic_add_media_plus
            )
            binding.addBannerVideo.setRemoveButtonVisibility(View.VISIBLE)
            binding.addBannerVideo.setOnRemoveClickListener { view ->
                onCoverVideoRemoved(this, view)
            }
        }

        if (existingUser.cover?.audio != null) {
            try {
                // Kept so that SoundRecorderActivity opens with the existing cover audio. Only
                // MalformedURLException and URISyntaxException are caught here; any other
                // exception propagates.
                audioUrl = AppUtils.getProductFileUrl(existingUser.cover?.audio)
                binding.addBannerSound.imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.ic_banner_audio_24px
                    )
                )
                binding.addBannerSound.imageView.background = ContextCompat.getDrawable(
                    activity,
                    R.color.main_green
                )
                binding.addBannerSound.setRemoveButtonVisibility(View.VISIBLE)
                binding.addBannerSound.setOnRemoveClickListener { view ->
                    onCoverAudioRemoved(
                        this,
                        view
                    )
                }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }
        }

        if (existingUser.cover?.banner != null) {
            val pathBanner = AppUtils.getProductFileUrl(existingUser.cover?.banner)
            // A banner URL containing defaultBanner is shown as no banner, with the add control
            // and no remove button, and is never loaded.
            if (pathBanner.contains("defaultBanner")) {
                binding.ivBannerPhoto.visibility = View.GONE
                binding.addBannerPhoto.visibility = View.VISIBLE
                binding.cvRemoveBannerPhoto.visibility = View.GONE
            } else {
                ImageLoader.loadUrlWithPlaceholder(pathBanner,
                    binding.ivBannerPhoto,
                    true,
                    null,
                    null,
                    R.drawable.image_placeholder
                )
                binding.ivBannerPhoto.visibility = View.VISIBLE
                binding.addBannerPhoto.visibility = View.GONE
                binding.cvRemoveBannerPhoto.visibility = View.VISIBLE
                // Same effect as onBannerImageRemoveClicked: the banner returns to its add state
                // and bannerImageRemoved becomes true.
                binding.btnRemoveBannerPhoto.setOnClickListener { view -> onBannerRemoveClicked(this, view) }
            }
        }

        // Either stored working hours or a stored business category makes the business section
        // visible.
        existingUser.workingHours?.let {
            it.start?.let { start ->
                binding.etStartHours.setText(start)
                startHours = start
            }
            it.end?.let { end ->
                binding.etEndHours.setText(end)
                endHours = end
            }
            binding.clBusinessInfo.visibility = View.VISIBLE
        }

        existingUser.businessCategory?.let {
            binding.pickerCategory.setSelection(it.name)
            // A category with no parentId is top level and fills only parentCategoryId; otherwise
            // it fills both ids, so the category picker opens on the stored pair.
            if (it.parentId.isNullOrEmpty()) {
                parentCategoryId = it._id
            } else {
                parentCategoryId = it.parentId
                subcategoryId = it._id
            }
            binding.clBusinessInfo.visibility = View.VISIBLE
        }
        // The address change option is offered only while hasChangedLnUserName is false; a
        // successful change also hides it through onChangeAddressResult.
        binding.pickerChangeLnAddress.setVisibility(if (existingUser.hasChangedLnUserName) View.GONE else View.VISIBLE)
        binding.pickerChangeLnAddress.setOnClickListener { view ->
            openChangeAddress(
                this,
                view
            )
        }
        val selectedCountry= StartupRepository.getSelectedCountry()
        // Only users whose selected country code is US or CA see the state picker. US gets state
        // plus zip, CA gets state only, and a null country hides it.
        val shouldShowStateAndZip =
            selectedCountry?.countryCode == "US" || selectedCountry?.countryCode == "CA"

        if (shouldShowStateAndZip) {
            binding.pickerStateAndZip.setVisibility(View.VISIBLE)
            val isUSA = selectedCountry?.countryCode == "US"
            binding.pickerStateAndZip.setTitle(
                if (isUSA) getString(R.string.state_and_zip_code)
                else getString(R.string.state_code)
            )
            // Prefill example: stateCode "CA" with zipCode "94103" shows "CA, 94103"; an empty zip
            // shows "CA"; an empty state shows nothing.
            if (!existingUser.stateCode.isNullOrEmpty()) {
                val selection = StringBuilder(existingUser.stateCode)
                if (!existingUser.zipCode.isNullOrEmpty()) {
                    selection.append(", " + existingUser.zipCode)
                }
                binding.pickerStateAndZip.setSelection(selection.toString())
            }

            binding.pickerStateAndZip.setOnClickListener {  view->
                openStateOrZip(
                    isUSA,
                    this,
                    view
                )
            }
        } else {
            binding.pickerStateAndZip.setVisibility(View.GONE)
        }
    }
    
    /**
     * Inline remove handlers for the video, audio and banner slots. Each resets its control to the
     * add state and sets the matching removal flag to true.
     */
    private inline fun onCoverVideoRemoved(activity: CreateEditUserProfileActivity, view: View) {
        activity.binding.addBannerVideo.setAddState()
        activity.videoRemoved = true
    }
    
    private inline fun onCoverAudioRemoved(activity: CreateEditUserProfileActivity, view: View) {
        activity.binding.addBannerSound.setAddState()
        activity.audioRemoved = true
    }
    
    private inline fun onBannerRemoveClicked(activity: CreateEditUserProfileActivity, view: View) {
        activity.binding.ivBannerPhoto.setVisibility(View.GONE)
        activity.binding.addBannerPhoto.setVisibility(View.VISIBLE)
        activity.binding.cvRemoveBannerPhoto.setVisibility(View.GONE)
        activity.bannerImageRemoved = true
    }

    private val changeAddressLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onChangeAddressResult(this, it) }

    /**
     * Only RESULT_OK hides the option; a cancelled change leaves it visible.
     */
    private fun onChangeAddressResult(activity: CreateEditUserProfileActivity, result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            activity.binding.pickerChangeLnAddress.setVisibility(View.GONE)
        }
    }
    private val stateZipLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onStateZipResult(this, it) }

    /**
     * Shows STATE_NAME alone when ZIP_CODE is null or empty, and "state, zip" otherwise. Only the
     * displayed text changes.
     */
    private fun onStateZipResult(activity: CreateEditUserProfileActivity, result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        result.data?.let { data ->
            val stateName = data.getStringExtra("STATE_NAME")
            val zipCode = data.getStringExtra("ZIP_CODE")
            if (zipCode.isNullOrEmpty()) activity.binding.pickerStateAndZip.setSelection(stateName)
            else activity.binding.pickerStateAndZip.setSelection(String.format("%s, %s", stateName, zipCode))
        }
    }
    private inline fun openChangeAddress(activity: CreateEditUserProfileActivity, v:View) {
        activity.changeAddressLauncher.launch(ChangeLNAddressActivity.createIntent(activity))
    }

    /**
     * Chooses the combined state-and-zip screen for the US and the state-only screen otherwise.
     * Both return through stateZipLauncher.
     */
    private inline fun openStateOrZip(isUSA: Boolean, activity: CreateEditUserProfileActivity, v:View) {
        if (isUSA)
        {
            activity.stateZipLauncher.launch(StateAndZipCodeActivity.createIntent(activity))
        }
        else
        {
            activity.stateZipLauncher.launch(StateSelectionActivity.createIntent(activity) )
        }
    }

    /**
     * Wired when userRole is 1. It hides the terminal picker and routes the video, sound and
     * location taps through the permission-checked handlers.
     */
    private inline fun setupBusinessListeners() {
        binding.pickerTerminalCode.visibility = View.GONE

        binding.addBannerVideo.setOnClickListener { v:View ->
            onBannerVideoClicked(this,v)
        }

        binding.addBannerSound.setOnClickListener { v:View ->
            onBannerSoundClicked(this,v)
        }
        val user = UserSession.getInstance().currentUser

        binding.pickerLocation.setOnClickListener { v ->
            onLocationClicked(this, user, v)
        }
    }

    /**
     * Opens the camera with mode 1 for the cover video when storage access is available. Otherwise
     * it records BANNER_VIDEO, so onRequestPermissionsResult can open the camera once access is
     * granted.
     */
    private inline fun onBannerVideoClicked(activity: CreateEditUserProfileActivity, view: View)
    {
        if (activity.hasMediaPermissions()) {
            AddContentCameraActivity.startCameraForResult(activity, 1, false, REQUEST_CODE_BANNER_VIDEO)
        } else {
            activity.pendingMediaSource = MediaSource.BANNER_VIDEO
            activity.requestMediaPermissions()
        }
    }

    /**
     * Opens the recorder with the current audioUrl, so edit mode starts from the stored audio.
     * Without access it records BANNER_SOUND for the permission callback.
     */
    private inline fun onBannerSoundClicked(activity: CreateEditUserProfileActivity, view: View)
    {
        if (activity.hasMediaPermissions()) {
            SoundRecorderActivity.launch(activity, activity.audioUrl, null, REQUEST_CODE_BANNER_SOUND)
        } else {
            activity.pendingMediaSource = MediaSource.BANNER_SOUND
            activity.requestMediaPermissions()
        }
    }

    /**
     * Without coarse location permission it only asks for it; REQUEST_COARSE_LOCATION has no
     * branch in onRequestPermissionsResult, so the user taps again after granting. A user with a
     * business location gets LocationActivity at the stored point (latitude, then longitude);
     * otherwise the screen starts for a result.
     */
    private inline fun onLocationClicked(activity: CreateEditUserProfileActivity, user: UserModel, view: View) {
        if (ContextCompat.checkSelfPermission(activity.activity, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity.activity,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_COARSE_LOCATION
            )
        } else {
            if (user.hasBusinessLocation()) {
                LocationActivity.start(
                    activity.activity,
                    user.location.coordinates[1].toDouble(),
                    user.location.coordinates[0].toDouble(),
                    true
                )
            } else {
                LocationActivity.startForResult(activity.activity)
            }
        }
    }

    /**
     * Wired when userRole is 2. It preselects the bank account flagged selected, makes the
     * terminal picker clickable and shows its caret only when there is more than one account, and
     * reveals the business section. With null accounts the terminal picker keeps its layout state.
     */
    private inline fun setupPersonalListeners() {
        binding.addBannerVideo.setOnClickListener { view -> onVideoBannerPicked(this, view) }

        binding.addBannerSound.setOnClickListener { view -> onSoundBannerPicked(this, view) }
        val bankAccounts = FlomApplication.getPreferences().getBankAccounts()
        if (bankAccounts != null) {
            selectedAccount = bankAccounts.firstOrNull { it.selected }
            selectedAccount?.let { binding.pickerTerminalCode.setSelection(it.getFormattedTerminalCode(this)) }

            // With exactly one account the picker still shows, but it has no caret and no click
            // listener, so that account cannot be changed.
            binding.pickerTerminalCode.setCaretVisible(bankAccounts.size > 1)
            binding.pickerTerminalCode.visibility = View.VISIBLE
            if (bankAccounts.size > 1) {
                binding.pickerTerminalCode.setOnClickListener { view ->
                    openTerminalList(
                        this,
                        bankAccounts,
                        view
                    )
                }
            }
            binding.clBusinessInfo.visibility = View.VISIBLE
        }
        val user = UserSession.getInstance().currentUser

        binding.pickerLocation.setOnClickListener { view ->
            onLocationPicked(this, user, view)
        }
    }

    private inline fun onVideoBannerPicked(activity: CreateEditUserProfileActivity, view: View)
    {
        if (activity.hasMediaPermissions()) {
            AddContentCameraActivity.startCameraForResult(activity, 1, false, REQUEST_CODE_BANNER_VIDEO)
        } else {
            activity.pendingMediaSource = MediaSource.BANNER_VIDEO
            activity.requestMediaPermissions()
        }
    }

    private inline fun onSoundBannerPicked(activity: CreateEditUserProfileActivity, view: View)
    {
        if (activity.hasMediaPermissions()) {
            SoundRecorderActivity.launch(activity, activity.audioUrl, null, REQUEST_CODE_BANNER_SOUND)
        } else {
            activity.pendingMediaSource = MediaSource.BANNER_SOUND
            activity.requestMediaPermissions()
        }
    }

    /**
     * Copies the accounts into an ArrayList so they fit the intent extra; the choice returns
     * through terminalSelectLauncher.
     */
    private inline fun openTerminalList(activity: CreateEditUserProfileActivity, bankAccounts: List<BankAccount>, view: View) {
        activity.terminalSelectLauncher.launch(
            TerminalCodeSelectActivity.createIntent(activity,
                ArrayList(bankAccounts)
            ))
    }

    /**
     * Same flow as onLocationClicked, for the personal setup.
     */
    private inline fun onLocationPicked(activity: CreateEditUserProfileActivity, user: UserModel, view: View) {
        if (ContextCompat.checkSelfPermission(activity.activity, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity.activity,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_COARSE_LOCATION
            )
        } else {
            if (user.hasBusinessLocation()) {
                LocationActivity.start(
                    activity.activity,
                    user.location.coordinates[1].toDouble(),
                    user.location.coordinates[0].toDouble(),
                    true
                )
            } else {
                LocationActivity.startForResult(activity.activity)
            }
        }
    }

    /**
     * Builds the text the field would hold after the edit (prefix, inserted slice, suffix) and
     * checks it position by position against HH:MM. Returning null keeps the edit and "" cancels
     * it, per the InputFilter contract. An empty source, that is a pure deletion, is always kept.
     * For example, "12:" plus "4" gives "12:4" and is kept; "12:" plus "7" gives "12:7" and is
     * rejected, because the fourth character must be 0 to 5.
     */
    private inline fun filterTimeInput(charSequence: CharSequence, start: Int, end: Int, spanned: Spanned, destStart: Int, destEnd: Int): CharSequence? {
        if (charSequence.isEmpty()) return null

        var newText = ""

        newText += spanned.substring(0, destStart)

        newText += charSequence.toString().substring(start, end)

        newText += spanned.substring(destEnd, spanned.length)

        // Any result over five characters is rejected. Shorter partial text is checked only in the
        // positions it has, so "2" and "29" both pass.
        if (newText.length > 5) return ""

        var isValid = true

        if (newText.isNotEmpty()) {
            val hour = newText[0]
            isValid = isValid and (hour in '0'..'2' && !hour.isLetter())
        }
        if (newText.length > 1) {
            val hour = newText[1]
            isValid = isValid and (hour in '0'..'9' && !hour.isLetter())
        }
        if (newText.length > 2) {
            val colon = newText[2]
            isValid = isValid and (colon == ':' && !colon.isLetter())
        }
        if (newText.length > 3) {
            val minute = newText[3]
            isValid = isValid and (minute in '0'..'5' && !minute.isLetter())
        }
        if (newText.length > 4) {
            val minute = newText[4]
            isValid = isValid and (minute in '0'..'9' && !minute.isLetter())
        }

        return if (isValid) null else ""
    }
    /**
     * Resolves the Uri to a file path and builds a form-data part named partName that carries the
     * file's name. The media type comes from the content resolver first, then from the extension
     * parsed as a media type, then from MimeTypeMap's mapping of that extension; if all three
     * fail, the part is sent without a type.
     */
    private fun multipartFor(uri: Uri, partName: String): MultipartBody.Part {
        val file = File(FileUtils.getPath(activity, uri))
        val typeStr = contentResolver.getType(uri)
        val mediaType = typeStr?.toMediaTypeOrNull()
            ?: file.extension.toMediaTypeOrNull()
            ?: MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(file.extension)
                ?.toMediaTypeOrNull()

        val body = file.asRequestBody(mediaType)
        return MultipartBody.Part.createFormData(partName, file.name, body)
    }

    /**
     * Validates the form, then sends every profile field in one multipart request. The progress
     * dialog opens only after validation passes, so an early return leaves no dialog to hide.
     */
    private fun saveProfile() {
        startHours = binding.etStartHours.text?.toString()
        endHours = binding.etEndHours.text?.toString()

        // Both name and username are read from the username field, so they always match.
        name = binding.etUsername.getText()
        username = binding.etUsername.getText()
        description = binding.etShortIntro.getText()
        aboutBusiness = binding.etAboutText.getText()
        email = binding.etEmail.getText()

        if (username.isEmpty()) {
            DialogHelper.showMessageDialogWithButton(
                activity,
                R.string.there_was_an_issue,
                R.string.please_write_username,
                R.string.OK
            ) { dialog, action -> onUsernameErrorDismiss(dialog, action) }
            return
        }

        // The date of birth and age checks apply only in create mode. In edit mode the field is
        // hidden and birthDateMillis stays null unless the picker is used.
        if (!isUpdatingProfile) {
            if (binding.etDateOfBirth.getText().isEmpty()) {
                DialogHelper.showMessageDialogWithButton(
                    activity,
                    R.string.there_was_an_issue, R.string.please_select_dob,
                    R.string.OK
                ) { dialog, action -> onDobErrorDismiss(dialog, action) }
                return
            }
            if (!isOldEnough) {
                BottomSheetDialogHelper.present(
                    activity,
                    R.drawable.ic_sentiment_dissatisfied_24px,
                    message = getString(R.string.error_too_young)
                )
                return
            }
        }

        val avatar = avatarFile
        // The avatar type is decided from the path alone: "/dir/a.png" gives image/png, and any
        // path without ".png", such as "/dir/a.webp", gives image/jpeg.
        val mimeType = if (avatar != null && avatar.path.contains(".png")) "image/png" else "image/jpeg"
        // Each removal flag becomes "1" only when it is exactly true; null or false gives null.
        val audioRemovedRequest = (audioRemoved == true).let { if (it) "1" else null }
        val bannerImageRemovedRequest = (bannerImageRemoved == true).let { if (it) "1" else null }
        val videoRemovedRequest = (videoRemoved == true).let { if (it) "1" else null }

        val bannerRequest: MultipartBody.Part? =
            bannerImageUri?.let { multipartFor(it, "coverBanner") }
        val videoRequest: MultipartBody.Part? =
            coverVideoUri?.let { multipartFor(it, "coverVideo") }
        val audioRequest: MultipartBody.Part? =
            coverAudioUri?.let { multipartFor(it, "coverAudio") }

        val imageRequest: MultipartBody.Part? =
            avatar?.let { FilePartFactory.createFilePart(it.path, mimeType, UploadCallback()) }

        // Sent as the text "true" or "false", not as a boolean part.
        val switchStateText = binding.switchLocationVisibility.isChecked.toString()  //"true"/"false" as text

        val service = RetrofitServices.getRetrofitV1Service()

        // Arguments are positional, so their order must follow updateUserApi's parameters,
        // including the three null slots and the push token read from the preferences.
        val call = service.updateUserApi(
            imageRequest,
            name,
            description,
            aboutBusiness,
            selectedSubcategory?._id,
            coordinatesText,
            switchStateText,
            startHours,
            endHours,
            username,
            email,
            selectedAccount?.merchantCode,
            audioRequest,
            audioRemovedRequest,
            bannerRequest,
            bannerImageRemovedRequest,
            videoRequest,
            videoRemovedRequest,
            socialMediaAccounts.toSocialMediaJson(),
            birthDateMillis,
            null,
            null,
            null,
            FlomApplication.getPreferences().getPushToken(),
            RequestHeaders.getHeaders(applicationContext)
        )

        showProgress()

        call.enqueue(object : BaseResponseCallback<UserDataModel>(this, false, false) {
            // Runs the base class failure handling first, then logs a failure analytics event only
            // when USER_ROLE is 2.
            override fun onCustomFailed(call: Call<UserDataModel>, response: Response<UserDataModel>?) {
                super.onCustomFailed(call, response)
                if (FlomApplication.getPreferences().getInt("USER_ROLE") == 2) {
                    AppUtils.logAnalyticsEvent(this@CreateEditUserProfileActivity.activity, null, "update_profile_business_failed")
                }
            }

            // The !! throws if the response has no body. The session user, the stored USER_NAME,
            // hiding the progress dialog and closing the screen all happen only when the response
            // includes a user; the onboarding flag and the analytics event are set either way.
            override fun onCustomSuccess(call: Call<UserDataModel>, response: Response<UserDataModel>?) {
                super.onCustomSuccess(call, response)
                FlomApplication.getPreferences().setBoolean("ON_BOARDING_DONE", true)
                val model = response?.body()!!

                model.data.user?.let { user ->
                    UserSession.getInstance().saveUser(user)
                    FlomApplication.getPreferences().setString("USER_NAME", user.userName)
                    this@CreateEditUserProfileActivity.hideProgress()
                    this@CreateEditUserProfileActivity.finish()
                }

                val attrs = hashMapOf("userRole" to FlomApplication.getPreferences().getInt("USER_ROLE").toString())
                AppUtils.logAnalyticsEvent(this@CreateEditUserProfileActivity.activity, attrs, "update_profile_onboarding")
            }
        })
    }

    private fun onUsernameErrorDismiss(dialog: MaterialDialog, action: DialogAction)
    {
        dialog.dismiss()
    }

    private fun onDobErrorDismiss(dialog: MaterialDialog, action: DialogAction)
    {
        dialog.dismiss()
    }
    /**
     * Request codes 4, 7 and 13 to 17 share onActivityResult and onRequestPermissionsResult with
     * SOCIAL_MEDIA_REQ (18), so every value must stay distinct.
     */
    companion object {
        const val REQUEST_COARSE_LOCATION: Int = 4
        const val REQUEST_LOCATION: Int = 7
        const val REQUEST_CODE_PROFILE_PICTURE: Int = 13
        const val REQUEST_CODE_BANNER_IMAGE: Int = 14
        const val REQUEST_CODE_BANNER_VIDEO: Int = 15
        const val REQUEST_CODE_BANNER_SOUND: Int = 16
        private const val MEDIA_PERMISSION_REQ_CODE = 17

        /** Starts this activity in "edit/update" mode. */
        fun startForUpdate(activity: Activity) {
            // Entry point for edit mode. Without this extra, onCreate reads false and the screen
            // runs the create flow with date-of-birth checks.
            val intent = Intent(activity, CreateEditUserProfileActivity::class.java).apply {
                putExtra("IS_UPDATING_PROFILE", true)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Remembers which media slot asked for storage permission, so onRequestPermissionsResult can
     * open it after the grant.
     */
    enum class MediaSource {
        BANNER_IMAGE,
        BANNER_SOUND,
        BANNER_VIDEO
    }

    /**
     * Local file of the new avatar, set by the profile picture result. When it is non-null,
     * saveProfile sends it as the image part through FilePartFactory.
     */
    private var avatarFile: File? = null
    private val SOCIAL_MEDIA_REQ = 18
    /**
     * Starts as an empty string, holds the stored cover audio URL in edit mode and becomes null
     * after a DELETE_FILE result. Its current value is handed to SoundRecorderActivity on every
     * launch.
     */
    private var audioUrl: String? = ""
    /**
     * Checked only below Android 12; see hasMediaPermissions.
     */
    private val requiredPermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    private var pendingMediaSource: MediaSource? = null
    /**
     * Assigned at the start of saveProfile before any read; reading them earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var name: String
    private lateinit var username : String
    private var description : String? = null

    /**
     * Any result other than RESULT_OK is ignored for every request code, so a cancelled pick
     * leaves all stored state as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }

        when (requestCode) {
            REQUEST_LOCATION -> {
                // LATLNG is required and ADDRESS is optional; without an address the picker's
                // selection is set to null. The visibility switch becomes usable once a location
                // is chosen, even in create mode.
                if (data != null && data.extras!!.containsKey("LATLNG")) {
                    val address = if (data.extras!!.containsKey("ADDRESS"))
                        data.extras!!.getString("ADDRESS")
                    else null
                    val coords = data.extras!!.getParcelable<LatLng>("LATLNG")!!

                    selectedLocation = coords
                    binding.pickerLocation.setSelection(address)
                    val locationModel = LocationModel().apply {
                        lat = coords.latitude
                        lng = coords.longitude
                    }
                    coordinatesText = "${coords.longitude},${coords.latitude}"

                    binding.switchLocationVisibility.isEnabled = true
                    binding.switchLocationVisibility.isClickable = true
                }
            }

            SOCIAL_MEDIA_REQ -> {
                // A null list becomes an empty one and the title falls back to the add text.
                if (data != null && data.extras!!.containsKey("SOCIAL_MEDIA_LIST")) {
                    val list = data.extras!!.getParcelableArrayList<SocialMediaModel>(
                        "SOCIAL_MEDIA_LIST"
                    )
                    socialMediaAccounts = list ?: ArrayList()
                    updateSocialMediaTitle(list?.size ?: 0)
                }
            }

            REQUEST_CODE_PROFILE_PICTURE -> {
                // A MediaFile with a path is used directly. Otherwise the returned content Uri is
                // copied into a new file named by the current time (yyyy-MM-dd-HH-mm-ss-SSS.jpg)
                // in the media storage directory, and that file becomes the avatar.
                val mediaFile: MediaFile? = data?.extras?.getParcelable("MEDIA_FILE")
                val path = mediaFile?.uri?.path
                if (path == null) {
                    avatarFile = File(
                        getMediaStorageDir(),
                        SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US)
                            .format(System.currentTimeMillis()) + ".jpg"
                    )
                    AppUtils.copyUriToFile(activity, avatarFile, data?.data)
                    binding.ivAddProfilePicture.setImageURI(data?.data)
                    binding.ivAddProfilePicture.background =
                        ContextCompat.getDrawable(activity, R.color.transparent)
                } else {
                    avatarFile = File(path)
                    binding.ivAddProfilePicture.background =
                        ContextCompat.getDrawable(activity, R.color.transparent)
                    Glide.with(this)
                        .load(avatarFile)
                        .centerCrop()
                        .into(binding.ivAddProfilePicture)
                }
            }

            // A missing MediaFile sets coverVideoUri to null, yet the remove button is still shown
            // and videoRemoved is still reset to false.
            REQUEST_CODE_BANNER_VIDEO -> if (data != null) {
                val mediaFile: MediaFile? = if (data.extras != null) {
                    (data.extras as Bundle).getParcelable("MEDIA_FILE")
                } else null

                coverVideoUri = mediaFile?.uri
                coverVideoUri?.let {
                    Glide.with(activity)
                        .load(it)
                        .centerCrop()
                        .into(binding.addBannerVideo.imageView)
                }
                binding.addBannerVideo.setRemoveButtonVisibility(View.VISIBLE)
                binding.addBannerVideo.setOnRemoveClickListener { view ->
                    onVideoRemoveClicked(this, view)
                }
                videoRemoved = false
            }

            // The sound result is read in priority order: DELETE_FILE, then FILE, then FILE_PATH.
            // Only the first key present is handled.
            REQUEST_CODE_BANNER_SOUND -> if (data != null && data.extras != null) {
                val extras = data.extras

                // Handle file deletion case
                if (extras!!.containsKey("DELETE_FILE")) {
                    // Only a true DELETE_FILE clears the slot: the add icon returns and both
                    // coverAudioUri and audioUrl are emptied. False just stores false.
                    audioRemoved = extras.getBoolean("DELETE_FILE")
                    if (audioRemoved == true) {
                        binding.addBannerSound.imageView
                            .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_add_media_plus))
                        binding.addBannerSound.imageView
                            .background = ContextCompat.getDrawable(activity, R.drawable.background_radius_10_green)
                        coverAudioUri = null
                        audioUrl = null
                    }
                }

                // Handle FILE (gallery picked/recorded audio)
                else if (extras.containsKey("FILE")) {
                    val file = extras.getSerializable("FILE") as File
                    val fileUri = Uri.fromFile(file)
                    // The MIME type comes from the content resolver, with FileUtils as a fallback;
                    // audio/x-wav, audio/wav and audio/mpeg are accepted, and anything else shows
                    // the mp3/wav error and keeps the previous audio.
                    val mimeType = contentResolver.getType(fileUri)
                        ?: FileUtils.getMimeType(this, Uri.fromFile(file))
                    if (mimeType != null && (mimeType == "audio/x-wav" || mimeType == "audio/wav" || mimeType == "audio/mpeg")) {
                        coverAudioUri = Uri.fromFile(file)
                        binding.addBannerSound.imageView
                            .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_banner_audio_24px))
                        binding.addBannerSound.imageView
                            .background = ContextCompat.getDrawable(activity, R.color.main_green)
                        binding.addBannerSound.setRemoveButtonVisibility(View.VISIBLE)
                        binding.addBannerSound.setOnRemoveClickListener { view ->
                            onAudioRemoveClicked(this, view)
                        }
                        audioRemoved = false
                    } else {
                        DialogHelper.showMessageDialogWithButton(
                            activity,
                            R.string.there_was_an_issue,
                            R.string.only_mp3_wav_allowed,
                            R.string.OK
                        ) { dialog, action -> dismissDialog(dialog, action) }
                    }
                }

                // Handle FILE_PATH (edited file)
                else if (extras.containsKey("FILE_PATH")) {
                    val audioPath = extras.getString("FILE_PATH")
                    // Here only audio/mpeg and audio/wav pass the content resolver check, with no
                    // fallback lookup. A null type shows the same error dialog.
                    val mimeType = contentResolver.getType(Uri.parse(audioPath))
                    if (mimeType == "audio/mpeg" ||
                        mimeType == "audio/wav"
                    ) {
                        coverAudioUri = Uri.parse(audioPath)
                        binding.addBannerSound.imageView
                            .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_banner_audio_24px))
                        binding.addBannerSound.imageView
                            .background = ContextCompat.getDrawable(activity, R.color.main_green)
                        binding.addBannerSound.setRemoveButtonVisibility(View.VISIBLE)
                        binding.addBannerSound.setOnRemoveClickListener { view ->
                            onAudioPathRemoveClicked(this, view)
                        }
                        audioRemoved = false
                    } else {
                        DialogHelper.showMessageDialogWithButton(
                            activity,
                            R.string.there_was_an_issue, R.string.only_mp3_wav_allowed,
                            R.string.OK
                        ) { dialog, action -> dismissDialogOnly(dialog, action) }
                    }
                }
            }
            REQUEST_CODE_BANNER_IMAGE -> {
                if (data != null && data.extras != null) {
                    val mediaFile: MediaFile? = data.extras!!.getParcelable("MEDIA_FILE")
                    if (mediaFile != null) {
                        // Crops the picked image to a 3:1 aspect ratio. The cropper is launched
                        // after a 100 ms post on the root layout rather than from inside this
                        // callback, and its result arrives in onCropResult.
                        val cropIntent = CropImage.activity(mediaFile.uri)
                            .setAspectRatio(3, 1)
                            .getIntent(this)
                        // Launch the cropper after a short delay
                        binding.clLayout.postDelayed({ launchCropper(this, cropIntent) }, 100)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Bound after a fresh video pick; the video slot returns to its add state and videoRemoved is
     * set to true.
     */
    private inline fun onVideoRemoveClicked(activity: CreateEditUserProfileActivity, view: View)
    {
        with(activity) {
            binding.addBannerVideo.setAddState()
            videoRemoved = true
        }
    }

    /**
     * A base-class skip flag cancels exactly one call and then resets itself. Otherwise any dialog
     * already showing is dismissed and replaced, so repeated calls leave one dialog. Exceptions,
     * for example while the window is going away, are printed.
     */
    override fun showProgress() {
        if (doNotShowProgressNow) {
            doNotShowProgressNow = false
            return
        }
        try {
            if (progressDialog != null && progressDialog!!.isShowing()) {
                progressDialog!!.dismiss()
                progressDialog = null
            }
            progressDialog = ProgressDialog(this)
            progressDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same one-shot skip as showProgress. The reference is cleared even when the dialog
     * wasn't showing.
     */
    override fun hideProgress() {
        if (doNotHideProgressNow) {
            doNotHideProgressNow = false
            return
        }
        try {
            if (progressDialog != null && progressDialog!!.isShowing()) {
                progressDialog!!.dismiss()
            }
            progressDialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prefers an app-named folder inside the first external media directory; if there is none, or
     * it could not be created, it falls back to internal filesDir, so the result is never null in
     * practice.
     */
    private inline fun getMediaStorageDir(): File? {
        val mediaStorageDir = if (externalMediaDirs.isNotEmpty()) externalMediaDirs[0] else null

        // Create the directory if it doesn't exist
        var dir: File? = null
        if (mediaStorageDir != null) {
            dir = File(mediaStorageDir, resources.getString(R.string.app_name))
            dir.mkdirs()
        }

        // if directory creating failed, use internal file storage of the App
        if (dir == null || !dir.exists()) {
            dir = filesDir
        }
        return dir
    }

    private inline fun dismissDialog(dialog: MaterialDialog, action: DialogAction) {
        dialog.dismiss()
    }

    private inline fun onAudioRemoveClicked(activity: CreateEditUserProfileActivity, view: View)
    {
        with(activity) {
            binding.addBannerSound.setAddState()
        audioRemoved = true}
    }

    private inline fun onAudioPathRemoveClicked(activity: CreateEditUserProfileActivity, view: View)
    {
        with(activity) {
            binding.addBannerSound.setAddState()
            audioRemoved = true
            }
    }

    private inline fun dismissDialogOnly(dialog: MaterialDialog, action: DialogAction) {
        dialog.dismiss()
    }

    /**
     * The order matters here. The switch is reset before populateUserFields can enable it,
     * listeners are wired after prefilling, and the input filters are set last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CreateUserProfileBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        val intent = getIntent()
        isUpdatingProfile = intent?.getBooleanExtra(
            "IS_UPDATING_PROFILE",
            false
        ) == true

        binding.switchLocationVisibility.isEnabled = false
        binding.switchLocationVisibility.isClickable = false
        binding.switchLocationVisibility.isChecked = false
        if (isUpdatingProfile)
        {
            populateUserFields()
        }

        // The counter shows the characters left. A limit of 150 with 40 characters prefilled shows
        // 110, and the watcher recomputes it after every edit.
        val characterLimit = binding.etShortIntro.getCharacterLimit()
        binding.etShortIntro.setCharacterLimitText((characterLimit - binding.etShortIntro.getText().length).toString())

        binding.etShortIntro.addTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                binding.etShortIntro.setCharacterLimitText((binding.etShortIntro.getCharacterLimit() - (editable?.length ?: 0)).toString())
            }
        })
        // The avatar tap opens the camera for REQUEST_CODE_PROFILE_PICTURE, and both the
        // add-banner control and the banner preview open it for REQUEST_CODE_BANNER_IMAGE. None of
        // these three taps checks storage permission first.
        binding.ivAddProfilePicture.setOnClickListener { onBannerCameraClick(this, it) }
        binding.addBannerPhoto.setOnClickListener { onVideoCameraClick(this, it) }
        binding.ivBannerPhoto.setOnClickListener { onCoverCameraClick(this, it) }

        if (userRole == 1) {
            setupBusinessListeners()
        } else if (userRole == 2) {
            setupPersonalListeners()
        }

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
                override fun onBackBottomButton() {
                    finish()
                }

                override fun onPrimaryBottomButton() {
                    saveProfile()
                }
            })

        // An overlay view catches taps so the date field opens the picker.
        binding.dateOfBirthClickIntercept.setOnClickListener { showDatePicker(this, it) }

        val user = UserSession.getInstance().currentUser

        // A null socialMedia leaves the empty list, which gives the add title.
        user.socialMedia?.let { socialMedia ->
            socialMediaAccounts = ArrayList(socialMedia)
        }
        updateSocialMediaTitle(socialMediaAccounts.size)
        binding.pickerSocialMedia.setOnClickListener { openSocialMediaEditor(this, it) }

        binding.pickerCategory.setOnClickListener {
            openCategoryPicker(this, it)
        }
        // Assigning filters replaces any filters set earlier on these fields, for example from the
        // layout.
        binding.etStartHours.filters = arrayOf(timeInputFilter)
        binding.etEndHours.filters = arrayOf(timeInputFilter)
    }

    private inline fun onBannerCameraClick(activity: CreateEditUserProfileActivity, view: View)
    {
        AddContentCameraActivity.startCameraForResult(activity.activity, 6, false, REQUEST_CODE_PROFILE_PICTURE)
    }

    private inline fun onVideoCameraClick(activity: CreateEditUserProfileActivity, view: View)
    {
        AddContentCameraActivity.startCameraForResult(activity.activity, 6, false, REQUEST_CODE_BANNER_IMAGE)
    }

    private inline fun onCoverCameraClick(activity: CreateEditUserProfileActivity, view: View)
    {
        AddContentCameraActivity.startCameraForResult(activity.activity, 6, false, REQUEST_CODE_BANNER_IMAGE)
    }

    /**
     * Acts only on the media request code and only when access is now held. A denial leaves
     * pendingMediaSource set, so the next grant still opens the last requested slot.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MEDIA_PERMISSION_REQ_CODE && hasMediaPermissions()) {
            when (pendingMediaSource) {
                MediaSource.BANNER_IMAGE -> {
                    AddContentCameraActivity.startCameraForResult(
                        activity,
                        6,
                        false,
                        REQUEST_CODE_BANNER_IMAGE
                    )
                }

                MediaSource.BANNER_VIDEO -> {
                    AddContentCameraActivity.startCameraForResult(
                        this,
                        1,
                        false,
                        REQUEST_CODE_BANNER_VIDEO
                    )
                }

                // After a grant, the sound slot opens SoundRecorderActivity, as a tap does.
                MediaSource.BANNER_SOUND  -> {
                    // If the user granted permission, we can open the recorder directly
                    SoundRecorderActivity.launch(this, audioUrl, null, REQUEST_CODE_BANNER_SOUND)
                }
                else -> {}
            }
        }
    }

    /**
     * Returns true at once on Android 12 and above. Below that it returns false as soon as any
     * permission in requiredPermissions is missing.
     */
    fun hasMediaPermissions(): Boolean {
        // No runtime check on Android 12 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return true

        for (perm in requiredPermissions) {
            if (ContextCompat.checkSelfPermission(
                    baseContext,
                    perm
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * The answer arrives in onRequestPermissionsResult under MEDIA_PERMISSION_REQ_CODE.
     */
    fun requestMediaPermissions() {
        ActivityCompat.requestPermissions(
            activity,
            requiredPermissions,
            MEDIA_PERMISSION_REQ_CODE
        )
    }
}
