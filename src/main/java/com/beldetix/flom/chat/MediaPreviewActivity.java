/*
 * Shows media full screen, either as one item in a single fragment container (an image from a
 * path, file or URI, or a video from a path or URI) or as a swipeable pager over a product's files
 * or a chat's media messages. onCreate reads the Intent extras written by the static start methods
 * and picks one display mode in a fixed priority order. In message mode, the static
 * currentPosition is written by the pager listener and read by the menu actions (delete, favorite,
 * save, share, view, forward, rotate) and by the shared-element callback. The options menu is
 * inflated only when none of product, imagePath, file or videoPath was passed. Files on disk are
 * located under the app's media directories through mediaFile.
 */
package com.beldetix.flom.chat;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import adapters.MessageMediaPagerAdapter;
import app.discover3.ProductMediaPagerAdapter;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.views.CustomViewPager;
import app.calllog.MessageRecord;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import app.trim.BaseMediaFragment;
import app.chat.DialogHelper;
import chat.media.ImagePreviewFragment;
import chat.media.VideoPreviewFragment;
import app.session.UserSession;
import app.util.AppUtils;
import app.util.ChatActions;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements ZoomListener so an image page can turn off pager swiping while it is zoomed (see
 * setZoomed).
 */
public class MediaPreviewActivity extends BaseActivity implements ImagePreviewFragment.ZoomListener {

  /**
   * Index of the page on screen. It is set when a pager is built and on every page change, and
   * read by the menu actions and the shared-element callback. Because it is static, it is shared
   * by every instance of this activity.
   */
  public static int currentPosition;
  private RoomModel room;
  private UserModel user;
  private CustomViewPager viewPager;
  private String chatId;
  private Menu menu;
  private File file;
  private Uri imageUri;

  private String videoPath;
  private Uri videoUri;
  private String imagePath;
  private String audioPath;
  private String transitionName;
  /**
   * Messages shown by the message pager, taken from the "mediaList" extra or filled by
   * loadMessages. It is indexed by currentPosition throughout.
   */
  private List<Message> mediaList;
  /**
   * Only set by setupMessagePager, so actions that return when it is null do nothing in product or
   * single-item mode.
   */
  private MessageMediaPagerAdapter mediaAdapter;
  private ProductMediaPagerAdapter fileAdapter;
  /**
   * Comes from the "startPosition" extra (default 0). loadMessages may overwrite it with the index
   * of the opened message.
   */
  private int startPosition;
  private Message currentMessage;
  private Product product;

  /**
   * Returns the file named name inside dirPath, or null when its canonical path lies outside that
   * directory or canonicalization throws. For example, dir "/data/img" with name "../x.jpg"
   * resolves to "/data/x.jpg", which does not start with "/data/img/", so the result is null.
   */
  private static File mediaFile(String dirPath, String name) {
    File file = new File(dirPath + "/" + name);
    try {
      String base = new File(dirPath + "/").getCanonicalPath();
      // The trailing separator stops a sibling directory from matching. "/data/img2/a" starts with
      // "/data/img" but not with "/data/img/".
      if (!base.endsWith(File.separator)) base += File.separator;
      if (!file.getCanonicalPath().startsWith(base)) return null;
    } catch (IOException e) {
      return null;
    }
    return file;
  }

  /**
   * Picks the full or empty star from theme attributes depending on whether the message at
   * position has isFavorite == 1. Any other value gives the empty star. It does nothing until both
   * the menu and the list exist, and position must be a valid index into mediaList.
   */
  private void updateFavoriteIcon(Menu menu, int position) {
    if (menu == null || mediaList == null) return;
    MenuItem item = menu.findItem(R.id.menuFavorite);
    TypedValue favoriteFull = new TypedValue();
    // With resolveRefs set to true, resourceId receives the drawable resource that the attribute
    // points to, which setIcon accepts.
    getTheme().resolveAttribute(R.attr.starFullDrawable, favoriteFull, true);
    TypedValue favoriteEmpty = new TypedValue();
    getTheme().resolveAttribute(R.attr.starEmptyDrawable, favoriteEmpty, true);

    int iconId = mediaList.get(position).isFavorite == 1 ?
        favoriteFull.resourceId : favoriteEmpty.resourceId;
    item.setIcon(iconId);
  }

