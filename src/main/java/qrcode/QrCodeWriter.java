/*
 * Encodes a string as a QR code and renders it into a BitMatrix of at least the requested size.
 * encode validates its arguments and reads the error-correction level and margin from the hints.
 * It then hands the encoded QRCode to renderQrMatrix, which scales the modules by a whole-number
 * factor and centres them.
 */
package qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

public final class QrCodeWriter {
    /**
     * Every module becomes a scale-by-scale square. For a 21x21 code with margin 4, the padded
     * size is 29. A 200x200 request gives scale min(200/29, 200/29) = 6 and left = top = (200 -
     * 126) / 2 = 37. A 0x0 request grows to 29x29 with scale 1 and a 4-module border.
     */
    private static BitMatrix renderQrMatrix(QRCode code, int requestedWidth, int requestedHeight, int margin) {
        ByteMatrix matrix = code.getMatrix();
        if (matrix != null) {
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int doubleMargin = margin * 2;
            int paddedWidth = width + doubleMargin;
            int paddedHeight = doubleMargin + height;
            // Output never shrinks below the code plus its margin, so the scale is at least 1.
            int outputWidth = Math.max(requestedWidth, paddedWidth);
            int outputHeight = Math.max(requestedHeight, paddedHeight);
            int scale = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
            // Center the scaled code inside the output matrix
            int left = (outputWidth - (width * scale)) / 2;
            int top = (outputHeight - (height * scale)) / 2;
            BitMatrix bitMatrix = new BitMatrix(outputWidth, outputHeight);
            int outputY = top;
            int y = 0;
            while (y < height) {
                int outputX = left;
                for (int x = 0; x < width; x++) {
                    // Only dark modules (value 1) are drawn; all others stay unset in the new
                    // matrix.
                    if (matrix.get(x, y) == 1) {
                        bitMatrix.setRegion(outputX, outputY, scale, scale);
                    }
                    outputX += scale;
                }
                y++;
                outputY += scale;
            }
            return bitMatrix;
        }
        // Reached only when the QRCode carries no matrix.
        throw new IllegalStateException();
    }

    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        // Checks run in order: empty contents, then format, then dimensions. A zero width or
        // height is accepted and later grows to the padded size.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (barcodeFormat != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + barcodeFormat);
        } else if (width >= 0 && height >= 0) {
            ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
            int margin = 4;
            if (hints != null) {
                // A hint value of the wrong type makes these casts throw ClassCastException.
                // Absent hints keep level L and a margin of 4.
                ErrorCorrectionLevel requestedLevel = (ErrorCorrectionLevel) hints.get(EncodeHintType.ERROR_CORRECTION);
                if (requestedLevel != null) {
                    errorCorrectionLevel = requestedLevel;
                }
                Integer requestedMargin = (Integer) hints.get(EncodeHintType.MARGIN);
                if (requestedMargin != null) {
                    margin = requestedMargin.intValue();
                }
            }
            // The full hints map is also passed to the encoder, so other hint types reach it as
            // well.
            return renderQrMatrix(Encoder.encode(contents, errorCorrectionLevel, hints), width, height, margin);
        } else {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }
    }
}
