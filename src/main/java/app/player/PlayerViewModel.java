/*
 * Holds one ExoPlayer for the life of this ViewModel and plays products one media file at a time,
 * keeping each product played so far in an ordered playlist that playNext and playPrevious walk
 * through. initPlayer must run before any method that uses the player without a null check
 * (playProductFile, playPrevious, view switching), and onCleared releases it. When playNext is on
 * the last playlist entry it asks the server for the next product, sending the ids already in the
 * playlist. Product changes made by playNext, playPrevious or a server response reach the
 * registered ProductListeners after the media item is set; playProduct on its own notifies no one.
 * Player output is moved between two StyledPlayerViews held through weak references.
 */
package app.player;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.video.VideoSize;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.NextProductResponse;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.post_models.ProductIdsPostModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.ChatActions;

import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.api.SimpleResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

public class PlayerViewModel extends ViewModel {
    public interface ProductListener {
        void onProductChanged(Product product);
    }

    /**
     * Null until initPlayer runs and again after onCleared; play and pause check for null, the
     * other player methods assume it is set.
     */
    private ExoPlayer player = null;
    /**
     * Weak so this ViewModel, which outlives activity views, does not keep a view alive; get()
     * returns null once the view is collected, and that null is what switchTargetView then
     * receives.
     */
    private WeakReference<StyledPlayerView> playerViewRef = new WeakReference<>(null);
    private WeakReference<StyledPlayerView> secondPlayerViewRef = new WeakReference<>(null);
    /**
     * The product whose file was last handed to the player, and the position that playNext and
     * playPrevious look up with indexOf.
     */
    private Product currentProduct = null;
    /**
     * Tracks whether the last reported playback state was STATE_BUFFERING; playNext and
     * playPrevious do nothing while it is true.
     */
    private boolean isBuffering = false;
    /**
     * Products in the order they were first played; a product already present (by equals) is not
     * added again and nothing removes entries, so this is also the full id list that
     * loadNextProduct sends.
     */
    private final List<Product> playlist = new ArrayList<>();
    private final List<ProductListener> listeners = new ArrayList<>();

    /**
     * Asynchronous: posts the ids of all playlist products and, on success, plays the returned
     * product before notifying listeners. playProduct appends it to the playlist, so a later call
     * includes its id. Example: playlist [A, B] with B current sends the ids of A and B, and a
     * returned C makes the playlist [A, B, C].
     */
    private void loadNextProduct() {
        String productIDs = AppUtils.joinWithComma(getProductIds());
        RetrofitServices.getRetrofitV1Service()
                .getNextProduct(new ProductIdsPostModel(productIDs),
                        RequestHeaders.getHeaders(FlomApplication.getAppContext()))
                .enqueue(new SimpleResponseCallback<NextProductResponse>() {
            @Override
            public void onSuccess(Call<NextProductResponse> call, Response<NextProductResponse> response) {
                // When response.body() is null nothing happens, so currentProduct stays unchanged and
                // listeners are not notified.
                if (response.body() != null) {
                    playProduct(response.body().data.product);
                    notifyListeners(response.body().data.product);
                }
            }
        });
    }

    /**
     * Collects _id values in playlist order; an empty playlist gives an empty list.
     */
    private List<String> getProductIds() {
        List<String> ids = new ArrayList<>();
        for (Product product : playlist) {
            ids.add(product._id);
        }
        return ids;
    }

    /**
     * Every caller runs playProduct first, so a listener reading getCurrentProduct during the
     * callback already sees the new product.
     */
    private void notifyListeners(Product product) {
        for (ProductListener listener : listeners) {
            listener.onProductChanged(product);
        }
    }

