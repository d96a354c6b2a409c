/*
 * Plays one video in a fragment, taking its source from whichever argument key its factory set: a
 * file path, a chat message, a product file or a URI. onCreateView resolves a local file for the
 * path and message cases. When that file is usable, or a URI is given, prepareVideoPlayer wires
 * the listeners and sets the source; when it is missing or at most 10 bytes, a download button
 * fetches it and then prepares. Product videos stream from a URL built by AppUtils and are started
 * at once. Confirmed single taps toggle playback, pausing the fragment stops playback, and
 * becoming invisible pauses it.
 */
package chat.media;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.devbrackets.android.exomedia.ui.widget.controls.VideoControlsMobile;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.messenger.R;

import java.io.File;

import app.blocking.FileDownloader;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import app.trim.BaseMediaFragment;
import app.util.AppUtils;
import app.util.DebugLog;

public class VideoPreviewFragment extends BaseMediaFragment {
    private VideoView videoView;
    private ProgressBar loadingBar;
    private Button downloadButton;
    private Uri videoUri;
    protected Message message;
    private String localPath;
    protected ProductFileModel productFile;
    private ImageButton playButton;

    /**
     * Single taps that are not part of a double tap toggle playback; it is fed by the touch
     * listener set in prepareVideoPlayer.
     */
    final GestureDetector gestureDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    togglePlayback();
                    return true;
                }
            });

    /**
     * Downloads the message's file id into path. On success it records localPath and prepares the
     * player; on failure only the loading bar is hidden, and the download button stays gone.
     */
    private void downloadVideo(String path, Message message) {
        loadingBar.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.GONE);
        FileDownloader.downloadUrl(getActivity(), message.file.file.id, new File(path), new FileDownloader.DownloadAdapter() {
            @Override
            public void onFinished(boolean success, String response) {
                loadingBar.setVisibility(View.GONE);
                if (success) {
                    localPath = path;
                    prepareVideoPlayer();
                }
            }
        });
    }

    private void onPlayTapped(View v) {
        togglePlayback();
    }

    public static VideoPreviewFragment newInstanceFromUri(Uri uri) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("VIDEO_URI", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static VideoPreviewFragment newInstanceFromMessage(Message message) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("MESSAGE", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static VideoPreviewFragment newInstanceFromProduct(ProductFileModel productModel) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PRODUCT", productModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static VideoPreviewFragment newInstanceFromPath(String path) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO", path);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Pauses when playing; otherwise restart is tried first, and start is called only when restart
     * returns false.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else if (!videoView.restart()) {
            videoView.start();
        }
    }

    /**
     * Called on completion, so the next tap plays from the beginning instead of the end.
     */
    private void resetPlayback() {
        videoView.restart();
        videoView.pause();
    }

    /**
     * The play button is bound only once the video is prepared, so earlier taps on it do nothing.
     */
    private void bindPlayButton() {
        playButton.setOnClickListener( v -> onPlayTapped(v));
    }

    /**
     * Streams from the product URL and keeps the player from being released when the view
     * detaches, then starts playback right away.
     */
    private void loadProductVideo() {
        videoView.setVisibility(View.VISIBLE);
        videoView.requestFocus();
        videoView.setVideoControls(new VideoControlsMobile(videoView.getContext()));
        Uri path = Uri.parse(AppUtils.getProductFileUrl(this.productFile));
        videoView.setVideoURI(path);
        videoView.setReleaseOnDetachFromWindow(false);
        togglePlayback();
    }

    /**
     * Listeners are attached before the source is set, so the prepared and completion events are
     * caught. A URI takes priority over localPath, which must already be set when there is no URI.
     */
    private void prepareVideoPlayer() {
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
        	    DebugLog.logError("VIDEO PREPARED");
                bindPlayButton();
            }
        });

        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
        	    DebugLog.logError("VIDEO COMPLETED");
                resetPlayback();
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true; // consume touch
            }
        });
        if (videoUri != null) {
            videoView.setVideoURI(videoUri);
        } else {
            videoView.setVideoPath(new File(localPath).getAbsolutePath());
        }
        videoView.requestFocus();
    }

    /**
     * Only message-based previews have an id; every other source returns null.
     */
    @Override
    public String getMediaId() {
        return message != null ? message._id : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preview_video, container, false);

        videoView = rootView.findViewById(R.id.videoView);
        videoView.setVideoControls(new VideoControlsMobile(getActivity()));
        loadingBar = rootView.findViewById(R.id.loading_bar);
        downloadButton = rootView.findViewById(R.id.download_button);
        // The loading spinner is tinted white when AppUtils.isSdkBelow(21) holds, and the app's
        // main green otherwise.
        if (AppUtils.isSdkBelow(21)) {
            loadingBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            loadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.main_green), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        message = getArguments().getParcelable("MESSAGE");
        productFile = getArguments().getParcelable("PRODUCT");
        videoUri = getArguments().getParcelable("VIDEO_URI");
        playButton = rootView.findViewById(R.id.btnPlay);

        // An explicit path wins. Otherwise a message without a product uses its local file when
        // AppUtils.hasLocalFile allows it, or else the video directory plus the last segment of
        // the server file name.
        String videoPath = getArguments().getString("VIDEO");
        File file = null;
        if(videoPath != null){
            file = new File(videoPath);
        }else if(productFile == null && message != null) {
            if (AppUtils.hasLocalFile(message)) {
                file = new File(message.localPath);
            } else {
                file = new File(AppUtils.getVideoDir() + "/" + new File(message.file.file.name).getName());
            }
        }

        // Files of 10 bytes or less count as not downloaded; for example, an empty placeholder
        // leads to the download button.
        if (file != null && file.exists() && file.length() > 10) {
            localPath = file.getAbsolutePath();
            prepareVideoPlayer();
        } else if (videoUri != null) {
            prepareVideoPlayer();
        } else if (file != null && (!file.exists() || file.length() <= 10) && videoUri == null) {
            downloadButton.setVisibility(View.VISIBLE);

            final File f = file;
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message != null && message.file != null && message.file.file != null) {
                        downloadVideo(f.getAbsolutePath(), message);
                    }
                }
            });
        }

        // The caption is set only when the message has text and the controls are still the VideoControlsMobile
        // type installed above.
        if (message != null && !TextUtils.isEmpty(message.message)) {
            if (videoView.getVideoControls() != null && videoView.getVideoControls() instanceof VideoControlsMobile) {
                ((VideoControlsMobile) videoView.getVideoControls()).setSubTitle(message.getDecryptedMessage());
            }
        }

        // Runs last, after the views and arguments are bound; a product source leaves file null,
        // so none of the earlier player branches ran for it.
        if(productFile != null) {
            loadProductVideo();
        }

        return rootView;
    }

	@Override
	public void onPause() {
		super.onPause();

		// Checked for null because onPause can run before the view has been created.
		if(videoView!=null)
		    videoView.stopPlayback();
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onCreateView, hence the null check; only hiding
        // pauses, and becoming visible does not resume.
        if (videoView != null && !isVisibleToUser){
            videoView.pause();
        }
    }
}
