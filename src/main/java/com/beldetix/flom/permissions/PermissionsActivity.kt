/*
 * Shows one switch row per runtime permission the app asks for, split into a required group
 * (contacts, location) and an optional group (notifications from API 33, gallery storage, camera,
 * microphone, calls), each row starting in the state the system reports. Turning a row on goes
 * through its toggle handler to ActivityCompat.requestPermissions, while turning a granted row off
 * only shows a dialog and switches it back on. Results come back in onRequestPermissionsResult,
 * which finds rows by the permission name stored as their tag and sets each to the outcome. Opened
 * from settings, the screen offers a back button that just closes it; otherwise a continue button
 * records that the step is done and moves on to a home screen.
 */
package com.beldetix.flom.permissions

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.home.GuestHomeActivity
import com.beldetix.flom.home.HomeActivity
import com.beldetix.flom.messenger.R
import app.ui.binding.PermissionsBinding
import app.chat.DialogHelper
import kotlin.jvm.internal.Ref
import ui.widget.CheckableRowView

/**
 * Each switch mirrors system permission state: the screen grants or revokes nothing itself, it
 * only requests permissions and then shows the results.
 */
class PermissionsActivity : BaseActivity() {
    // Responsibility for custom binding
    private lateinit var binding: PermissionsBinding

