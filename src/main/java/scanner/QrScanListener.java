package scanner;

import com.google.mlkit.vision.barcode.common.Barcode;

/**
 * Told of each QR code the camera scanner reads.
 */
public interface QrScanListener {
    void onQrScanned(Barcode barcode);
}