    /**
     * Duplicate registrations are ignored, so each listener is called once per product change.
     */
    public void addListener(ProductListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public Product getCurrentProduct() {
        return currentProduct;
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    /**
     * Builds the player from explicitly constructed default components with 10000 ms seek-back and
     * seek-forward steps, sets it to start playing once media is ready, and prepares it with no
     * media item yet; playProductFile supplies the media later.
     */
    public void initPlayer(Context context) {
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);

        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(context);

        DefaultLoadControl loadControl = new DefaultLoadControl();

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();

        AnalyticsCollector analyticsCollector = new DefaultAnalyticsCollector(Clock.DEFAULT);

        player = new SimpleExoPlayer.Builder(context, renderersFactory, trackSelector, mediaSourceFactory, loadControl, bandwidthMeter, analyticsCollector)
                .setSeekBackIncrementMs(10000L)
                .setSeekForwardIncrementMs(10000L)
                .build();
        player.setPlayWhenReady(true);

        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.Listener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                Player.Listener.super.onVideoSizeChanged(videoSize);
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
                // Idle, ready and ended states all clear the flag, which lets playNext and
                // playPrevious act again.
                isBuffering = playbackState == Player.STATE_BUFFERING;
                // Runs on every playback state change. A change arriving while the app is in the
                // background triggers the same player.pause() call that pause() makes.
                if (!FlomApplication.isAppForeground())
                    player.pause();
            }

            @Override
            public void onMetadata(Metadata metadata) {
                Player.Listener.super.onMetadata(metadata);
            }

            @Override
            public void onEvents(Player player, Player.Events events) {
                Player.Listener.super.onEvents(player, events);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Player.Listener.super.onRepeatModeChanged(repeatMode);
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int playWhenReadyChangeReason) {
                Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, playWhenReadyChangeReason);
            }

