/*
 * Receives ACTION_SEND intents carrying an image, video, plain text or audio, shows a bottom sheet
 * of destinations, and routes the shared item either to chats or to one of the publishing screens.
 * onCreate calls handleIncomingIntent, which sets shareType and sharedText or audioFile before
 * opening the sheet. A sheet button sets shareTo, then goes through the media editor and/or chat
 * picker launchers, whose callbacks fill selectedMedia and recipients and call
 * dispatchShareTarget. For chats, dispatchByShareType picks an upload or a text send; other
 * targets start a screen. Dismissing the sheet, by any route, finishes the activity.
 */
package com.beldetix.flom.share

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import app.contract.IntentPassthroughContract
import app.session.UserSession
import app.chat.messaging.LinkPreviewTask
import app.chat.messaging.MessageSender
import app.util.AppUtils
import app.util.FileUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.chat.models.Attributes
import com.beldetix.flom.chat.models.Message
import com.beldetix.flom.chat.models.ParsedUrlData
import com.beldetix.flom.chat.models.RecentModel
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.discover.AddPodcastActivity
import com.beldetix.flom.discover.AddProductActivity
import com.beldetix.flom.discover.AddTextStoryActivity
import com.beldetix.flom.discover.AddVideoActivity
import com.beldetix.flom.discover.AddVideoStoryActivity
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.gallery.MediaEditorActivity
import com.beldetix.flom.gallery.models.MediaFile
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.BackgroundUploadService
import com.beldetix.flom.networking.models.MessageRecipient
import com.beldetix.flom.onboarding.EarnMoneyIntroActivity
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HandleShareActivity : BaseActivity() {

    /**
     * Built in onCreate before any share handling; sendToRecipient dereferences it with !!, so it
     * must not be used before onCreate runs.
     */
    private var chatClient: MessageSender? = null
    /**
     * Assigned only in handleIncomingIntent; the sheet, the button handlers and the dispatch
     * methods all read it, and reading it before assignment throws.
     */
    private lateinit var shareType: ShareType
    /**
     * Set by each sheet button before an editor or picker opens, because onMediaPicked and
     * dispatchShareTarget read it when the result comes back.
     */
    private lateinit var shareTo: ShareTarget

    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Holds the first entry returned by the media editor; needed by the chat upload and by the
     * expo, video and merchandise screens.
     */
    private var selectedMedia: MediaFile? = null
    /**
     * Filled from the chat picker result; it may stay null if the result lacks the extra, and then
     * every send method does nothing.
     */
    private var recipients: ArrayList<MessageRecipient>? = null
    private var audioFile: File? = null
    private var sharedText: String? = null

    /**
     * Both launchers are registered as property initializers, so registration happens before the
     * activity is started, as the Activity Result API requires.
     */
    private val chatPickerLauncher =
        registerForActivityResult(IntentPassthroughContract()) { onChatsPicked(it) }
    private val mediaEditorLauncher =
        registerForActivityResult(IntentPassthroughContract()) { onMediaPicked(it) }
    private val messageListener: MessageSender.MessageSendListener = ShareMessageListener()

    /**
     * Creators get the VIDEO target and the editor; since the target is not CHAT, onMediaPicked
     * dispatches straight to the video screen. Others see the intro screen and the sheet stays
     * open.
     */
    private fun onVideoButtonClicked(view: View) {
        if (UserSession.getInstance().currentUser.isCreator) {
            shareTo = ShareTarget.VIDEO
            openMediaEditor()
        } else openEarnMoneyIntro()
    }

    /**
     * Uses the audio file copied in handleIncomingIntent directly, with no editor or picker step.
     */
    private fun onAudioButtonClicked(view: View) {
        if (UserSession.getInstance().currentUser.isCreator) {
            shareTo = ShareTarget.AUDIO
            dispatchShareTarget()
        } else openEarnMoneyIntro()
    }

    private fun onWritingButtonClicked(view: View) {
        if (UserSession.getInstance().currentUser.isCreator) {
            shareTo = ShareTarget.WRITING
            dispatchShareTarget()
        } else openEarnMoneyIntro()
    }

    /**
     * Only IMAGE and VIDEO open the editor; the sheet hides this button for AUDIO and TEXT, so the
     * empty branch matches the layout rules.
     */
    private fun onMerchandiseButtonClicked(view: View) {
        if (UserSession.getInstance().currentUser.isCreator) {
            shareTo = ShareTarget.MERCHANDISE
            when (shareType) {
                ShareType.IMAGE -> openMediaEditor()
                ShareType.VIDEO -> openMediaEditor()
                else -> {
                }
            }
        } else openEarnMoneyIntro()
    }

    private fun openEarnMoneyIntro() {
        startActivity(Intent(this, EarnMoneyIntroActivity::class.java))
    }

    private fun openChatPicker() {
        val intent = Intent(this, SelectChatContactActivity::class.java)
        chatPickerLauncher.launch(intent)
    }

    /**
     * Reads EXTRA_STREAM from the share intent that started this activity, not from a parameter;
     * the !! throws if that intent had no extras.
     */
    private fun openMediaEditor() {
        val intent: Intent = if (shareType == ShareType.VIDEO) {
            MediaEditorActivity.createVideoIntent(
                this, getIntent().getExtras()!!.get(Intent.EXTRA_STREAM) as Uri?, false
            )
        } else {
            MediaEditorActivity.createImageIntent(
                this, getIntent().getExtras()!!.get(Intent.EXTRA_STREAM) as Uri?, false
            )
        }
        mediaEditorLauncher.launch(intent)
    }

    /**
     * Cancelled or empty editor results change nothing. Only the first returned file is kept, and
     * shareTo decides whether recipients are picked next or the target is dispatched now.
     */
    private fun onMediaPicked(result: ActivityResult) {
        if (result.resultCode == RESULT_OK && result.data != null) {
            val data = result.data
            val files =
                data?.getParcelableArrayListExtra<MediaFile>("selectedMedia")
            if (files != null && files.size > 0) {
                selectedMedia = files[0]
                if (shareTo == ShareTarget.CHAT) {
                    openChatPicker()
                } else {
                    dispatchShareTarget()
                }
            }
        }
    }

    /**
     * Recipients are taken as returned; for CHAT this is the last step before dispatchShareTarget
     * sends.
     */
    private fun onChatsPicked(result: ActivityResult) {
        if (result.resultCode == RESULT_OK && result.data != null) {
            recipients =
                result.data!!.getParcelableArrayListExtra("selectedChats")
            dispatchShareTarget()
        }
    }

    /**
     * Returns true only when a sheet was shown; onCreate finishes the activity on false. Types
     * match by prefix, so "image/png" gives IMAGE, while "text/html" or a missing type returns
     * false.
     */
    private fun handleIncomingIntent(intent: Intent): Boolean {
        val action = intent.action
        if (Intent.ACTION_SEND == action) {
            val type = intent.type ?: return false
            if (type.startsWith("image/")) {
                shareType = ShareType.IMAGE
                showShareSheet()
                return true
            } else if (type.startsWith("video/")) {
                shareType = ShareType.VIDEO
                showShareSheet()
                return true
            } else if (type.startsWith("text/plain")) {
                shareType = ShareType.TEXT
                // The !! throws if a text/plain share arrives with no extras bundle.
                sharedText = intent.getExtras()!!.get(Intent.EXTRA_TEXT) as String?
                showShareSheet()
                return true
            } else if (type.startsWith("audio/")) {
                // Audio is copied to a local file now, from EXTRA_STREAM first and otherwise from
                // the first ClipData item; if neither exists the method falls through to false.
                shareType = ShareType.AUDIO
                val extras = intent.extras
                if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                    audioFile = copyUriToAudioFile(extras.get(Intent.EXTRA_STREAM) as Uri?)
                    showShareSheet()
                    return true
                }
                val clipData = intent.clipData
                if (clipData != null && clipData.itemCount > 0) {
                    val uri = clipData.getItemAt(0).uri
                    audioFile = copyUriToAudioFile(uri)
                    showShareSheet()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Progress is shown before branching. CHAT defers to dispatchByShareType; each other target
     * needs its own field (selectedMedia for EXPO, VIDEO and MERCHANDISE, audioFile for AUDIO,
     * sharedText for WRITING), and when that field is null the branch does nothing.
     */
    private fun dispatchShareTarget() {
        showProgress()
        if (shareTo == ShareTarget.CHAT) {
            dispatchByShareType()
        } else if (shareTo == ShareTarget.EXPO) {
            if (selectedMedia != null) {
                AddVideoStoryActivity.startWithMedia(this, selectedMedia!!)
                bottomSheetDialog?.dismiss()
                finish()
            }
        } else if (shareTo == ShareTarget.VIDEO) {
            if (selectedMedia != null) {
                AddVideoActivity.startWithMedia(this, selectedMedia!!)
                bottomSheetDialog?.dismiss()
                finish()
            }
        } else if (shareTo == ShareTarget.AUDIO) {
            if (audioFile != null) {
                AddPodcastActivity.startWithFile(this, audioFile!!)
                bottomSheetDialog?.dismiss()
                finish()
            }
        } else if (shareTo == ShareTarget.WRITING) {
            if (sharedText != null) {
                AddTextStoryActivity.startWithText(this, sharedText!!)
                bottomSheetDialog?.dismiss()
                finish()
            }
        } else if (shareTo == ShareTarget.MERCHANDISE) {
            if (selectedMedia != null) {
                AddProductActivity.launchForMedia(this, selectedMedia!!)
                bottomSheetDialog?.dismiss()
                finish()
            }
        }
    }

    /**
     * Streams the whole content into the temp directory as "audio." plus the extension, so a later
     * copy with the same extension replaces the earlier file. A null uri returns null without
     * touching storage.
     */
    private fun copyUriToAudioFile(uri: Uri?): File? {
        if (uri != null) {
            val inputStream = contentResolver.openInputStream(uri)
            val outputDir = File(AppUtils.getTempStorageDir())
            var ext = FileUtils.getFileExtension(this, uri)
            ext = ext.lowercase(Locale.getDefault())
            if (ext == "file") ext = ".mp3"
            val outputFile = File(outputDir, "audio.$ext")
            AppUtils.copyStreamWithProgress(
                inputStream, FileOutputStream(outputFile), -1L, null
            )
            return outputFile
        }
        return null
    }

    /**
     * Needs both a file and at least one recipient; the activity finishes right after the upload
     * service is started.
     */
    private fun sendAudioUpload() {
        if (recipients != null && audioFile != null && recipients!!.size != 0) {
            BackgroundUploadService.startFileUpload(
                applicationContext,
                3, recipients!!,
                audioFile!!
            )
            bottomSheetDialog?.dismiss()
            finish()
        }
    }

    /**
     * Same guard as the video upload: media plus a non-empty recipient list, then progress is
     * hidden and the activity finishes.
     */
    private fun sendImageUpload() {
        if (selectedMedia != null && recipients != null && recipients!!.size != 0) {
            val timeStamp =
                SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(
                    Date()
                )
            val imageFileName = "IMAGE_$timeStamp.jpg"
            val storageDir = AppUtils.getTempStorageDir()
            BackgroundUploadService.startUploadForRecipients(
                applicationContext,
                1,
                recipients!!,
                selectedMedia!!
            )
            bottomSheetDialog?.dismiss()
            hideProgress()
            finish()
        }
    }

    /**
     * The same Message instance is reused and mutated for each recipient, getting that chat's user
     * and room ids and a fresh 32-character local id before each send. The toast, dismissal and
     * finish run once after the loop.
     */
    private fun sendMessageToRecipients(message: Message) {
        if (recipients != null && recipients!!.size >= 1) {
            for (messageRecipient in recipients!!) {
                // chatId stays null for a RecentModel whose chatType is neither 1 nor 3, or for
                // any other recipient class; sendToRecipient then skips that recipient.
                var chatId: String? = null
                if (messageRecipient is RecentModel) {
                    // chatType 1 builds a direct chat id from the other user plus the current
                    // user's creation time and id; chatType 3 builds it from the room.
                    if (messageRecipient.chatType == 1) {
                        chatId = AppUtils.getDirectChatId(
                            messageRecipient.user,
                            UserSession.getInstance().currentUser.created,
                            UserSession.getInstance().currentUser._id
                        )
                    } else if (messageRecipient.chatType == 3) {
                        chatId = AppUtils.getRoomChatId(messageRecipient.room)
                    }
                } else if (messageRecipient is ContactModel) {
                    chatId = AppUtils.getDirectChatId(
                        messageRecipient.userFromServer,
                        UserSession.getInstance().currentUser.created,
                        UserSession.getInstance().currentUser._id
                    )
                }
                val chatUser = UserSession.getInstance().buildChatUser(chatId)
                message.userID = chatUser.userID
                message.roomID = chatUser.roomID
                message.localID = AppUtils.randomAlphanumeric(32)
                sendToRecipient(chatId, message)
            }
            val toast = Toast.makeText(
                applicationContext,
                this.getString(R.string.sending_messages),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            bottomSheetDialog?.dismiss()
            finish()
        }
    }

    /**
     * When the text holds a URL, sending waits for the link preview task on the thread pool and
     * continues in onLinkParsed; otherwise it sends at once.
     */
    private fun sendTextMessage() {
        val url = AppUtils.extractUrl(sharedText)
        val message = Message()
        message.type = 1
        message.status = 1
        message.message = sharedText
        message.created = System.currentTimeMillis()
        if (url != null) {
            LinkPreviewTask(url) { onLinkParsed(message, it) }
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            sendMessageToRecipients(message)
        }

    }

    /**
     * Attributes are attached even when linkData is null, so a failed preview still leads to a
     * send.
     */
    private fun onLinkParsed(sharedMessage: Message, linkData: ParsedUrlData?) {
        val attributes = Attributes()
        attributes.linkData = linkData
        sharedMessage.attributes = attributes
        sendMessageToRecipients(sharedMessage)
    }

    /**
     * Needs the edited media and at least one recipient; the activity finishes right after the
     * service is started.
     */
    private fun sendVideoUpload() {
        if (selectedMedia != null && recipients != null && recipients!!.size != 0) {
            BackgroundUploadService.startUploadForRecipients(
                applicationContext,
                2,
                recipients!!,
                selectedMedia!!
            )
            bottomSheetDialog?.dismiss()
            finish()
        }
    }

    /**
     * The call is made only when both the message and the chat id are non-null; the client
     * receives sharedText and the chat id.
     */
    private fun sendToRecipient(chatId: String?, message: Message?) {
        if (message != null && chatId != null) {
            chatClient!!.sendMessageWithLinkPreview(sharedText, chatId)
        }
    }

    /**
     * The when covers all four ShareType values, so every shared type reaches one send method.
     */
    private fun dispatchByShareType() {
        when (shareType) {
            ShareType.IMAGE -> sendImageUpload()
            ShareType.VIDEO -> sendVideoUpload()
            ShareType.AUDIO -> sendAudioUpload()
            ShareType.TEXT -> sendTextMessage()
        }
    }

    /**
     * Each button lookup may return null, so every visibility change and listener is null-guarded.
     * By type, IMAGE leaves chat and merchandise, VIDEO leaves chat, expo, video and merchandise,
     * AUDIO leaves chat and audio, and TEXT leaves chat and writing.
     */
    private fun showShareSheet() {
        val theme =
            if (FlomApplication.isDarkTheme()) R.style.BottomSheetDark else R.style.BottomSheetLight
        bottomSheetDialog = BottomSheetDialog(this, theme)
        bottomSheetDialog!!.setContentView(R.layout.bottom_sheet_share)
        bottomSheetDialog!!.setCancelable(true)
        bottomSheetDialog!!.setDismissWithAnimation(true)

        val btnBack = bottomSheetDialog!!.findViewById<View>(R.id.btn_back)
        if (btnBack != null) {
            btnBack.setOnClickListener { v: View -> this.onCloseButtonClicked(v) }
        }

        // Any dismissal, whether by the back button, a cancel or a dispatch, ends in
        // onSheetDismissed and so finishes the activity.
        bottomSheetDialog!!.setOnDismissListener { dialog: DialogInterface ->
            this.onSheetDismissed(dialog)
        }

        // Chat
        val chatLayout = bottomSheetDialog!!.findViewById<View>(
            R.id.btn_chat
        )
        // Expo
        val expoLayout = bottomSheetDialog!!.findViewById<View>(
            R.id.btn_expo
        )
        // Video
        val videoLayout = bottomSheetDialog!!.findViewById<View>(
            R.id.btn_video
        )
        // Audio
        val audioLayout = bottomSheetDialog!!.findViewById<View>(
            R.id.btn_audio
        )
        // Writing
        val writingLayout = bottomSheetDialog!!.findViewById<View>(
            R.id.btn_writing
        )
        // Merchandise
        val merchLayout = bottomSheetDialog!!.findViewById<View>(
            R.id.btn_merchandise
        )
        // hide the options that do not apply to the shared content type
        if (shareType == ShareType.IMAGE) {
            if (expoLayout != null) expoLayout.visibility = View.GONE
            if (videoLayout != null) videoLayout.visibility = View.GONE
            if (audioLayout != null) audioLayout.visibility = View.GONE
            if (writingLayout != null) writingLayout.visibility = View.GONE
        } else if (shareType == ShareType.VIDEO) {
            if (audioLayout != null) audioLayout.visibility = View.GONE
            if (writingLayout != null) writingLayout.visibility = View.GONE
        } else if (shareType == ShareType.AUDIO) {
            if (expoLayout != null) expoLayout.visibility = View.GONE
            if (videoLayout != null) videoLayout.visibility = View.GONE
            if (writingLayout != null) writingLayout.visibility = View.GONE
            if (merchLayout != null) merchLayout.visibility = View.GONE
        } else if (shareType == ShareType.TEXT) {
            if (expoLayout != null) expoLayout.visibility = View.GONE
            if (videoLayout != null) videoLayout.visibility = View.GONE
            if (audioLayout != null) audioLayout.visibility = View.GONE
            if (merchLayout != null) merchLayout.visibility = View.GONE
        }
        /*
         * Attach click listeners only to visible buttons
         */
        if (chatLayout != null && chatLayout.visibility == View.VISIBLE) {
            chatLayout.setOnClickListener { v: View -> this.onChatButtonClicked(v) }
        }
        if (expoLayout != null && expoLayout.visibility == View.VISIBLE) {
            expoLayout.setOnClickListener { v: View -> this.onExpoButtonClicked(v) }
        }
        if (videoLayout != null && videoLayout.visibility == View.VISIBLE) {
            videoLayout.setOnClickListener { v: View -> this.onVideoButtonClicked(v) }
        }
        if (audioLayout != null && audioLayout.visibility == View.VISIBLE) {
            audioLayout.setOnClickListener { v: View -> this.onAudioButtonClicked(v) }
        }
        if (writingLayout != null && writingLayout.visibility == View.VISIBLE) {
            writingLayout.setOnClickListener { v: View -> this.onWritingButtonClicked(v) }
        }
        if (merchLayout != null && merchLayout.visibility == View.VISIBLE) {
            merchLayout.setOnClickListener { v: View -> this.onMerchandiseButtonClicked(v) }
        }
        bottomSheetDialog!!.show()
    }

    /**
     * Closing goes only through dismiss; finishing is left to the dismiss listener.
     */
    private fun onCloseButtonClicked(view: View?) {
        if (bottomSheetDialog != null) bottomSheetDialog!!.dismiss()
    }

    private fun onSheetDismissed(dialog: DialogInterface?) {
        if (bottomSheetDialog != null) bottomSheetDialog!!.dismiss()
        finish()
    }

    /**
     * Image and video go through the editor first, and onMediaPicked then opens the chat picker
     * because the target is CHAT; audio and text go straight to the picker when their data exists.
     */
    private fun onChatButtonClicked(view: View?) {
        shareTo = ShareTarget.CHAT
        when (shareType) {
            ShareType.IMAGE -> openMediaEditor()
            ShareType.VIDEO -> openMediaEditor()
            ShareType.AUDIO -> if (audioFile != null) openChatPicker()
            ShareType.TEXT -> if (sharedText != null) openChatPicker()
        }
    }

    /**
     * Expo always opens the editor, which picks video or image from shareType; the sheet only
     * shows this button for VIDEO shares.
     */
    private fun onExpoButtonClicked(view: View?) {
        shareTo = ShareTarget.EXPO
        openMediaEditor()
    }

    /**
     * chatClient is created before the intent is handled, so it exists by the time any send can
     * run; an intent that cannot be handled closes the activity at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_handle_share)
        chatClient = MessageSender(this, messageListener)
        if (!handleIncomingIntent(intent)) {
            if (bottomSheetDialog != null) bottomSheetDialog!!.dismiss()
            finish()
        }
    }

    /**
     * Set from the incoming MIME type; it decides which sheet buttons appear and which send method
     * runs for chats.
     */
    internal enum class ShareType {
        IMAGE, VIDEO, AUDIO, TEXT
    }

    /**
     * Chosen by the sheet button; CHAT sends to picked chats, and each other value starts its own
     * publishing screen.
     */
    internal enum class ShareTarget {
        CHAT, EXPO, VIDEO, AUDIO, WRITING, MERCHANDISE
    }

    /**
     * Every callback is empty, so send progress and results are not acted on by this activity.
     */
    internal class ShareMessageListener : MessageSender.MessageSendListener {
        override fun onMessageFailed(message: Message) {
        }

        override fun onMessageSending(message: Message) {
        }

        override fun onMessageSent(message: Message) {
        }

        override fun onMessagesFailed(messages: List<Message>) {
        }

        override fun onMessagesSent(messages: List<Message>) {
        }
    }
}
