/*
 * Asks for camera permission, waits for the camera provider from BarcodeViewModel, then runs a
 * BarcodeProcessor for QR codes on the preview. The path is onViewCreated, then observeCamera
 * (directly, or after the permission request returns granted), then the provider observer, which
 * calls reload. reload creates the processor once per view and starts it. pauseScanning and reload
 * are the calls the host makes around handling a scanned code.
 */
package app.search;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.qrcode.BarcodeBracketBackground;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

import app.ui.binding.ScanQrBinding;
import camera.analysis.BarcodeProcessor;
import scanner.QrScanListener;
import viewmodel.BarcodeViewModel;

/**
 * The scan option of the QR screen: the camera preview under a bracket (qrView) marking where a
 * code is read. Each code found goes to the host's QrScanListener, which pauses scanning while it
 * handles the code and reloads afterwards.
 */
public class LibraryFragment extends BaseFragment implements BarcodeProcessor.BarcodeListener {

    public BarcodeBracketBackground qrView;
    private ScanQrBinding binding;
    private ProcessCameraProvider cameraProvider;
    private BarcodeProcessor barcodeProcessor;

    /**
     * The launcher is registered in a field initializer because registerForActivityResult has to
     * be called before the fragment is created. If permission is refused, the camera is never
     * observed and the preview stays empty.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) observeCamera();
            });

    public static LibraryFragment newInstance() {
        return new LibraryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ScanQrBinding.inflate(inflater, container, false);
        qrView = binding.bracketBackground;
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            observeCamera();
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private void observeCamera() {
        // The observer is tied to the view's lifecycle, so it stops with the view, and a new view
        // observes again.
        BarcodeViewModel viewModel = new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())).get(BarcodeViewModel.class);
        viewModel.getCameraProvider().observe(getViewLifecycleOwner(), provider -> {
            cameraProvider = provider;
            reload();
        });
    }

    /**
     * Starts reading camera frames again, once the camera provider has arrived.
     */
    public void reload() {
        // Nothing starts until the provider has arrived, or once the view is gone.
        if (cameraProvider == null || binding == null) return;
        // The processor is built once per view; later calls, such as the host resuming after a
        // scan, only start it again.
        if (barcodeProcessor == null) {
            barcodeProcessor = new BarcodeProcessor(requireContext(), getViewLifecycleOwner(), cameraProvider,
                    binding.previewView, binding.graphicOverlay, this, Barcode.FORMAT_QR_CODE);
        }
        barcodeProcessor.start();
    }

    public void pauseScanning() {
        if (barcodeProcessor != null) barcodeProcessor.stop();
    }

    @Override
    public void onBarcodesDetected(List<Barcode> barcodes) {
        // Only the first detected code is passed on; if the activity is not a QrScanListener,
        // detections are dropped.
        if (getActivity() instanceof QrScanListener) {
            ((QrScanListener) getActivity()).onQrScanned(barcodes.get(0));
        }
    }

    @Override
    public void onScanningFinished() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The processor holds this view's preview; a new view gets a new one.
        barcodeProcessor = null;
        // Cleared so that a recreated view waits for the provider to arrive again before reload
        // can start scanning.
        cameraProvider = null;
        binding = null;
    }
}
