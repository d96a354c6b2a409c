/*
 * Runs a camera QR scanner that waits for the camera permission and ends the activity once the
 * server answers about the first code detected. onCreate either observes the view model's
 * cameraProvider right away or requests permission through the launcher. Both paths reach
 * onCameraProviderReady, which stores the provider and calls startScanning. startScanning builds
 * the BarcodeProcessor once and starts it. The activity is the processor's listener, so detections
 * flow into onBarcodesDetected and then verifyBarcode. onPause stops the processor and onResume
 * starts it again, which has no effect until a provider has been delivered.
 */
package com.beldetix.flom.qrcode

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.WindowManager
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import com.google.mlkit.vision.barcode.common.Barcode
import app.ui.binding.ActivityBarcodeCaptureV2Binding
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.VerifyQRCodeResponse
import com.beldetix.flom.networking.post_models.QRCodePostModel
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import retrofit2.Call
import retrofit2.Response
import camera.analysis.BarcodeProcessor
import viewmodel.BarcodeViewModel

/**
 * Scans a QR code with the camera and sends it to the server for verification,
 * then closes.
 */
class BarcodeCaptureActivityV2 : BaseActivity(), BarcodeProcessor.BarcodeListener {
    /**
     * Assigned in onCreate; startScanning hands its previewView and graphicOverlay to the
     * processor.
     */
    lateinit var binding: ActivityBarcodeCaptureV2Binding
    /**
     * Its cameraProvider is nullable, and when it is null no observer is registered, so scanning
     * never begins.
     */
    private lateinit var viewModel: BarcodeViewModel
    /**
     * Assigned from the binding in onCreate.
     */
    lateinit var bracketBackground: BarcodeBracketBackground

    /**
     * Null until the first startScanning call that has a provider, then reused, so later resumes
     * restart the same instance.
     */
    private var barcodeProcessor: BarcodeProcessor? = null
    /**
     * Null until the observer delivers a provider; while null, startScanning does nothing, as in
     * an onResume that arrives before the provider.
     */
    private var cameraProvider: ProcessCameraProvider? = null

    // Permission launcher for requesting camera permission
    private val permissionLauncher = registerForActivityResult(RequestPermission()) { isGranted ->
        onCameraPermissionResult(isGranted)
    }

    private fun onCameraPermissionResult(isGranted: Boolean) {
        // A denied permission does nothing further, so no preview or scanning starts.
        if (isGranted) {
            viewModel.cameraProvider?.observe(
                this
            ) { cameraProvider -> onCameraProviderReady(cameraProvider) }
        }
    }

    private fun onCameraProviderReady(cameraProvider: ProcessCameraProvider?) {
        // The observer may deliver null; it is stored as is, and startScanning then skips.
        this.cameraProvider = cameraProvider
        startScanning()
    }

    /**
     * Starts the barcode processor once the camera provider is available,
     * creating the processor first if needed.
     */
    private fun startScanning() {
        cameraProvider?.let { localProvider ->
            if (barcodeProcessor == null) {
                // 256 is the QR code barcode format
                barcodeProcessor =
                    BarcodeProcessor(this, this, localProvider, binding.previewView, binding.graphicOverlay, this, 256)
                barcodeProcessor?.start()
            } else {
                barcodeProcessor?.start()
            }
        }
    }

    /**
     * No action is taken when the processor reports it has finished.
     */
    override fun onScanningFinished() {}

    override fun onBarcodesDetected(barcodes: List<Barcode>) {
        // Empty lists are ignored, and only the first code of a batch is verified.
        if (barcodes.isNotEmpty()) {
            verifyBarcode(barcodes[0])
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBarcodeCaptureV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.scan_qr_code)
        // Keeps the soft keyboard hidden on the camera screen.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        bracketBackground = binding.barcodeBracketBackground
        val application: Application = getApplication()
        // The Application-based factory builds BarcodeViewModel, and the provider keyed on this
        // activity returns the same instance across configuration changes.
        val viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        viewModel = ViewModelProvider(this, viewModelFactory).get(
            BarcodeViewModel::class.java
        )
        // The provider is observed here only when the permission was already granted. Otherwise
        // the launcher asks first and a granted result observes it.
        val rc = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        if (rc == PackageManager.PERMISSION_GRANTED) {
            viewModel.cameraProvider?.observe(
                this
            ) { cameraProvider -> onCameraProviderReady(cameraProvider) }
        } else {
            // The answer arrives later in onCameraPermissionResult.
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates an empty menu resource and keeps the superclass's return value.
        menuInflater.inflate(R.menu.menu_empty, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with startScanning in onResume, so the processor is stopped whenever the activity
        // leaves the foreground.
        barcodeProcessor?.stop()
    }

    /**
     * Restarts the scanner when the activity comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        startScanning()
    }

    private fun verifyBarcode(barcode: Barcode) {
        // Sends the barcode's raw value, wrapped in QRCodePostModel, with the standard request
        // headers.
        RetrofitServices.getRetrofitV1Service().verifyQRCode(QRCodePostModel(barcode.rawValue), RequestHeaders.getHeaders(this))
            .enqueue(object : BaseResponseCallback<VerifyQRCodeResponse>(this, false, false) {
                override fun onCustomSuccess(call: Call<VerifyQRCodeResponse>, response: Response<VerifyQRCodeResponse>) {
                    super.onCustomSuccess(call, response)
                    // After the base handling runs, a successful answer closes the screen.
                    finish()
                }

                override fun onCustomFailed(call: Call<VerifyQRCodeResponse>, response: Response<VerifyQRCodeResponse>) {
                    super.onCustomFailed(call, response)
                    // A failed answer also closes the screen, so every server reply ends the scan.
                    finish()
                }
            })
    }

    companion object Launcher {
        fun launch(activity: Activity) {
            // No extras are needed to launch.
            activity.startActivity(Intent(activity, BarcodeCaptureActivityV2::class.java))
        }
    }
}
