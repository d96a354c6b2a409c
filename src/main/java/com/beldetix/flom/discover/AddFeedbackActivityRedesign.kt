/*
 * Lets a user write a comment or review for a product, attach audio recordings, camera captures
 * and emoji, and post it as a multipart request. Intent extras supply the product, the feedback
 * type and an optional existing review; an existing review fills in the text, rating and stored
 * files. New attachments go into mediaFiles, and stored files the user removes go into
 * filesToRemove. Both lists feed countAttachments, which caps additions at seven, and
 * submitFeedback, which chooses between an update and a create call. Each attachment gets a
 * thumbnail view in contentLayout, and its remove button keeps the lists and the views in step.
 */
package com.beldetix.flom.discover

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.chat.DialogHelper
import media.MimeUtils
import app.ui.binding.AddFeedbackRedesignBinding
import app.util.AppUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.DialogAction
import com.bumptech.glide.Glide
import com.beldetix.flom.chat.MediaPreviewActivity
import com.beldetix.flom.discover.models.ProductFileModel
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.gallery.models.MediaFile
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.JustBaseModel
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.Review
import com.beldetix.flom.profile.AudioPlayerActivity
import com.beldetix.flom.v3_features.chatinput.SearchEmojiView
import com.beldetix.flom.v3_features.chatinput.extras.fragments.EmojiParentView
import com.beldetix.flom.views.BottomControls
import com.beldetix.flom.views.roundimage.RoundedImageView
import retrofit2.Call
import retrofit2.Response
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.util.ArrayList
import keyboard.KeyboardVisibility
import nodes.NavNode
import text.script.ScriptRule
import app.session.UserSession

class AddFeedbackActivityRedesign : BaseActivity() {

    private lateinit var binding: AddFeedbackRedesignBinding
    private var product: Product? = null
    private var type = FeedbackType.COMMENT
    /**
     * Attachments added in this session, kept in the order they were added: a Uri for audio and a
     * MediaFile for camera results. collectParts walks this list to build the upload bodies.
     */
    private val mediaFiles: MutableList<Any> = ArrayList()
    /**
     * Stored review files the user has removed. Their ids are sent with an update, and their count
     * is subtracted in countAttachments so the freed slots can be used again.
     */
    private val filesToRemove: MutableList<ProductFileModel> = ArrayList()
    /**
     * Non-null only when the activity was started with an existing review; together with
     * FeedbackType.REVIEW it selects the update request.
     */
    private var review: Review? = null

    /**
     * Handles the camera launched by captureVideo. It reads the MediaFile parcelable under
     * "MEDIA_FILE" and passes it as the file argument of addMediaItem, which draws the thumbnail
     * with the video indicator hidden. A cancelled result or missing extras add nothing.
     */
    private val videoCaptureResult = registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { resultActivity ->
        if (resultActivity.resultCode == RESULT_OK) {
            val resultData = resultActivity.data
            if (resultData != null) {
                val extras = resultData.extras
                if (extras != null) {
                    val intentImage: MediaFile? = extras.getParcelable("MEDIA_FILE")
                    if (intentImage != null) {
                        addMediaItem(file = intentImage)
                    }
                }
            }
        }
    }

    /**
     * Handles the camera launched by capturePhoto. The MediaFile is passed as the videoFile
     * argument, so addMediaItem shows the video indicator and opens it with the video preview.
     */
    private val photoCaptureResult = registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { resultActivity ->
        if (resultActivity.resultCode == RESULT_OK) {
            val resultData = resultActivity.data
            if (resultData != null) {
                val extras = resultData.extras
                if (extras != null) {
                    val intentImage: MediaFile? = extras.getParcelable("MEDIA_FILE")
                    if (intentImage != null) {
                        addMediaItem(videoFile = intentImage)
                    }
                }
            }
        }
    }

