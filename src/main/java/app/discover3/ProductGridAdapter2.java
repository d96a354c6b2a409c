/*
 * Shows products as grid cards. Each card shows a picture thumbnail or a video thumbnail with play
 * and mute controls, plus the product's name, price and a like button. The adapter keeps at most
 * one VideoView, in the field videoView. When a card calls playVideo, it detaches and releases the
 * previous player from whichever card holds it, then attaches a new one to its own holder. The
 * mute and autoplay settings are read from preferences at each bind, tap and prepare, so changes
 * to them take effect without rebinding. Products are appended with addData and cleared with
 * removeData, and a tap anywhere on a card goes to the ItemClickListener.
 */
package app.discover3;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;

import java.util.ArrayList;
import java.util.List;

import app.session.UserSession;
import app.util.AppUtils;
import app.util.ChatActions;
import app.util.DebugLog;
import app.util.ImageLoader;

public class ProductGridAdapter2 extends RecyclerView.Adapter<ProductGridAdapter2.BaseViewHolder> {
    private final Context context;
    private List<Product> products;
    private PhoneNumberUtil phoneUtil;
    private String userCountry;
    private String usdRate;
    private ItemClickListener itemClickListener;
    /**
     * Shared by every card. It holds the single VideoView currently attached to a card, or null
     * when there is none.
     */
    public VideoView videoView;
    /**
     * One flag for the whole adapter. It is cleared whenever a new player is built and set only in
     * onPrepared, so it describes whichever view videoView holds.
     */
    private boolean videoPrepared;
    /**
     * Set to the position argument of the latest playVideo call. stopVideo does not reset it.
     */
    public int playingPosition;
    /**
     * The country and rate preferences are read once here, so later changes to those keys are not
     * seen by this adapter.
     */
    public ProductGridAdapter2(Context context) {
        this.context = context;
        if (products == null) {
            products = new ArrayList<>();
        }
        phoneUtil = PhoneNumberUtil.getInstance();
        userCountry = FlomApplication.getPreferences().getString("USER_COUNTRY_CODE");
        usdRate = FlomApplication.getPreferences().getString("USD_TO_LOCAL_RATE");
    }

