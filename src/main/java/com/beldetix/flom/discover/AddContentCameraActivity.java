/*
 * Camera screen that captures a photo or video, or picks gallery media, and returns it to the
 * caller through setResult. The CONTENT_TYPE extra becomes the record duration, which selects the
 * mode: 5 records while the capture button is held and takes a photo on tap, 6 only takes photos,
 * 2 records with a 60 second limit and a countdown, and other values start and stop recording on
 * taps. Capture-button touches go first to a GestureDetectorCompat, then to a switch in onTouch,
 * and both share the recordingActive, slidingLeft, slidingRight and cancelPending flags. Captures
 * open MediaEditorActivity, whose result is passed back.
 */
package com.beldetix.flom.discover;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import app.sticker.MediaPicker;
import app.sticker.SelectedMedia;
import media.MediaFileBuilder;

import com.beldetix.flom.custom_camera.CustomCameraActivity;
import com.beldetix.flom.gallery.MediaEditorActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;
import com.wonderkiln.camerakit.CameraKitImage;
import com.wonderkiln.camerakit.CameraKitVideo;
import com.wonderkiln.camerakit.CameraView;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AddContentCameraActivity extends CustomCameraActivity {

    /**
     * Request code for the camera and microphone request made in onCreate;
     * onRequestPermissionsResult matches it to set up the camera or close the screen.
     */
    private final int permissionRequestCode = 10;
    /**
     * When a result for this code comes back granted, the gallery button is clicked again to
     * resume the pick; otherwise pickingMedia is cleared.
     */
    private final int audioPermissionRequestCode = 11;
    private final String[] requiredPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private final int noRequestCode = -1;
    /**
     * Gesture state shared by the touch listener, the gesture listener and the capture callbacks.
     * slidingLeft at ACTION_UP locks the recording, slidingRight makes onVideoCaptured delete the
     * finished video, cancelPending asks the next ACTION_MOVE to cancel the detector after a long
     * press, and timeLimited is set only for record duration 2.
     */
    private boolean recordingActive = false, slidingRight = false, slidingLeft = false, cancelPending = false, timeLimited = false;

    /**
     * Read from the REQUEST_CODE extra; a value of 3 makes the camera start on the front lens.
     */
    private int requestCode = 0;
    /**
     * Checked on each chronometer tick, and only while timeLimited is set.
     */
    private final int maxDurationMs = 60 * 1000; // 60sec
    /**
     * pickingMedia keeps onStart from restarting the camera while the gallery picker is open.
     */
    private boolean permissionsGranted = false, pickingMedia = false, allowCaptions = false;

    private ImageButton btnTakePhotoVideo, btnGallery, btnLockCamera, btnDelete, btnFlipCamera, btnClose;
    private ImageView ivRecordingVideo;
    private ImageButton btnFlash;
    private TextView tvHoldTapInfo, tvTapToStopInfo, tvSlideLeftInfo, tvSlideRightInfo;
    private Chronometer recordTimer;
    private CameraView cameraKitView;

    private GestureDetectorCompat gestureDetector;

    /**
     * Packs the mode, request code and flags into extras that onCreate reads back; recordDuration
     * travels under the CONTENT_TYPE key.
     */
    public static Intent buildIntent(Context context, int recordDuration, int requestCodeValue, boolean disableGalleryButton, boolean isAllowCaptions) {
        Intent intent = new Intent(context, AddContentCameraActivity.class);
        intent.putExtra("CONTENT_TYPE", recordDuration);
        intent.putExtra("REQUEST_CODE", requestCodeValue);
        intent.putExtra("FINISH_FOR_RESULT", true);
        intent.putExtra("ALLOW_CAPTIONS", isAllowCaptions);
        intent.putExtra("DISABLE_GALLERY_BUTTON", disableGalleryButton);
        return intent;
    }

    public static Intent buildIntentAllowingCaptions(Context context, int recordDuration, boolean isAllowCaptions, int requestCodeValue) {
        return buildIntent(context, recordDuration, requestCodeValue, false, isAllowCaptions);
    }

    private void onCancelClicked(View view) {
        setResult(Activity.RESULT_CANCELED, null);
        cameraView.stop();
        finish();
    }

    /**
     * Measures elapsed time from the chronometer base, which showRecordingControls resets when a
     * recording starts. For example, 75500 ms gives h 0, m 1 and s 15, shown as 00:01:15. In
     * time-limited mode, passing maxDurationMs stops the recording and restores the idle controls.
     */
    private void onTimerTick(Chronometer chronometer) {
        long time = SystemClock.elapsedRealtime() - chronometer.getBase();
        int h = (int) (time / (3600 * 1000));
        int m = (int) ((time - h * 3600 * 1000) / (60 * 1000));
        int s = (int) ((time - h * 3600 * 1000 - m * 60 * 1000) / 1000);

        String hh = h < 10 ? "0" + h : h + "";
        String mm = m < 10 ? "0" + m : m + "";
        String ss = s < 10 ? "0" + s : s + "";

        // The countdown is 60 minus the seconds within the current minute, so 15 s elapsed shows
        // 45s.
        if (getRecordDuration() == 2) { //for record duration of 60s
            int sec = 60 - s;
            String secs = sec < 10 ? "0" + sec : sec + "";
            chronometer.setText(secs + "s");
        } else {
            chronometer.setText(hh + ":" + mm + ":" + ss);
        }
        Log.e("Chronometer_Tick", String.valueOf(time));
        Log.e("Chronometer_Tick", hh + ":" + mm + ":" + ss);

        if (timeLimited) {
            if (time > maxDurationMs) {
                stopVideoRecording();
                recordingActive = false;
                showCaptureControls();
                showHoldTapInfo();
                // The lock path removes this touch listener at ACTION_UP, so it is attached again
                // here for the next capture.
                btnTakePhotoVideo.setOnTouchListener(onTouchListener);
            }
        }
    }

    /*
     * Button Click events
     */
    private void onDeleteClicked(View view) {
        // Set before stopping so that onVideoCaptured, called with the finished video, deletes it
        // instead of opening the editor.
        slidingRight = true;
        stopVideoRecording();
        recordingActive = false;
        showCaptureControls();
        showHoldTapInfo();
        btnTakePhotoVideo.setOnTouchListener(onTouchListener);
        // The delete button only acts while a recording is locked; showLockedControls attaches
        // this listener again.
        btnDelete.setOnClickListener(null);
    }

    public static void startCameraForResult(Activity activity, int recordDuration, boolean isAllowCaptions, int requestCodeValue) {
        activity.startActivityForResult(buildIntent(activity, recordDuration, requestCodeValue, false, isAllowCaptions), requestCodeValue);
    }

    public static void startCameraWithoutGallery(Activity activity, int recordDuration, boolean isAllowCaptions, int requestCodeValue) {
        activity.startActivityForResult(buildIntent(activity, recordDuration, requestCodeValue, true, isAllowCaptions), requestCodeValue);
    }

    /**
     * Any flash value other than 0 or 1 falls to the default branch and resets to 0, and each step
     * swaps the button icon to match the new mode.
     */
    public void toggleFlash() {
        // Cycles the flash mode: off -> on -> auto -> off
        switch (cameraKitView.getFlash()) {
            case 0:
                cameraKitView.setFlash(1);
                btnFlash.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_flash_on_24px));
                break;
            case 1:
                cameraKitView.setFlash(2);
                btnFlash.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_flash_auto_24px));
                break;
            default:
                cameraKitView.setFlash(0);
                btnFlash.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_flash_off_24px));
                break;
        }
    }

    /**
     * Idle layout: shows the camera buttons, hides the recording indicator, lock and delete
     * buttons, and stops the chronometer so onTimerTick no longer fires.
     */
    public void showCaptureControls() {
        btnClose.setVisibility(View.VISIBLE);
        btnGallery.setVisibility(View.VISIBLE);
        btnFlash.setVisibility(View.VISIBLE);
        btnFlipCamera.setVisibility(View.VISIBLE);
        ivRecordingVideo.setVisibility(View.GONE);
        btnLockCamera.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        recordTimer.stop();
        recordTimer.setVisibility(View.GONE);
    }

    /**
     * The lock button appears only in mode 5, where locking is done by sliding. Resetting the
     * chronometer base here is what makes onTimerTick measure from the start of this recording.
     */
    public void showRecordingControls() {
        btnClose.setVisibility(View.GONE);
        btnGallery.setVisibility(View.GONE);
        btnFlash.setVisibility(View.GONE);
        btnFlipCamera.setVisibility(View.GONE);
        ivRecordingVideo.setVisibility(View.VISIBLE);
        if (getRecordDuration() == 5) {
            btnLockCamera.setVisibility(View.VISIBLE);
        }
        btnDelete.setVisibility(View.VISIBLE);
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.start();
        recordTimer.setVisibility(View.VISIBLE);
    }

    /**
     * Shown during a held recording, with the lock icon open until a slide locks it.
     */
    public void showSlideHints() {
        tvSlideLeftInfo.setVisibility(View.VISIBLE);
        tvSlideRightInfo.setVisibility(View.VISIBLE);
        tvTapToStopInfo.setVisibility(View.GONE);
        tvHoldTapInfo.setVisibility(View.GONE);
        btnLockCamera.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_camera_lock_open));
    }

    public void showHoldTapInfo() {
        tvSlideLeftInfo.setVisibility(View.GONE);
        tvSlideRightInfo.setVisibility(View.GONE);
        tvTapToStopInfo.setVisibility(View.GONE);
        tvHoldTapInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Tap-to-stop state: the lock icon closes and the delete button becomes clickable so the
     * recording can be discarded.
     */
    public void showLockedControls() {
        tvSlideLeftInfo.setVisibility(View.GONE);
        tvSlideRightInfo.setVisibility(View.GONE);
        tvTapToStopInfo.setVisibility(View.VISIBLE);
        tvHoldTapInfo.setVisibility(View.GONE);
        btnLockCamera.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_camera_lock));
        btnDelete.setOnClickListener(this::onDeleteClicked);
    }

    @Override
    public void onImageCaptured(CameraKitImage cameraKitImage) {
        // The whole file is read into a bitmap before the stream is opened, because opening a
        // FileOutputStream on the same path truncates it. The image is then rewritten in place as
        // JPEG at quality 100 and handed to the image editor.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
        try {
            OutputStream fOut = new BufferedOutputStream(new FileOutputStream(imageFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        MediaEditorActivity.launchImageEditor(this, MediaFileBuilder.fromFile(imageFile).build(), allowCaptions, 0);
    }

    @Override
    public void onVideoCaptured(CameraKitVideo cameraKitVideo) {
        // slidingRight comes from a slide past the button's left edge or from the delete button;
        // createVideoFile prepares a fresh file for the next recording.
        if (slidingRight) {
            // Drop the video
            try {
                videoFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

            createVideoFile(); // Recreate a new video file
            slidingRight = false;
        } else {
            // The editor's result returns through onActivityResult with the 0 passed as the last
            // argument here.
            MediaEditorActivity.launchVideoEditor(this, MediaFileBuilder.fromFile(cameraKitVideo.getVideoFile()).build(), allowCaptions, 0);
        }
    }

    @Override
    public void onImageSelected(MediaFile mediaFile, int requestCodeValue) {
        // Returns the picked file to the caller under MEDIA_FILE and closes the camera.
        super.onImageSelected(mediaFile, requestCodeValue);
        Intent intent = new Intent();
        intent.putExtra("MEDIA_FILE", mediaFile);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onVideoSelected(MediaFile mediaFile, int requestCodeValue) {
        // Same hand-back as for images, under the same MEDIA_FILE key.
        super.onVideoSelected(mediaFile, requestCodeValue);
        Intent intent = new Intent();
        intent.putExtra("MEDIA_FILE", mediaFile);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onMultipleMediaSelected(List<SelectedMedia> selectedMedia, int requestCodeValue) {
        super.onMultipleMediaSelected(selectedMedia, requestCodeValue);
        // Only mode 5 closes here, with an OK result that carries no media extras.
        if (getRecordDuration() == 5) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCodeValue, int resultCode, Intent intent) {
        super.onActivityResult(requestCodeValue, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            // Handles results that come back with request code 0, the value the capture callbacks
            // pass to the editor. A single item is returned as MEDIA_FILE and several as the
            // MEDIA_FILES list, so callers check both keys.
            if (requestCodeValue == 0 && intent != null && intent.getExtras().containsKey("selectedMedia")) {
                ArrayList<Parcelable> selectedMedia = intent.getExtras().getParcelableArrayList("selectedMedia");

                Intent i = new Intent();
                if (selectedMedia.size() == 1) {
                    i.putExtra("MEDIA_FILE", selectedMedia.get(0));
                } else {
                    i.putExtra("MEDIA_FILES", selectedMedia);
                }

                setResult(RESULT_OK, i);
                finish();
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Clearing the flag lets onStart restart the camera after the picker is dismissed.
            pickingMedia = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Reports a cancelled result before the default back handling finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private final View.OnClickListener onCancelClickListener = (this::onCancelClicked);

    /**
     * Events the detector consumes end here; the others fall through to the switch on the action.
     */
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // onDown makes the detector report ACTION_DOWN as handled, so the button keeps
            // receiving the gesture. onSingleTapUp returns false, so a tap's ACTION_UP also
            // reaches the switch.
            if (gestureDetector.onTouchEvent(motionEvent)) {
                return true;
            } // Let the detector handle these events
            else { // Handle other events here

                int action = motionEvent.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_UP: {
                        Log.d("GestureDetect", "ACTION_UP");
                        if (recordingActive) {
                            // Locking: the touch listener is removed, and a click on the capture
                            // button now ends the recording through resetRecording. A tap in the
                            // tap modes also lands here at once, because onSingleTapUp sets
                            // slidingLeft.
                            if (slidingLeft) { //meaning that it's sliding right: cos slideLeft and slideRight are inverted
                                btnTakePhotoVideo.setOnTouchListener(null);
                                slidingLeft = false;
                                showLockedControls();
                                btnTakePhotoVideo.setOnClickListener(view1 -> resetRecording(view1));
                                return true;
                            } else {
                                // Releasing a held recording stops it; onVideoCaptured then opens
                                // the editor, or deletes the file if a slide set slidingRight.
                                stopVideoRecording();
                                recordingActive = false;
                                showCaptureControls();
                                showHoldTapInfo();
                                return true;
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        Log.d("GestureDetect", "ACTION_MOVE");

                        // A synthetic ACTION_CANCEL sent on the first move after a long press
                        // clears the detector's long-press state, so the following moves are
                        // reported to onScroll and can track the slide.
                        if (cancelPending) {
                            cancelPending = false;
                            // MotionEvent.obtain copies the event, so the original passed to
                            // onTouch is left unchanged.
                            MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            gestureDetector.onTouchEvent(cancelEvent);
                        }
                        break;
                    }
                }
            }
            return false;
        }

        // Ends a locked recording from a click on the capture button. The video is kept unless
        // slidingRight is set, and the touch listener is attached again for the next capture.
        private void resetRecording(View view) {
            stopVideoRecording();
            recordingActive = false;
            showCaptureControls();
            showHoldTapInfo();
            btnTakePhotoVideo.setOnTouchListener(onTouchListener);
        }

    };

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("GestureDetect", "onLongPress");
            // Only mode 5 records on hold. cancelPending is set even when permissions are missing,
            // so the next move still cancels the detector.
            if (getRecordDuration() == 5) {
                if (allPermissionsGranted() && getRecordDuration() != 6) {
                    recordingActive = true;
                    startVideoRecording();
                    showSlideHints();
                    showRecordingControls();
                }
                cancelPending = true;
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("GestureDetect", "onDown");
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.d("GestureDetect", "onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("GestureDetect", "onSingleTapUp");

            int recordDuration = getRecordDuration();
            // In the tap modes the tap starts recording and sets slidingLeft, so the ACTION_UP
            // branch locks it at once; modes 5 and 6 take a photo instead.
            if (recordDuration != 5 && recordDuration != 6) {
                if (!recordingActive) {
                    recordingActive = true;
                    slidingLeft = true;
                    startVideoRecording();
                    showRecordingControls();
                    showLockedControls();
                }
            } else {
                takePicture();
            }
            // Returning false leaves this ACTION_UP unhandled, so the switch in onTouch also sees
            // it.
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Coordinates are relative to the capture button, and distX is positive when the
            // finger moves left. With a press at x = 40, a finger beyond x = 80 sets slidingLeft,
            // which locks on release. A finger below x = 0 sets slidingRight, which discards the
            // video. Anything in between clears both flags.
            if (getRecordDuration() == 5 && getRecordDuration() != 6) {
                float distX = e1.getX() - e2.getX();
                Log.d("GestureDetect", "onScroll: " + distX);
                if (distX < -e1.getX()) {
                    slidingRight = false;
                    slidingLeft = true;
                } else if (distX > e1.getX()) {
                    slidingRight = true;
                    slidingLeft = false;
                } else {
                    slidingRight = false;
                    slidingLeft = false;
                }
            }
            // Returning true makes onTouch return true for these moves, so they skip the
            // cancelPending check in the switch.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_content_camera);

        btnTakePhotoVideo = findViewById(R.id.btn_take_photo_video);
        btnFlipCamera = findViewById(R.id.btn_flip_camera);
        btnClose = findViewById(R.id.btn_close);
        ivRecordingVideo = findViewById(R.id.iv_recording_video);
        btnGallery = findViewById(R.id.btn_gallery);
        btnFlash = findViewById(R.id.btn_flash);
        btnLockCamera = findViewById(R.id.btn_lock_camera);
        btnDelete = findViewById(R.id.btn_delete);
        tvHoldTapInfo = findViewById(R.id.tv_hold_tap_info);
        tvTapToStopInfo = findViewById(R.id.tv_tap_to_stop_info);
        tvSlideLeftInfo = findViewById(R.id.tv_slide_left_info);
        tvSlideRightInfo = findViewById(R.id.tv_slide_right_info);
        recordTimer = findViewById(R.id.record_timer);
        cameraKitView = findViewById(R.id.camera_kit_view);

        if (getIntent().getExtras() != null) {
            // Without extras, the record duration stays at the superclass value and the layout's
            // hint text is kept.
            setRecordDuration(getIntent().getExtras().getInt("CONTENT_TYPE"));

            if (getRecordDuration() != 5) {
                // Every mode except 5 starts by tap, and mode 6 then replaces the hint with the
                // photo text.
                tvHoldTapInfo.setText(R.string.tap_to_start_recording);
            }
            if (getRecordDuration() == 6) {
                tvHoldTapInfo.setText(R.string.tap_to_take_photo);
            }
            if (getRecordDuration() == 2) {
                timeLimited = true;
            }
            requestCode = getIntent().getExtras().getInt("REQUEST_CODE");

            // Hidden, unclickable and transparent, so the gallery cannot be opened from this
            // launch.
            if (getIntent().getBooleanExtra("DISABLE_GALLERY_BUTTON", false)) {
                btnGallery.setVisibility(View.GONE);
                btnGallery.setClickable(false);
                btnGallery.setAlpha(0.0f);
            }
            allowCaptions = getIntent().getBooleanExtra("ALLOW_CAPTIONS", false);
        }

        // Built before the touch listener is attached below, since onTouch passes every event to
        // it.
        gestureDetector = new GestureDetectorCompat(getActivity(), gestureListener);

        recordTimer.setBase(SystemClock.elapsedRealtime());

        recordTimer.setOnChronometerTickListener(this::onTimerTick);

        // Camera setup needs both CAMERA and RECORD_AUDIO; if either is missing,
        // onRequestPermissionsResult repeats this setup after the user answers.
        if (allPermissionsGranted()) {
            permissionsGranted = true;
            initCameraView(cameraKitView);

            // Mode 2 and request code 3 start on the front camera.
            if (getRecordDuration() == 2 || requestCode == 3) {
                cameraView.setFacing(1); // front camera
            }
        } else { // Permissions are not granted at this point
            permissionsGranted = false;
            ActivityCompat.requestPermissions(getActivity(), requiredPermissions, permissionRequestCode);
        }

        btnFlipCamera.setOnClickListener(view -> {
            // Switch between back (0) and front (1) camera
            if (cameraView.getFacing() == 0) {
                cameraView.setFacing(1);
            } else {
                cameraView.setFacing(0);
            }
        });

        btnTakePhotoVideo.setOnTouchListener(onTouchListener);
        btnGallery.setOnClickListener(view -> {
            pickingMedia = true;
            // The picker type follows the mode: mixed for 5, images for 6 and videos for all
            // others, one item each time.
            if (getRecordDuration() == 5) {
                getMedia(MediaPicker.MediaType.MIXED, 1);
            } else if (getRecordDuration() == 6) {
                getMedia(MediaPicker.MediaType.IMAGE, 1);
            } else {
                getMedia(MediaPicker.MediaType.VIDEO, 1);
            }
        });

        btnFlash.setOnClickListener(view -> toggleFlash());
        btnClose.setOnClickListener(onCancelClickListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCodeValue, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCodeValue, permissions, grantResults);
        if (requestCodeValue == permissionRequestCode) {
            // Checks the current grant state rather than grantResults, and closes the screen if
            // either permission is still missing.
            if (!allPermissionsGranted()) {
                Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // Permissions granted
                permissionsGranted = true;
                initCameraView(cameraKitView);

                if (getRecordDuration() == 2 || requestCode == 3) {
                    cameraView.setFacing(1); // front camera
                }
            }
        } else if (requestCodeValue == audioPermissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                btnGallery.callOnClick();
            } else {
                pickingMedia = false;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera is not started while permissions are pending or the gallery picker is open;
        // exceptions from start are logged instead of crashing the screen.
        if (permissionsGranted && !pickingMedia) {
            try {
                cameraKitView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        try {
            // Stopped only if running, because onStart may have skipped starting it.
            if (cameraKitView.isStarted())
                cameraKitView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }


}