    /**
     * Handles the recorder result by checking keys in order: "DELETE_FILE" adds nothing, "FILE"
     * carries a File, and "FILE_PATH" carries a path string.
     */
    private val audioRecordResult = registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { resultActivity ->
        if (resultActivity.resultCode == RESULT_OK) {
            val resultData = resultActivity.data
            if (resultData != null) {
                val extras = resultData.extras
                if (extras != null) {
                    if (extras.containsKey("DELETE_FILE")) {
                        return@registerForActivityResult
                    } else if (extras.containsKey("FILE")) {
                        val file = extras.getSerializable("FILE") as File
                        val uri = Uri.fromFile(file)
                        // The content resolver may give no type for a file-scheme Uri, so
                        // MimeUtils resolves it from the file instead.
                        var type = contentResolver.getType(uri)

                        if ((type == null)) {
                            type = MimeUtils.resolveMimeType(this@AddFeedbackActivityRedesign, uri)
                        }

                        // Only mp3 and wav types are attached. A file resolved as audio/ogg, for
                        // example, shows the format error dialog and is dropped.
                        if (type == "audio/mpeg" || type == "audio/wav" || type == "audio/x-wav") {
                            addMediaItem(uri = Uri.fromFile(file))
                        } else {
                            showAudioFormatError()
                        }
                    } else if (extras.containsKey("FILE_PATH")) {
                        val filePath = extras.getString("FILE_PATH")
                        // This branch has no MimeUtils fallback and does not accept audio/x-wav,
                        // so a null type or x-wav ends in the format error.
                        val type = contentResolver.getType(Uri.parse(filePath))
                        if (type == "audio/mpeg" || type == "audio/wav") {
                            addMediaItem(uri = Uri.parse(filePath))
                        } else {
                            showAudioFormatError()
                        }
                    }
                }
            }
        }
    }

