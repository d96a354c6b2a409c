/*
 * Plays one product video inside a sliding media pager, showing a thumbnail and an overlay of
 * play, mute and fullscreen controls. onCreateView reads the media file and product from the
 * arguments and prepares the player; onPrepared records the duration and enables playback.
 * playVideo starts the video together with a CountDownTimer that drives the progress bar, and
 * pauseVideo, completion, errors, visibility changes and onPause stop playback and show the
 * controls again. isPrepared gates playback, and isSuspended tells onResume to reload the source
 * after a suspend.
 */
package app.discover;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.MediaPreviewActivity;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;

import app.util.AppUtils;
import app.util.DebugLog;
import app.util.ImageLoader;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class ProductVideoFragment extends BaseFragment {

  private ProductFileModel mediaFile;
  private ImageView thumbnailView;
  private ImageView fullscreenButton;
  private ImageButton muteButton;
  private VideoView videoView;
  private ProgressBar progressBar;
  private CountDownTimer progressTimer;
  /**
   * Milliseconds left in the clip, the length the next progress timer runs for.
   */
  private long remainingTime;
  private long videoDuration;
  private ImageButton playButton;
  private View bottomGradient;
  private View topGradient;
  private Product product;
  private final boolean showProgressOnly = false;
  private final boolean autoPlay = true;
  /**
   * Set by onPrepared and cleared by completion, restart and suspend; playVideo starts nothing
   * while it is false.
   */
  private boolean isPrepared = false;
  private boolean isSuspended = false;
  private final long progressIntervalMs = 100;

  /**
   * Also keeps the screen on during playback; the try guards requireActivity, which throws once
   * the fragment is detached. showControls clears the flag again.
   */
  private void hideControls() {
    playButton.setVisibility(View.GONE);
    topGradient.setVisibility(View.INVISIBLE);
    bottomGradient.setVisibility(View.INVISIBLE);
    fullscreenButton.setVisibility(View.INVISIBLE);
    muteButton.setVisibility(View.INVISIBLE);
    try {
      requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void onVideoClick(View target) {
    playVideo();
  }

  private boolean onVideoError(Exception event) {
    thumbnailView.setVisibility(View.VISIBLE);
    videoView.setVisibility(View.INVISIBLE);
    showControls();
    return false;
  }

  /**
   * restart followed by pause rewinds to the start without playing, and clearing isPrepared makes
   * the play button do nothing until onPrepared sets it again.
   */
  private void onVideoCompleted() {
    DebugLog.logDebug("VIDEO COMPLETED");
    isPrepared = false;
    videoView.restart();
    videoView.pause();
    showControls();
  }

  /**
   * These argument keys must match the ones read back in onCreateView.
   */
  public static ProductVideoFragment newInstance(
          ProductFileModel productFile, Product product) {
    Bundle args = new Bundle();
    args.putParcelable("product_sliding_fragment_arg", productFile);
    args.putParcelable("product_sliding_fragment_arg_product", product);

    ProductVideoFragment fragment = new ProductVideoFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private void updateMuteState() {
    // The mute state lives in a shared preference, so every video follows the same setting.
    if (FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE")) {
      muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute_24px));
      videoView.setVolume(0f);
    } else {
      muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_unmute_24px));
      videoView.setVolume(1f);
    }
  }

  private void setupPlayButton() {
    playButton.setOnClickListener(v -> onVideoClick(v));
  }

  private void setupVideo(View view) {
    videoView = view.findViewById(R.id.video_product_media);
    Uri uri = Uri.parse(AppUtils.getProductFileUrl(mediaFile));
    videoView.setVideoURI(uri);
    videoView.setScaleType(ScaleType.CENTER_CROP);
    // The player is kept when its view detaches, so it must be released explicitly in
    // onDestroyView.
    videoView.setReleaseOnDetachFromWindow(false);
    videoView.setOnPreparedListener(
            new OnPreparedListener() {
              @Override
              public void onPrepared() {
                videoDuration = videoView.getDuration();
                remainingTime = videoView.getDuration();
                isPrepared = true;
                showControls();
                // Tapping the video pauses it only once it is prepared, because the listener is
                // attached here.
                videoView.setOnClickListener(
                        new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                            pauseVideo();
                          }
                        });
              }
            });
    updateMuteState();
    setupVideoListeners();
  }

  private void setupVideoListeners() {
    videoView.setOnErrorListener(event -> onVideoError(event));

    videoView.setOnCompletionListener(() -> onVideoCompleted());
    videoView.addOnAttachStateChangeListener(
            new View.OnAttachStateChangeListener() {
              @Override
              public void onViewAttachedToWindow(View v) {}

              // Pauses a playing video when its view leaves the window, for example when the pager
              // recycles the page.
              @Override
              public void onViewDetachedFromWindow(View v) {
                if (videoView.isPlaying()) {
                  pauseVideo();
                }
              }
            });
  }

  private void showControls() {
    playButton.setVisibility(View.VISIBLE);
    topGradient.setVisibility(View.VISIBLE);
    bottomGradient.setVisibility(View.VISIBLE);
    fullscreenButton.setVisibility(View.VISIBLE);
    muteButton.setVisibility(View.VISIBLE);
    try {
      requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Pauses only a playing video, and only when the caller reports it as hidden.
   */
  public void pauseIfNotVisible(Boolean isVisible) {
    if (videoView != null) {
      if (videoView.isPlaying()) {
        if (!isVisible) {
          pauseVideo();
        }
      }
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view =
        inflater.inflate(R.layout.item_product_sliding_media_video, container, false);
    mediaFile = getArguments().getParcelable("product_sliding_fragment_arg");
    product = getArguments().getParcelable("product_sliding_fragment_arg_product");
    thumbnailView = view.findViewById(R.id.img_product_video_thumb);
    // A local bar for thumbnail loading; the field of the same name is the video progress bar
    // assigned below.
    ProgressBar progressBar = view.findViewById(R.id.pb_product_media);
    bottomGradient = view.findViewById(R.id.gradient_bottom);
    topGradient = view.findViewById(R.id.gradient_top);
    ImageLoader.loadUrlWithPlaceholder(
        AppUtils.getProductThumbUrl(mediaFile),
        thumbnailView,
        true,
        progressBar,
        null,
        2131233932);
    muteButton = view.findViewById(R.id.btn_mute_video);
    muteButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            FlomApplication.getPreferences()
                .setBoolean(
                    "IS_VIDEO_MUTE",
                    !FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE"));
            updateMuteState();
          }
        });
    this.progressBar = view.findViewById(R.id.pb_video);
    setupVideo(view);
    playButton = view.findViewById(R.id.btn_play_video);
    playButton.setVisibility(View.GONE);
    setupPlayButton();

    View.OnClickListener fullscreenListener =
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (product != null && getActivity() != null) {
              // Passes this file's position in the product's files so the preview opens at this
              // media.
              int startPosition = product.file.indexOf(mediaFile);
              MediaPreviewActivity.startWithProduct(getActivity(), product, startPosition);
            }
          }
        };

    fullscreenButton = view.findViewById(R.id.btn_fullscreen);

    fullscreenButton.setOnClickListener(fullscreenListener);
    thumbnailView.setOnClickListener(fullscreenListener);
    return view;
  }

  @Override
  public void onPause() {
    if (videoView != null) {
      if (videoView.isPlaying()) {
        // A playing video is suspended rather than paused, so onResume reloads the source.
        suspendVideo();
      } else {
        showControls();
      }
    }

    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // After a suspend the source is set again, so the player prepares anew and onPrepared restores
    // isPrepared.
    if (isSuspended && videoView != null) {
      isSuspended = false;
      videoView.setVideoURI(Uri.parse(AppUtils.getProductFileUrl(mediaFile)));
    }
    updateMuteState();
  }

  @Override
  public void onDestroyView() {
    if (videoView != null) {
      videoView.release();
    }
    super.onDestroyView();
  }

  /**
   * Cancelling the timer freezes the progress bar, and remainingTime keeps the last tick's value.
   */
  public void pauseVideo() {
    if (videoView.isPlaying()) {
      progressTimer.cancel();
      videoView.pause();
      showControls();
    }
  }

  public void playVideo() {
    if (progressTimer != null) {
      progressTimer.cancel();
    }
    videoView.requestFocus();
    // A press while the video plays rewinds and stops it instead of pausing it.
    if (videoView.isPlaying()) {
      isPrepared = false;
      videoView.restart();
      videoView.pause();
    } else {
      if (isPrepared) {
        if (videoView.getCurrentPosition() > 0) {
          // Resuming mid-clip runs the timer only for the rest: duration 10000ms at position
          // 4000ms gives 6000ms.
          remainingTime = videoView.getDuration() - videoView.getCurrentPosition();
        } else {
          remainingTime = videoView.getDuration();
        }
        progressBar.setProgress(0);
        progressTimer =
            new CountDownTimer(remainingTime, progressIntervalMs) {
              @Override
              public void onFinish() {
                progressBar.setProgress(100);
                remainingTime = 0;
              }

              @Override
              public void onTick(long millisUntilFinished) {
                // Progress is measured against the full duration: in that case a tick with 6000ms
                // left gives (10000 - 6000) / 10000 = 0.4, so the bar shows 40.
                float progressQuotient =
                    (float) (videoDuration - millisUntilFinished) / (float) videoDuration;
                progressBar.setProgress((int) (progressQuotient * 100));
                remainingTime = millisUntilFinished;
              }
            }.start();
        videoView.start();
        hideControls();
      }
    }
  }

  /**
   * Hiding the page pauses a playing video, or otherwise just shows the controls.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (videoView != null) {
      if (!isVisibleToUser) {
        if (videoView.isPlaying()) {
          pauseVideo();
        } else {
          showControls();
        }
      }
    }
  }

  /**
   * Frees the player's resources while keeping the fragment; isSuspended makes onResume set the
   * source again.
   */
  public void suspendVideo() {
    progressTimer.cancel();
    videoView.suspend();
    isPrepared = false;
    isSuspended = true;
    showControls();
  }
}
