/*
 * Lets the user choose, separately for images, audio and video, when media is downloaded: over
 * Wi-Fi and cellular, over Wi-Fi only, or never. Each setting is an int from 1 to 3, read from
 * AdSettings in onCreate, kept in a field and shown as a label on its picker. Tapping a picker
 * opens a radio sheet for that media type. The choice updates the field, the picker label and the
 * value saved under that type's key.
 */
package com.beldetix.flom.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beldetix.flom.chat.wallpaper.ChatWallpaperActivity;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.PickerWithSelection;

import java.util.ArrayList;
import java.util.Arrays;

import app.chat.DialogHelper;
import app.util.AdSettings;

public class ChatSettingsActivity extends BaseActivity {

    /**
     * Current values, 1 to 3, for each media type. The click listeners read them, so they must be
     * loaded before any tap.
     */
    int imageDownloadSetting, audioDownloadSetting, videoDownloadSetting;
    private PickerWithSelection imagePicker, audioPicker, videoPicker, wallpaperPicker;
    private BottomControls bottomControls;
    private final View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Type codes 1, 2 and 3 select the image, audio and video branches in
            // showDownloadDialog.
            int DL_TYPE = 1;
            showDownloadDialog(DL_TYPE, imageDownloadSetting);
        }
    }, audioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int DL_TYPE = 2;
            showDownloadDialog(DL_TYPE, audioDownloadSetting);
        }
    }, videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int DL_TYPE = 3;
            showDownloadDialog(DL_TYPE, videoDownloadSetting);
        }
    };

    /**
     * Maps 1, 2 and 3 to their labels; any other value leaves the picker's current selection
     * untouched.
     */
    private void showCurrentSetting(int setting, PickerWithSelection picker) {
        // 1 AS WIFI_CELL
        // 2 AS WIFI_ONLY
        // 3 AS NEVERDOWNLOAD

        if (setting == 1) {
            picker.setSelection(getString(R.string.wifi_cellular));
        } else if (setting == 2) {
            picker.setSelection(getString(R.string.wifi));
        } else if (setting == 3) {
            picker.setSelection(getString(R.string.never));
        }

    }

    private void showDownloadDialog(int DL_TYPE, int currentSetting) {
        // The option order fixes the setting codes: position 0 is code 1, position 1 is code 2 and
        // position 2 is code 3.
        String[] settingsArray = {getString(R.string.wifi_cellular), getString(R.string.wifi), getString(R.string.never)};
        // These defaults match type 1, so an unknown type code falls back to the image picker,
        // title and key.
        PickerWithSelection picker = imagePicker;
        String title = getString(R.string.images_download);
        String adCode = "AD_IMAGES";
        if (DL_TYPE == 1) {
            adCode = "AD_IMAGES";
            picker = imagePicker;
            title = getString(R.string.images_download);
        } else if (DL_TYPE == 2) {
            adCode = "AD_AUDIO";
            picker = audioPicker;
            title = getString(R.string.audio_download);
        } else if (DL_TYPE == 3) {
            adCode = "AD_VIDEOS";
            picker = videoPicker;
            title = getString(R.string.videos_download);
        }
        // Copied into final locals because picker and adCode are reassigned above, and the
        // anonymous listener can only capture effectively final variables.
        PickerWithSelection finalPicker = picker;
        // 1 AS WIFI_CELL
        // 2 AS WIFI_ONLY
        // 3 AS NEVERDOWNLOAD
        String finalAdCode = adCode;
        // The preselected row is the setting minus one, so setting 2 highlights the Wi-Fi option
        // at index 1.
        DialogHelper.showRadioSelectionSheet(this, title, currentSetting - 1, new DialogHelper.SelectionListener() {
            @Override
            public void onSelected(String selectedModel, int position) {
                // The choice is found by matching the returned label against the options, so
                // choosing "never" gives index 2 and stores setting 3.
                int index = Arrays.asList(settingsArray).indexOf(selectedModel);
                if (DL_TYPE == 1) {
                    imageDownloadSetting = index + 1;
                } else if (DL_TYPE == 2) {
                    audioDownloadSetting = index + 1;
                } else {
                    videoDownloadSetting = index + 1;
                }
                // The picker label and the saved value change only for indices 0 to 2.
                if (index == 0) {
                    finalPicker.setSelection(getString(R.string.wifi_cellular));
                    AdSettings.saveSetting(finalAdCode, 1);
                } else if (index == 1) {
                    finalPicker.setSelection(getString(R.string.wifi));
                    AdSettings.saveSetting(finalAdCode, 2);
                } else if (index == 2) {
                    finalPicker.setSelection(getString(R.string.never));
                    AdSettings.saveSetting(finalAdCode, 3);
                }
            }
        }, -1, null, new ArrayList<>(Arrays.asList(settingsArray)));
    }

    public static void start(Activity ctx) {
        ctx.startActivity(new Intent(ctx, ChatSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_settings);

        imagePicker = findViewById(R.id.picker_image_dl);
        imagePicker.setOnClickListener(imageClickListener);

        audioPicker = findViewById(R.id.picker_audio_dl);
        audioPicker.setOnClickListener(audioClickListener);

        videoPicker = findViewById(R.id.picker_video_dl);
        videoPicker.setOnClickListener(videoClickListener);

        wallpaperPicker = findViewById(R.id.picker_chat_wallpaper);
        wallpaperPicker.setOnClickListener(view -> ChatWallpaperActivity.start(ChatSettingsActivity.this));

        bottomControls = findViewById(R.id.bottom_controls);
        bottomControls.setListener(new BottomControls.BottomControlsListenerAdapter() {
            @Override
            public void onBackBottomButton() {
                super.onBackBottomButton();
                ChatSettingsActivity.this.finish();
            }
        });

        // Loaded before the labels are shown and before any listener can fire.
        imageDownloadSetting = AdSettings.imageAdCount();
        audioDownloadSetting = AdSettings.audioAdCount();
        videoDownloadSetting = AdSettings.videoAdCount();
        showCurrentSetting(imageDownloadSetting, imagePicker);
        showCurrentSetting(audioDownloadSetting, audioPicker);
        showCurrentSetting(videoDownloadSetting, videoPicker);
    }
}