    /**
     * The grant callback does nothing, so after granting the user has to tap the button again to
     * open the screen.
     */
    private val storagePermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean -> }

    /**
     * Launches the intent only if READ_EXTERNAL_STORAGE is already granted; otherwise it requests
     * the permission and the intent is not launched.
     */
    private fun launchWithPermission(launcher: ActivityResultLauncher<Intent>, intent: Intent) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            launcher.launch(intent)
        } else {
            storagePermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddFeedbackRedesignBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must run before setupViews, because setupViews reads type and review to set up the
        // rating bar and prefill the fields.
        readIntentExtras()
        setupViews()
    }


    private fun readIntentExtras() {
        product = intent.getParcelableExtra("product")
        // The cast is non-null, so an intent without "feedbackType" throws here; start always puts
        // it.
        type = intent.getSerializableExtra("feedbackType") as FeedbackType
        review = intent.getParcelableExtra("existingReview")
    }

    private fun setupViews() {
        binding.bottomControls.setPrimaryButtonText(getString(R.string.post))
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListener {
            override fun onSecondaryBottomButton() {}
            override fun onPrimaryBottomButton() {
                submitFeedback()
            }

            override fun onBackBottomButton() {
                finish()
            }
        })

        KeyboardVisibility.observe(activity) { visible, height ->
            onKeyboardStateChanged(visible, height)
        }

        binding.closeIcon.setOnClickListener { v ->
            hideFeedbackKeyboard(v)
        }

        // The rating bar stays hidden for comments and is shown only for reviews.
        if (type == FeedbackType.REVIEW) {
            binding.ratingBar.visibility = View.VISIBLE
            binding.feedbackText.hint = getString(R.string.add_review)
        }

        // Called after the hint is set, so stored text, rating and file thumbnails replace the
        // empty state.
        populateReview()

        binding.soundIcon.setOnClickListener { v ->
            onRecordButtonClick(v)
        }
        binding.cameraIcon.setOnClickListener { v ->
            onVideoButtonClick(v)
        }
        binding.photoIcon.setOnClickListener { v ->
            onPhotoButtonClick(v)
        }
        binding.emojiIcon.setOnClickListener { v ->
            onEmojiButtonClick(v)
        }

        // The emoji panel's search request swaps the grid for the search view. A new listener is
        // installed on every search request before the search opens.
        binding.emojiParent.setEmojiCallback(object : EmojiParentView.EmojiHostBase() {
            override fun onEmojiPicked(emoji: NavNode) {
                appendEmoji(emoji)
            }

            override fun onSearchRequested() {
                binding.emojiParent.visibility = View.GONE
                binding.searchEmojiView.visibility = View.VISIBLE

                binding.searchEmojiView.setListener(object : SearchEmojiView.SearchEmojiCallback {
                    override fun getFragmentManager(): FragmentManager {
                        return supportFragmentManager
                    }

                    override fun getEmojiHost(): BaseActivity {
                        return this@AddFeedbackActivityRedesign
                    }

                    override fun getLifecycle(): Lifecycle {
                        return this@AddFeedbackActivityRedesign.lifecycle
                    }

                    override fun onEmojiPicked(emoji: ScriptRule) {
                        appendEmoji(emoji)
                    }

                    override fun onSearchClosed() {
                        binding.searchEmojiView.visibility = View.GONE
                    }

                    override fun onEmojiPickedWithQuery(emoji: ScriptRule, currentQuery: String) {}
                })

                binding.searchEmojiView.openSearch()
            }

            override fun getLifecycle(): Lifecycle {
                return this@AddFeedbackActivityRedesign.lifecycle
            }

            override fun getFragmentManager(): FragmentManager {
                return supportFragmentManager
            }
        })
    }

    private fun onRecordButtonClick(view: View) {
        startRecorder()
    }

    private fun onVideoButtonClick(view: View) {
        captureVideo()
    }

    private fun onPhotoButtonClick(view: View) {
        capturePhoto()
    }

    private fun onEmojiButtonClick(view: View) {
        toggleEmojiPanel()
    }

    /**
     * When the keyboard shows, the bottom bar and emoji panel are hidden and the close icon
     * appears. When it hides, the bottom bar comes back after 80 ms; the emoji panel's visibility
     * is left as it is.
     */
    private fun onKeyboardStateChanged(visible: Boolean, height: Int) {
        if (visible) {
            binding.bottomControls.visibility = View.GONE
            binding.emojiParent.visibility = View.GONE
            binding.closeIcon.visibility = View.VISIBLE
            binding.emojiIcon.setImageResource(R.drawable.tag_faces_24px)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({ showPanelAfterDelay() }, 80)
        }
    }

    private fun hideFeedbackKeyboard(it: View) {
        AppUtils.hideKeyboard(binding.feedbackText, activity)
    }

    private fun showPanelAfterDelay() {
        binding.bottomControls.visibility = View.VISIBLE
        binding.closeIcon.visibility = View.GONE
    }

    /**
     * Switches between the emoji panel and the keyboard, and changes the icon to show which one a
     * tap will bring up next.
     */
    private fun toggleEmojiPanel() {
        if (binding.emojiParent.getVisibility() == View.VISIBLE) {
            binding.emojiParent.setVisibility(View.GONE)
            AppUtils.toggleKeyboard(binding.feedbackText, activity)
            binding.feedbackText.requestFocus()
            binding.emojiIcon.setImageResource(R.drawable.tag_faces_24px)
        } else {
            binding.emojiParent.setVisibility(View.VISIBLE)
            AppUtils.hideKeyboard(binding.feedbackText, activity)
            binding.emojiIcon.setImageResource(R.drawable.ic_keyboard_icon_24)
        }
    }

    private fun startRecorder() {
        // For example, an existing review with 3 files, 1 of them removed, plus 5 new attachments
        // gives 3 + 5 - 1 = 7, so nothing more can be added.
        if (countAttachments() >= 7) {
            showMaxMediaError()
            return
        }

        val intent = Intent(activity, SoundRecorderActivity::class.java)
        launchWithPermission(audioRecordResult, intent)
    }

    private fun captureVideo() {
        if (countAttachments() >= 7) {
            showMaxMediaError()
            return
        }

        // The video and photo intents differ only in the second argument, 6 here and 1 in
        // capturePhoto.
        val intent = AddContentCameraActivity.buildIntentAllowingCaptions(
            this,
            6,
            false,
            15,
        )

        launchWithPermission(videoCaptureResult, intent)
    }

    private fun capturePhoto() {
        if (countAttachments() >= 7) {
            showMaxMediaError()
            return
        }

        val intent = AddContentCameraActivity.buildIntentAllowingCaptions(
            this,
            1,
            false,
            15,
        )

        launchWithPermission(photoCaptureResult, intent)
    }

    /**
     * Inserts the emoji's name at the cursor or over the current selection. A negative selection
     * start means the field has no cursor, so the text is appended at the end.
     */
    private fun appendEmoji(emoji: NavNode) {
        val start = binding.feedbackText.getSelectionStart()
        val end = binding.feedbackText.getSelectionEnd()

        if (start < 0) {
            binding.feedbackText.append(emoji.name)
            return
        }

        // The coerce calls order the bounds for a backwards selection. For example, start 10 and
        // end 4 replace characters 4 to 10.
        binding.feedbackText.getText()?.replace(
            start.coerceAtMost(end),
            start.coerceAtLeast(end),
            emoji.name,
            0, emoji.name.length
        )
    }

    /**
     * Shows progress first; both request callbacks hide it on success and on failure.
     */
    private fun submitFeedback() {
        showProgress()

        // A rating is sent only when the product's type equals 5; otherwise it is null, whatever
        // the feedback type.
        val rating = if (product?.type == 5) binding.ratingBar.rating.toString() else null
        // Parts are named file0, file1 and so on by their position in collectParts' result, which
        // counts only the entries that were turned into bodies.
        val fileParts = collectParts().mapIndexed { idx, f ->
            toPart(f, "file$idx")
        }

        // A COMMENT started with a review extra still creates new feedback; only REVIEW with an
        // existing review updates it.
        if ((type == FeedbackType.REVIEW) && (review != null)) {
            submitUpdatedFeedback(fileParts, rating)
        } else {
            submitNewFeedback(fileParts, rating)
        }
    }

    /**
     * Posts new feedback for the product. On success the screen closes; on failure it stays open
     * with the text and attachments kept.
     */
    private fun submitNewFeedback(fileParts: List<MultipartBody.Part>, rating: String?) {
        val service = RetrofitServices.getRetrofitV1Service()
        service.addFeedbackNew(
            fileParts,
            product?._id,
            rating,
            binding.feedbackText.text.toString(),
            RequestHeaders.getHeaders(this@AddFeedbackActivityRedesign)
        ).enqueue(object : BaseResponseCallback<JustBaseModel>(activity, false, false) {
            override fun onCustomSuccess(call: Call<JustBaseModel>, response: Response<JustBaseModel>) {
                hideProgress()
                finish()
            }

            override fun onCustomFailed(call: Call<JustBaseModel>, response: Response<JustBaseModel>) {
                hideProgress()
            }
        })
    }

    /**
     * Updates the existing review with new files, rating, text and removed file ids. joinToString
     * uses its default ", " separator: ids a and b give "a, b", and no removals give an empty
     * string.
     */
    private fun submitUpdatedFeedback(fileParts: List<MultipartBody.Part>, rating: String?) {
        val service = RetrofitServices.getRetrofitV1Service()
        service.updateFeedback(
            review?._id,
            fileParts,
            rating,
            binding.feedbackText.text.toString(),
            filesToRemove.joinToString { f -> f._id },
            RequestHeaders.getHeaders(this@AddFeedbackActivityRedesign)
        ).enqueue(object : BaseResponseCallback<JustBaseModel>(activity, true, false) {
            override fun onCustomSuccess(call: Call<JustBaseModel>, response: Response<JustBaseModel>) {
                hideProgress()
                finish()
            }

            override fun onCustomFailed(call: Call<JustBaseModel>, response: Response<JustBaseModel>) {
                hideProgress()
            }
        })
    }

    /**
     * Turns each Uri entry into a body typed audio/mp3 by reading it as a local file. File entries
     * get their detected type if it is jpeg, mp4 or png, and application/octet-stream otherwise.
     * Entries of any other type produce no body.
     */
    private fun collectParts(): List<RequestBody> {
        val list: MutableList<RequestBody> = ArrayList()
        for (o in mediaFiles) {
            if (o is Uri) { // audio
                list.add(o.toFile().asRequestBody("audio/mp3".toMediaTypeOrNull()))
            } else if (o is File) {
                val mimeType = MimeUtils.getMimeType(o.path.toUri()).let { type ->
                    if (type == "image/jpeg") "image/jpeg"
                    else if (type == "video/mp4") "video/mp4"
                    else if (type == "image/png") "image/png"
                    else "application/octet-stream"
                }
                list.add(o.asRequestBody(mimeType.toMediaTypeOrNull()))
            }
        }
        return list
    }

    /**
     * The same string is used as the form field name and as the file name.
     */
    private fun toPart(body: RequestBody, s: String): MultipartBody.Part {
        return MultipartBody.Part.createFormData(s, s, body)
    }

    private fun populateReview() {
        when {
            review != null -> {
                // Stored files are added through the model branch and do not enter mediaFiles;
                // countAttachments counts them through review.files instead.
                binding.ratingBar.rating = review!!.rate
                binding.feedbackText.setText(review!!.comment)
                for (file_ in review!!.files) {
                    addMediaItem(model = file_)
                }
            }
        }
    }

    /**
     * Expects one argument. If several are given, the first non-null one in the order uri, file,
     * videoFile, model decides the thumbnail. Each item is inflated into a new RelativeLayout and
     * appended to contentLayout.
     */
    private fun addMediaItem(uri: Uri? = null, file: MediaFile? = null, videoFile: MediaFile? = null, model: ProductFileModel? = null) {
        if (binding.contentScrollView.visibility != View.VISIBLE) {
            binding.contentScrollView.visibility = View.VISIBLE
        }

        val mediaRoot = RelativeLayout(activity)
        layoutInflater.inflate(R.layout.item_feedback_media_small, mediaRoot, true)
        binding.contentLayout.addView(mediaRoot)
        // addView gives the child LinearLayout.LayoutParams from the parent, which is why this
        // cast works after addView.
        val margins = mediaRoot.layoutParams as LinearLayout.LayoutParams

        val fullEndMargin = AppUtils.dpToPx(8)
        // The first thumbnail gets a 24dp left margin and the rest get 8dp; the third item, for
        // example, gets 8dp.
        margins.leftMargin = if ((binding.contentLayout.childCount == 1)) AppUtils.dpToPx(24) else fullEndMargin
        mediaRoot.layoutParams = margins

        val cvRemoveBtn = mediaRoot.findViewById<CardView>(R.id.cv_remove_btn)!!
        val videoIndicator = mediaRoot.findViewById<View>(R.id.video_indicator)!!
        val image = mediaRoot.findViewById<RoundedImageView>(R.id.image)!!

        cvRemoveBtn.visibility = View.VISIBLE

        when {
            uri != null -> {
                videoIndicator.visibility = View.GONE
                image.setImageResource(R.drawable.ic_sound_recording_24px)
                image.scaleType = ImageView.ScaleType.CENTER_INSIDE
                image.setBackgroundResource(R.drawable.background_radius_16_green_filled)
                mediaRoot.setOnClickListener { v -> openAudioRecording(uri, v) }
                cvRemoveBtn.setOnClickListener { v -> removeUriItem(uri, mediaRoot, v) }
                mediaFiles.add(uri)
            }
            file != null -> {
                videoIndicator.visibility = View.GONE
                Glide.with(image).load(file.uri).into(image)
                mediaRoot.setOnClickListener { v -> openMediaFile(file, v) }
                cvRemoveBtn.setOnClickListener { v -> removeMediaFile(file, mediaRoot, v) }
                mediaFiles.add(file)
            }
            videoFile != null -> {
                videoIndicator.visibility = View.VISIBLE
                Glide.with(image).load(videoFile.uri).into(image)
                mediaRoot.setOnClickListener { v -> openVideoFile(videoFile, v) }
                cvRemoveBtn.setOnClickListener { v -> removeVideoFile(videoFile, mediaRoot, v) }
                mediaFiles.add(videoFile)
            }
            model != null -> {
                // fileType 0 previews as an image, 1 shows the video indicator and opens the video
                // preview, and any other value is treated as audio.
                when (model.fileType) {
                    0 -> {
                        videoIndicator.visibility = View.GONE
                        Glide.with(image).load(AppUtils.getProductThumbUrl(model)).into(
                                image
                        )
                        mediaRoot.setOnClickListener { v -> openProductFile(model, v) }
                    }
                    1 -> {
                        videoIndicator.visibility = View.VISIBLE
                        Glide.with(image).load(AppUtils.getProductThumbUrl(model)).into(
                                image
                        )
                        mediaRoot.setOnClickListener { v -> openProductVideo(model, v) }
                    }
                    else -> {
                        videoIndicator.visibility = View.GONE
                        image.setImageResource(R.drawable.ic_sound_recording_24px)
                        image.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        image.setBackgroundResource(R.drawable.background_radius_16_green_filled)
                        mediaRoot.setOnClickListener { v -> playProductAudio(model, v) }
                    }
                }
                // Stored files are not put into mediaFiles; removing one only records it in
                // filesToRemove.
                cvRemoveBtn.setOnClickListener { v -> removeProductFile(model, mediaRoot, v) }
            }
        }

        // Delayed 100 ms so the new thumbnail is laid out before the view scrolls to it.
        binding.contentScrollView.postDelayed({ scrollToEnd() }, 100)
    }

    /**
     * New attachments plus stored files, minus stored files marked for removal.
     */
    private fun countAttachments(): Int {
        return mediaFiles.size + (review?.files?.size ?: 0) - filesToRemove.size
    }

    private fun openAudioRecording(uri: Uri, v: View) {
        // Needs product from the intent; the !! throws if it is missing.
        val audioName = getString(R.string.audio_review_title, UserSession.getInstance().currentUser.name, product!!.name)
        AudioPlayerActivity.startPreview(activity, uri.path, UserSession.getInstance().currentUser, audioName, null)
    }

    private fun removeUriItem(uri: Uri, mediaRoot: RelativeLayout, v: View) {
        removeAttachment(uri, mediaRoot)
    }

    private fun openMediaFile(file: MediaFile, v: View) {
        MediaPreviewActivity.startWithImageUri(activity, file.uri)
    }

    private fun removeMediaFile(file: MediaFile, mediaRoot: RelativeLayout, v: View) {
        removeAttachment(file, mediaRoot)
    }

    private fun openVideoFile(file: MediaFile, v: View) {
        MediaPreviewActivity.startWithVideoUri(activity, file.uri)
    }

    private fun removeVideoFile(file: MediaFile, mediaRoot: RelativeLayout, v: View) {
        removeAttachment(file, mediaRoot)
    }

    private fun openProductFile(model: ProductFileModel, v: View) {
        val fileUrl = AppUtils.getProductFileUrl(model)
        MediaPreviewActivity.startWithImagePath(activity, fileUrl)
    }

    private fun removeProductFile(model: ProductFileModel, mediaRoot: RelativeLayout, v: View) {
        removeAttachment(model, mediaRoot)
    }

    private fun openProductVideo(model: ProductFileModel, v: View) {
        val fileUrl = AppUtils.getProductFileUrl(model).toUri()
        MediaPreviewActivity.startWithVideoUri(activity, fileUrl)
    }

    private fun playProductAudio(model: ProductFileModel, v: View) {
        val fileUrl = AppUtils.getProductFileUrl(model)
        val audioName = getString(R.string.audio_review_title, UserSession.getInstance().currentUser.name, product!!.name)
        AudioPlayerActivity.start(activity, fileUrl, UserSession.getInstance().currentUser, audioName)
    }

    /**
     * Records a stored file in filesToRemove, or drops a new attachment from mediaFiles, then
     * removes the thumbnail view.
     */
    private fun removeAttachment(attachment: Any, mediaRoot: View) {
        if (attachment is ProductFileModel) {
            filesToRemove.add(attachment)
        } else if (mediaFiles.contains(attachment)) {
            mediaFiles.remove(attachment)
        }
        val childCount = binding.contentLayout.childCount
        var index = 0
        // Stops at the first child equal to mediaRoot.
        while (index <= childCount) {
            val child = binding.contentLayout.getChildAt(index)
            if (child.equals(mediaRoot)) {
                binding.contentLayout.removeView(child)
                break
            }
            index++
        }

        // If the first thumbnail was removed, the next one becomes first and gets the 24dp margin.
        // An empty row hides the scroll view.
        if ((binding.contentLayout.childCount > 0)) {
            val firstChild = binding.contentLayout.getChildAt(0)
            val lp = firstChild.layoutParams as LinearLayout.LayoutParams
            lp.leftMargin = AppUtils.dpToPx(24)
            firstChild.layoutParams = lp
        } else {
            binding.contentScrollView.visibility = View.GONE
        }
    }

    private fun scrollToEnd() {
        // FOCUS_RIGHT scrolls to the last, newest thumbnail.
        binding.contentScrollView.fullScroll(View.FOCUS_RIGHT)
    }

    private fun showAudioFormatError() {
        DialogHelper.showMessageDialogWithButton(activity, R.string.there_was_an_issue, R.string.only_mp3_wav_allowed, R.string.OK) { dialog, action ->
            dismissAudioError(dialog, action)
        }
    }

    private fun dismissAudioError(dialog: MaterialDialog, action: DialogAction) {
        dialog.dismiss()
    }

    private fun showMaxMediaError() {
        DialogHelper.showMessageDialogWithButton(activity, R.string.there_was_an_issue, R.string.max_media_for_comment_error, R.string.OK) { dialog, action ->
            dismissMaxMediaError(dialog, action)
        }
    }

    private fun dismissMaxMediaError(dialog: MaterialDialog, action: DialogAction) {
        dialog.dismiss()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, product: Product, feedbackType: FeedbackType, review: Review?) {
            val intent = Intent(activity, AddFeedbackActivityRedesign::class.java)
            intent.putExtra("product", product)
            intent.putExtra("feedbackType", feedbackType)
            if (review != null) {
                intent.putExtra("existingReview", review)
            }
            activity.startActivity(intent)
        }
    }


    /**
     * REVIEW shows the rating bar and allows updating an existing review; COMMENT always creates
     * new feedback.
     */
    enum class FeedbackType {
        COMMENT, REVIEW
    }
}
