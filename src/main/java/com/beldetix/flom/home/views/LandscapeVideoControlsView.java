/*
 * Drives a landscape playback overlay. It inflates its own layout and binds its buttons to a
 * PlayerViewModel, and it mirrors the shared ExoPlayer Player's progress, elapsed time, volume and
 * play state beside the current Product's owner. setHomeViewModel is the usual entry: it registers
 * this view for product changes, takes over the model's player and binds the current product;
 * setPlayer and setVideo can also be called on their own. Window attachment gates the work:
 * listeners are added on attach and removed on detach, and the attached flag stops progress
 * polling and favorite or subscribe redraws while detached. Favorite, subscribe, purchase and
 * fullscreen outcomes go out through FullscreenListener.
 */
package com.beldetix.flom.home.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.session.UserSession;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.beldetix.flom.discover.views.AddToCheckView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.profile.UserProfileActivity;
import com.beldetix.flom.views.roundimage.RoundImageView;

import app.util.ChatActions;
import app.util.AppUtils;

import app.player.PlayerViewModel;

import app.chat.ProductBottomSheet;

import com.google.android.exoplayer2.util.Assertions;

public class LandscapeVideoControlsView extends FrameLayout implements PlayerViewModel.ProductListener {

    /**
     * The seek bar from the layout; progressBar points at this same object until
     * setAlternateSeekBar supplies an external bar.
     */
    protected SeekBar seekBar;
    private ImageButton playPauseButton;
    private ImageButton shareButton;
    private ImageButton favoriteButton;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private ImageButton rewindButton;
    private ImageButton forwardButton;
    private ImageButton soundButton;
    /**
     * The timer from the layout, kept so setAlternateTvTimer(null) can point timerView back at it.
     */
    private TextView defaultTimerView;

    private TextView nameView;
    private RoundImageView avatarView;
    private View dragView;
    private TextView subscribeView;
    /**
     * The timer that updateProgress writes to, either defaultTimerView or an external one.
     */
    private TextView timerView;

    /**
     * The bar that updateProgress and SeekChangeListener drive, always on a 0..1000 scale.
     */
    private SeekBar progressBar;
    private AddToCheckView subscribeButton;

    private ConstraintLayout bottomControls;
    /**
     * Controls the collapsible bottom_controls sheet; its slide offset also feeds isDragging.
     */
    private BottomSheetBehavior bottomSheetBehavior;

    private Product product;

    private FullscreenListener fullscreenListener;

    private Player player;
    private Player.Listener playerListener;
    private PlayerViewModel homeViewModel;
    /**
     * Tracks window attachment; updateProgress, updateFavoriteIcon and updateSubscribeButton
     * return at once while it is false, so calls made during construction or after detach change
     * no views.
     */
    private boolean attached;

    /**
     * Held in one field so removeCallbacks cancels exactly the callback that postDelayed
     * scheduled.
     */
    private final Runnable progressUpdater = this::updateProgress;
    /**
     * True while the user drags a seek bar or while the bottom sheet is partly open;
     * updateProgress then leaves the bar's position alone so it does not jump under the finger.
     */
    protected boolean isDragging = false;

    public LandscapeVideoControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    // ---- Player controls ----

    private void onSoundClick(View v) {
        // updateVolumeIcon reads the current volume and flips it, so this click toggles mute
        // rather than only redrawing the icon.
        updateVolumeIcon();
    }

    private void onPreviousClick(View v) {
        skipPrevious();
    }

    private void onNextClick(View v) {
        skipNext();
    }

    private void onRewindClick(View v) {
        rewind();
    }

    private void onForwardClick(View v) {
        fastForward();
    }

    private void onPlayPauseClick(View v) {
        togglePlayback();
    }

    /**
     * When the current user owns the product, the chat opens straight away. For any other product,
     * a product id already in likedProductIds shows a ProductBottomSheet whose primary action asks
     * the listener for a purchase and whose secondary action opens the chat; a product not yet
     * liked opens the chat directly. Each successful openChat redraws the heart and calls
     * onFavoriteChanged. Nothing happens without both a view model and a product.
     */
    private void toggleFavorite() {
        if (homeViewModel != null && product != null) {

            if (UserSession.isCurrentUserId(product.owner._id)) {
                homeViewModel.openChat(getContext(), product, new ChatActions.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        updateFavoriteIcon();
                        if (fullscreenListener != null) {
                            fullscreenListener.onFavoriteChanged();
                        }
                    }
                });
                return;
            }