            @Override
            public void onCues(List cues) {
                Player.Listener.super.onCues(cues);
            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                Player.Listener.super.onTracksChanged(tracks);
            }

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                Player.Listener.super.onMediaItemTransition(mediaItem, reason);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
            }

            @Override
            public void onRenderedFirstFrame() {
                Player.Listener.super.onRenderedFirstFrame();
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
                Player.Listener.super.onSurfaceSizeChanged(width, height);
            }

            @Override
            public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
                Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
            }

            @Override
            public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
            }

            @Override
            public void onAudioSessionIdChanged(int audioSessionId) {
                Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
            }

            @Override
            public void onPlayerErrorChanged(PlaybackException error) {
                Player.Listener.super.onPlayerErrorChanged(error);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onDeviceVolumeChanged(int volume, boolean muted) {
                Player.Listener.super.onDeviceVolumeChanged(volume, muted);
            }

            @Override
            public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                Player.Listener.super.onDeviceInfoChanged(deviceInfo);
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                Player.Listener.super.onIsLoadingChanged(isLoading);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            @Override
            public void onVolumeChanged(float volume) {
                Player.Listener.super.onVolumeChanged(volume);
            }

            @Override
            public void onAvailableCommandsChanged(Player.Commands availableCommands) {
                Player.Listener.super.onAvailableCommandsChanged(availableCommands);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Player.Listener.super.onLoadingChanged(isLoading);
            }
        });
        // Prepared here once with no media; playProductFile later only swaps the media item and
        // makes no prepare call of its own.
        player.prepare();
    }

    /**
     * Moves output from the secondary view to the primary view; either reference may return null
     * if its view was never set or has been collected.
     */
    public void switchPlayerView() {
        StyledPlayerView.switchTargetView(player, secondPlayerViewRef.get(), playerViewRef.get());
    }

    /**
     * Unverified users, a null product or a product without an owner all get the register dialog
     * instead; otherwise the product _id goes to ChatActions.toggleLike with false, and callback
     * is passed through unchanged.
     */
    public void openChat(Context context, Product product, ChatActions.ActionCallback callback) {
        if (!AppUtils.isUserVerified() || product == null || product.owner == null) {
            AppUtils.showRegisterDialog(context, null);
            return;
        }
        ChatActions.toggleLike(context, product._id, false, callback);
    }

    /**
     * Only verification is checked here; the chooser opens only when the product supplies a share
     * intent, and it is titled with R.string.send_to.
     */
    public void shareProduct(Context context, Product product) {
        if (!AppUtils.isUserVerified()) {
            AppUtils.showRegisterDialog(context, null);
            return;
        }
        Intent intent = product.getShareIntent(context);
        if (intent != null) {
            context.startActivity(Intent.createChooser(intent, context.getText(R.string.send_to)));
        }
    }

    /**
     * Same gate as openChat; when it passes, the owner's _id goes to ChatActions.toggleFollow with
     * false.
     */
    public void openOwnerProfile(Context context, Product product, ChatActions.ActionCallback callback) {
        if (!AppUtils.isUserVerified() || product == null || product.owner == null) {
            AppUtils.showRegisterDialog(context, null);
            return;
        }
        ChatActions.toggleFollow(context, product.owner._id, false, callback);
    }

    /**
     * Releasing and then nulling the player turns later play and pause calls into no-ops.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Does nothing when there is no player or it is not playing at the moment.
     */
    public void pause() {
        if (player == null || !player.isPlaying()) return;
        player.pause();
    }

    /**
     * Requires a product to have been set, so the player is never started before any media item
     * was given to it.
     */
    public void play() {
        if (player == null || currentProduct == null) return;
        player.play();
    }

    /**
     * Example: with playlist [A, B, C], current B (index 1) plays C and notifies listeners, while
     * current C (index 2, equal to size - 1) calls loadNextProduct, which plays and notifies only
     * when the response arrives. currentProduct is set only after playProductFile has put it in
     * the playlist, so indexOf finds it.
     */
    public void playNext() {
        if (isBuffering) return;
        if (currentProduct == null) return;
        int index = playlist.indexOf(currentProduct);
        if (index == playlist.size() - 1) {
            loadNextProduct();
        } else {
            playProduct(playlist.get(index + 1));
            notifyListeners(playlist.get(index + 1));
        }
    }

    /**
     * Example: with current B in [A, B, C] this plays A and notifies listeners, and all three
     * products stay in the playlist.
     */
    public void playPrevious() {
        if (isBuffering) return;
        if (currentProduct == null) return;
        int index = playlist.indexOf(currentProduct);
        // At index 0 there is no earlier product, so player.seekTo(0L) is called instead and playlist
        // is unchanged.
        if (index > 0) {
            playProduct(playlist.get(index - 1));
            notifyListeners(playlist.get(index - 1));
        } else {
            player.seekTo(0L);
        }
    }

    /**
     * Always starts from the product's first file.
     */
    public void playProduct(Product product) {
        playProductFile(product, 0);
    }

    /**
     * Returns with no change when fileIndex is past the end, for example a product with 2 files
     * and fileIndex 2, so currentProduct keeps its earlier value. Listeners are not notified here;
     * the callers do that.
     */
    public void playProductFile(Product product, int fileIndex) {
        if (product.file.size() <= fileIndex) return;
        Log.d("PLayerViewModel", product.name + ", index: " + fileIndex);
        // Only new products are appended, so replaying an earlier product keeps its existing
        // position.
        if (!playlist.contains(product))
            playlist.add(product);
        MediaItem mediaItem = MediaItem.fromUri(
                AppUtils.getProductFileUrl(product.file.get(fileIndex)));

        player.setMediaItem(mediaItem);
        // Set after the media item, so currentProduct only changes once a file has actually been
        // handed to the player.
        currentProduct = product;
    }

    /**
     * Removing a listener that was never registered leaves the list unchanged.
     */
    public void removeListener(ProductListener listener) {
        listeners.remove(listener);
    }

    /**
     * Moves output from the previously stored primary view (null if it was never set or has been
     * collected) to playerView, then keeps playerView only through a weak reference.
     */
    public void setPlayerView(StyledPlayerView playerView) {
        StyledPlayerView.switchTargetView(player, playerViewRef.get(), playerView);
        playerViewRef = new WeakReference<>(playerView);
    }

    /**
     * Moves output from the view held in playerViewRef to playerView and records playerView as the
     * secondary view, which switchPlayerView later moves output away from.
     */
    public void setSecondaryPlayerView(StyledPlayerView playerView) {
        StyledPlayerView.switchTargetView(player, playerViewRef.get(), playerView);
        secondPlayerViewRef = new WeakReference<>(playerView);
    }
}
