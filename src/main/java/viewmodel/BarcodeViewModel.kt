package viewmodel

import android.app.Application
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Holds the camera provider for the barcode scanner across configuration changes; it arrives
 * once CameraX has started.
 */
class BarcodeViewModel(application: Application) : AndroidViewModel(application) {
    private val providerData = MutableLiveData<ProcessCameraProvider>()

    val cameraProvider: LiveData<ProcessCameraProvider>?
        get() = providerData

    init {
        val future = ProcessCameraProvider.getInstance(application)
        future.addListener({ providerData.value = future.get() }, ContextCompat.getMainExecutor(application))
    }
}