    /**
     * Appends after the current items and notifies only the new range. For example, 10 existing
     * items plus 5 new ones notifies positions 10 to 14.
     */
    public void addData(List<Product> items) {
        if (products == null) {
            products = new ArrayList<>();
        }
        int startPos = products.size();
        products.addAll(items);
        this.notifyItemRangeInserted(startPos, items.size());
    }


    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindItem(position);
    }

    /**
     * viewType is ignored: every row is a ProductViewHolder inflated from the same grid layout.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_product_grid_new, parent, false);
            return new ProductViewHolder(view);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onProductSelected(Product product);
    }


    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Empty default, so that onBindViewHolder can call bindItem on any holder.
         * ProductViewHolder supplies the real binding.
         */
        public void bindItem(int position) {
        }
    }

    /**
     * The x coordinate of the last ACTION_DOWN on any card. It is a single adapter field, so each
     * touch overwrites it.
     */
    float touchX=0;
    class ProductViewHolder extends BaseViewHolder {
        TextView nameText;
        TextView priceText;
        RelativeLayout imageContainer;
        RelativeLayout videoContainer;
        ConstraintLayout container;
        ImageView productImage;
        ProgressBar productImageProgress;
        ImageView videoThumb;
        ProgressBar videoProgress;
        ImageButton playButton;
        ImageButton muteButton;
        RelativeLayout mediaContainer;
        public RelativeLayout videoViewHolder;
        ImageButton likeButton;
        ProductViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_product_name);
            container = itemView.findViewById(R.id.parentView);
            priceText = itemView.findViewById(R.id.tv_product_price);
            imageContainer = itemView.findViewById(R.id.rl_image);
            videoContainer = itemView.findViewById(R.id.rl_video);
            productImage = itemView.findViewById(R.id.img_product_media);
            productImageProgress = itemView.findViewById(R.id.pb_product_media);
            videoThumb = itemView.findViewById(R.id.img_product_video_thumb);
            videoProgress = itemView.findViewById(R.id.pb_product_media_video);
            playButton = itemView.findViewById(R.id.btn_play_video);
            muteButton = itemView.findViewById(R.id.btn_mute_video);
            mediaContainer = itemView.findViewById(R.id.rl_media);
            videoViewHolder = itemView.findViewById(R.id.video_view_holder);
            likeButton = itemView.findViewById(R.id.img_btn_like_product);

        }

        @Override
        public void bindItem(int position) {
            super.bindItem(position);

            // position is the index at bind time. The listeners below capture product instead, so
            // they keep acting on this product after the list shifts.
            final Product product = products.get(position);
            videoProgress.setVisibility(View.GONE);
            // A recycled holder may still contain the shared video from its previous product. That
            // video is stopped and released only when it sits in this card's holder, so a video
            // playing in another card keeps going.
            if (videoView != null && videoView.getParent() == videoViewHolder) {
                stopVideo();
            }
            // Only the first file decides how the card looks. A null or empty file list falls
            // through to the placeholder branch.
            if (product.file != null && product.file.size()>0) {
                // File type 0 is an image, anything else is a video
                if (product.file.get(0).fileType== 0) {
                    imageContainer.setVisibility(View.VISIBLE);
                    videoContainer.setVisibility(View.GONE);
                    muteButton.setVisibility(View.GONE);
                    productImageProgress.setIndeterminate(true);
                    ImageLoader.loadUrlWithPlaceholder(AppUtils.getProductThumbUrl(product.file.get(0)),
                            productImage, true, productImageProgress, null,
                            R.drawable.placeholder);
                } else {
                    imageContainer.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.VISIBLE);
                    muteButton.setVisibility(View.VISIBLE);
                    if (FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE")) {
                        muteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mute_24px) );
                    } else {
                        muteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_unmute_24px) );
                    }

                    muteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the stored flag, then reads it back to choose both the icon
                            // and the volume. The volume change applies to the shared videoView,
                            // which may be playing in another card.
                            FlomApplication.getPreferences().setBoolean("IS_VIDEO_MUTE", !FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE"));
                            if (FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE")) {
                                muteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mute_24px) );
                                muteVideo();
                            } else {
                                muteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_unmute_24px) );
                                unmuteVideo();
                            }
                        }
                    });
                    ImageLoader.loadUrlWithPlaceholder(AppUtils.getProductThumbUrl(product.file.get(0)),
                            videoThumb, true, videoProgress,  null ,
                            R.drawable.placeholder);
                    String videoUrl = AppUtils.getProductFileUrl(product.file.get(0));
                    // videoUrl is fixed at bind time. products.indexOf runs when the button is
                    // tapped, so the position reflects the list at that moment, or is -1 if the
                    // product is gone.
                    playButton.setOnClickListener(v->{
                        playVideo(videoUrl, products.indexOf(product));
                    });

                    // When DISCOVER_AUTOPLAY equals 1, the play button is hidden, so this card
                    // offers no tap to start its video.
                    if (FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY") ==1) {
                        playButton.setVisibility(View.GONE);
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                // Products without files show the static placeholder, and the spinner is hidden
                // because nothing is loading.
                imageContainer.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                productImageProgress.setVisibility(View.GONE);
                productImage.setImageResource(R.drawable.placeholder);
            }

            nameText.setText(product.name);

            // The like request is sent only for verified users. For anyone else the tap does
            // nothing.
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isUserVerified()) {
                        ChatActions.like(context, product._id, new ChatActions.ActionCallback() {
                            @Override
                            public void onSuccess() {
                                // The callback can arrive after the holder was recycled. If the
                                // holder has no adapter position, or the product now sits at
                                // another index, the icon is left alone so it does not overwrite
                                // another product's card.
                                if (getAdapterPosition() == RecyclerView.NO_POSITION
                                        || products.indexOf(product) != getAdapterPosition()) {
                                    return;
                                }
                                // The icon is taken from likedProductIds after the call rather
                                // than simply flipped, so it follows the session's state.
                                if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                                    likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
                                } else {
                                    likeButton.setImageResource(R.drawable.ic_thumb_up_black);
                                }
                            }
                        });
                    }
                }
            });

            // The icon is set from the session's liked ids on every bind, so a recycled card does
            // not keep the previous product's state.
            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                likeButton.setImageResource(R.drawable.ic_thumb_up_green_24px);
            } else {
                TypedValue outValue = new TypedValue();
                likeButton.setImageResource(R.drawable.ic_thumb_up_black);
            }

            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_DOWN returns true so the view keeps receiving this gesture through to
                    // ACTION_UP. ACTION_UP then falls through to default and returns false. Any up
                    // event counts as a selection, with no check of how far the finger moved.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            touchX = event.getX();
                            return true;
                        }
                        case MotionEvent.ACTION_UP:
                            // Called without a null check, so setItemClickListener must be called
                            // before a card can be tapped.
                            itemClickListener.onProductSelected(product);
                        default:
                            return false;
                    }

                }
            });
            bindPrice(priceText, product);

        }

        /**
         * Acts on the shared videoView, which may be in a different card from the one whose button
         * was pressed. A volume of 0 silences it and 1.0f is full volume.
         */
        private void muteVideo() {
            if (videoView!=null) videoView.setVolume(0);
        }

        private void unmuteVideo() {
            if (videoView!=null) videoView.setVolume(1.0f);
        }

        public void playVideo(String videoUrl, int position) {
            // If this card's holder already has a child and the shared video is playing, the call
            // changes nothing.
            if (videoViewHolder.getChildCount()>0 && videoView.isPlaying()) {
                return;
            }

            // A prepared video already in this card is reused through start() instead of being
            // rebuilt.
            if (videoViewHolder.getChildCount()>0 && videoView!=null && videoPrepared) {
                videoView.start();
                return;
            }

            // From here a new player is built. The play button gives way to the loading spinner
            // until onPrepared hides it.
            playButton.setVisibility(View.GONE);
            videoProgress.setVisibility(View.VISIBLE);
            String url = videoUrl;
            // When a caller passes no url, it is rebuilt from the first file of the product at
            // position.
            if (url==null) {
                url= AppUtils.getProductFileUrl(products.get(position).file.get(0));
            }
            // Keeps a single VideoView: the previous one is detached from its parent and release() is
            // called before it is dropped.
            if (videoView!=null) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
                videoView.release();
                videoView=null;
            }

            Uri videoURI = Uri.parse(url);
            // startTime anchors the timing logs: stage 2 after setup, 2.1 at the end of this
            // method and 3 inside onPrepared, each with the elapsed milliseconds.
            long startTime = System.currentTimeMillis();
            DebugLog.logWarning("START TIME: "+startTime);
            VideoView newVideoView = new VideoView(context);
            videoViewHolder.addView(newVideoView);
            // addView without params gives the child the RelativeLayout parent's default layout
            // params, which is why this cast holds. Both dimensions are then set to MATCH_PARENT
            // so the video fills the holder.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newVideoView.getLayoutParams();
            layoutParams.width= RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            newVideoView.setLayoutParams(layoutParams);

           newVideoView.setVideoURI(videoURI);
           // CENTER_CROP fills the card and crops the overflow instead of letterboxing.
           newVideoView.setScaleType(com.devbrackets.android.exomedia.core.video.scale.ScaleType.CENTER_CROP);
            // Cleared before preparing starts, so a repeat tap rebuilds the view instead of
            // calling start() on one that is not ready.
            videoPrepared = false;
            DebugLog.logWarning("2. START TIME: "+System.currentTimeMillis()+" DIFF: "+(System.currentTimeMillis()-startTime));
            newVideoView.setOnPreparedListener(new com.devbrackets.android.exomedia.listener.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // Playback starts only after preparation. The mute preference is read at that
                    // moment, so a toggle made while loading is honoured.
                    videoPrepared = true;
                    if (FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE")) {
                        muteVideo();
                    } else {
                        unmuteVideo();
                    }
                    newVideoView.start();
                    videoProgress.setVisibility(View.GONE);
                    DebugLog.logWarning("3. START TIME: "+System.currentTimeMillis()+" DIFF: "+(System.currentTimeMillis()-startTime));
                }
            });
            newVideoView.setOnCompletionListener(new com.devbrackets.android.exomedia.listener.OnCompletionListener() {

                @Override
                public void onCompletion() {
                    // On completion, a DISCOVER_AUTOPLAY value of 1 calls restart() on the shared view;
                    // otherwise stopVideo resets the card.
                    if (FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY") == 1) {
                        videoView.restart();
                    } else {
                        stopVideo();
                    }
                }
            });
            // Assigned after the listeners are attached. onCompletion reads videoView only when it
            // fires, so it restarts whichever view is shared at that time.
            videoView = newVideoView;
            playingPosition = position;
            DebugLog.logWarning("2.1. START TIME: "+System.currentTimeMillis()+" DIFF: "+(System.currentTimeMillis()-startTime));
        }

        /**
         * The price text comes entirely from getFormattedPrice(false). bindItem passes in the
         * holder's own priceText.
         */
        public void bindPrice(TextView priceText, Product product) {
            String price = product.getFormattedPrice(false);
            priceText.setText(price);
        }

        /**
         * Returns the card to idle: play button shown, spinner hidden, and the shared video
         * removed and released through release().
         */
        public void stopVideo() {
            // Playback is stopped before the view is detached and released. With no shared video,
            // only the play button and the spinner are reset.
            if (videoView!=null) videoView.stopPlayback();
            playButton.setVisibility(View.VISIBLE);
            videoProgress.setVisibility(View.GONE);
            if (videoView!=null) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
                videoView.release();
                videoView=null;
            }
        }
    }




    /**
     * Empties the list in place and redraws every row. The null check keeps products non-null for
     * getItemCount.
     */
    public void removeData() {
        if (products == null) {
            products = new ArrayList<>();
        }
        products.clear();
        notifyDataSetChanged();
    }
}
