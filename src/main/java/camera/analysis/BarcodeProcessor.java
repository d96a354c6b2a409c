/*
 * Binds a camera preview and a frame analyzer to the owner's lifecycle, and feeds each frame to an
 * ML Kit scanner on a single background thread. Each frame sets the overlay's source size and
 * reports any barcodes it finds. The stop method unbinds the camera, shuts down the executor,
 * closes the scanner and tells the listener that scanning finished; a later start builds a new
 * executor and scanner before binding again.
 */
package camera.analysis;

import android.content.Context;
import android.media.Image;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.beldetix.flom.qrcode.camera.GraphicOverlay;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the back camera in a PreviewView and runs each frame through an ML Kit barcode scanner
 * for the given formats, telling the listener what it finds, while the owner's lifecycle runs.
 */
public class BarcodeProcessor {
    public interface BarcodeListener {
        void onBarcodesDetected(List<Barcode> barcodes);

        void onScanningFinished();
    }

    private final LifecycleOwner lifecycleOwner;
    private final ProcessCameraProvider cameraProvider;
    private final PreviewView previewView;
    private final GraphicOverlay graphicOverlay;
    private final BarcodeListener listener;
    private final int formats;
    private BarcodeScanner scanner;
    /**
     * Not final, because start replaces it after a stop has shut it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public BarcodeProcessor(Context context, LifecycleOwner lifecycleOwner, ProcessCameraProvider cameraProvider,
                            PreviewView previewView, GraphicOverlay graphicOverlay, BarcodeListener listener, int formats) {
        this.lifecycleOwner = lifecycleOwner;
        this.cameraProvider = cameraProvider;
        this.previewView = previewView;
        this.graphicOverlay = graphicOverlay;
        this.listener = listener;
        this.formats = formats;
        this.scanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder().setBarcodeFormats(formats).build());
    }

    public void start() {
        // stop() releases the executor and the scanner; the screens start the same processor again
        // when they resume.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
            // A closed scanner cannot process more frames, so it is rebuilt together with the
            // executor.
            scanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder().setBarcodeFormats(formats).build());
        }
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        ImageAnalysis analysis = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
        analysis.setAnalyzer(executor, new ResolutionAnalyzerWrapper(this));
        // Clearing earlier bindings first means a repeated start does not bind a second preview
        // and analyzer.
        cameraProvider.unbindAll();
        try {
            cameraProvider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis);
        } catch (IllegalArgumentException noBackCamera) {
            // a device without a back camera has no frames to scan: codes come from pictures only
        }
    }

    public void stop() {
        cameraProvider.unbindAll();
        executor.shutdown();
        scanner.close();
        // The listener is told only after the camera and the scanner have been released.
        listener.onScanningFinished();
    }

    /**
     * Image.getImage() is an experimental CameraX call, so it needs this opt-in.
     */
    @androidx.camera.core.ExperimentalGetImage
    public static void analyzeImage(BarcodeProcessor processor, ImageProxy image) {
        Image mediaImage = image.getImage();
        if (mediaImage == null) {
            // A frame with no image must still be closed, or the analyzer gets no further frames.
            image.close();
            return;
        }
        int rotation = image.getImageInfo().getRotationDegrees();
        // At 90 or 270 degrees the sides swap: a 640x480 frame is given to the overlay as 480 wide
        // and 640 high, the upright size.
        boolean upright = rotation == 0 || rotation == 180;
        processor.graphicOverlay.setImageSourceInfo(upright ? image.getWidth() : image.getHeight(),
                upright ? image.getHeight() : image.getWidth());
        // The frame is closed in the complete listener, after success or failure, so the next
        // frame comes only once the scanner has finished with this one.
        processor.scanner.process(InputImage.fromMediaImage(mediaImage, rotation))
                .addOnSuccessListener(barcodes -> {
                    // An empty result is not reported, so the listener hears only frames with at
                    // least one code.
                    if (!barcodes.isEmpty()) {
                        processor.listener.onBarcodesDetected(barcodes);
                    }
                })
                .addOnCompleteListener(task -> image.close());
    }
}
