// Stand-in for ML Kit's barcode scanner (com.google.mlkit:barcode-scanning), whose detector is native
// code for Android devices and can't load in this JVM: a scanner that finds the codes in an image.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import java.io.Closeable;
import java.util.List;

public interface BarcodeScanner extends Closeable {
    Task<List<Barcode>> process(InputImage image);

    @Override
    void close();
}
