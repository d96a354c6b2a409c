/*
 * A formatting toolbar whose buttons forward clicks to a QuickFontCallback, and which also runs an
 * image pick-and-crop flow. The image button launches a camera activity through cameraLauncher,
 * and onMediaPicked takes the returned media file. startCrop then writes a scaled copy in the
 * background and opens the cropper, and onCropResult passes the final path to onImageSelected.
 * selectedFile carries the current image through these steps. setCallback must run before the
 * image button is used, because it registers both launchers against the callback's activity.
 */
package com.beldetix.flom.rich_text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.blocking.ScaledBitmapTask;
import app.util.AppUtils;
import app.util.FileUtils;

import com.beldetix.flom.discover.AddContentCameraActivity;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public class RichTextQuickFontControlsView extends ConstraintLayout {

    private QuickFontCallback callback;
    private ImageButton closeButton;
    private ActivityResultLauncher<Intent> cameraLauncher;
    private ActivityResultLauncher<Intent> cropLauncher;
    /**
     * The image at the current step: the picked file, then the scaled copy, then the cropped
     * result.
     */
    private File selectedFile;

    public RichTextQuickFontControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Reports selectedFile's path. It is called only after a crop returns RESULT_OK with data.
     */
    private void notifyImageReady() {
        if (callback != null) {
            callback.onImageSelected(selectedFile.getPath());
        }
    }

    private void startCrop() {
        // Temporary target for the scaled copy, named by the current time in milliseconds.
        final String imagePath = AppUtils.getImageDir() + "/" + System.currentTimeMillis() + "_temp";

        final ScaledBitmapTask.ResultCallback resultCallback = new ScaledBitmapTask.ResultCallback() {
            @Override
            public void onResult(boolean status, Bitmap scaledBitmap) {
                // If scaling fails, selectedFile still points at the picked file, and that file is
                // cropped instead.
                if (status)
                    selectedFile = new File(imagePath);
                Intent intent = CropImage.activity(Uri.fromFile(selectedFile))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .getIntent(getContext());
                cropLauncher.launch(intent);
            }
        };
        ScaledBitmapTask scaledBitmapTask = new ScaledBitmapTask(imagePath, resultCallback);
        scaledBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedFile.getPath());
    }

    private void onMediaPicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Intent textIntent = result.getData();
            MediaFile mediaFile = textIntent.getParcelableExtra("MEDIA_FILE");
            // Reached only on RESULT_OK with data. The path of the media file's URI is used
            // directly as a file path.
            selectedFile = new File(mediaFile.getUri().getPath()); // For Cropping
            startCrop();
        }
    }

    private void onCropResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            CropImage.ActivityResult cropResult = CropImage.getActivityResult(result.getData());
            Uri resultUri = cropResult.getUri();
            // When the cropped URI cannot be resolved to a path, the previous file is kept and
            // still reported.
            String resultPath = FileUtils.getFilePath(getContext(), resultUri);
            if (resultPath != null)
                selectedFile = new File(resultPath);
            notifyImageReady();
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.rt_quick_font_control_view, this);

        findViewById(R.id.rt_font_icon_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onFontClick();
            }
        });

        findViewById(R.id.rt_paragraph_icon_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onParagraphClick();
            }
        });

        findViewById(R.id.rt_paragraph_dots_icon_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onDotsClick();
            }
        });

        closeButton = findViewById(R.id.rt_close_icon_button);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onCloseClick();
            }
        });

        findViewById(R.id.rt_image_icon_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCameraClick();
                    // onCameraClick runs before the camera activity starts. That activity receives
                    // the CONTENT_TYPE and FINISH_FOR_RESULT extras, and its result goes to
                    // onMediaPicked.
                    Intent intent = new Intent(callback.getActivity(), AddContentCameraActivity.class);
                    intent.putExtra("CONTENT_TYPE", 6);
                    intent.putExtra("FINISH_FOR_RESULT", true);
                    cameraLauncher.launch(intent);
                }
            }
        });

        findViewById(R.id.rt_mention_icon_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onMentionClick();
            }
        });
    }

    public void setCloseIcon(boolean close) {
        if (close) {
            closeButton.setImageResource(2131234174);
        } else {
            closeButton.setImageResource(R.drawable.rt_close);
        }
    }

    public void setCallback(QuickFontCallback callback) {
        this.callback = callback;
        // registerForActivityResult must be called before the activity reaches STARTED, so
        // setCallback belongs in early setup. A null callback throws here.
        cameraLauncher = callback.getActivity().registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onMediaPicked);
        cropLauncher = callback.getActivity().registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCropResult);
    }

    public interface QuickFontCallback {
        void onFontClick();

        void onParagraphClick();

        void onDotsClick();

        void onCloseClick();

        void onCameraClick();

        void onMentionClick();

        void onImageSelected(String filePath);

        BaseActivity getActivity();
    }
}
