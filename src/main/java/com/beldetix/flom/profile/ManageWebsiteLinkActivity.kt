/*
 * Lets the user create a new website link or edit an existing one, with a title, a URL and an
 * optional thumbnail image. onCreate reads an optional SocialMediaLink from the launch intent;
 * when one is present it prefills the form, loads the stored thumbnail and relabels the primary
 * button. Picking or removing an image updates imageFile and mediaState, which saveLink reads when
 * the primary button is pressed. saveLink checks the fields, sends a create or edit request
 * depending on whether a link was passed in, stores the returned link list in UserSession and
 * closes the screen.
 */
package com.beldetix.flom.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import com.bumptech.glide.Glide
import com.beldetix.flom.discover.AddContentCameraActivity
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.gallery.models.MediaFile
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.SocialMediaLink
import com.beldetix.flom.networking.models.SocialMediaLinksResponse
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.views.BottomControls
import app.ui.binding.ManageWebsiteLinkBinding
import app.chat.DialogHelper
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response
import app.session.UserSession
import app.util.AppUtils
import java.io.File
import java.util.ArrayList

class ManageWebsiteLinkActivity : BaseActivity() {

    private lateinit var binding: ManageWebsiteLinkBinding

    /**
     * Null means create mode. It is set only in onCreate from the SOCIAL_MEDIA_LINK extra, and
     * saveLink uses it to choose between create and edit.
     */
    private var socialMediaLink: SocialMediaLink? = null
    /**
     * Local copy of the picked image. It is null when nothing was picked or after removal, and
     * saveLink uploads it only when it is non-null.
     */
    private var imageFile: File? = null
    // Sent with edits: 1 once the thumbnail was removed, 0 after a new image was picked
    private var mediaState = 0

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED. Results are routed to onImagePicked.
     */
    private val photoPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        onImagePicked(it)
    }

    private fun onImagePicked(result: ActivityResult){
        // A picker closed without data or without a MEDIA_FILE extra returns here and leaves the
        // current image and mediaState untouched.
        if(result.data == null) return
        val data = result.data
        val file = data!!.getParcelableExtra<MediaFile>("MEDIA_FILE") ?: return
        // A URI without a path yields a null imageFile. showSelectedImage then only resets
        // mediaState and leaves the view as it was.
        imageFile = file.uri.path?.let { File(it) }
        showSelectedImage()
    }

    /**
     * Restores the placeholder look. Clearing imageFile means saveLink sends no image part, and
     * the flag set below goes out with an edit request.
     */
    private fun onRemoveImageClick(v: View) {
        binding.addThumbnail.setBackgroundResource(R.drawable.background_radius_16_green)
        binding.addThumbnail.setImageResource(R.drawable.ic_add_media_plus)
        binding.addThumbnail.setScaleType(ImageView.ScaleType.CENTER)
        binding.removeThumbnailButton.setVisibility(View.GONE)
        imageFile = null
        mediaState = 1
    }

    private fun onAddImageClick(v: View) {
        val pickPhotoIntent = AddContentCameraActivity.buildIntentAllowingCaptions(
            this,
            6,
            false,
            2
        )
        // The picked file comes back through photoPickerLauncher into onImagePicked.
        photoPickerLauncher.launch(pickPhotoIntent)
    }

    private fun showSelectedImage() {
        // The reset runs before the null check, so any completed pick clears an earlier removal
        // flag, even one that produced no file.
        mediaState = 0
        imageFile?.also {
            val requestBuilder = Glide.with(this)
                .load(it.absolutePath)
                .centerCrop()
            requestBuilder.into(binding.addThumbnail)
            // The background is cleared so the placeholder shape does not show around the cropped
            // image, and the remove button is made available.
            binding.addThumbnail.setBackground(null)
            binding.removeThumbnailButton.setVisibility(View.VISIBLE)
        }
    }

    private fun saveLink() {
        // The part is built only when an image is set. It is always declared as image/jpeg under
        // the form field "image".
        val imageMultipart = imageFile?.let {
            val mediaType = "image/jpeg".toMediaTypeOrNull()
            val requestFile = RequestBody.create(mediaType, it)
            MultipartBody.Part.createFormData("image", it.getName(), requestFile)
        }
        val linkUrl = binding.linkUrlEdit.text.toString()
        val linkTitle = binding.titleEdit.text.toString()

        // The title is checked before the URL, so with both empty only the title error appears.
        // Only an empty string fails; text made of spaces passes.
        if(linkTitle.isEmpty()) {
            DialogHelper.showCloseTextDialog(this@ManageWebsiteLinkActivity, R.string.error, getString(R.string.error_no_writing_title))
            return
        }
        if(linkUrl.isEmpty()) {
            DialogHelper.showCloseTextDialog(this@ManageWebsiteLinkActivity, R.string.error, getString(R.string.error_no_link_url))
            return
        }

        // Progress is shown only after validation, so a rejected form never leaves a spinner
        // behind.
        showProgress()

        // A create request carries no mediaState. An edit request also carries the link id and
        // mediaState, for example 1 after the thumbnail was removed with no new pick.
        val call =
            if (socialMediaLink == null) {
                RetrofitServices.getRetrofitV1Service().createSocialMediaLink(
                    imageMultipart, linkTitle, linkUrl,
                    RequestHeaders.getHeaders(this)
                )
            } else {
                RetrofitServices.getRetrofitV1Service().editSocialMediaLink(
                    socialMediaLink!!.id, imageMultipart,
                    linkTitle, linkUrl, mediaState, RequestHeaders.getHeaders(this)
                )
            }

        call.enqueue(object : BaseResponseCallback<SocialMediaLinksResponse>(this, false, false) {
            override fun onCustomFailed(
                    call: Call<SocialMediaLinksResponse?>?,
                    apiResponse: Response<SocialMediaLinksResponse?>?
            ) {
                super.onCustomFailed(call, apiResponse)
            }

            override fun onCustomSuccess(
                    call: Call<SocialMediaLinksResponse?>?,
                    apiResponse: Response<SocialMediaLinksResponse?>?
            ) {
                super.onCustomSuccess(call, apiResponse)
                // The session is updated only when every level of the response is non-null. finish
                // runs after any success either way.
                if (apiResponse != null && apiResponse.body() != null && apiResponse.body()!!.data != null && apiResponse.body()!!.data!!.socialMediaLinks != null) {
                    val socialMediaLinks: ArrayList<SocialMediaLink> =
                            apiResponse.body()!!.data!!.socialMediaLinks!!
                    // The whole cached list is replaced with the server's list and saved, so later
                    // reads of the current user see the new links.
                    val user: UserModel = UserSession.getInstance().currentUser
                    user.socialMediaLinks = socialMediaLinks
                    UserSession.getInstance().saveUser(user)
                }
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ManageWebsiteLinkBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val intent = intent
        if (intent != null) {
            val extras = intent.extras
            // Without this extra the screen stays in create mode and keeps the layout's default
            // button text.
            if (extras != null && extras.containsKey("SOCIAL_MEDIA_LINK")) {
                socialMediaLink = extras.getParcelable<SocialMediaLink?>("SOCIAL_MEDIA_LINK")
            }
        }
        if (socialMediaLink != null) {
            val thumbnail = socialMediaLink!!.thumbnail
            if (thumbnail != null) {
                // The thumbnail is a server file reference, which AppUtils turns into a loadable
                // URL.
                val imageUrl = AppUtils.getProductFileApiUrl(thumbnail)
                val requestBuilder = Glide.with(this)
                    .load(imageUrl)
                    .centerCrop()
                requestBuilder.into(binding.addThumbnail)
                binding.addThumbnail.setBackground(null)
                binding.removeThumbnailButton.setVisibility(View.VISIBLE)
            }

            binding.linkUrlEdit.setText(SpannableStringBuilder(socialMediaLink!!.url))
            binding.titleEdit.setText(SpannableStringBuilder(socialMediaLink!!.title))

            binding.bottomControls.setPrimaryButtonText(getString(R.string.update))
        }
        binding.removeThumbnailButton.setOnClickListener { onRemoveImageClick(it) }
        binding.addThumbnail.setOnClickListener { onAddImageClick(it) }
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                finish()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                saveLink()
            }
        })
    }

    companion object {
        /**
         * Passing null opens the screen in create mode. Otherwise the link goes under the same
         * SOCIAL_MEDIA_LINK key that onCreate reads.
         */
        fun launch(activity: Activity, socialMediaLink: SocialMediaLink?) {
            val starter = Intent(activity, ManageWebsiteLinkActivity::class.java)
            if (socialMediaLink != null) starter.putExtra(
                "SOCIAL_MEDIA_LINK",
                socialMediaLink
            )
            activity.startActivity(starter)
        }
    }
}
