package app.player;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import bb.m_2;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.c1_2;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.l0_2;
import com.google.android.exoplayer2.m0_2;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.v0_2;
import com.google.android.exoplayer2.z0_2;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.NextProductResponse;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.post_models.ProductIdsPostModel;

import d9.q_2;

import db.c0_2;

import e9.h1_2;

import fa.w_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.ChatActions;

import za.l;

import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.api.SimpleResponseCallback;

/**
 * Keeps one player across configuration changes. Views are held weakly so this object does not
 * keep a destroyed view alive. playlist holds every product played, in first-play order and
 * without duplicates. It serves as the back/forward history and as the id list sent when asking
 * for the next product.
 */
public class PlayerViewModel extends ViewModel {
    public interface ProductListener {
        void onProductChanged(Product product);
    }

    private h_2 player = null;
    /**
     * Starts as a reference to null, so get() returns null, not throws, before any view is set.
     */
    private WeakReference<StyledPlayerView> playerViewRef = new WeakReference<>(null);
    private WeakReference<StyledPlayerView> secondPlayerViewRef = new WeakReference<>(null);
    private Product currentProduct = null;
    private boolean isBuffering = false;
    private final List<Product> playlist = new ArrayList<>();
    private final List<ProductListener> listeners = new ArrayList<>();

    /**
     * Sends the ids of every product seen so far, comma-joined: three products give "a,b,c".
     */
    private void loadNextProduct() {
        String productIDs = AppUtils.joinWithComma(getProductIds());
        RetrofitServices.getRetrofitV1Service()
                .getNextProduct(new ProductIdsPostModel(productIDs),
                        RequestHeaders.getHeaders(FlomApplication.getAppContext()))
                .m0(new SimpleResponseCallback<NextProductResponse>() {
            @Override
            public void onSuccess(cp.b_2<NextProductResponse> call, cp.z_2<NextProductResponse> response) {
                // When response.a() is null nothing happens, so currentProduct stays unchanged and
                // listeners are not notified.
                if (response.a() != null) {
                    playProduct(response.a().data.product);
                    notifyListeners(response.a().data.product);
                }
            }
        });
    }

    private List<String> getProductIds() {
        List<String> ids = new ArrayList<>();
        for (Product product : playlist) {
            ids.add(product._id);
        }
        return ids;
    }

    /**
     * Listeners run synchronously on the caller's thread. Calling addListener or removeListener
     * from inside onProductChanged would modify the list during iteration.
     */
    private void notifyListeners(Product product) {
        for (ProductListener listener : listeners) {
            listener.onProductChanged(product);
        }
    }

