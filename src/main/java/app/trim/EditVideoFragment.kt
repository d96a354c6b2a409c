/*
 * Shows a video trimmer for one media file that is passed in through the fragment arguments, and
 * releases that trimmer when the screen pauses or the page is hidden. newInstance packs the file
 * and an optional duration cap into a Bundle. onCreateView reads them back, builds the output path
 * from the URI's last segment, configures the trimmer and broadcasts "LOAD_VIDEO". System gestures
 * are blocked at the trimmer's edges right away if it is already laid out; otherwise a one-shot
 * layout listener does it. CopyVideoTask copies a file's content into the gallery cache on a
 * background thread and reports the cached path, or null on failure.
 */
package app.trim

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.gallery.GalleryActivity
import com.beldetix.flom.gallery.MediaEditorActivity
import com.beldetix.flom.gallery.models.MediaFile
import com.beldetix.flom.gallery.videoTrimmer.HgLVideoTrimmer
import com.beldetix.flom.messenger.R
import app.util.AppUtils
import app.util.FileUtils
import java.io.File
import java.io.FileOutputStream
import app.trim.EditListener

class EditVideoFragment : BaseMediaFragment() {
    companion object {
        @JvmStatic
        fun newInstance(file: MediaFile, maxVideoDurationSeconds: Int): EditVideoFragment {
            val fragment = EditVideoFragment()
            val args = Bundle()
            // The "FILE" key must match the key read back in onCreateView.
            args.putParcelable("FILE", file)
            // -1 means no limit was given
            if (maxVideoDurationSeconds != -1) {
                // If the key is left out, getInt in onCreateView falls back to -1.
                args.putInt("maxVideoDurationSeconds", maxVideoDurationSeconds)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var trimmer: HgLVideoTrimmer? = null
    private var videoUri: Uri? = null
    private var destinationPath: String? = null
    private var listener: EditListener? = null
    /**
     * A value of -1 means no cap, so onCreateView uses the file's own duration as the maximum.
     */
    private var maxDurationSeconds = -1

    override fun getMediaId(): String? = mediaFile?._id

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener stays null unless the host is a MediaEditorActivity. A failed cast is only
        // logged, so setupTrimmer then receives null.
        if (context is MediaEditorActivity) {
            try {
                listener = context as EditListener
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mediaView = inflater.inflate(R.layout.fragment_edit_video, container, false)
        // requireArguments throws if the fragment was created without arguments, and the !! that
        // follows assumes "FILE" was stored.
        mediaFile = requireArguments().getParcelable<MediaFile>("FILE")
        mediaFile!!.populateVideoDetails(requireContext())
        maxDurationSeconds =
            requireArguments().getInt("maxVideoDurationSeconds", -1)
        videoUri = mediaFile!!.uri
        // Only the last path segment feeds the destination path. For example, a URI ending in
        // "/media/42" passes "42" to getTrimmedFilePath.
        val fileName = videoUri!!.lastPathSegment
        destinationPath = FileUtils.getTrimmedFilePath(fileName)
        trimmer = mediaView.findViewById(R.id.videoTrimmer)
        trimmer?.apply {
            //ensure that trimmer area is not interrupted with system gestures
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                ViewCompat.setSystemGestureExclusionRects(
                    this,
                    listOf(
                        Rect(0, 0, 200, height),
                        Rect(width - 200, 0, width, height)
                    )
                )
            } else {
                addOnLayoutChangeListener(TrimAreaLayoutListener())
            }
        }

        mediaFile!!.isVideoLoaded = true
        trimmer?.apply {
            setVideoURI(mediaFile!!.uri)
            setVideoInformationVisibility(true)
            setDestinationPath(destinationPath)
            if (maxDurationSeconds != -1) {
                setMaxDuration(maxDurationSeconds)
            } else {
                setMaxDuration(mediaFile!!.duration.toInt())
            }
            setupTrimmer(mediaFile!!._id, listener)
        }
        // This is sent after the trimmer is set up. CopyVideoTask sends the same action once its
        // copy finishes.
        LocalBroadcastManager.getInstance(FlomApplication.getAppContext())
            .sendBroadcast(Intent("LOAD_VIDEO"))
        return mediaView
    }

    class CopyVideoTask(
        private val resolver: ContentResolver,
        private val mediaFile: MediaFile,
        private val fileName: String?,
        private val listener: OnCopiedListener
    ) : AsyncTask<Void, Void, String>() {

        override fun doInBackground(vararg voids: Void): String? {
            val cachePath = GalleryActivity.getCachePath() + "/" + fileName
            val fileUri = mediaFile.uri

            return try {
                // Both use blocks close their streams even if the copy throws. Any exception,
                // including those from the !! on a null URI or a null stream, is caught and
                // returned as null.
                resolver.openInputStream(fileUri!!)!!.use { inputStream ->
                    FileOutputStream(File(cachePath)).use { outputStream ->
                        AppUtils.copyStream(inputStream, outputStream)
                    }
                }
                cachePath
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        override fun onPostExecute(cachePath: String?) {
            super.onPostExecute(cachePath)
            // onPostExecute runs on the main thread, so the listener gets the path, or null,
            // there.
            listener.onCopied(cachePath)
            LocalBroadcastManager.getInstance(FlomApplication.getAppContext())
                .sendBroadcast(Intent("LOAD_VIDEO"))
        }

        interface OnCopiedListener {
            fun onCopied(path: String?)
        }
    }

    override fun onPause() {
        // The trimmer is released before the superclass handles the pause.
        trimmer?.release()
        super.onPause()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A trimmer that is still null, because the view was never created, is skipped. A page
        // that becomes hidden releases its trimmer, the same as onPause.
        if (trimmer != null) {
            if (!isVisibleToUser) {
                trimmer!!.release()
            }
        }
    }

    class TrimAreaLayoutListener : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            // The listener removes itself first, so it acts only on the first layout after it was
            // added.
            v.removeOnLayoutChangeListener(this)
            ViewCompat.setSystemGestureExclusionRects(
                v,
                listOf(
                    Rect(0, 0, 200, v.height),
                    Rect(v.width - 200, 0, v.width, v.height)
                )
            )
        }
    }
}
