/*
 * Plays one product video in a fragment, with its thumbnail, mute toggle, overlays and a progress
 * bar, using the file and product passed in through newInstance. onCreateView binds the views and
 * calls setupVideo, which loads the URI and registers the prepared, error, completion and detach
 * listeners. playVideo and pauseVideo are the two entry points that every lifecycle callback and
 * click routes through. They keep the CountDownTimer-driven progress bar, the overlays and the
 * window's keep-screen-on flag in step: playing hides the overlays and keeps the screen on, and
 * pausing reverses both.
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

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.discover.ProductDetailActivity;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;

import app.util.AppUtils;
import app.util.DebugLog;
import app.util.ImageLoader;

public class ProductVideoFragment2 extends BaseFragment {

    /**
     * The field is constant false, so the play button starts out GONE and only becomes visible
     * when showOverlays runs.
     */
    private final boolean isPlayEnabled = false;

    private ProductFileModel productFile;

    private Product product;
    private final boolean isVisibleDefault = true;

    private View gradientBottom;
    private View gradientTop;
    private ImageView thumbView;
    private ImageButton playButton;
    private ImageButton muteButton;
    private VideoView videoView;

    private ProgressBar progressBar;
    private CountDownTimer progressTimer;
    /**
     * duration is set once the video is prepared and is the denominator for progress;
     * remainingTime follows the timer's countdown and is 0 once it finishes.
     */
    private long remainingTime, duration;
    /**
     * Set by the prepared callback and cleared when playVideo restarts the video; playVideo starts
     * a fresh timer and playback only while it is true.
     */
    private boolean isPrepared = false;

    /**
     * Called only when playback actually starts, so the screen stays on for exactly as long as the
     * overlays are hidden.
     */
    private void hideOverlays() {
        playButton.setVisibility(View.GONE);
        gradientTop.setVisibility(View.INVISIBLE);
        gradientBottom.setVisibility(View.INVISIBLE);

        try {
            // requireActivity throws when the fragment is not attached, so the catch lets this run
            // from late callbacks without crashing.
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing the overlays brings back the play button so the user can retry; the listener at
     * setupVideoListeners supplies its own return value.
     */
    private boolean onVideoError(Exception errorException) {
        showOverlays();
        return false;
    }

    /**
     * The two keys must match the ones read back in onCreateView, or the fragment gets null file
     * and product.
     */
    public static ProductVideoFragment2 newInstance(ProductFileModel productFile, Product product) {
        Bundle args = new Bundle();
        args.putParcelable("product_sliding_fragment_arg", productFile);
        args.putParcelable("product_sliding_fragment_arg_product", product);

        ProductVideoFragment2 fragment = new ProductVideoFragment2();
        fragment.setArguments(args);

        return fragment;
    }

    private void updateMuteState() {
        // Reads the app-wide mute preference each time, so the button icon and volume (0 or 1)
        // always reflect the stored value rather than local state.
        if (FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE")) {
            muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute_24px));
            videoView.setVolume(0.f);
        } else {
            muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_unmute_24px));
            videoView.setVolume(1);
        }
    }

    private void setupPlayButton() {
        playButton.setOnClickListener(view -> {
            onPlayClicked(view);
        });
    }

    private void setupVideo(View view) {
        videoView = view.findViewById(R.id.video_product_media);

        Uri videoUri = Uri.parse(AppUtils.getProductFileUrl(productFile));
        videoView.setVideoURI(videoUri);
        videoView.setScaleType(ScaleType.CENTER_CROP);
        // Detaching from the window does not release the player; the detach listener only pauses
        // it, and release happens in onDestroyView.
        videoView.setReleaseOnDetachFromWindow(false);

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // duration and remainingTime both start at the full length, so progress reads 0
                // until the first timer tick.
                duration = videoView.getDuration();
                remainingTime = videoView.getDuration();
                isPrepared = true;

                // With autoplay on, the video starts only if enough of it is on screen; otherwise
                // it is paused, which also shows the overlays.
                if (FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY") == 1) {
                    int location[] = new int[2];
                    videoView.getLocationInWindow(location);

                    int screenHeight = videoView.getHeight();
                    // The video counts as visible while its top is above the bound of minus half
                    // its height plus 150. For example, a height of 800 gives a bound of -(400 -
                    // 150) = -250, so a top at -200 plays and a top at -300 pauses.
                    boolean isPartiallyVisible = location[1] > -(screenHeight / 2 - 150);
                    if (isPartiallyVisible)
                        playVideo();
                    else
                        pauseVideo();
                } else {
                    showOverlays();
                }
            }
        });

        // updateMuteState uses muteButton, so onCreateView has to look up the mute button before
        // calling this method.
        updateMuteState();
        setupVideoListeners();
    }

    private void onVideoCompleted() {
        DebugLog.logError("VIDEO COMPLETED");
        // Completion goes back through playVideo; once the position is past zero it takes the
        // restart branch, so the video repeats.
        playVideo();
    }

    private void onPlayClicked(View view) {
        playVideo();
    }

    private void setupVideoListeners() {
        videoView.setOnErrorListener(errorException -> {
            onVideoError(errorException);
            return false;
        });

        videoView.setOnCompletionListener(() -> {
            onVideoCompleted();
        });

        // Pausing on detach covers the view scrolling out of a list, since release on detach is
        // disabled above.
        videoView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Nothing to do right now
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (videoView.isPlaying()) {
                    pauseVideo();
                }
            }
        });
    }

    /**
     * The counterpart of hideOverlays: it restores the play button and gradients and lets the
     * screen turn off again.
     */
    private void showOverlays() {
        playButton.setVisibility(View.VISIBLE);
        gradientTop.setVisibility(View.VISIBLE);
        gradientBottom.setVisibility(View.VISIBLE);

        try {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playVideo() {
        // Cancelling first ensures at most one timer updates the progress bar, whichever branch
        // follows.
        if (progressTimer != null) progressTimer.cancel();
        videoView.requestFocus();
        // A playing or already started video is restarted; a fresh prepared one starts with a progress timer
        if (videoView.isPlaying()) {
            isPrepared = false;
            videoView.stopPlayback();
            videoView.restart();
        } else if (videoView.getCurrentPosition() > 0) {
            isPrepared = false;
            videoView.stopPlayback();
            videoView.restart();
        } else if (isPrepared) {
            remainingTime = videoView.getDuration();
            progressBar.setProgress(0);
            // The countdown runs for the video length and ticks every 500 ms. It is separate from
            // the player, so pausing has to cancel it explicitly.
            progressTimer = new CountDownTimer(remainingTime, 500) {

                public void onTick(long millisUntilFinished) {
                    // The elapsed fraction is turned into a percentage. For example, with a
                    // duration of 10000 and 7500 left, (10000 - 7500) / 10000 = 0.25 gives
                    // progress 25.
                    float progress = (float) (duration - millisUntilFinished) / (float) duration;
                    progressBar.setProgress((int) (progress * 100));
                    remainingTime = millisUntilFinished;
                }

                public void onFinish() {
                    progressBar.setProgress(100);
                    remainingTime = 0;
                }
            }.start();
            videoView.start();
            hideOverlays();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_product_video, container, false);

        // getArguments is assumed non-null, which holds when the fragment is created through
        // newInstance.
        productFile = getArguments().getParcelable("product_sliding_fragment_arg");
        product = getArguments().getParcelable("product_sliding_fragment_arg_product");

        thumbView = root.findViewById(R.id.img_product_video_thumb);

        ProgressBar loadingBar = root.findViewById(R.id.pb_product_media);

        gradientBottom = root.findViewById(R.id.gradient_bottom);
        gradientTop = root.findViewById(R.id.gradient_top);

        ImageLoader.loadUrlWithPlaceholder(AppUtils.getProductThumbUrl(productFile), thumbView, true, loadingBar, null, 2131233932);

        // muteButton is bound before setupVideo, which calls updateMuteState on it.
        muteButton = root.findViewById(R.id.btn_mute_video);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag and then re-applies it, so the change also reaches other
                // fragments that read the same preference.
                FlomApplication.getPreferences().setBoolean("IS_VIDEO_MUTE", !FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE"));
                updateMuteState();
            }
        });

        progressBar = root.findViewById(R.id.pb_video);

        // progressBar is bound before this call, since the prepared callback can reach playVideo,
        // which updates it.
        setupVideo(root);

        playButton = root.findViewById(R.id.btn_play_video);
        playButton.setVisibility(isPlayEnabled ? View.VISIBLE : View.GONE);
        setupPlayButton();

        // Opening the detail screen also pauses, so the video does not keep playing behind the new
        // activity.
        View.OnClickListener openDetail = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductDetailActivity.start(getActivity(), false, product);
                pauseVideo();
            }
        };

        videoView.setOnClickListener(openDetail);
        thumbView.setOnClickListener(openDetail);

        return root;
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled before the player is released, so no tick touches a released
        // view.
        if (progressTimer != null) progressTimer.cancel();
        if (videoView != null) {
            videoView.release();
            // Nulling the field makes the null checks in onPause, onResume, setUserVisibleHint and
            // pauseVideo skip work after the view is gone.
            videoView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (videoView != null && videoView.isPlaying())
            pauseVideo();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same visibility bound as the prepared callback, so resuming only autoplays a
        // video that is mostly on screen.
        if (videoView != null && FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY") == 1) {
            int location[] = new int[2];
            videoView.getLocationInWindow(location);

            int screenHeight = videoView.getHeight();
            boolean isPartiallyVisible = location[1] > -(screenHeight / 2 - 150);
            if (isPartiallyVisible)
                playVideo();
        }

        // This runs on every resume so that a mute change made elsewhere while paused is applied.
        updateMuteState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When a pager marks this page as hidden, a playing video is paused; becoming visible
        // again does nothing here.
        if (videoView != null && !isVisibleToUser) {
            if (videoView.isPlaying()) {
                pauseVideo();
            }
        }
    }

    /**
     * The timer is cancelled before pausing, and the overlays are shown even when the view is
     * already null.
     */
    public void pauseVideo() {
        if (progressTimer != null) progressTimer.cancel();

        if (videoView != null) videoView.pause();
        showOverlays();
    }

}
