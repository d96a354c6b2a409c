/*
 * Abstract base activity for camera screens. It captures photos and videos with CameraKit's
 * CameraView and saves them in an app-specific folder. onCreate must run first, because it picks
 * the output folder that initCameraView then uses to name both files from a millisecond timestamp.
 * takePicture writes the JPEG bytes to imageFile, and video capture writes to videoFile.
 * Subclasses receive each result through onImageCaptured and onVideoCaptured.
 */
package com.beldetix.flom.custom_camera

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.wonderkiln.camerakit.CameraKitImage
import com.wonderkiln.camerakit.CameraKitVideo
import com.wonderkiln.camerakit.CameraView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

abstract class CustomCameraActivity : BaseActivity() {

    lateinit var cameraView: CameraView

    lateinit var imageFile: File
    lateinit var videoFile: File
    private lateinit var outputDirectory: File
    private lateinit var cameraExecutor: ExecutorService

    private fun getOutputDirectory(): File {

        // This uses a folder named after the app inside the first external media directory. It
        // falls back to the internal filesDir when there is no such directory or the folder still
        // does not exist after mkdirs.
        val mediaDir = externalMediaDirs.firstOrNull()?.let {
            File(it, resources.getString(R.string.app_name)).apply { mkdirs() } }

        return if (mediaDir != null && mediaDir.exists())
            mediaDir else filesDir
    }

    /**
     * This is true only when both CAMERA and RECORD_AUDIO have been granted.
     */
    fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * This gives videoFile a fresh timestamped name. Call it before each recording, or
     * startVideoRecording will reuse the previous path.
     */
    fun createVideoFile() {
        val photoFile = File(
            outputDirectory,
            SimpleDateFormat(FILENAME_FORMAT, Locale.US
            ).format(System.currentTimeMillis()) + ".mp4")

        videoFile = photoFile
    }

    fun startVideoRecording() {
        cameraView.captureVideo(videoFile) {
            onVideoCaptured(it)
        }
    }

    fun stopVideoRecording() {
        cameraView.stopVideo()
    }

    fun takePicture() {
        // Setup image capture listener which is triggered after photo has been taken
        cameraView.captureImage {

            try {
                FileOutputStream(imageFile.path).use { stream ->
                    stream.write(it.jpeg)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // onImageCaptured is still called when writing the file failed, because the
            // IOException is only printed.
            onImageCaptured(it)
        }
    }

    abstract fun onImageCaptured(photoResult: CameraKitImage)

    abstract fun onVideoCaptured(photoResult: CameraKitVideo)

    fun initCameraView(cameraView: CameraView) {

        this.cameraView = cameraView

        cameraView.start()

        // Both names use the same millisecond format, and the different extensions keep the image
        // and video paths apart.
        imageFile = File(
            outputDirectory,
            SimpleDateFormat(FILENAME_FORMAT, Locale.US
            ).format(System.currentTimeMillis()) + ".jpg")
        videoFile = File(
            outputDirectory,
            SimpleDateFormat(FILENAME_FORMAT, Locale.US
            ).format(System.currentTimeMillis()) + ".mp4")
    }

    var recordDuration = 5

    private var orientation: Int by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        outputDirectory = getOutputDirectory()
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The single-thread executor created in onCreate is shut down here.
        cameraExecutor.shutdown()
    }

    companion object {
        private const val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"
        private val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
    }
}
