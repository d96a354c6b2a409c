/*
 * Lists feedback entries in a RecyclerView using two row kinds. Each review's own type field
 * selects the row kind, and value 2 gives a super bless row. Comment rows show the author, the
 * elapsed time, optional stars and a nested media list. Super bless rows add an emoji image and a
 * line built from the title and the USD amount. The content type fixed at construction decides
 * whether stars appear, and one media listener is shared by every comment row's media list.
 * setData replaces the whole list and addData appends to it.
 */
package app.discover3;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.ProductOwner;
import com.beldetix.flom.networking.models.Review;
import com.beldetix.flom.views.FeedbackView;
import com.beldetix.flom.views.roundimage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import app.session.UserSession;
import app.util.AppUtils;
import app.util.ImageLoader;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {
    /**
     * Fixed at construction. Only REVIEW makes comment rows show the star rating.
     */
    private final FeedbackView.ContentType feedbackType;
    /**
     * Handed to the nested MediaFileAdapter of each comment row, so media taps in any row reach
     * the same listener.
     */
    private final MediaFileAdapter.MediaItemListener mediaListener;
    private final ArrayList<Review> reviews = new ArrayList<>();

    public ReviewAdapter(FeedbackView.ContentType feedbackType, MediaFileAdapter.MediaItemListener mediaListener) {
        this.feedbackType = feedbackType;
        this.mediaListener = mediaListener;
    }

    /**
     * Both counts are taken before clearing. The old range is reported as removed, then the new
     * one as inserted; for example, 3 old and 5 new items give remove 0 to 2, then insert 0 to 4.
     */
    public void setData(List<Review> list) {
        int length = reviews.size();
        int newCount = list.size();
        reviews.clear();
        reviews.addAll(list);
        this.notifyItemRangeRemoved(0, length);
        this.notifyItemRangeInserted(0, newCount);
    }

    /**
     * Appends at the end. For example, 4 existing reviews plus 2 new ones notifies positions 4 and
     * 5.
     */
    public void addData(List<Review> list) {
        int length = reviews.size();
        int newCount = list.size();
        reviews.addAll(list);
        this.notifyItemRangeInserted(length, newCount);
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The review's own type value is returned as the view type, so onCreateViewHolder picks
        // the layout from the data.
        return reviews.get(position).type;
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        holder.bind(reviews.get(position));
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 2 is a super bless entry, everything else is a plain comment
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_discover_super_bless, parent, false);
            return new SuperBlessViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_discover_comment, parent, false);
            return new CommentViewHolder(view);
        }
    }

    /**
     * Common base, so that onBindViewHolder can call bind without knowing which kind of row it
     * holds.
     */
    abstract class ReviewViewHolder extends RecyclerView.ViewHolder {
        public ReviewViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(Review reviewModel);
    }

    public class CommentViewHolder extends ReviewViewHolder {
        TextView nameTimestampText;
        TextView commentText;
        RoundedImageView avatarImage;
        ProgressBar avatarProgress;
        RatingBar ratingBar;
        RecyclerView mediaList;
        MediaFileAdapter mediaAdapter;

        public CommentViewHolder(View itemView) {
            super(itemView);
            nameTimestampText = itemView.findViewById(R.id.name_timestamp_tv);
            commentText = itemView.findViewById(R.id.comment_tv);
            avatarImage = itemView.findViewById(R.id.img_owner_avatar);
            avatarProgress = itemView.findViewById(R.id.pb_avatar);
            ratingBar = itemView.findViewById(R.id.rating);
            mediaList = itemView.findViewById(R.id.rv_media);
            // Each comment row owns one MediaFileAdapter for its whole life, and bind only swaps
            // its items.
            mediaAdapter = new MediaFileAdapter(mediaListener);
            mediaList.setAdapter(mediaAdapter);
        }

        @Override
        void bind(Review review) {
            SpannableStringBuilder nameTimestamp = new SpannableStringBuilder();
            // The background is reset to the theme default on every bind, before the owner check.
            // Without this, a recycled row that was highlighted for the current user would stay
            // blue.
            int backgroundColor = AppUtils.resolveThemeResourceId(itemView.getContext(), R.attr.backgroundDefault);
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), backgroundColor));

            ProductOwner owner = review.owner;
            // Without an owner, only the time is shown and the avatar falls back to the invite
            // placeholder.
            if (owner != null) {
                ImageLoader.loadUrlWithPlaceholder(AppUtils.getUserAvatarUrl(owner.avatar),
                        avatarImage, true, avatarProgress, null,
                        R.drawable.relationship_invite_avatar);
                // The text reads as the owner's name, " | ", then the time formatted from created.
                nameTimestamp.append(review.owner.name);
                nameTimestamp.append(" | ");

                // Rows written by the signed-in user get the blue highlight.
                if (UserSession.isCurrentUserId(review.owner._id)) {
                    itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.highlight_color_blue));
                }
            } else {
                avatarImage.setImageResource(R.drawable.relationship_invite_avatar);
            }

            nameTimestamp.append(AppUtils.formatLastSeen(review.created, nameTimestampText.getResources()));
            nameTimestampText.setText(nameTimestamp.toString());
            // Stars appear only for REVIEW content and are hidden for every other type.
            if (feedbackType == FeedbackView.ContentType.REVIEW) {
                ratingBar.setRating(review.rate);
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.GONE);
            }

            List<ProductFileModel> files = review.files;
            // With no files the list is hidden rather than emptied, because updateItems needs a
            // non-null owner and a review may have none.
            if (files != null) {
                mediaAdapter.updateItems(files, review.owner);
                mediaList.setVisibility(View.VISIBLE);
            } else {
                mediaList.setVisibility(View.GONE);
            }

            commentText.setText(review.comment);
        }
    }

    public class SuperBlessViewHolder extends ReviewViewHolder {
        TextView nameTimestampText;
        TextView commentText;
        RoundedImageView avatarImage;
        ProgressBar avatarProgress;
        ImageView emojiImage;
        TextView blessingText;


        public SuperBlessViewHolder(View itemView) {
            super(itemView);
            nameTimestampText = itemView.findViewById(R.id.name_timestamp_tv);
            commentText = itemView.findViewById(R.id.comment_tv);
            avatarImage = itemView.findViewById(R.id.img_owner_avatar);
            avatarProgress = itemView.findViewById(R.id.pb_avatar);
            emojiImage = itemView.findViewById(R.id.emoji);
            blessingText = itemView.findViewById(R.id.blessing);
        }

        @Override
        void bind(Review review) {
            SpannableStringBuilder nameTimestamp = new SpannableStringBuilder();
            // Super bless rows resolve the orange_gray_bg theme attribute to a color resource
            // before applying it.
            int backgroundColor = AppUtils.resolveThemeResourceId(itemView.getContext(), R.attr.orange_gray_bg);
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), backgroundColor));

            ProductOwner owner = review.owner;
            // Without an owner, only the time is shown, with no name or separator.
            if (owner != null) {
                ImageLoader.loadUrlWithPlaceholder(AppUtils.getUserAvatarUrl(owner.avatar),
                        avatarImage, true, avatarProgress, null,
                        R.drawable.relationship_invite_avatar);
                nameTimestamp.append(review.owner.name);
                nameTimestamp.append(" | ");
            }

            nameTimestamp.append(AppUtils.formatLastSeen(review.created, nameTimestampText.getResources()));
            nameTimestampText.setText(nameTimestamp.toString());
            commentText.setText(review.comment);

            // Glide loads the packet's link into emojiImage, bound to that view's lifecycle.
            // blessPacket must be non-null for any row of type 2.
            Glide.with(emojiImage)
                    .load(review.blessPacket.link)
                    .into(emojiImage);

            // The amount is the packet value with "USD" appended, so 5 becomes "5USD". It is then
            // combined with the packet title through the blessed_with string.
            String amount = String.valueOf(review.blessPacket.amount)+"USD";
            blessingText.setText(itemView.getContext().getString(R.string.blessed_with, review.blessPacket.title,amount));
        }
    }
}
