package com.beldetix.flom.testing;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.IOException;
import java.io.InputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's gallery hands out the picture a Uri names, as a device does, for a run that names
 * it in {@code @Config(shadows = ...)}: Robolectric's own MediaStore.Images.Media.getBitmap gives
 * a blank 100x100 bitmap, so a picked picture (a QR code to scan) would show nothing.
 */
@Implements(MediaStore.Images.Media.class)
public class GalleryBitmaps {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) throw new IOException("no picture at " + uri);
            return BitmapFactory.decodeStream(in);
        }
    }
}