    // Responsibility for internal data fields
    private val basePermissions = arrayListOf(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    /**
     * The order here sets the order of rows in the optional section, and READ_EXTERNAL_STORAGE
     * stands for the whole gallery row on every API level while hasStorageAccess decides what is
     * really checked. From API 33 a notifications row comes first, giving five entries; below that
     * there are four.
     */
    private val optionalPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayListOf(
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CALL_PHONE
        )
    } else {
        arrayListOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CALL_PHONE
        )
    }
    /**
     * Set once in onCreate from the IS_FROM_SETTINGS extra, and stays false when that extra or the
     * whole extras bundle is missing.
     */
    private var fromSettings = false

    companion object {
        @JvmStatic
        fun launch(activity: Activity, fromSettings: Boolean) {
            // The extra key must match the one read in onCreate, or the screen always opens in its
            // first-run form with the continue button.
            Intent(activity, PermissionsActivity::class.java).apply {
                putExtra("IS_FROM_SETTINGS", fromSettings)
                activity.startActivity(this)
            }
        }
    }

    // Which permissions count as storage access depends on the API level
    private fun hasStorageAccess(): Boolean {
        // From API 33 the gallery counts as granted only when images, video and audio are all
        // granted; for example, images and video granted but audio denied gives false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val hasImages = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED
            val hasVideo = ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_MEDIA_VIDEO
            ) == PackageManager.PERMISSION_GRANTED
            val hasAudio = ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_MEDIA_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
            hasImages && hasVideo && hasAudio
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 up to 32 only read access decides the result.
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            // Below API 29 both read and write access must be granted.
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Used only by the back button, which is shown only when the screen was opened from settings.
     */
    private fun onCloseClicked(activity: PermissionsActivity, view: View) {
        activity.finish()
    }

    /**
     * Every toggle handler follows one rule: it first refreshes the row's shared BooleanRef from
     * the system, then requests the permission when the user turns an ungranted row on, or shows
     * the deny dialog and turns the row back on when the user turns a granted row off. The other
     * two cases, on while granted and off while not granted, fall through and do nothing. A
     * requested row stays on until onRequestPermissionsResult sets it to the real outcome.
     */
    private fun onCallPhoneToggled(
        isGranted: Ref.BooleanRef, activity: PermissionsActivity,
        permission: String, permissionView: CheckableRowView, button: CompoundButton,
        checked: Boolean
    ) {
        isGranted.element = ContextCompat.checkSelfPermission(
            activity, permission
        ) == PackageManager.PERMISSION_GRANTED
        if (checked && !isGranted.element) {
            // Phone state is requested together with the call permission; its result is skipped in
            // onRequestPermissionsResult because no row carries that tag.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    permission,
                    Manifest.permission.READ_PHONE_STATE
                ),
                17
            )
        } else if (!checked && isGranted.element) {
            activity.showDenyMessage()
            // Forcing the row back on keeps the switch showing the permission as granted.
            permissionView.setChecked(true)
        }
    }

    /**
     * Reached only from the notifications row, which is built only from API 33.
     */
    private fun onNotificationsToggled(
        isGranted: Ref.BooleanRef, activity: PermissionsActivity,
        permission: String, permissionView: CheckableRowView, button: CompoundButton,
        checked: Boolean
    ) {
        isGranted.element = ContextCompat.checkSelfPermission(
            activity, permission
        ) == PackageManager.PERMISSION_GRANTED
        if (checked && !isGranted.element) {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), 17)
        } else if (!checked && isGranted.element) {
            activity.showDenyMessage()
            permissionView.setChecked(true)
        }
    }

    private fun onStorageToggled(
        isGranted: Ref.BooleanRef, activity: PermissionsActivity,
        permission: String, permissionView: CheckableRowView, button: CompoundButton,
        checked: Boolean
    ) {
        // Unlike the other handlers, the granted state here comes from hasStorageAccess, so it can
        // depend on up to three permissions at once.
        isGranted.element = activity.hasStorageAccess()
        if (checked && !isGranted.element) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and up the media permissions are requested instead of the storage one;
                // the result handler recognises this request by READ_MEDIA_IMAGES.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                    ),
                    17
                )
            } else {
                // Below API 33 read and write access are asked for in one request, with permission
                // being READ_EXTERNAL_STORAGE from the gallery row.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(
                        permission,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    17
                )
            }
        } else if (!checked && isGranted.element) {
            activity.showDenyMessage()
            permissionView.setChecked(true)
        }
    }

    /**
     * Same rule as the other single-permission handlers, with CAMERA as the only permission
     * requested.
     */
    private fun onCameraToggled(
        isGranted: Ref.BooleanRef, activity: PermissionsActivity,
        permission: String, permissionView: CheckableRowView, button: CompoundButton,
        checked: Boolean
    ) {
        isGranted.element = ContextCompat.checkSelfPermission(
            activity, permission
        ) == PackageManager.PERMISSION_GRANTED
        if (checked && !isGranted.element) {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), 17)
        } else if (!checked && isGranted.element) {
            activity.showDenyMessage()
            permissionView.setChecked(true)
        }
    }

    /**
     * Same rule as the camera handler, applied to RECORD_AUDIO.
     */
    private fun onMicrophoneToggled(
        isGranted: Ref.BooleanRef, activity: PermissionsActivity,
        permission: String, permissionView: CheckableRowView, button: CompoundButton,
        checked: Boolean
    ) {
        isGranted.element = ContextCompat.checkSelfPermission(
            activity, permission
        ) == PackageManager.PERMISSION_GRANTED
        if (checked && !isGranted.element) {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), 17)
        } else if (!checked && isGranted.element) {
            activity.showDenyMessage()
            permissionView.setChecked(true)
        }
    }

    /**
     * Same rule again, for the contacts row in the required section.
     */
    private fun onContactsToggled(
        isGranted: Ref.BooleanRef, activity: PermissionsActivity,
        permission: String, permissionView: CheckableRowView, button: CompoundButton,
        checked: Boolean
    ) {
        isGranted.element = ContextCompat.checkSelfPermission(
            activity, permission
        ) == PackageManager.PERMISSION_GRANTED
        if (checked && !isGranted.element) {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), 17)
        } else if (!checked && isGranted.element) {
            activity.showDenyMessage()
            permissionView.setChecked(true)
        }
    }

    /**
     * Same rule again, for the location row in the required section.
     */
    private fun onLocationToggled(
        isGranted: Ref.BooleanRef, activity: PermissionsActivity,
        permission: String, permissionView: CheckableRowView, button: CompoundButton,
        checked: Boolean
    ) {
        isGranted.element = ContextCompat.checkSelfPermission(
            activity, permission
        ) == PackageManager.PERMISSION_GRANTED
        if (checked && !isGranted.element) {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), 17)
        } else if (!checked && isGranted.element) {
            activity.showDenyMessage()
            permissionView.setChecked(true)
        }
    }

    private fun onContinueClicked(activity: PermissionsActivity, view: View) {
        // The done flag is written before navigating and whatever the switches show, so it does
        // not depend on any permission being granted.
        FlomApplication.getPreferences().setBoolean("IS_PERMISSIONS_DONE", true)
        // Verified users go on to the home screen and everyone else to the guest home screen; in
        // every case this screen finishes afterwards, so back does not return to it.
        if (FlomApplication.getPreferences().getBoolean("IS_USER_VERIFIED")) {
            if (activity.fromSettings) {
                activity.startActivity(Intent(activity, HomeActivity::class.java))
            } else {
                HomeActivity.startHomeDarkMode(activity.getActivity())
            }
        } else {
            activity.startActivity(Intent(activity, GuestHomeActivity::class.java))
        }
        activity.finish()
    }

    // Responsibility for User Interface
    private fun showDenyMessage() {
        // Shown by every toggle handler when the user tries to turn off a granted permission, with
        // the explanatory text and an OK button.
        DialogHelper.showBasicDialog(
            this,
            "",
            getString(R.string.if_you_want_to_deny_allowed_permission),
            getString(R.string.OK),
            null,
            null
        )
    }

    // Responsibility for Activity Overrides and Callbacks
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated and set before the rows are built below, since they are
        // added into its requiredLayout and optionalLayout.
        binding = PermissionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The extra is read before the buttons are chosen, because that choice depends on
        // fromSettings.
        intent.extras?.apply {
            fromSettings = this.getBoolean("IS_FROM_SETTINGS", false)
        }

        // Exactly one of the two buttons is visible: back when opened from settings, continue
        // otherwise.
        if (fromSettings) {
            binding.continueButton.visibility = View.GONE
            binding.backButton.visibility = View.VISIBLE
            binding.backButton.setOnClickListener {
                onCloseClicked(this, it)
            }
        } else {
            binding.backButton.visibility = View.GONE
            binding.continueButton.visibility = View.VISIBLE
            binding.continueButton.setOnClickListener {
                onContinueClicked(this, it)
            }
        }

        for (permission in basePermissions) {
            // Each row gets its own BooleanRef, captured by its listener and passed to the toggle
            // handler, which overwrites it with a fresh system check on every toggle; the result
            // handler updates the switch but not this box.
            val isGranted = Ref.BooleanRef()
            isGranted.element = ContextCompat.checkSelfPermission(
                this, permission
            ) == PackageManager.PERMISSION_GRANTED

            val permissionView = CheckableRowView(this, null, -1)
            // The tag is the permission name; onRequestPermissionsResult finds the row to update
            // with findViewWithTag, so tags must stay unique across both sections.
            permissionView.tag = permission
            // There is no else branch, so a permission added to the list without a matching branch
            // gets no row.
            when (permission) {
                Manifest.permission.READ_CONTACTS -> {
                    with(permissionView) {
                        setIconResource(R.drawable.bottom_nav_profile_icon)
                        setTitle(getString(R.string.contacts))
                        setDescription(getString(R.string.contacts_permission_string))
                        // The initial state is set before the listener is attached, so building
                        // the row cannot start a permission request.
                        setChecked(isGranted.element)
                        setOnCheckedChangeListener { checkedView, checked ->
                            onContactsToggled(
                                isGranted,
                                this@PermissionsActivity,
                                permission,
                                permissionView,
                                checkedView,
                                checked
                            )
                        }
                        // Inside with, this is permissionView, so the row itself is added to the
                        // required section.
                        binding.requiredLayout.addView(this)
                    }
                }
                Manifest.permission.ACCESS_FINE_LOCATION -> {
                    with(permissionView) {
                        setIconResource(R.drawable.ic_location_on_24px)
                        setTitle(getString(R.string.location))
                        setDescription(getString(R.string.location_permission_string))
                        setChecked(isGranted.element)
                        setOnCheckedChangeListener { checkedView, checked ->
                            onLocationToggled(
                                isGranted,
                                this@PermissionsActivity,
                                permission,
                                permissionView,
                                checkedView,
                                checked
                            )
                        }
                        binding.requiredLayout.addView(this)
                    }
                }
            }
        }

        // Optional rows are added to optionalLayout in list order, after the required rows.
        for (permission in optionalPermissions) {
            val isGranted = Ref.BooleanRef()
            isGranted.element = ContextCompat.checkSelfPermission(
                this, permission
            ) == PackageManager.PERMISSION_GRANTED

            val permissionView = CheckableRowView(this, null, -1)
            permissionView.tag = permission
            when (permission) {
                Manifest.permission.READ_EXTERNAL_STORAGE -> {
                    // The plain check above is replaced with hasStorageAccess, so on API 33 the
                    // row reflects the media permissions.
                    isGranted.element = hasStorageAccess()
                    with(permissionView) {
                        setIconResource(R.drawable.ic_gallery_24px)
                        setTitle(getString(R.string.gallery))
                        setDescription(getString(R.string.gallery_permission_string))
                        setChecked(isGranted.element)
                        setOnCheckedChangeListener { checkedView, checked ->
                            onStorageToggled(
                                isGranted,
                                this@PermissionsActivity,
                                permission,
                                permissionView,
                                checkedView,
                                checked
                            )
                        }
                        binding.optionalLayout.addView(this)
                    }
                }
                Manifest.permission.CAMERA -> {
                    with(permissionView) {
                        setIconResource(R.drawable.ic_camera_24)
                        setTitle(getString(R.string.camera))
                        setDescription(getString(R.string.camera_permission_string))
                        setChecked(isGranted.element)
                        setOnCheckedChangeListener { checkedView, checked ->
                            onCameraToggled(
                                isGranted,
                                this@PermissionsActivity,
                                permission,
                                permissionView,
                                checkedView,
                                checked
                            )
                        }
                        binding.optionalLayout.addView(this)
                    }
                }
                Manifest.permission.RECORD_AUDIO -> {
                    with(permissionView) {
                        setIconResource(R.drawable.ic_microphone_filled)
                        setTitle(getString(R.string.microphone))
                        setDescription(getString(R.string.microphone_permission_string))
                        setChecked(isGranted.element)
                        setOnCheckedChangeListener { checkedView, checked ->
                            onMicrophoneToggled(
                                isGranted,
                                this@PermissionsActivity,
                                permission,
                                permissionView,
                                checkedView,
                                checked
                            )
                        }
                        binding.optionalLayout.addView(this)
                    }
                }
                Manifest.permission.CALL_PHONE -> {
                    with(permissionView) {
                        setIconResource(R.drawable.ic_phone_24)
                        setTitle(getString(R.string.calls))
                        setDescription(getString(R.string.permission_telephone))
                        setChecked(isGranted.element)
                        // The call handler also asks for phone state, but this row's state follows
                        // only CALL_PHONE.
                        setOnCheckedChangeListener { checkedView, checked ->
                            onCallPhoneToggled(
                                isGranted,
                                this@PermissionsActivity,
                                permission,
                                permissionView,
                                checkedView,
                                checked
                            )
                        }
                        binding.optionalLayout.addView(this)
                    }
                }
                // Runs only from API 33, the only case where the list holds POST_NOTIFICATIONS.
                Manifest.permission.POST_NOTIFICATIONS -> {
                    with(permissionView) {
                        setIconResource(R.drawable.ic_notifications_white_24)
                        setTitle(getString(R.string.push_notifications))
                        setDescription(getString(R.string.permission_push_notifications))
                        setChecked(isGranted.element)
                        setOnCheckedChangeListener { checkedView, checked ->
                            onNotificationsToggled(
                                isGranted,
                                this@PermissionsActivity,
                                permission,
                                permissionView,
                                checkedView,
                                checked
                            )
                        }
                        binding.optionalLayout.addView(this)
                    }
                }
            }
        }
    }

    /**
     * Every request from this screen uses the same request code and it is not checked here; rows
     * are chosen only by the permission names in the result.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Check if storage was just requested
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
            permissions.contains(Manifest.permission.READ_MEDIA_IMAGES)) {
            // The gallery row combines several permissions, so it is set from a fresh
            // hasStorageAccess check rather than from grantResults; for example, below API 29 read
            // granted but write denied leaves the row off.
            val storageGranted = hasStorageAccess()
            // Looked up in the required section first and then in the optional one, where the
            // gallery row is added in onCreate.
            var storageView =
                binding.requiredLayout.findViewWithTag<CheckableRowView>(Manifest.permission.READ_EXTERNAL_STORAGE)
            if (storageView == null) {
                storageView =
                    binding.optionalLayout.findViewWithTag(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            storageView.setChecked(storageGranted)
        } else {
            // Other results are applied one by one: a call request of CALL_PHONE and
            // READ_PHONE_STATE sets the calls row from the first grant result and skips phone
            // state.
            for (permission in permissions) {
                if (permission == Manifest.permission.READ_PHONE_STATE)  // We don't have any view so the rest of code would fail when we add any permission that needs PHONE_STATE
                    continue
                var permissionView =
                    binding.requiredLayout.findViewWithTag<CheckableRowView>(permission)
                if (permissionView == null) {
                    permissionView = binding.optionalLayout.findViewWithTag(permission)
                }
                // indexOf gives the first position of this name, so the grant result paired with
                // it is used; a denial turns off the row that the user's toggle left on.
                permissionView.setChecked(
                    grantResults[permissions.indexOf(
                        permission
                    )] == PackageManager.PERMISSION_GRANTED
                )
            }
        }
    }
}
