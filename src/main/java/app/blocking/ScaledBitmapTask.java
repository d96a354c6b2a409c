/*
 * Loads an image on a worker thread, downsamples it, fits it within 1600 pixels on its longer side
 * and rotates it by its EXIF orientation. It then hands the result to AppUtils.saveBitmap with the
 * constructor's path. The image is read from the first execute argument, while the save path comes
 * from the constructor. Any exception leaves the result null, and the callback then gets success
 * false on the main thread.
 */
package app.blocking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;

import app.util.AppUtils;

public class ScaledBitmapTask extends AsyncTask<String, Void, Bitmap> {

    public interface ResultCallback {

        void onResult(boolean success, Bitmap bitmap);
    }

    private final String path;
    private final ResultCallback callback;

    public ScaledBitmapTask(String path, ResultCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    // Decodes image and scales it to reduce memory consumption
    @Override
    protected Bitmap doInBackground(String... params) {

        // An empty params array throws at params[0] inside the try and also ends in a null result.
        if (params == null)
            return null;

        Bitmap bitmap = null;
        try {
            // Decode image size

            File file = new File(params[0]);

            // Rotation needed to honour the EXIF orientation
            int rotate = 0;
            ExifInterface exif = new ExifInterface(file.getPath());

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Orientation values other than these three, such as mirrored ones, leave rotate at 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int srcHeight = options.outHeight;
            int srcWidth = options.outWidth;

            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];
            options.inSampleSize = AppUtils.calculateInSampleSize(options, (int) 1600.0f, (int) 1600.0f);

            // Calculate desired image size
            int dstWidth = srcWidth, dstHeight = srcHeight;
            float k = (float) srcWidth / (float) srcHeight;
            // Example: 4000x3000 gives k 1.33, so dstWidth is 1600 and dstHeight is 1600 / 4000 *
            // 3000 = 1200. 3000x4000 gives 1200x1600, 2000x2000 gives 1600x1600, and an image
            // within 1600 on both sides keeps its size.
            if (srcHeight > 1600.0f || srcWidth > 1600.0f) {
                if (k < 1) {
                    dstHeight = (int) 1600.0f;
                    dstWidth = (int) (1600.0f / srcHeight * srcWidth);
                } else if (k > 1) {
                    dstWidth = (int) 1600.0f;
                    dstHeight = (int) (1600.0f / srcWidth * srcHeight);
                } else {
                    dstHeight = (int) 1600.0f;
                    dstWidth = (int) 1600.0f;
                }
            }


            Bitmap sampledSrcBitmap;
            try (FileInputStream in = new FileInputStream(file)) {
                // This decode applies inSampleSize and overwrites outWidth and outHeight with the
                // sampled size, which the ratios below scale from.
                sampledSrcBitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // calculate scale and create target canvas bitmap
            float widthRatio = (float) dstWidth / (float) options.outWidth;
            float heightRatio = (float) dstHeight / (float) options.outHeight;

            Bitmap scaledBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);

            float middleX = scaledBitmap.getWidth() / 2.0f;
            float middleY = scaledBitmap.getHeight() / 2.0f;

            Matrix rotationMatrix = new Matrix();
            rotationMatrix.postRotate(rotate);

            // initialize transformation matrix with scale and appropriate translation
            Matrix scaleMatrix = new Matrix();
            // The sampled bitmap is drawn centered on the target, and scaling about that same
            // center stretches it to fill the target exactly. Example: a 2000x1500 sample drawn at
            // (-200, -150) on a 1600x1200 target scales by 0.8 to start at (0, 0).
            scaleMatrix.setScale(widthRatio, heightRatio, middleX, middleY);

            // draw image onto canvas
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(sampledSrcBitmap, middleX - sampledSrcBitmap.getWidth() / 2, middleY - sampledSrcBitmap.getHeight() / 2, null);

            // Rotation is applied in this final copy, so for 90 or 270 degrees the result's width
            // and height are swapped.
            bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotationMatrix, true);
            AppUtils.saveBitmap(bitmap, path);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null)
            callback.onResult(true, bitmap);
        else
            callback.onResult(false, null);
    }
}