            ProductBottomSheet sheet = new ProductBottomSheet(
                    getContext(),
                    product,
                    new ProductBottomSheet.ProductActionListener() {
                        @Override
                        public void onPrimaryAction(Product p) {
                            if (fullscreenListener != null) {
                                fullscreenListener.onPurchaseRequested();
                            }
                        }

                        @Override
                        public void onSecondaryAction(Product p) {
                            homeViewModel.openChat(getContext(), product, new ChatActions.ActionCallback() {
                                @Override
                                public void onSuccess() {
                                    updateFavoriteIcon();
                                    if (fullscreenListener != null) {
                                        fullscreenListener.onFavoriteChanged();
                                    }
                                }
                            });
                        }
                    }
            );

            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                sheet.show();
            } else {
                homeViewModel.openChat(getContext(), product, new ChatActions.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        updateFavoriteIcon();
                        if (fullscreenListener != null) {
                            fullscreenListener.onFavoriteChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Needs homeViewModel already set, since only the player lookup is null-checked; the jump size
     * is the player's own seek-forward increment.
     */
    private void fastForward() {
        if (homeViewModel.getPlayer() != null) {
            homeViewModel.getPlayer().seekForward();
        }
    }

    private void skipNext() {
        homeViewModel.playNext();
    }

    /**
     * Chooses by isPlaying, so a player that is buffering and not yet playing gets play() rather
     * than pause().
     */
    private void togglePlayback() {
        if (homeViewModel.getPlayer() != null) {
            if (homeViewModel.getPlayer().isPlaying()) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }

    private void skipPrevious() {
        homeViewModel.playPrevious();
    }

    private void rewind() {
        if (homeViewModel.getPlayer() != null) {
            homeViewModel.getPlayer().seekBack();
        }
    }

    /**
     * Runs through the ProductListener registration made in setHomeViewModel and
     * onAttachedToWindow, and rebinds the owner views and icons.
     */
    @Override
    public void onProductChanged(Product newProduct) {
        setVideo(newProduct);
    }

    /**
     * Passes the product as currently held, which is still null if setVideo has not bound one.
     */
    private void share() {
        if (homeViewModel != null) {
            homeViewModel.shareProduct(getContext(), product);
        }
    }

    /**
     * In portrait, where subscribeButton shows instead of subscribeView, a checked button loses
     * its checkmark before the owner profile opens. The success callback then redraws from
     * followedBusinessIds and calls onSubscribeChanged.
     */
    private void toggleSubscribe() {
        if (homeViewModel != null) {
            if (subscribeButton.isChecked()) {
                if (subscribeView.getVisibility() != View.VISIBLE) {
                    subscribeButton.hideCheckmark();
                }
            }
            homeViewModel.openOwnerProfile(getContext(), product, new ChatActions.ActionCallback() {
                @Override
                public void onSuccess() {
                    updateSubscribeButton();
                    if (fullscreenListener != null) {
                        fullscreenListener.onSubscribeChanged();
                    }
                }
            });
        }
    }

    public void muteAudio() {
        setMuted(true);
    }

    /**
     * Runs after bindViews, so progressBar already holds the layout's seek bar.
     */
    private void setupSeekListener() {
        progressBar.setOnSeekBarChangeListener(new SeekChangeListener());
    }

    /**
     * Shows the green heart when the product id is in likedProductIds and the white outline
     * otherwise; a null product leaves the icon unchanged.
     */
    private void updateFavoriteIcon() {
        if (!attached) return;
        if (product != null) {
            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                favoriteButton.setImageResource(R.drawable.ic_heart_like_green);
            } else {
                favoriteButton.setImageResource(R.drawable.ic_favorite_like_white_24px);
            }
        }
    }

    /**
     * Collects the drag position and seeks only once, on release, so the player is not asked to
     * seek on every progress step.
     */
    protected class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
        private long pendingProgress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Skips the setProgress calls made by updateProgress, which would otherwise overwrite
            // the user's target.
            if (!fromUser) {
                return;
            }
            pendingProgress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isDragging = true;
            // Seeds the target with the current position, so a touch without movement seeks to
            // where the thumb already sits.
            pendingProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isDragging = false;
            if (player != null) {
                // Maps the 0..1000 value back to milliseconds; for example, 500 over a duration of
                // 120000 gives 60000.
                long position = (long) (pendingProgress / 1000f * player.getDuration());
                player.seekTo(position);
            }
        }
    }

    /**
     * Redraws the progress and timer, then posts itself again, forming a once-a-second loop. The
     * loop runs while the player is playing, buffering or ready, and it stops on ended, idle or no
     * player.
     */
    private void updateProgress() {
        if (!attached) return;
        Player p = player;
        if (p != null) {
            // Progress is kept on a 0..1000 scale to match setMax(1000) in setPlayer and
            // setAlternateSeekBar. For example, getCurrentPosition() of 30000 over a getDuration() of 120000 gives
            // 250.
            long duration = p.getDuration();
            if (duration > 0) {
                int progress = (int) (p.getCurrentPosition() / (float) duration * 1000f);
                if (!isDragging) {
                    progressBar.setProgress(progress);
                }
            }

            // A negative duration is clamped to zero, so the total reads 00:00 until the length is
            // known; both values go from milliseconds to seconds for formatElapsedTime.
            String totalString = DateUtils.formatElapsedTime(Math.max(duration, 0) / 1000);
            String elapsedString = DateUtils.formatElapsedTime(p.getCurrentPosition() / 1000);

            timerView.setText(String.format(
                    getContext().getString(R.string.timer_format_s_s),
                    elapsedString,
                    totalString));
        }
        // Clearing any pending run first keeps a single scheduled update, even though the player
        // listener and refreshViews also call this method.
        removeCallbacks(progressUpdater);
        int playbackState = (p == null) ? Player.STATE_IDLE : p.getPlaybackState();
        // Keep refreshing while playing or while the player is still active
        if (p != null && p.isPlaying()) {
            postDelayed(progressUpdater, 1000);
        } else if (playbackState != Player.STATE_ENDED && playbackState != Player.STATE_IDLE) {
            postDelayed(progressUpdater, 1000);
        }
    }

    /**
     * With no player nothing changes, not even the icon; volume 0 means muted and 1 means full.
     */
    private void setMuted(boolean muted) {
        if (player != null) {
            if (muted) {
                soundButton.setImageResource(R.drawable.volume_off_24px);
                player.setVolume(0f);
            } else {
                soundButton.setImageResource(R.drawable.volume_up_24px);
                player.setVolume(1f);
            }
        }
    }

    /**
     * Reports muted when no player is set.
     */
    public boolean isMuted() {
        if (player == null) return true;
        return player.getVolume() == 0f;
    }

    /**
     * When the owner id is in followedBusinessIds, the text reads subscribed in orange and, in
     * portrait, the button runs animateShow(false). Otherwise the text reads subscribe in white
     * and, in portrait, the checkmark is shown. Requires product.owner to be non-null.
     */
    private void updateSubscribeButton() {
        if (!attached) return;
        if (product != null) {
            if (UserSession.getInstance().followedBusinessIds.contains(product.owner._id)) {
                if (subscribeView.getVisibility() != View.VISIBLE) {
                    subscribeButton.animateShow(false);
                }
                subscribeView.setText(R.string.subscribed);
                subscribeView.setTextColor(
                        ContextCompat.getColor(getContext(), R.color.orange));
            } else {
                if (subscribeView.getVisibility() != View.VISIBLE) {
                    subscribeButton.showCheckmark(true);
                }
                subscribeView.setText(R.string.subscribe);
                subscribeView.setTextColor(
                        ContextCompat.getColor(getContext(), R.color.white));
            }
        }
    }

    /**
     * Runs from updateSubscribeVisibility at bind time and on each later call, so the sizes follow
     * the current display height.
     */
    private void adjustDragHeight() {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The drag area is screen height minus 96dp minus 150 px, and setPeekHeight receives that plus 96dp,
        // which is screen height minus 150. For example, 2000 px with dpToPx(96) returning 288
        // gives a 1562 drag height and 1850 for the peek height.
        float rawDragHeightPx = screenHeight - AppUtils.dpToPx(96) - 150;

        ConstraintLayout.LayoutParams dragParams =
                (ConstraintLayout.LayoutParams) dragView.getLayoutParams();
        dragParams.height = (int) rawDragHeightPx;
        dragView.setLayoutParams(dragParams);

        bottomSheetBehavior.setPeekHeight((int) (rawDragHeightPx + AppUtils.dpToPx(96)));
    }

    /**
     * Order matters here: dragView, subscribeView and subscribeButton must be found before
     * updateSubscribeVisibility runs, because it reads them and calls adjustDragHeight.
     */
    private void bindViews() {
        progressBar = seekBar = findViewById(R.id.seek_bar);

        bottomControls = findViewById(R.id.bottom_controls);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomControls);
        // The sheet starts collapsed at the peek height that adjustDragHeight sets below.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Any nonzero offset counts as dragging, which freezes the progress bar until the
                // sheet is back at offset zero.
                isDragging = slideOffset != 0;
            }
        });

        timerView = defaultTimerView = findViewById(R.id.tv_timer);

        nameView = findViewById(R.id.name);
        avatarView = findViewById(R.id.avatar);

        avatarView.setBorderWidth(0);

        subscribeButton = findViewById(R.id.add_to_subscribe);
        // setVideo later replaces this listener with the one that opens the owner's profile.
        avatarView.setOnClickListener(v -> {
            toggleSubscribe();
        });

        subscribeView = findViewById(R.id.tv_subscribe);
        subscribeView.setOnClickListener(this::onSubscribeClick);

        favoriteButton = findViewById(R.id.btn_favorite);
        favoriteButton.setOnClickListener(this::onFavoriteClick);
        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this::onShareClick);
        soundButton = findViewById(R.id.btn_sound);
        soundButton.setOnClickListener(this::onSoundClick);
        previousButton = findViewById(R.id.btn_previous);
        previousButton.setOnClickListener(this::onPreviousClick);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this::onNextClick);
        rewindButton = findViewById(R.id.btn_rewind);
        rewindButton.setOnClickListener(this::onRewindClick);
        forwardButton = findViewById(R.id.btn_forward);
        forwardButton.setOnClickListener(this::onForwardClick);
        playPauseButton = findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener(this::onPlayPauseClick);

        dragView = findViewById(R.id.dragView);

        // The fullscreen button keeps no field; its click is only forwarded to the listener.
        findViewById(R.id.btn_fullscreen).setOnClickListener(v -> {
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreenClicked();
            }
        });

        updateSubscribeVisibility();
        adjustDragHeight();
    }

    private void onSubscribeClick(View view) {
        toggleSubscribe();
    }

    private void onFavoriteClick(View view) {
        toggleFavorite();
    }

    private void onShareClick(View view) {
        share();
    }

    public void updateVolumeIcon() {
        Player p = player;
        if (p == null) {
            return;
        }
        // Passes true while getVolume() is above zero, so each sound click flips between the two setMuted
        // branches.
        setMuted(p.getVolume() > 0f);
    }

    public void pausePlayback() {
        // This requires a non-null view model and player. The Player.Listener set in setPlayer also
        // updates the icon on state changes.
        homeViewModel.getPlayer().pause();
        playPauseButton.setImageResource(R.drawable.ic_play_circle_filled_40px);
    }

    /**
     * Has the same preconditions as pausePlayback; the icon changes at once instead of waiting for
     * the player listener.
     */
    public void resumePlayback() {
        homeViewModel.getPlayer().play();
        playPauseButton.setImageResource(R.drawable.ic_pause_circle_filled_40px);
    }

    public void unmuteAudio() {
        setMuted(false);
    }

    /**
     * Redraws progress, timer, heart and subscribe state in one call.
     */
    void refreshViews(boolean muted) {
        updateProgress();
        refreshState();
        if (muted) {
            // Re-applies the icon and level that match getVolume() being zero, and does not change the
            // mute state.
            setMuted(player != null && player.getVolume() == 0f);
        }
    }

    public void refreshState() {
        updateFavoriteIcon();
        updateSubscribeButton();
    }

    /**
     * Re-arms what onDetachedFromWindow tore down.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (homeViewModel != null) {
            // Removing before adding keeps the registration from setHomeViewModel and this one
            // from piling up across attach cycles.
            homeViewModel.removeListener(this);
            homeViewModel.addListener(this);
        }
        // The player listener is registered only while attached; if setPlayer ran earlier, its
        // registration was deferred to this point.
        if (player != null && playerListener != null) {
            player.addListener(playerListener);
        }
        // Needed because the updates made while detached were skipped by the attached checks.
        refreshState();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (homeViewModel != null) {
            homeViewModel.removeListener(this);
        }
        if (player != null && playerListener != null) {
            player.removeListener(playerListener);
        }
        // Stops the progress loop so that no posted update runs against a detached view.
        removeCallbacks(progressUpdater);
    }

    /**
     * Moves progress display and seeking to an external bar and hides the built-in bar and bottom
     * controls; null switches back. Each call installs a fresh SeekChangeListener, so a pending
     * drag target does not carry over, and setMax(1000) keeps the external bar on the scale
     * updateProgress uses.
     */
    public void setAlternateSeekBar(SeekBar alt) {
        if (alt != null) {
            seekBar.setVisibility(GONE);
            bottomControls.setVisibility(GONE);
            progressBar = alt;
            progressBar.setMax(1000);
            progressBar.setOnSeekBarChangeListener(new SeekChangeListener());
        } else {
            progressBar = seekBar;
            seekBar.setVisibility(VISIBLE);
            bottomControls.setVisibility(VISIBLE);
            progressBar.setOnSeekBarChangeListener(new SeekChangeListener());
        }
    }

    /**
     * Changes only where updateProgress writes; the previous view keeps its last text.
     */
    public void setAlternateTvTimer(TextView alt) {
        if (alt != null) {
            timerView = alt;
        } else {
            timerView = defaultTimerView;
        }
    }

    /**
     * Hide/show the active progress bar
     */
    public void setBottomControlsVisibility(boolean visible) {
        // Acts on whichever bar is active now, which may be the external one.
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Sets the built-in bar's maximum to the given value as is, not to the 1000 scale set in
     * setPlayer, and skips the call when the value already matches.
     */
    public void setDuration(long duration) {
        if (duration != seekBar.getMax()) {
            seekBar.setMax((int) duration);
        }
    }

    public void setFullscreenListener(FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    /**
     * Registers for product changes, takes the model's player, binds its current product, then
     * refreshes the views against the current volume. A null view model fails at the first
     * dereference.
     */
    public void setHomeViewModel(PlayerViewModel homeViewModel) {
        this.homeViewModel = homeViewModel;
        this.homeViewModel.addListener(this);
        setPlayer(homeViewModel.getPlayer());
        setVideo(homeViewModel.getCurrentProduct());
        refreshViews(true);
    }

    public void setPlayer(Player p) {
        // Both checks hold setup and the player's callbacks to the main thread, because the
        // listener writes to views directly.
        Assertions.checkState(Looper.myLooper() == Looper.getMainLooper());
        Assertions.checkArgument(p == null || p.getApplicationLooper() == Looper.getMainLooper());
        // Passing the same player again keeps its existing listener rather than registering
        // another.
        if (player == p) return;
        if (player != null && playerListener != null) {
            player.removeListener(playerListener);
        }
        player = p;
        if (player == null) return;

        // Puts the built-in bar on the 0..1000 scale shared by updateProgress and
        // SeekChangeListener.
        seekBar.setMax(1000);
        // Creates a new listener per player; each playback state change restarts the progress loop
        // and sets the play or pause icon from the captured player p.
        playerListener = new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                updateProgress();
                if (p.isPlaying()) {
                    playPauseButton.setImageResource(R.drawable.ic_pause_circle_filled_40px);
                } else {
                    playPauseButton.setImageResource(R.drawable.ic_play_circle_filled_40px);
                }
            }
        };
        if (attached) {
            player.addListener(playerListener);
        }
    }

    /**
     * Reports to the host a fullscreen button click, a primary action on the product sheet, a
     * successful chat from the heart, and a successful subscribe flow.
     */
    public interface FullscreenListener {
        void onFullscreenClicked();

        void onPurchaseRequested();

        void onFavoriteChanged();

        void onSubscribeChanged();
    }

    /**
     * Writes the raw value to the built-in bar without scaling, so it must already fit that bar's
     * maximum.
     */
    public void setPosition(long position) {
        seekBar.setProgress((int) position);
    }

    /**
     * A null product is stored, but the previous name and avatar stay on screen.
     */
    public void setVideo(Product product) {
        this.product = product;
        if (product == null) {
            return;
        }
        // Controls bar
        nameView.setText(product.owner.name);
        // An empty avatar URL falls back to a bundled drawable instead of a Glide load.
        if (TextUtils.isEmpty(AppUtils.getUserAvatarUrl(product.owner.avatar))) {
            avatarView.setImageResource(2131233024);
        } else {
            Glide.with(this).load(AppUtils.getUserAvatarUrl(product.owner.avatar)).into(avatarView);
        }
        // The name and the avatar both open the owner's profile; this replaces the avatar click
        // set in bindViews.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileActivity.start(getContext(), product.owner._id, 3, false);
            }
        };
        nameView.setOnClickListener(listener);
        avatarView.setOnClickListener(listener);

        refreshState();
    }

    /**
     * inflate must run first, because bindViews looks up views inside the inflated layout.
     */
    protected void setup(Context context) {
        inflate(context, R.layout.view_landscape_video_controls, this);
        bindViews();
        setupSeekListener();
    }

    /**
     * Landscape shows the text label and hides the check button, and portrait does the reverse.
     * updateSubscribeButton branches on which one is visible, so it runs after the switch, and the
     * drag height is then recomputed for the current display.
     */
    public void updateSubscribeVisibility() {
        if (subscribeView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            subscribeView.setVisibility(View.VISIBLE);
            subscribeButton.setVisibility(View.GONE);
        } else {
            subscribeView.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.VISIBLE);
        }
        updateSubscribeButton();
        adjustDragHeight();
    }
}
