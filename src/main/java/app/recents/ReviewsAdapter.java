/*
 * Shows product reviews in a RecyclerView: each row has the reviewer's avatar, the name in bold
 * followed by the comment, five star icons filled up to the rating, and a formatted creation date.
 * Reviews by the logged-in user, matched by phone number, take the avatar and name from the
 * current session user instead of the review's owner. addData appends a page and notifies only the
 * inserted range, so rows already shown are not rebound.
 */
package app.recents;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Review;

import java.util.ArrayList;
import java.util.List;

import app.session.UserSession;
import app.util.AppUtils;
import app.util.ImageLoader;

public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ReviewViewHolder> {

    private List<Review> reviews;
    private final Context context;

    /**
     * The list reference is stored, not copied, so addData later appends into the caller's list.
     */
    public ReviewsAdapter(List<Review> reviews, Context context) {
        this.reviews = reviews;
        this.context = context;
    }

    /**
     * Appends after the current end; e.g. 10 existing reviews and 5 new ones give
     * notifyItemRangeInserted(10, 5).
     */
    public void addData(List<Review> reviews){

        if (this.reviews == null)
            this.reviews = new ArrayList<>();

        int start = this.reviews.size();
        this.reviews.addAll(reviews);
        int count = reviews.size();

        notifyItemRangeInserted(start, count);
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        final Review review = reviews.get(position);

        String reviewer = "";
        // With no owner the default avatar is used and reviewer stays empty, so the text starts
        // with a space and the bold span is empty.
        if (review.owner != null) {

            if (review.owner.phoneNumber.equals(UserSession.getInstance().getCurrentUser().phoneNumber)) {

                String avatarUrl = "";
                // avatarUrl stays empty when the session user has no thumbnail name, and that
                // empty URL goes to the loader.
                if (UserSession.getInstance().getCurrentUser().avatar != null && !TextUtils.isEmpty(UserSession.getInstance().getCurrentUser().avatar.thumbnail.nameOnServer)) {
                    avatarUrl = AppUtils.buildUserAvatarUrlRaw(UserSession.getInstance().getCurrentUser().avatar.thumbnail.nameOnServer);
                }

                ImageLoader.loadUrlWithProgress(avatarUrl, holder.avatarImage, true, null);
                reviewer = UserSession.getInstance().getCurrentUser().name;
            } else {
                ImageLoader.loadUrlWithProgress(AppUtils.getUserAvatarUrl(review.owner.avatar), holder.avatarImage, true, null);
                reviewer = review.owner.name;
            }

        } else {

            holder.avatarImage.setImageResource(R.drawable.avatar_user_default);
        }
        // Name and comment share one string so a single span can bold the name, e.g. "Ann" and
        // "Great" give "Ann Great" with characters 0..3 bold.
        SpannableStringBuilder builder = new SpannableStringBuilder(reviewer + " " + review.comment);


        StyleSpan b = new StyleSpan(android.graphics.Typeface.BOLD);
        builder.setSpan(b, 0, reviewer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.reviewText.setText(builder);

        // The holder may be recycled with stars from a previous bind, and without clearing them
        // the icons would pile up.
        holder.starsLayout.removeAllViews();
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(holder.itemView.getContext());

            // A rate of 3 fills stars 0, 1 and 2 and leaves 3 and 4 plain.
            if (i < review.rate) {
                imageView.setImageResource(R.drawable.ic_review_star_rated);
            } else {
                imageView.setImageResource(R.drawable.ic_review_star_normal);
            }

            holder.starsLayout.addView(imageView);
        }

        // Date shown as day, full month name and year.
        holder.dateText.setText(AppUtils.formatDate("d MMMM yyyy", review.created));
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(context).inflate(R.layout.item_product_review, parent, false);
        return new ReviewViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.reviews.size();
    }

    static class ReviewViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarImage;
        TextView reviewText;
        LinearLayout starsLayout;
        TextView dateText;

        ReviewViewHolder(View v) {
            super(v);

            avatarImage = v.findViewById(R.id.img_avatar);
            reviewText = v.findViewById(R.id.tv_review);
            starsLayout = v.findViewById(R.id.ll_review_stars);
            dateText = v.findViewById(R.id.tv_review_date);
        }
    }
}