    /**
     * Duplicate registrations are ignored, so each listener is notified once per change.
     */
    public void addListener(ProductListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public Product getCurrentProduct() {
        return currentProduct;
    }

    public h_2 getPlayer() {
        return player;
    }

    /**
     * Must run before playProductFile or playPrevious, which use player without a null check.
     */
    public void initPlayer(Context context) {
        d9.i_2 renderersFactory = new d9.i_2(context);

        za.f_2 trackSelector = new za.f_2(context);

        com.google.android.exoplayer2.source.d_2 mediaSourceFactory = new com.google.android.exoplayer2.source.d_2(context);

        d9.h_2 loadControl = new d9.h_2();

        m_2 bandwidthMeter = new m_2.b_2(context).a();

        h1_2 analyticsCollector = new h1_2(cb.b_2.a);

        player = new z0_2.b_2(context, renderersFactory, trackSelector, mediaSourceFactory, loadControl, bandwidthMeter, analyticsCollector)
                .A(10000L)
                .B(10000L)
                .z();
        player.I(true);

        player.L(new v0_2.e_2() {
            @Override
            public void A(q_2 error) {
                v0_2.e_2.super.A(error);
            }

            @Override
            public void C(v0_2.f_2 arg0, v0_2.f_2 arg1, int arg2) {
                v0_2.e_2.super.C(arg0, arg1, arg2);
            }

            @Override
            public void D(int arg0) {
                v0_2.e_2.super.D(arg0);
            }

            @Override
            public void G0(boolean playWhenReady, int playbackState) {
                v0_2.e_2.super.G0(playWhenReady, playbackState);
            }

            @Override
            public void H(List arg0) {
                v0_2.e_2.super.H(arg0);
            }

            @Override
            public void P() {
                v0_2.e_2.super.P();
            }

            @Override
            public void Y(c1_2 timeline, int reason) {
                v0_2.e_2.super.Y(timeline, reason);
            }

            @Override
            public void a(c0_2 metadata) {
                v0_2.e_2.super.a(metadata);
            }

            @Override
            public void b0(int playbackState) {
                v0_2.e_2.super.b0(playbackState);
                isBuffering = playbackState == 2; // 2 is the buffering state
                // Runs on every playback state change. A change arriving while the app is in the
                // background triggers the same player.a() call that pause() makes.
                if (!FlomApplication.isAppForeground())
                    player.a();
            }

            @Override
            public void d(w9.a_2 arg0) {
                v0_2.e_2.super.d(arg0);
            }

            @Override
            public void k0(v0_2 player, v0_2.d_2 events) {
                v0_2.e_2.super.k0(player, events);
            }

            @Override
            public void q(int repeatMode) {
                v0_2.e_2.super.q(repeatMode);
            }

            @Override
            public void r0(boolean isPlaying, int playWhenReadyChangeReason) {
                v0_2.e_2.super.r0(isPlaying, playWhenReadyChangeReason);
            }

            @Override
            public void s(List arg0) {
                v0_2.e_2.super.s(arg0);
            }

            @Override
            public void t0(w_2 trackGroups, l trackSelections) {
                v0_2.e_2.super.t0(trackGroups, trackSelections);
            }

            @Override
            public void C0(l0_2 arg0, int arg1) {
                v0_2.e_2.super.C0(arg0, arg1);
            }

            @Override
            public void Q0(PlaybackException arg0) {
                v0_2.e_2.super.Q0(arg0);
            }

            @Override
            public void r() {
                v0_2.e_2.super.r();
            }

            @Override
            public void w(int width, int height) {
                v0_2.e_2.super.w(width, height);
            }

            @Override
            public void c(boolean arg0) {
                v0_2.e_2.super.c(arg0);
            }

            @Override
            public void e0(m0_2 arg0) {
                v0_2.e_2.super.e0(arg0);
            }

            @Override
            public void F(int arg0) {
                v0_2.e_2.super.F(arg0);
            }

            @Override
            public void Q(PlaybackException arg0) {
                v0_2.e_2.super.Q(arg0);
            }

            @Override
            public void x0(int arg0, int arg1, int arg2, float arg3) {
                v0_2.e_2.super.x0(arg0, arg1, arg2, arg3);
            }

            @Override
            public void f0(boolean arg0) {
                v0_2.e_2.super.f0(arg0);
            }

            @Override
            public void l(int arg0, boolean arg1) {
                v0_2.e_2.super.l(arg0, arg1);
            }

            @Override
            public void m(h9.a_2 arg0) {
                v0_2.e_2.super.m(arg0);
            }

            @Override
            public void E(boolean isLoading) {
                v0_2.e_2.super.E(isLoading);
            }

            @Override
            public void U0(boolean arg0) {
                v0_2.e_2.super.U0(arg0);
            }

            @Override
            public void j(float arg0) {
                v0_2.e_2.super.j(arg0);
            }

            @Override
            public void S(v0_2.b_2 events) {
                v0_2.e_2.super.S(events);
            }

            @Override
            public void N(boolean arg0) {
                v0_2.e_2.super.N(arg0);
            }
        });
        player.e();
    }

    public void switchPlayerView() {
        StyledPlayerView.switchTargetView(player, secondPlayerViewRef.get(), playerViewRef.get());
    }

    /**
     * Unverified users, or a null product or owner, get the login prompt instead, and callback is
     * not passed on. openOwnerProfile applies the same rule.
     */
    public void openChat(Context context, Product product, ChatActions.ActionCallback callback) {
        if (!AppUtils.isUserVerified() || product == null || product.owner == null) {
            AppUtils.showLoginPrompt(context, null);
            return;
        }
        ChatActions.toggleLike(context, product._id, false, callback);
    }

    /**
     * product must be non-null here. When getShareIntent returns null, no chooser is shown.
     */
    public void shareProduct(Context context, Product product) {
        if (!AppUtils.isUserVerified()) {
            AppUtils.showLoginPrompt(context, null);
            return;
        }
        Intent intent = product.getShareIntent(context);
        if (intent != null) {
            context.startActivity(Intent.createChooser(intent, context.getText(R.string.send_to)));
        }
    }

    public void openOwnerProfile(Context context, Product product, ChatActions.ActionCallback callback) {
        if (!AppUtils.isUserVerified() || product == null || product.owner == null) {
            AppUtils.showLoginPrompt(context, null);
            return;
        }
        ChatActions.toggleFollow(context, product.owner._id, false, callback);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // player is set to null after release, so pause and play become no-ops once the ViewModel
        // is cleared.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void pause() {
        if (player == null || !player.i()) return;
        player.a();
    }

    public void play() {
        // currentProduct is set only after a media item has been given to the player, so play is
        // skipped until something is loaded.
        if (player == null || currentProduct == null) return;
        player.j();
    }

    public void playNext() {
        // Requests that arrive while buffering are dropped rather than queued.
        if (isBuffering) return;
        if (currentProduct == null) return;
        // currentProduct is always in playlist, because playProductFile adds the product before
        // setting it, so index is never -1. At the last entry a new product is fetched instead of
        // wrapping around. With three entries and index 2, loadNextProduct runs.
        int index = playlist.indexOf(currentProduct);
        if (index == playlist.size() - 1) {
            loadNextProduct();
        } else {
            playProduct(playlist.get(index + 1));
            notifyListeners(playlist.get(index + 1));
        }
    }

    public void playPrevious() {
        if (isBuffering) return;
        if (currentProduct == null) return;
        int index = playlist.indexOf(currentProduct);
        // At index 0 there is no earlier product, so player.h(0L) is called instead and playlist
        // is unchanged.
        if (index > 0) {
            playProduct(playlist.get(index - 1));
            notifyListeners(playlist.get(index - 1));
        } else {
            player.h(0L);
        }
    }

    public void playProduct(Product product) {
        playProductFile(product, 0);
    }

    public void playProductFile(Product product, int fileIndex) {
        // An out-of-range fileIndex returns silently. With two files, index 2 leaves
        // currentProduct unchanged. This method never notifies listeners; callers do that.
        if (product.file.size() <= fileIndex) return;
        Log.d("PLayerViewModel", product.name + ", index: " + fileIndex);
        // Appended only on first play, so replaying from history keeps the product's original
        // position.
        if (!playlist.contains(product))
            playlist.add(product);
        l0_2 mediaItem = l0_2.c(
                AppUtils.getProductFileUrl(product.file.get(fileIndex)));

        player.q(mediaItem);
        currentProduct = product;
    }

    public void removeListener(ProductListener listener) {
        listeners.remove(listener);
    }

    public void setPlayerView(StyledPlayerView playerView) {
        // Moves output from the previous view, which may already be null, to the new one, then
        // remembers the new view weakly.
        StyledPlayerView.switchTargetView(player, playerViewRef.get(), playerView);
        playerViewRef = new WeakReference<>(playerView);
    }

    public void setSecondaryPlayerView(StyledPlayerView playerView) {
        StyledPlayerView.switchTargetView(player, playerViewRef.get(), playerView);
        secondPlayerViewRef = new WeakReference<>(playerView);
    }
}