  private void showVideoPreview() {
    VideoPreviewFragment fragment = VideoPreviewFragment.newInstanceFromUri(videoUri);

    // replace swaps out any fragment already in the container instead of stacking a second one on
    // top.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.rlPreviewContent, fragment)
        .commit();

    findViewById(R.id.rlPreviewContent).setVisibility(View.VISIBLE);
  }

  private void showAudioPreview() {

  }

  /**
   * Source order is file first, then imageUri, then imagePath with transitionName. So if onCreate
   * arrives here because imagePath is set and a FILE extra was also passed, the file is shown.
   */
  private void showImagePreview() {
    ImagePreviewFragment fragment;

    if (file != null) {
      fragment = ImagePreviewFragment.newInstanceForFile(file);
    } else if (imageUri != null) {
      fragment = ImagePreviewFragment.newInstanceFromUri(imageUri);
    } else {
      fragment = ImagePreviewFragment.newInstanceForImage(imagePath, transitionName);
    }

    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.rlPreviewContent, fragment)
        .commit();

    findViewById(R.id.rlPreviewContent).setVisibility(View.VISIBLE);
  }

  private void showVideoFromPath() {
    VideoPreviewFragment fragment = VideoPreviewFragment.newInstanceFromPath(videoPath);

    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.rlPreviewContent, fragment)
        .commit();

    findViewById(R.id.rlPreviewContent).setVisibility(View.VISIBLE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_media_preview);

    Toolbar toolbar = findViewById(R.id.tToolbar);
    setSupportActionBar(toolbar);
    ActionBar supportActionBar = getSupportActionBar();
    supportActionBar.setDisplayHomeAsUpEnabled(true);

    // These keys must match the ones written by the static start methods. "chatId" is only written
    // by startWithTransition.
    chatId = getIntent().getStringExtra("chatId");
    currentMessage = getIntent().getParcelableExtra("message");

    user = getIntent().getParcelableExtra("USER");
    room = getIntent().getParcelableExtra("ROOM");
    mediaList = getIntent().getParcelableArrayListExtra("mediaList");
    startPosition = getIntent().getIntExtra("startPosition", 0);

    imagePath = getIntent().getStringExtra("IMAGE");
    videoPath = getIntent().getStringExtra("VIDEO");
    videoUri = getIntent().getParcelableExtra("VIDEO_URI");
    audioPath = getIntent().getStringExtra("AUDIO");
    transitionName = getIntent().getStringExtra("TRANSITION_NAME");
    product = getIntent().getParcelableExtra("PRODUCT");
    // FILE travels as a Serializable extra, unlike the other objects, which are Parcelables.
    file = (File) getIntent().getSerializableExtra("FILE");
    imageUri = getIntent().getParcelableExtra("IMAGE_URI");

    // The first non-null of imagePath, file, imageUri, videoPath, videoUri, audioPath or product
    // decides the mode. Otherwise the message pager is used, loading messages first when no list
    // was passed. For example, startWithImageUri writes only IMAGE_URI, so the third branch runs.
    if (imagePath != null) {
      showImagePreview();
    } else if (file != null) {
      showImagePreview();
    } else if (imageUri != null) {
      showImagePreview();
    } else if (videoPath != null) {
      showVideoFromPath();
    } else if (videoUri != null) {
      showVideoPreview();
    } else if (audioPath != null) {
      showAudioPreview();
    } else if (product != null) {
      setupProductPager();
    } else if (mediaList == null) {
      loadMessages();
    } else {
      setupMessagePager();
    }

    // Registered in every mode. In single-item modes viewPager stays null, so the callback returns
    // without mapping anything.
    setupSharedElementCallback();
  }

  public static void startWithImageUri(Activity context, Uri uri) {
    Intent intent = new Intent(context, MediaPreviewActivity.class);
    intent.putExtra("IMAGE_URI", uri);

    context.startActivity(intent);
  }

  public static void startWithImagePath(Activity context, String path) {
    Intent intent = new Intent(context, MediaPreviewActivity.class);
    intent.putExtra("IMAGE", path);

    context.startActivity(intent);
  }

  public static void startWithVideoUri(Activity context, Uri uri) {
    Intent intent = new Intent(context, MediaPreviewActivity.class);
    intent.putExtra("VIDEO_URI", uri);

    context.startActivity(intent);
  }

  /**
   * With a null view this is a plain start. Otherwise the view's transition name drives a scene
   * transition and is also passed along so the preview can use the same name. The Parcelable cast
   * selects the Parcelable overload of putExtra for the user.
   */
  public static void startWithTransition(Activity context, View view, UserModel user, RoomModel room, Message message) {
    Intent intent = new Intent(context, MediaPreviewActivity.class);

    intent.putExtra("USER", (Parcelable) user);
    intent.putExtra("ROOM", room);
    intent.putExtra("chatId", message.roomID);
    intent.putExtra("message", message);
    if (view == null) {
      context.startActivity(intent);
    } else {
      String transitionName = ViewCompat.getTransitionName(view);
      intent.putExtra("TRANSITION_NAME", transitionName);

      ActivityOptionsCompat options =
          ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, transitionName);

      context.startActivity(intent, options.toBundle());
    }
  }

  public static void start(Activity context, UserModel user, RoomModel room, Message message) {
    startWithTransition(context, null, user, room, message);
  }

  /**
   * Same as startWithTransition but also passes startPosition, and it does not write "chatId".
   */
  public static void startAtPosition(Activity context, View view, UserModel user, RoomModel room, Message message, int startPosition) {
    Intent intent = new Intent(context, MediaPreviewActivity.class);

    intent.putExtra("startPosition", startPosition);
    intent.putExtra("USER", (Parcelable) user);
    intent.putExtra("ROOM", room);
    intent.putExtra("message", message);

    if (view == null) {
      context.startActivity(intent);
    } else {
      String transitionName = ViewCompat.getTransitionName(view);
      intent.putExtra("TRANSITION_NAME", transitionName);

      ActivityOptionsCompat options =
          ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, transitionName);

      context.startActivity(intent, options.toBundle());
    }
  }

  /**
   * Starts with no transition. selectedMediaIndex becomes the first page of the product pager.
   */
  public static void startWithProduct(Activity activity, Product product, int selectedMediaIndex) {
    Intent intent = new Intent(activity, MediaPreviewActivity.class);
    intent.putExtra("PRODUCT", product);
    intent.putExtra("startPosition", selectedMediaIndex);
    activity.startActivity(intent);
  }

  /**
   * Calls onPrepareOptionsMenu directly so the favorite icon follows currentPosition. It does
   * nothing before the menu has been prepared once.
   */
  private void refreshOptionsMenu() {
    if (menu != null) onPrepareOptionsMenu(menu);
  }

  /**
   * Loads the visible messages of the opened message's room and sets startPosition to the index of
   * the entry equal to currentMessage. The loop does not break, so the last match wins. An empty
   * result shows a dialog that finishes the activity and builds no pager. If no match is found,
   * the dialog still shows and the pager is built behind it only while startPosition is a valid
   * index. For example, with 5 messages and startPosition 0 the pager opens at 0; with
   * startPosition 7 only the dialog appears.
   */
  private void loadMessages() {
    if (currentMessage == null) return;

    MessageRecord.loadVisibleMessages(currentMessage.roomID, new MessageRecord.MessagesCallback() {
      @Override
      public void onMessagesLoaded(ArrayList<Message> messages) {
        boolean currentFound = false;
        for (int i = 0; i < messages.size(); i++) {
          // Null entries are skipped for matching but stay in the list and still count toward
          // indexes.
          if (messages.get(i) == null) continue;

          if (messages.get(i).equals(currentMessage)) {
            startPosition = i;
            currentFound = true;
          }
        }

        if (messages.size() < 1) {
          DialogHelper.showDialogWithOneButton(getActivity(), R.string.no_media_messages, -1, R.string.close, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
              dialog.dismiss();
              finish();
            }
          }, false);
          return;
        } else if (!currentFound) {
          DialogHelper.showDialogWithOneButton(getActivity(), R.string.file_not_found, -1, R.string.close, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
              dialog.dismiss();
              finish();
            }
          }, false);
          if (startPosition >= messages.size()) return;
        }

        mediaList = messages;
        // Sets the icon for the starting item. If the menu has not been prepared yet, this is a
        // no-op and onPrepareOptionsMenu covers it later.
        updateFavoriteIcon(menu, startPosition);
        setupMessagePager();
      }
    });
  }

  /**
   * position is the page's offset from the centered page: 0 is centered, -1 is one page to the
   * left, 1 is one page to the right. Pages leaving to the left move normally. A page entering
   * from the right is held in place, fading in and scaling from 0.75 to 1. For example, at
   * position 0.5: alpha 0.5, translationX -0.5×width, scale 0.75+0.5×0.25=0.875.
   */
  class FadeScalePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
      int pageWidth = page.getWidth();

      if (position < -1) {
        page.setAlpha(0);

      } else if (position <= 0) {
        page.setAlpha(1);
        page.setTranslationX(0);
        page.setScaleX(1);
        page.setScaleY(1);

      } else if (position <= 1) {
        page.setAlpha(1 - position);
        // Cancels the pager's own horizontal offset, so the incoming page stays put underneath the
        // outgoing one.
        page.setTranslationX(pageWidth * -position);
        float scaleFactor = 0.75f + (1 - Math.abs(position)) * 0.25f;
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);

      } else {
        page.setAlpha(0);
      }
    }
  }

  /**
   * Pages through the product's files. The title and subtitle stay fixed to the product name and
   * created time, and the listener only tracks currentPosition.
   */
  private void setupProductPager() {
    fileAdapter = new ProductMediaPagerAdapter(getSupportFragmentManager(), product);
    fileAdapter.setFiles(product.file);

    viewPager = findViewById(R.id.vpMedia);
    // Keeps two pages on each side of the current one alive, so nearby pages do not rebuild while
    // swiping.
    viewPager.setOffscreenPageLimit(2);
    viewPager.setAdapter(fileAdapter);
    viewPager.setCurrentItem(startPosition);
    viewPager.setPageTransformer(true, new FadeScalePageTransformer());

    currentPosition = startPosition;

    setActionBarTitle(product.name);
    setActionBarDate(product.created);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageSelected(int position) {
        currentPosition = position;
      }
    });
  }

  /**
   * Requires a non-empty mediaList and a startPosition inside it, because the title and date are
   * read directly at that index. On each page change it updates the menu group, title and date.
   */
  private void setupMessagePager() {
    mediaAdapter = new MessageMediaPagerAdapter(getSupportFragmentManager(), mediaList);

    viewPager = findViewById(R.id.vpMedia);
    viewPager.setOffscreenPageLimit(2);
    viewPager.setAdapter(mediaAdapter);
    viewPager.setCurrentItem(startPosition);
    viewPager.setPageTransformer(true, new FadeScalePageTransformer());

    currentPosition = startPosition;

    setActionBarTitle(mediaList.get(currentPosition).getUser().name);
    setActionBarDate(mediaList.get(startPosition).created);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageSelected(int position) {
        currentPosition = position;
        // The adapter's message and mediaList are read with the same position, so the two must
        // stay in the same order.
        Message currentMessage = mediaAdapter.getMessage(position);
        updateMenuVisibility(currentMessage);

        setActionBarTitle(mediaList.get(position).getUser().name);
        setActionBarDate(mediaList.get(position).created);
      }
    });
  }

  /**
   * Only acts in message mode. On "yes", it picks the image, video or audio directory from the
   * current file's MIME type and deletes the local file. The page is removed only when the delete
   * succeeds, and the activity closes when no pages remain. For other MIME types, rejected names
   * or a failed delete, the dialog simply closes.
   */
  private void confirmDelete() {
    if (mediaAdapter == null) return;
    DialogHelper.showMessageDialogWithTwoButtons(getActivity(),
        R.string.delete_message_title, R.string.delete_message_text, R.string.yes,
        new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            File file = null;
            if (AppUtils.isImageMime(mediaList.get(currentPosition).file.file.mimeType)) {
              file = mediaFile(AppUtils.getImageDir(), mediaList.get(currentPosition).file.file.name);
            } else if (AppUtils.isVideoMime(mediaList.get(currentPosition).file.file.mimeType)) {
              file = mediaFile(AppUtils.getVideoDir(), mediaList.get(currentPosition).file.file.name);
            } else if (AppUtils.isAudioMime(mediaList.get(currentPosition).file.file.mimeType)) {
              file = mediaFile(AppUtils.getAudioDir(), mediaList.get(currentPosition).file.file.name);
            }
            if (file != null && file.delete()) {
              mediaAdapter.removeItem(currentPosition);
              if (mediaAdapter.getCount() == 0) finishAfterTransition();
            }

            dialog.dismiss();
          }
        },
        R.string.no,
        new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
          }
        });
  }

  /**
   * The message is captured before the async call, so the callback updates that object even if the
   * user swipes meanwhile. The icon and the stored flag change only in onSuccess, and the message
   * is then saved through MessageRecord with a null callback.
   */
  private void toggleFavorite(final MenuItem item) {
    if (mediaAdapter == null) return;
    final Message message = mediaList.get(currentPosition);
    if (mediaList.get(currentPosition).isFavorite == 1) {
      ChatActions.removeFavorite(getActivity(), mediaList.get(currentPosition)._id, new ChatActions.ActionCallback() {
        @Override
        public void onSuccess() {
          TypedValue favoriteEmpty = new TypedValue();
          getTheme().resolveAttribute(R.attr.starEmptyDrawable, favoriteEmpty, true);
          item.setIcon(favoriteEmpty.resourceId);

          message.isFavorite = 0;
          MessageRecord.saveMessage(message, null);
        }
      });
    } else {
      ChatActions.addFavorite(getActivity(), mediaList.get(currentPosition)._id, new ChatActions.ActionCallback() {
        @Override
        public void onSuccess() {
          TypedValue favoriteFull = new TypedValue();
          getTheme().resolveAttribute(R.attr.starFullDrawable, favoriteFull, true);
          item.setIcon(favoriteFull.resourceId);

          message.isFavorite = 1;
          MessageRecord.saveMessage(message, null);
        }
      });
    }
  }

  /**
   * Builds a new Message carrying only the file, type, decrypted text and location, so the
   * original's id, sender and room are not part of the forwarded copy.
   */
  private void forwardMessage() {
    if (mediaAdapter == null) return;

    Message currentMessage = mediaAdapter.getMessage(currentPosition);
    Message messageForForward = new Message();
    messageForForward.file = currentMessage.file;
    messageForForward.type = currentMessage.type;
    messageForForward.message = currentMessage.getDecryptedMessage();
    messageForForward.location = currentMessage.location;

    ForwardMessagesActivity.startWithMessage(this, messageForForward);
  }

  /**
   * date is milliseconds since the epoch. It is formatted in the default locale and time zone as
   * day/month/year, then hour (hh, 12-hour) and minutes.
   */
  private void setActionBarDate(long date) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar == null) return;

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy, hh:mm", Locale.getDefault());
    actionBar.setSubtitle(simpleDateFormat.format(new Date(date)));
  }

  private void setActionBarTitle(String title) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar == null) return;

    actionBar.setTitle(title);
  }

  /**
   * Rotation only reaches the adapter's current fragment, and only when that fragment is an image
   * preview. Video and audio pages ignore it.
   */
  private void rotateLeft() {
    if (mediaAdapter == null) return;
    BaseMediaFragment currentFragment = mediaAdapter.getCurrentFragment();
    if (currentFragment instanceof ImagePreviewFragment) {
      ((ImagePreviewFragment) currentFragment).rotateLeft();
    }
  }

  private void rotateRight() {
    if (mediaAdapter == null) return;
    BaseMediaFragment currentFragment = mediaAdapter.getCurrentFragment();
    if (currentFragment instanceof ImagePreviewFragment) {
      ((ImagePreviewFragment) currentFragment).rotateRight();
    }
  }

  /**
   * Copies the current message's media into the public pictures, videos or music directory
   * according to its type. The source is the message's localPath when AppUtils.hasLocalFile is
   * true, otherwise the downloaded copy in the app directory. If that copy does not exist yet, a
   * warning is shown instead. A progress indicator stays up until the async copy reports onFinish.
   * Types other than those three do nothing.
   */
  private void saveMedia() {
    if (mediaAdapter == null) return;

    final Message currentMessage = mediaAdapter.getMessage(currentPosition);
    // Message types: 101 image, 102 video, 103 audio.
    if (currentMessage.type == 101) {
      String outputDirPath = AppUtils.getPicturesDir();
      File inputFile;
      if (AppUtils.hasLocalFile(currentMessage)) {
        // localPath is used as given and is not passed through mediaFile.
        inputFile = new File(currentMessage.localPath);
      } else {
        inputFile = mediaFile(AppUtils.getImageDir(), currentMessage.file.file.name);
        if (inputFile == null) return;
        if (!inputFile.exists()) {
          DialogHelper.showCloseDialog(getActivity(), R.string.warning, R.string.image_download_is_in_progress_please_wait);
          return;
        }
      }
      // The output keeps the same file name. mediaFile returns null for names that resolve outside
      // the target directory, and then nothing is copied.
      File outputFile = mediaFile(outputDirPath, currentMessage.file.file.name);
      if (outputFile == null) return;
      showProgress();
      AppUtils.copyFileAsync(inputFile, outputFile, new AppUtils.ProgressCallbackAdapter() {
        @Override
        public void onFinish() {
          super.onFinish();
          hideProgress();
        }
      });
    } else if (currentMessage.type == 102) {
      String outputDirPath = AppUtils.getVideosDir();
      File inputFile;
      if (AppUtils.hasLocalFile(currentMessage)) {
        inputFile = new File(currentMessage.localPath);
      } else {
        inputFile = mediaFile(AppUtils.getVideoDir(), currentMessage.file.file.name);
        if (inputFile == null) return;
        if (!inputFile.exists()) {
          DialogHelper.showCloseDialog(getActivity(), R.string.warning, R.string.video_download_is_in_progress_please_wait);
          return;
        }
      }
      File outputFile = mediaFile(outputDirPath, currentMessage.file.file.name);
      if (outputFile == null) return;
      showProgress();
      AppUtils.copyFileAsync(inputFile, outputFile, new AppUtils.ProgressCallbackAdapter() {
        @Override
        public void onFinish() {
          super.onFinish();
          hideProgress();
        }
      });
    } else if (currentMessage.type == 103) {
      String outputDirPath = AppUtils.getMusicDir();
      File inputFile;
      if (AppUtils.hasLocalFile(currentMessage)) {
        inputFile = new File(currentMessage.localPath);
      } else {
        inputFile = mediaFile(AppUtils.getAudioDir(), currentMessage.file.file.name);
        if (inputFile == null) return;
        if (!inputFile.exists()) {
          DialogHelper.showCloseDialog(getActivity(), R.string.warning, R.string.video_download_is_in_progress_please_wait);
          return;
        }
      }
      File outputFile = mediaFile(outputDirPath, currentMessage.file.file.name);
      if (outputFile == null) return;
      showProgress();
      AppUtils.copyFileAsync(inputFile, outputFile, new AppUtils.ProgressCallbackAdapter() {
        @Override
        public void onFinish() {
          super.onFinish();
          hideProgress();
        }
      });
    }
  }

  /**
   * Works from mediaList rather than the adapter, returning when there is no list or no file on
   * the current item. The MIME type chooses the share type, caption and directory. The file is
   * attached only if it exists, otherwise the chooser receives just the caption.
   */
  private void shareMedia() {
    if (mediaList != null) {
      if (mediaList.get(currentPosition) == null || mediaList.get(currentPosition).file == null)
        return;
    } else {
      return;
    }

    Intent share = new Intent();
    share.setAction(Intent.ACTION_SEND);
    if (mediaList != null) {
      File scaledImageFile = null;
      if (AppUtils.isImageMime(mediaList.get(currentPosition).file.file.mimeType)) {
        share.setType("image/jpeg");
        scaledImageFile = mediaFile(AppUtils.getImageDir(), mediaList.get(currentPosition).file.file.name);
        share.putExtra(Intent.EXTRA_TEXT, "Photo from " + UserSession.getInstance().getCurrentUser().name);
      } else if (AppUtils.isVideoMime(mediaList.get(currentPosition).file.file.mimeType)) {
        share.setType("video/mp4");
        scaledImageFile = mediaFile(AppUtils.getVideoDir(), mediaList.get(currentPosition).file.file.name);
        share.putExtra(Intent.EXTRA_TEXT, "Video from " + UserSession.getInstance().getCurrentUser().name);
      } else if (AppUtils.isAudioMime(mediaList.get(currentPosition).file.file.mimeType)) {
        share.setType("audio/wav");
        scaledImageFile = mediaFile(AppUtils.getAudioDir(), mediaList.get(currentPosition).file.file.name);
        share.putExtra(Intent.EXTRA_TEXT, "Audio from " + UserSession.getInstance().getCurrentUser().name);
      } else {
        // Unknown MIME types send neither a caption nor a stream.
        share.setType("*/*");
      }
      if (scaledImageFile != null && scaledImageFile.exists()) {
        // The authority is the package name plus ".provider". It must match the FileProvider
        // declared for this app, or getUriForFile throws.
        Uri imageUri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", scaledImageFile);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
      }
    }
    startActivity(Intent.createChooser(share, getString(R.string.share)));
  }

  /**
   * Opens the current file in another app. MIME types other than image, video or audio return
   * without launching anything. If no app can handle it, an error dialog is shown.
   */
  private void viewInGallery() {
    if (mediaAdapter == null) return;
    try {
      Intent view = new Intent();
      view.setAction(Intent.ACTION_VIEW);

      File scaledImageFile = null;
      Uri contentUri;
      if (AppUtils.isImageMime(mediaList.get(currentPosition).file.file.mimeType)) {
        view.setType("image/*");
        scaledImageFile = mediaFile(AppUtils.getImageDir(), mediaList.get(currentPosition).file.file.name);
        if (scaledImageFile == null) return;
      } else if (AppUtils.isVideoMime(mediaList.get(currentPosition).file.file.mimeType)) {
        view.setType("video/*");
        scaledImageFile = mediaFile(AppUtils.getVideoDir(), mediaList.get(currentPosition).file.file.name);
        if (scaledImageFile == null) return;
      } else if (AppUtils.isAudioMime(mediaList.get(currentPosition).file.file.mimeType)) {
        view.setType("audio/*");
        scaledImageFile = mediaFile(AppUtils.getAudioDir(), mediaList.get(currentPosition).file.file.name);
        if (scaledImageFile == null) return;
      } else {
        view.setType("*/*");
        return;
      }
      if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
        contentUri = FileProvider.getUriForFile(this,
            getApplicationContext().getPackageName() + ".provider", scaledImageFile);
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } else {
        contentUri = Uri.fromFile(scaledImageFile);
      }
      view.setData(contentUri);
      startActivity(view);
    } catch (ActivityNotFoundException e) {
      DialogHelper.showCloseDialog(getActivity(), R.string.error, R.string.error_no_app_for_file);
    }
  }

  /**
   * During a shared-element transition, this maps the first transition name to the photoView of
   * the page at currentPosition. The animation therefore targets the page currently shown, not the
   * one originally opened.
   */
  private void setupSharedElementCallback() {
    setEnterSharedElementCallback(new SharedElementCallback() {
      @Override
      public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        if (viewPager == null) return;
        Fragment currentFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, currentPosition);
        View view = currentFragment.getView();
        if (view == null) return;

        // Map the first shared element name to the current page's photo view.
        sharedElements.put(names.get(0), view.findViewById(R.id.photoView));
      }
    });
  }

  /**
   * Image-URI and video-URI previews still get the menu, since only product, imagePath, file and
   * videoPath suppress it.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    if (product == null && imagePath == null && file == null && videoPath == null) {
      getMenuInflater().inflate(R.menu.menu_media_preview, menu);
      return super.onCreateOptionsMenu(menu);
    } else {
      return super.onCreateOptionsMenu(menu);
    }
  }

  /**
   * Each action returns on its own when its mode does not apply. Home is routed to onBackPressed,
   * so leaving by the up button reverses the shared-element transition the same way back does.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menuDelete:
        confirmDelete();
        return true;
      case R.id.menuForward:
        forwardMessage();
        return true;
      case R.id.menuRotateLeft:
        rotateLeft();
        return true;
      case R.id.menuRotateRight:
        rotateRight();
        return true;
      case R.id.menuSave:
        saveMedia();
        return true;
      case R.id.menuShare:
        shareMedia();
        return true;
      case R.id.menuViewInGallery:
        viewInGallery();
        return true;
      case R.id.menuFavorite:
        toggleFavorite(item);
        return true;
      case android.R.id.home:
        onBackPressed();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Keeps the menu reference that updateMenuVisibility and refreshOptionsMenu depend on, and syncs
   * the favorite icon each time the menu is prepared.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    this.menu = menu;
    updateFavoriteIcon(menu, currentPosition);
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Shows the image-only group (the rotate actions among them) only when the message has a file
   * with an image MIME type. It then refreshes so the favorite icon matches the new page. The menu
   * must already have been prepared.
   */
  private void updateMenuVisibility(Message currentMessage) {
    if (currentMessage.file != null) {
      menu.setGroupVisible(R.id.menuGroupImage, AppUtils.isImageMime(currentMessage.file.file.mimeType));
    } else {
      menu.setGroupVisible(R.id.menuGroupImage, false);
    }

    refreshOptionsMenu();
  }

  /**
   * Called by the image preview through ZoomListener. Paging is turned off while zoomed so panning
   * does not flip pages. Single-item modes have no pager, so nothing happens there.
   */
  @Override
  public void setZoomed(boolean zoomed) {
    if (viewPager != null) viewPager.setPagingEnabled(!zoomed);
  }
}
