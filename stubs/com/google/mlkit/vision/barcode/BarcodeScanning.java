// Stand-in for ML Kit's barcode scanner (com.google.mlkit:barcode-scanning), whose detector is native
// code for Android devices (libbarhopper_v3.so) and can't load in this JVM: QR codes in a picture
// (an InputImage holding a bitmap, as fromFilePath and fromBitmap give) are found with ZXing's
// pure-Java reader; camera frames (media images) find none, as the device has no camera here.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanning {

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner() {
            @Override
            public com.google.android.gms.tasks.Task<List<Barcode>> process(com.google.mlkit.vision.common.InputImage image) {
                List<Barcode> found = new ArrayList<>();
                Bitmap bitmap = image.getBitmapInternal();
                // Only QR codes are looked for, only in bitmap-backed images, and at most one per
                // image; ML Kit's scanner reads every requested format, camera frames and several
                // codes in one picture.
                if (bitmap != null && (options.formats & Barcode.FORMAT_QR_CODE) != 0) {
                    try {
                        found.add(barcode(decode(bitmap)));
                    } catch (NotFoundException e) {
                        // no code in the picture: an empty list, as the scanner gives
                    } catch (ReaderException e) {
                        return Tasks.forException(e);
                    }
                }
                return Tasks.forResult(found);
            }

            @Override
            public void close() {
            }
        };
    }

    private static Result decode(Bitmap bitmap) throws ReaderException {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), hints);
    }

    private static Barcode barcode(Result result) {
        Point[] corners = new Point[result.getResultPoints().length];
        Rect box = null;
        for (int i = 0; i < corners.length; i++) {
            ResultPoint p = result.getResultPoints()[i];
            corners[i] = new Point((int) p.getX(), (int) p.getY());
            if (box == null) box = new Rect(corners[i].x, corners[i].y, corners[i].x, corners[i].y);
            else box.union(corners[i].x, corners[i].y);
        }
        Rect bounds = box;
        return new Barcode(new BarcodeSource() {
            public int getFormat() { return Barcode.FORMAT_QR_CODE; }
            // Every result here is plain text with each parsed field null, whereas ML Kit
            // classifies QR contents such as URLs, Wi-Fi or contacts and fills the matching
            // getter.
            public int getValueType() { return Barcode.TYPE_TEXT; }
            public Rect getBoundingBox() { return bounds; }
            public Barcode.CalendarEvent getCalendarEvent() { return null; }
            public Barcode.ContactInfo getContactInfo() { return null; }
            public Barcode.DriverLicense getDriverLicense() { return null; }
            public Barcode.Email getEmail() { return null; }
            public Barcode.GeoPoint getGeoPoint() { return null; }
            public Barcode.Phone getPhone() { return null; }
            public Barcode.Sms getSms() { return null; }
            public Barcode.UrlBookmark getUrl() { return null; }
            public Barcode.WiFi getWifi() { return null; }
            public String getDisplayValue() { return result.getText(); }
            public String getRawValue() { return result.getText(); }
            public byte[] getRawBytes() { return result.getRawBytes(); }
            public Point[] getCornerPoints() { return corners; }
        });
    }
}
