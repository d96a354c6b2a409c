/*
 * Shows media in a swipeable pager with thumbnail tabs, where items can be captioned, filtered or
 * deleted, still images can be cropped, and, when allowed, more items can be added from the
 * camera; the list is then returned to the caller. The mediaEditorFlag extra picks the source: a
 * list from the gallery, a shared image URI, or a shared video URI that is first copied to
 * temporary storage on a background thread. The views are bound in onCreate before the flag is
 * handled, because setupPager toggles them. currentPosition, set by setupPager and by page
 * changes, is the index every edit action uses. Confirm returns RESULT_OK with the adapter's
 * files; close, back, deleting the last item or a cancelled child result return RESULT_CANCELED
 * with the current list.
 */
package com.beldetix.flom.gallery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.trim.PhotoPreviewFragment;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.SimpleTextWatcher;
import app.chat.DialogHelper;
import app.trim.EditListener;
import pager.MediaAdapter;

import com.beldetix.flom.discover.AddContentCameraActivity;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.gallery.views.PagerSlidingTabStrip;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.CustomViewPager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class MediaEditorActivity extends BaseActivity implements EditListener, PhotoPreviewFragment.EditListener
{
    /**
     * Request code that callers use to launch this editor; GalleryActivity checks it in its
     * onActivityResult.
     */
    public static final int MEDIA_EDITOR_CODE = 16356;
    public static final String LOAD_VIDEO = "LOAD_VIDEO";
    /**
     * Values of the mediaEditorFlag extra that onCreate branches on.
     */
    private static final int MEDIA_EDITOR_FROM_GALLERY = 1;
    private static final int MEDIA_EDITOR_TO_PROFILE = 3;
    private static final int MEDIA_EDITOR_EXTERNAL_IMAGE = 4;
    private static final int MEDIA_EDITOR_EXTERNAL_VIDEO = 5;

    private ArrayList<MediaFile> mediaList = new ArrayList<>(); //media being edited
    private Uri croppedUri;
    private boolean singleImageFlag = false; //if set, the add media button stays hidden
    private boolean allowCaption = false;
    /**
     * Seconds read from maxVideoDurationSeconds, -1 when the caller sets none, handed to the
     * adapter.
     */
    private int maxVideoDuration = -1;

    private ImageButton closeButton, deleteButton, addMediaButton;
    private MediaAdapter mediaAdapter;
    private EditText captionEditText;
    private CustomViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Page index that crop, filter, caption, delete and edit callbacks apply to; reset to 0
     * whenever the pager is rebuilt.
     */
    private int currentPosition = -1;
    private int editorFlag = -1;
    private ImageButton cropRotateButton;
    private Button filterButton;
    private Button confirmButton;
    private Uri sharedImageUri;
    private Uri sharedVideoUri;

    public static void launchImageEditor(Activity activity, Uri imageUri, boolean allowCaption, int requestCode)
    {
        activity.startActivityForResult(MediaEditorActivity.createImageIntent(activity, imageUri, allowCaption), requestCode);
    }

    public static void launchVideoEditor(Activity activity, Uri videoUri, boolean allowCaption, int requestCode)
    {
        activity.startActivityForResult(MediaEditorActivity.createVideoIntent(activity, videoUri, allowCaption), requestCode);
    }

    /**
     * Folder for crop output: a subfolder of the first external media directory. mkdirs returns
     * false when the folder already exists, so only false plus a missing folder counts as failure,
     * and then the internal files directory is used.
     */
    private File getMediaDirectory()
    {
        File storageDir = null;
        if (getExternalMediaDirs().length > 0)
        {
            File firstStorage = this.getExternalMediaDirs()[0];
            if (firstStorage != null)
            {
                storageDir = new File(firstStorage, "Flom dev");
                if (!storageDir.mkdirs() && !storageDir.exists())
                {
                    storageDir = null;
                }
            }
        }
        if (storageDir == null) {
            storageDir = getFilesDir();
        }

        return storageDir;
    }

    public static Intent createImageIntent(Activity calledFrom, Uri imageUri, boolean allowCaption)
    {
        Intent intent = new Intent(calledFrom, MediaEditorActivity.class);
        intent.putExtra("mediaEditorFlag", MEDIA_EDITOR_EXTERNAL_IMAGE);
        intent.putExtra("allowCaption", allowCaption);
        intent.putExtra("extraUri", imageUri);
        return intent;
    }

    public static Intent createVideoIntent(Activity calledFrom, Uri videoUri, boolean allowCaption)
    {
        Intent intent = new Intent(calledFrom, MediaEditorActivity.class);
        intent.putExtra("mediaEditorFlag", MEDIA_EDITOR_EXTERNAL_VIDEO);
        intent.putExtra("allowCaption", allowCaption);
        intent.putExtra("extraUri", videoUri);
        return intent;
    }

    private void reloadPager()
    {
        setupPager(mediaList);
    }

    /**
     * Called on a background thread from prepareSharedVideo; copies the shared content to a temp
     * file named from a yyyyMMdd_HHmmss timestamp, and rebuilds the pager on the UI thread because
     * it touches views.
     */
    private void copyVideoToStorage()
    {
        try
        {
            InputStream tempInputStream = getContentResolver().openInputStream(sharedVideoUri);
            File movedFile = new File(AppUtils.getTempDir());
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String fileName = "VIDEO_" + timeStamp + ".mp4";
            File destFile = new File(movedFile, fileName);
            FileOutputStream tempFileOutputStream = new FileOutputStream(destFile);
            AppUtils.copyStream(tempInputStream, tempFileOutputStream);
            MediaFile mediaFile = new MediaFile(Uri.fromFile(destFile), MediaFile.Type.VIDEO, "sharedVideo", System.currentTimeMillis());
            // Built from the copy's file URI, then its URI is set to the original shared URI
            // before the video details are read.
            mediaFile.setUri(sharedVideoUri);
            mediaFile.populateVideoDetails(this);
            mediaList = new ArrayList<>();
            mediaList.add(mediaFile);
            runOnUiThread(() -> {
                reloadPager();
            });
            hideProgress();
        }
        catch (FileNotFoundException e)
        {
            hideProgress();
            e.printStackTrace();
            DialogHelper.showCloseDialog(getActivity(), R.string.error, R.string.e_something_went_wrong);
        }
    }

    /**
     * Tab and adapter page are removed at the same index; the emptiness check reads mediaList, the
     * list given to the adapter in setupPager, and an empty editor closes with a cancel result.
     */
    private void removeMediaAt(int position)
    {
        tabStrip.removeTab(position);
        mediaAdapter.removeItem(position);
        if (mediaList.size() == 0)
        {
            finishWithResult(false);
        }
    }

    /**
     * Builds a new adapter and tab strip from the list and resets to page 0; the list must not be
     * empty, since list.get(0) sets the button state.
     */
    private void setupPager(final ArrayList<MediaFile> list)
    {
        /* show progress if a video is among the first items */
        int checkedsize = 3;
        // Only the first three items are checked: [image, image, video] shows progress, while
        // [image, image, image, video] stops at count 3 before the video. progressReceiver hides
        // the progress later.
        int count = 0;
        for (MediaFile mediaFile : list)
        {
            if (count == checkedsize)
            {
                break;
            }
            if (mediaFile.fileType == MediaFile.Type.VIDEO)
            {
                showProgress();
                break;
            }
            count++;
        }

        currentPosition = 0;
        mediaAdapter = new MediaAdapter(getSupportFragmentManager(), list, maxVideoDuration);
        viewPager = (CustomViewPager) findViewById(R.id.vpMedia);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.requestTransparentRegion(viewPager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pstsMediaTabs);

        viewPager.setAdapter(mediaAdapter);
        tabStrip.setViewPager(viewPager);
        // Crop and filter are offered only for still images that are not GIFs; this sets them for
        // page 0, and onPageSelected repeats it for each page.
        if (list.get(0).fileType == MediaFile.Type.VIDEO)
        {
            cropRotateButton.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
        }
        else
        {
            if (list.get(0).isFileGif())
            {
                cropRotateButton.setVisibility(View.GONE);
                filterButton.setVisibility(View.GONE);
            }
            else
            {
                cropRotateButton.setVisibility(View.VISIBLE);
                filterButton.setVisibility(View.VISIBLE);
            }
        }

        // A single item needs no tabs or page listener.
        if (list.size() == 1)
        {
            tabStrip.setVisibility(View.GONE);
        }
        else
        {
            // Keeps up to two pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(2);
            tabStrip.setVisibility(View.VISIBLE);
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int position, float offset, int pixelOffset)
                {
                }

                @Override
                public void onPageScrollStateChanged(int position)
                {
                }

                @Override
                public void onPageSelected(int position)
                {
                    currentPosition = position;
                    // Setting the field fires the caption watcher, which stores the same text back
                    // for this position.
                    captionEditText.setText(mediaAdapter.getCaption(position));
                    if (list.get(position).fileType == MediaFile.Type.VIDEO)
                    {
                        cropRotateButton.setVisibility(View.GONE);
                        filterButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        if (list.get(position).isFileGif())
                        {
                            cropRotateButton.setVisibility(View.GONE);
                            filterButton.setVisibility(View.GONE);
                        }
                        else
                        {
                            cropRotateButton.setVisibility(View.VISIBLE);
                            filterButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onVideoTrimmed(String mediaId, long startTime, long endTime)
    {
        // Every item with this id gets the trim range; _id must be non-null here.
        for (MediaFile file : mediaList)
        {
            if (file._id.equals(mediaId))
            {
                file.startTime = startTime;
                file.endTime = endTime;
            }
        }
    }

    @Override
    public void onImageEdited(Uri uri)
    {
        // Applies to the page at currentPosition, then refreshes that tab's thumbnail.
        mediaAdapter.updateEditedImage(currentPosition, uri);
        tabStrip.updateTabThumbnail(currentPosition);
    }

    /**
     * The cancel result carries the current list; GalleryActivity keeps it as its selection only
     * when it holds two or more items. Every call shown passes false.
     */
    private void finishWithResult(boolean addMore)
    {
        Intent intent = new Intent();
        intent.putExtra("selectedMedia", mediaList);
        intent.putExtra("addMore", addMore);
        setResult(RESULT_CANCELED, intent);

        finish();
    }

    private void confirmSelection()
    {
        ArrayList<MediaFile> selectedMedia = getSelectedMedia();

        Intent intent = new Intent();
        intent.putExtra("selectedMedia", selectedMedia);
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Shallow copy of the adapter's files, so the result list is separate from the adapter's own
     * list.
     */
    private ArrayList<MediaFile> getSelectedMedia()
    {
        return new ArrayList<>(mediaAdapter.getMediaFiles());
    }

    /**
     * Deletes any leftover scaled copy at the fixed temp path for this extension, then shows the
     * shared URI as a single image item.
     */
    private void prepareSharedImage()
    {
        String path = AppUtils.getTempStorageDir() + "/scaled_image_flom." + FileUtils.getExtensionFromUri(this, sharedImageUri);
        File file = new File(path);
        if (file.exists())
        {
            file.delete();
        }

        MediaFile mediaFile = new MediaFile(sharedImageUri, MediaFile.Type.IMAGE, "sharedImage", System.currentTimeMillis());
        mediaFile.setUri(sharedImageUri);
        mediaList = new ArrayList<>();
        mediaList.add(mediaFile);
        setupPager(mediaList);
    }

    private void prepareSharedVideo()
    {
        // Copies only when the URI string is not the path of an existing file; the progress stays
        // up until copyVideoToStorage hides it.
        if (!new File(sharedVideoUri.toString()).exists())
        {
            showProgress();
            AsyncTask.execute(() -> copyVideoToStorage());
        }
    }

    /**
     * Gallery-mode launch with captions off and multiple items allowed; sizeRestriction is sent as
     * maxVideoDurationSeconds.
     */
    public static void launchMediaEditorForResult(Activity calledFrom, ArrayList<MediaFile> list, int sizeRestriction, int requestCode)
    {
        Intent mediaEditor = new Intent(calledFrom, MediaEditorActivity.class);
        mediaEditor.putParcelableArrayListExtra("selectedMedia", list);
        mediaEditor.putExtra("mediaEditorFlag", MEDIA_EDITOR_FROM_GALLERY);
        mediaEditor.putExtra("singleImageFlag", false);
        mediaEditor.putExtra("allowCaption", false);

        mediaEditor.putExtra("maxVideoDurationSeconds", sizeRestriction);
        calledFrom.startActivityForResult(mediaEditor, requestCode);
    }

    public static void launchMediaEditorWithFlags(Activity calledFrom, ArrayList<MediaFile> list, int requestCode, boolean singleImage, boolean allowCaption)
    {
        Intent mediaEditor = new Intent(calledFrom, MediaEditorActivity.class);
        mediaEditor.putParcelableArrayListExtra("selectedMedia", list);
        mediaEditor.putExtra("mediaEditorFlag", MEDIA_EDITOR_FROM_GALLERY);
        mediaEditor.putExtra("singleImageFlag", singleImage);
        mediaEditor.putExtra("allowCaption", allowCaption);
        calledFrom.startActivityForResult(mediaEditor, requestCode);
    }

    /**
     * Runs on each LOAD_VIDEO broadcast and hides the progress only once the adapter reports no
     * videos still loading, which pairs with showProgress in setupPager.
     */
    private final BroadcastReceiver progressReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (mediaAdapter != null && !mediaAdapter.isLoadingVideos())
            {
                hideProgress();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled child result, from crop or camera, closes the editor with a cancel result.
        if (resultCode == RESULT_CANCELED)
        {
            finishWithResult(false);
            finish();
        }
        /* result of the crop activity */
        else if (requestCode == 203)
        {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK)
            {
                // The crop output replaces the image on the current page and its tab thumbnail.
                croppedUri = result.getUri();
                mediaAdapter.updateCroppedImage(currentPosition, croppedUri);
                tabStrip.updateTabThumbnail(currentPosition);
            }
            /* cropping failed */
            else if (resultCode == 204)
            {
                result.getError();
                Toast.makeText(this, R.string.e_something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
        /* media added in the camera screen */
        else if (requestCode == 2 && resultCode == RESULT_OK)
        {
            mediaList.add(data.getParcelableExtra("MEDIA_FILE"));
            reloadPager();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Sets the cancel result before super finishes the activity.
        finishWithResult(false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_edit);
        // Paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(progressReceiver, new IntentFilter(LOAD_VIDEO));
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(view -> {
            // viewPager stays null until setupPager runs, so confirm does nothing before media is
            // loaded.
            if (viewPager != null)
            {
                confirmSelection();
            }
        });

        cropRotateButton = (ImageButton) findViewById(R.id.btnCropRotate);
        cropRotateButton.setOnClickListener(view -> {
            MediaFile f = mediaAdapter.getMediaFile(currentPosition);
            // Each crop writes to a new file named from the source filename and the current time,
            // so repeated crops get distinct names.
            Uri dest = Uri.fromFile(new File(getMediaDirectory(), f.getFilename() + "_" + System.currentTimeMillis() + "_cropped.jpg"));
            CropImage
                    .activity(f.getUri())
                    .setOutputUri(dest)
                    .setAllowRotation(true)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(getActivity());
        });

        deleteButton = (ImageButton) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(view -> {
            removeMediaAt(currentPosition);
            // When one page is left after a delete, the tabs are hidden to match the single-item
            // layout from setupPager.
            if (mediaAdapter.getCount() == 1)
            {
                tabStrip.setVisibility(View.GONE);
            }
        });

        addMediaButton = (ImageButton) findViewById(R.id.btnAddMedia);
        addMediaButton.setOnClickListener(view -> AddContentCameraActivity.startCameraForResult(
                getActivity(),
                6,
                allowCaption,
                2));

        captionEditText = (EditText) findViewById(R.id.etImageCaption);

        // Stores each edit as the caption of the item at currentPosition; does nothing before the
        // adapter exists.
        captionEditText.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                if (mediaAdapter != null)
                {
                    mediaAdapter.setCaption(currentPosition, s.toString());
                }
            }
        });

        closeButton = (ImageButton) findViewById(R.id.btnClose);
        closeButton.setOnClickListener(view -> finishWithResult(false));

        filterButton = (Button) findViewById(R.id.btn_filter);
        filterButton.setOnClickListener(view -> {
            if (mediaAdapter.getCurrentFragment() != null)
            {
                mediaAdapter.getCurrentFragment().toggleFilters();
            }
        });


        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            mediaList = extras.getParcelableArrayList("selectedMedia");
            editorFlag = extras.getInt("mediaEditorFlag");
            singleImageFlag = extras.getBoolean("singleImageFlag", false);
            allowCaption = extras.getBoolean("allowCaption", false);
            maxVideoDuration = extras.getInt("maxVideoDurationSeconds", -1);
        }

        // Hidden by default; only gallery mode without singleImageFlag shows it.
        addMediaButton.setVisibility(View.GONE);

        if (editorFlag == MEDIA_EDITOR_FROM_GALLERY)
        {
            if (!singleImageFlag)
            {
                addMediaButton.setVisibility(View.VISIBLE);
            }

            setupPager(mediaList);
        }
        else if (editorFlag == MEDIA_EDITOR_TO_PROFILE)
        {
            // This mode only hides delete and builds no pager here.
            deleteButton.setVisibility(View.GONE);
        }
        else if (editorFlag == MEDIA_EDITOR_EXTERNAL_IMAGE)
        {
            sharedImageUri = extras.getParcelable("extraUri");
            prepareSharedImage();
        }
        else if (editorFlag == MEDIA_EDITOR_EXTERNAL_VIDEO)
        {
            sharedVideoUri = extras.getParcelable("extraUri");
            prepareSharedVideo();
        }

        if (!allowCaption)
        {
            captionEditText.setVisibility(View.GONE);
        }
        else
        {
            // With no add button beside it, the caption field gets a 24dp left margin.
            if (addMediaButton.getVisibility() == View.GONE)
            {
                LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) captionEditText.getLayoutParams());
                layoutParams.setMargins(AppUtils.dpToPx(24), 0, 0, 0);
                captionEditText.setLayoutParams(layoutParams);
            }

        }
    }

    @Override
    protected void onDestroy()
    {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(progressReceiver);
        super.onDestroy();
    }

    @Override
    public void onZoomStateChanged(boolean zoomStatus)
    {
        if (viewPager != null)
        {
            // Paging is off while zoomed, so horizontal drags do not change the page.
            viewPager.setPagingEnabled(!zoomStatus);
        }
    }

    /**
     * position is the page's offset from the center in page widths. Pages one width or more away
     * are placed in their slot and hidden. Pages in between are translated against the scroll and
     * fade out: at 0.5 the page is shifted left by half its width, so it stays in place, and it is
     * half transparent.
     */
    static class DepthPageTransformer implements ViewPager.PageTransformer
    {
        @Override
        public void transformPage(View view, float position)
        {
            if (position <= -1 || position >= 1)
            {
                view.setTranslationX(view.getWidth() * position);
                view.setAlpha(0);
            }
            else if (position == 0)
            {
                view.setTranslationX(view.getWidth() * position);
                view.setAlpha(1);
            }
            else
            {
                view.setTranslationX(view.getWidth() * -position);
                view.setAlpha(1 - Math.abs(position));
            }
        }
    }
}
