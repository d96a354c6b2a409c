/*
 * Lets the user pick images or videos: a folder list fragment is shown first, choosing a folder
 * swaps in a file grid fragment, and the grid reports picks back through the listener callbacks,
 * which keep selectedMedia and the count badge current. The send button hands the selection to
 * MediaEditorActivity for a result. An OK result is passed on unchanged to the caller, while a
 * cancel restores or resets the selection and forwards the result to the fragment on screen.
 * Callers build the launch intent with the static factories, whose extras onCreate reads, and
 * every finish calls clearCache first.
 */
package com.beldetix.flom.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.trim.GalleryFilesFragment;
import app.trim.GalleryFoldersFragment;
import app.util.AppUtils;

import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GalleryActivity extends BaseActivity implements GalleryFoldersFragment.FolderListener, GalleryFilesFragment.SelectionListener
{
    public enum ContentType
    {
        IMAGE, VIDEO, MIXED
    }

    /**
     * Grows through onFileSelected and onFileClicked, shrinks by id in onFileDeselected, and is
     * replaced as a whole on restore or on an editor cancel.
     */
    private ArrayList<MediaFile> selectedMedia = new ArrayList<>(); //current selected media
    /**
     * Filled only from an OK editor result and sent back by returnResult.
     */
    private ArrayList<MediaFile> resultMedia = new ArrayList<>(); //reference used to return to calling activity
    private ContentType contentType; //media to show in gallery
    private String title;
    private TextView badgeView;
    /**
     * Passed to each file grid and, on the non-product path, to the editor.
     */
    private boolean singleImageFlag = false;
private boolean allowCaption = true;

    /**
     * When set, numberOfSelected is the count the caller already holds, and it counts toward the
     * five-item cap in the send handler.
     */
    private boolean isFromAddProduct = false;
    private int numberOfSelected = 0;



    private Button sendButton;

    /**
     * Because getCachePath creates the directory when it is missing, a null path here means the
     * directory could not be created.
     */
    public static void clearCache()
    {
        String cachePath = getCachePath();

        if (cachePath == null)
            return;

        File file = new File(cachePath);

        if (file.exists())
            file.delete();
    }

    /**
     * Returns the galleryCache path under the app image cache directory, creating it on first use;
     * null only when mkdirs fails.
     */
    public static String getCachePath()
    {
        /* check for file and make directories if necessary */

        String directoryPath = AppUtils.getImageCacheDir() + "/galleryCache";
        File file = new File(directoryPath);

        if (!file.exists()) {
            boolean success = file.mkdirs();

            if (!success) {
                directoryPath = null;
            }
        }

        return directoryPath;
    }

    /**
     * Besides the content type, this sets the product flag under the key isFromAddProduct and the
     * count already chosen, both read back in onCreate.
     */
    public static Intent createIntentWithContent(Activity calling, ContentType contentType, boolean isFromAddPost, int numberSelected, boolean allowCaption)
    {
        Intent intent = new Intent(calling, GalleryActivity.class);

        intent.putExtra("galleryContent", contentType);
        intent.putExtra("isFromAddProduct", isFromAddPost);
        // All three factories pass true, so the false default in onCreate applies only to an
        // intent without this extra.
        intent.putExtra("singleImageFlag", true);
        intent.putExtra("numberOfSelected", numberSelected);
        intent.putExtra("allowCaption", allowCaption);


        return intent;
    }

    public static Intent createImageIntent(Activity calling, boolean allowCaption)
    {
        Intent intent = new Intent(calling, GalleryActivity.class);

        intent.putExtra("galleryContent", ContentType.IMAGE);
        intent.putExtra("singleImageFlag", true);
        intent.putExtra("allowCaption", allowCaption);


        return intent;
    }

    public static Intent createVideoIntent(Activity calling, boolean allowCaption)
    {
        Intent intent = new Intent(calling, GalleryActivity.class);

        intent.putExtra("galleryContent", ContentType.VIDEO);
        intent.putExtra("singleImageFlag", true);
        intent.putExtra("allowCaption", allowCaption);


        return intent;
    }

    /**
     * Replaces the folder list with a file grid for one folder and passes the current selection to
     * it; addToBackStack makes Back return to the folder list.
     */
    private void showFragment(String path, ArrayList<MediaFile> selected, boolean singleImageFlag)
    {
        GalleryFilesFragment fragment = GalleryFilesFragment.newInstance(contentType, path, selected, singleImageFlag);

        FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();

        ftrans.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        ftrans.replace(R.id.flFragmentContainer, fragment).addToBackStack(null).commit();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data)
    {
        /* result ok means we have selected something */
        if (requestCode == MediaEditorActivity.MEDIA_EDITOR_CODE)
        {
            if (resultCode == RESULT_OK)
            {
                // The editor's returned list becomes the result; returnResult already calls
                // finish.
                resultMedia = data.getParcelableArrayListExtra("selectedMedia");
                returnResult();

                finish();
            }

            /* if cancelled or failed then go back to previous screen with previous selection shown */
            else if (resultCode == RESULT_CANCELED)
            {
                clearCache();


                /* if we redirected here from media editor add more button */
                if (data != null)
                {
                    ArrayList<MediaFile> currentlySelected = data.getParcelableArrayListExtra("selectedMedia");

                    // A single returned item counts as no selection: one item back gives an empty
                    // list, two or more are kept; null data leaves the selection unchanged.
                    if (currentlySelected != null && currentlySelected.size() > 1)
                    {
                        selectedMedia = currentlySelected;
                    }
                    else
                    {
                        selectedMedia = new ArrayList<>();
                    }
                }

                updateBadge();

                // The fragment now in the container gets the same cancel data; the early return
                // keeps super from handling it again.
                androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer);

                fragment.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }

        /* else pass on result */
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);
        setToolbar(R.id.tToolbar, R.layout.toolbar_back_title);

        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            contentType = (ContentType) extras.get("galleryContent");
            title = extras.getString("galleryTitle");
            singleImageFlag = extras.getBoolean("singleImageFlag", false);
            allowCaption = extras.getBoolean("allowCaption", true);
            isFromAddProduct = extras.getBoolean("isFromAddProduct", false);
            numberOfSelected = extras.getInt("numberOfSelected", 0);
        }

        /* if title was passed as extra then use it, otherwise use gallery string resource */
        if (!TextUtils.isEmpty(title))
        {
            setToolbarTitle(title);
        }
        else
        {
            setToolbarTitle(getString(R.string.gallery));
        }

        if (findViewById(R.id.flFragmentContainer) != null)
        {
            // Only on a fresh start, since after recreation the fragment manager restores the
            // existing fragment and adding again would stack a second one.
            if (savedInstanceState == null) {
                Fragment folders = GalleryFoldersFragment.newInstance(contentType);
                folders.setArguments(getIntent().getExtras());

                getSupportFragmentManager().beginTransaction().add(R.id.flFragmentContainer, folders)
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).commit();
            }
        }

        badgeView = findViewById(R.id.tvSelectedMediaBadge);

        // A fresh activity starts with an empty selection, so the badge starts hidden.
        if (selectedMedia.size() == 0)
            badgeView.setVisibility(View.GONE);

        /* just provide onclick to go to previous screen */
        ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);

        backButton.setOnClickListener(view -> onBackPressed());

        /* send button */
        sendButton = (Button) findViewById(R.id.btnSend);

        // An empty selection does nothing; otherwise the product path checks the cap before
        // launching the editor.
        sendButton.setOnClickListener(view -> {
            if (selectedMedia.size() == 0) {
                return;
            }
            if (isFromAddProduct) {
                // The cap counts new and existing items together: 3 new plus 2 existing passes, 4
                // plus 2 is blocked, and the message names the existing count only when there is
                // one.
                if ((selectedMedia.size() + numberOfSelected) > 5) {
                    if (numberOfSelected == 0) {
                        Toast.makeText(GalleryActivity.this, getResources().getString(R.string.you_cannot_add_more_than_5_media_items), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(GalleryActivity.this, String.format(getResources().getString(R.string.you_have_already_added_media), numberOfSelected), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
            }
            if (isFromAddProduct) {
                // The product path passes 15 as the editor's maxVideoDurationSeconds, with
                // captions off and multiple items allowed.
                MediaEditorActivity.launchMediaEditorForResult(
                        getActivity(),
                        selectedMedia,
                        15,
                        MediaEditorActivity.MEDIA_EDITOR_CODE);
            } else {
                MediaEditorActivity.launchMediaEditorWithFlags(
                        getActivity(),
                        selectedMedia,
                        MediaEditorActivity.MEDIA_EDITOR_CODE,
                        singleImageFlag,
                        allowCaption);
            }
        });

    }

    @Override
    public void onFolderSelected(String folderName)
    {
        showFragment(folderName, selectedMedia, singleImageFlag);
    }

    private void returnResult()
    {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selectedMedia", resultMedia);

        setResult(RESULT_OK, intent);
        finish();
    }

    private void updateBadge()
    {
        if (badgeView == null)
            return;

        // The badge shows only from two items up; a single pick hides it.
        if (selectedMedia.size() < 2)
            badgeView.setVisibility(View.GONE);
        else
            badgeView.setVisibility(View.VISIBLE);

        badgeView.setText(String.valueOf(selectedMedia.size()));
    }

    @Override
    public void onFileClicked(MediaFile media)
    {
        // A plain tap adds the item and runs the send handler at once, so the same cap and editor
        // launch apply.
        selectedMedia.add(media);
        sendButton.callOnClick();
    }

    @Override
    public void onFileSelected(MediaFile media)
    {
        selectedMedia.add(media);
        updateBadge();
    }

    @Override
    public void onSelectionRestored(List<MediaFile> currentlySelected)
    {
        // Copies the list, so later adds and removes here do not touch the caller's list.
        selectedMedia = new ArrayList<>(currentlySelected);
        updateBadge();
    }

    @Override
    public void onFileDeselected(MediaFile media)
    {
        /* remove deselected items by id, not by object */
        int position = -1;

        // Removes only the first match; Objects.equals also matches two null ids.
        for (int i = 0; i < selectedMedia.size(); i++) {
            /* if same id then we should remove this one */
            if (Objects.equals(selectedMedia.get(i)._id, media._id)) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            selectedMedia.remove(position);
        }

        updateBadge();
    }

    @Override
    public void finish()
    {
        // Runs on every exit, including returnResult and the finish after an OK editor result.
        clearCache();

        super.finish();
    }
}
