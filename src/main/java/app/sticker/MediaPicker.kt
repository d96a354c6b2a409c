/*
 * Launches the gallery to pick one image, one video or mixed media. It copies each picked file
 * from its content URI into the directory from AppUtils.getTempStorageDir and reports the copies
 * to a listener as file URIs. Each launch records a position, and that position is handed back
 * with the result. Results arrive through launchers registered at construction, and copies finish
 * asynchronously, so the listener is called only after copying ends. hasPermission checks the
 * permissions needed on the running Android version.
 */
package app.sticker

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import app.contract.IntentPassthroughContract
import app.util.AppUtils
import com.beldetix.flom.gallery.GalleryActivity
import com.beldetix.flom.gallery.models.MediaFile
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * The launchers are registered in property initializers, so the picker must be created before the
 * activity reaches STARTED, since registerForActivityResult throws otherwise.
 */
class MediaPicker(
        private val activity: ComponentActivity,
        val onMediaListener: MediaListener
) {
    enum class MediaType {
        IMAGE,
        VIDEO,
        MIXED
    }

    interface MediaListener {
        fun onMultipleMediaSelected(mediaFiles: List<SelectedMedia>, position: Int)

        fun onImageSelected(mediaFile: MediaFile, position: Int)

        fun onVideoSelected(mediaFile: MediaFile, position: Int)
    }

    /**
     * Position of the current pick, set by each launch method and read when copying ends, with -1
     * as the default. A new launch before an earlier copy completes overwrites it, so the earlier
     * result reports the newer position.
     */
    private var mSelectedMediaIndex = -1

    private val singleImageResult = activity.registerForActivityResult(IntentPassthroughContract()) {
        onSingleImageResult(it)
    }

    private val singleVideoResult = activity.registerForActivityResult(IntentPassthroughContract()) {
        onSingleVideoResult(it)
    }

    private val mixedMediaResult = activity.registerForActivityResult(IntentPassthroughContract()) {
        onMixedMediaResult(it)
    }

    private fun copySingleMedia(mediaFile: MediaFile) {
        try {
            // The copy is named after the URI's last path segment, so two picks with the same
            // segment write to the same temporary file.
            val dstPath = AppUtils.getTempStorageDir() + "/" + mediaFile.uri.lastPathSegment
            val dstFile = File(dstPath)
            val inputStream = activity.contentResolver.openInputStream(mediaFile.uri)
            val outputStream = FileOutputStream(dstFile)

            AppUtils.copyStreamAsync(inputStream, outputStream, -1, object : AppUtils.ProgressCallbackAdapter() {
                override fun onFinish() {
                    // The media file's URI is replaced by the local copy before it is handed on.
                    // Files that are neither image nor video are copied but reported to no one.
                    mediaFile.uri = Uri.fromFile(dstFile)

                    when (mediaFile.fileType) {
                        MediaFile.Type.IMAGE -> onMediaListener.onImageSelected(mediaFile, mSelectedMediaIndex)
                        MediaFile.Type.VIDEO -> onMediaListener.onVideoSelected(mediaFile, mSelectedMediaIndex)
                        else -> {}
                    }
                }
            })
        } catch (e: FileNotFoundException) {
            // If the source or destination cannot be opened, the error is only printed and the
            // listener is not called.
            e.printStackTrace()
        }
    }

    /**
     * Starts every copy without waiting and reports the results once, in selection order. Each
     * copy fills the array slot at its index, and a counter tracks finished or failed copies until
     * it reaches the list size. A failed file leaves a null slot that filterNotNull drops, so
     * three picks where the second fails report two media. An empty list never reaches the count
     * check and reports nothing.
     */
    private fun copyMediaFiles(mediaFiles: List<MediaFile>) {
        var copyCount = 0
        val selectedMediaFiles = arrayOfNulls<SelectedMedia>(mediaFiles.size)

        mediaFiles.forEachIndexed { index, mediaFile ->
            try {
                // The index prefix keeps files with the same last path segment from sharing one
                // destination.
                val dstPath = AppUtils.getTempStorageDir() + "/" + index + "_" + mediaFile.uri.lastPathSegment
                val dstFile = File(dstPath)
                val inputStream = activity.contentResolver.openInputStream(mediaFile.uri)
                val outputStream = FileOutputStream(dstFile)

                AppUtils.copyStreamAsync(inputStream, outputStream, -1, object : AppUtils.ProgressCallbackAdapter() {
                    override fun onFinish() {
                        copyCount++

                        val type = when(mediaFile.fileType) {
                            MediaFile.Type.IMAGE -> SelectedMedia.MediaType.IMAGE
                            MediaFile.Type.VIDEO -> SelectedMedia.MediaType.VIDEO
                            else -> SelectedMedia.MediaType.UNDEFINED
                        }

                        selectedMediaFiles[index] = SelectedMedia(type, Uri.fromFile(dstFile))

                        // All files have been copied
                        if (copyCount == mediaFiles.size) {
                            onMediaListener.onMultipleMediaSelected(selectedMediaFiles.filterNotNull(), mSelectedMediaIndex)
                        }
                    }
                })
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                // A failed open still counts as finished, so the listener still fires when some
                // files fail.
                copyCount++

                if (copyCount == mediaFiles.size) {
                    onMediaListener.onMultipleMediaSelected(selectedMediaFiles.filterNotNull(), mSelectedMediaIndex)
                }
            }
        }
    }

    /**
     * The pick variants pass the position with addProduct false, while the launch variants let
     * both arguments default.
     */
    fun pickSingle(position: Int) {
        launchSingle(position)
    }

    fun launchSingle(position: Int = -1, addProduct: Boolean = false) {
        mSelectedMediaIndex = position
        singleImageResult.launch(GalleryActivity.createImageIntent(activity, addProduct))
    }

    fun pickMixed(position: Int) {
        launchMixed(position)
    }

    fun launchMixed(position: Int = -1, addProduct: Boolean = false) {
        mSelectedMediaIndex = position
        mixedMediaResult.launch(GalleryActivity.createIntentWithContent(activity, GalleryActivity.ContentType.MIXED, false, 1, addProduct))
    }

    fun pickVideo(position: Int) {
        launchVideo(position)
    }

    fun launchVideo(position: Int = -1, addProduct: Boolean = false) {
        mSelectedMediaIndex = position
        singleVideoResult.launch(GalleryActivity.createVideoIntent(activity, addProduct))
    }

    fun hasPermission(type: MediaType): Boolean {
        var result = false

        // On Android 13 and later, the media permission for the requested type is checked, and
        // MIXED needs both. On Android 10 to 12, ACCESS_MEDIA_LOCATION and READ_EXTERNAL_STORAGE
        // are both required, and older versions need WRITE_EXTERNAL_STORAGE. Below Android 13 the
        // type is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val readImagesPermissionStatus = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES)
            val readVideoPermissionStatus = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VIDEO)

            when (type) {
                MediaType.IMAGE -> result = readImagesPermissionStatus == PackageManager.PERMISSION_GRANTED
                MediaType.VIDEO -> result = readVideoPermissionStatus == PackageManager.PERMISSION_GRANTED
                MediaType.MIXED -> result = readImagesPermissionStatus == PackageManager.PERMISSION_GRANTED &&
                                            readVideoPermissionStatus == PackageManager.PERMISSION_GRANTED
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val accessMediaLocationPermissionStatus = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_MEDIA_LOCATION)
            val readExternalPermissionStatus = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)

            result = accessMediaLocationPermissionStatus == PackageManager.PERMISSION_GRANTED && readExternalPermissionStatus == PackageManager.PERMISSION_GRANTED
        } else {
            val writeExternalPermissionStatus = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            result = writeExternalPermissionStatus == PackageManager.PERMISSION_GRANTED
        }

        return result
    }

    private fun onSingleImageResult(result: ActivityResult) {
        // Only an OK result with data is handled, so a cancelled pick does nothing. Only the first
        // selected file is copied, and an empty selection is ignored.
        if (null != result.data && result.resultCode == RESULT_OK) {
            result.data?.let { data ->
                (data.getParcelableArrayListExtra<MediaFile>("selectedMedia") as ArrayList<MediaFile>).let {
                    if (it.size > 0) {
                        val mediaFile = it[0]
                        copySingleMedia(mediaFile)
                    }
                }
            }
        }
    }

    private fun onMixedMediaResult(result: ActivityResult) {
        if (null != result.data && result.resultCode == RESULT_OK) {
            result.data?.let { data ->
                (data.getParcelableArrayListExtra<MediaFile>("selectedMedia") as ArrayList<MediaFile>).let {
                    // A single pick goes through onImageSelected or onVideoSelected rather than
                    // onMultipleMediaSelected. Any other count, including zero, goes to
                    // copyMediaFiles.
                    if (it.size == 1) {
                        val mediaFile = it[0]
                        copySingleMedia(mediaFile)
                    } else {
                        copyMediaFiles(it)
                    }
                }
            }
        }
    }

    private fun onSingleVideoResult(result: ActivityResult) {
        if (null != result.data && result.resultCode == RESULT_OK) {
            result.data?.let { data ->
                (data.getParcelableArrayListExtra<MediaFile>("selectedMedia") as ArrayList<MediaFile>).let {
                    // As with images, only the first selected video is copied.
                    if (it.size > 0) {
                        val mediaFile = it[0]
                        copySingleMedia(mediaFile)
                    }
                }
            }
        }
    }
}
