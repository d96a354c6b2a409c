/*
 * Gives typed, non-null access to the views of a content card whose root is a LinearLayout. The
 * three-argument inflate inflates the layout, optionally attaches it, and hands the root to bind.
 * bind resolves thirty-four children by id in a fixed order, fails on the first one that is
 * absent, and only then builds the object. The result holds one final reference per view and no
 * other state, so a binding is only as current as the view tree it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.CustomTextView;
import com.beldetix.flom.views.DotsForRVControllerView;
import com.beldetix.flom.views.MarketButtonWithAnimation;
import com.beldetix.flom.views.NestedScrollableHost;
import com.beldetix.flom.views.roundimage.RoundImageView;

/**
 * Instances exist only after bind has found every required child, so no public field is ever null.
 */
public final class ForYouMixContentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout authorAboveTime;

  @NonNull
  public final ImageView authorBackImage;

  @NonNull
  public final ConstraintLayout authorsCl;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final ImageButton btnShareAuthor;

  @NonNull
  public final TextView btnSubscribe;

  @NonNull
  public final MarketButtonWithAnimation buttonPayMakeOffer;

  @NonNull
  public final ConstraintLayout clParent;

  @NonNull
  public final CardView cvAuthorImage;

  @NonNull
  public final DotsForRVControllerView dotsViewForMedia;

  @NonNull
  public final View imageOverlay;

  @NonNull
  public final ImageButton imgBtnLike;

  @NonNull
  public final ImageButton imgBtnLikeAuthor;

  @NonNull
  public final RoundImageView imgOwnerAvatar;

  @NonNull
  public final LinearLayout llViewsLikes;

  @NonNull
  public final LinearLayout lockedOverlay;

  @NonNull
  public final LinearLayout lockedOverlayAuthor;

  @NonNull
  public final LinearLayout ownerInfoLl;

  /**
   * Not looked up by id: bind fills it by casting the root itself, so it is the same LinearLayout
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ProgressBar pbAvatar;

  @NonNull
  public final RelativeLayout rlAvatar;

  @NonNull
  public final ConstraintLayout rlMedia;

  @NonNull
  public final RecyclerView rvMedia;

  @NonNull
  public final NestedScrollableHost rvVideoStoriesHost;

  @NonNull
  public final TextView separatorTv;

  @NonNull
  public final TextView tvAuthorsDesc;

  @NonNull
  public final TextView tvAuthorsTitle;

  @NonNull
  public final TextView tvContentName;

  @NonNull
  public final TextView tvNumberOfAvailable;

  @NonNull
  public final TextView tvNumberOfView;

  @NonNull
  public final TextView tvNumberOfViewType;

  @NonNull
  public final CustomTextView tvOwnerName;

  @NonNull
  public final TextView tvProductPrice;

  @NonNull
  public final TextView uploadTimeTv;

  @NonNull
  public final TextView uploadTimeTvAuthor;

  /**
   * Private and only reached from bind, which has already checked every argument for null; it just
   * stores the references.
   */
  private ForYouMixContentBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout authorAboveTime, @NonNull ImageView authorBackImage,
      @NonNull ConstraintLayout authorsCl, @NonNull ImageButton btnShare,
      @NonNull ImageButton btnShareAuthor, @NonNull TextView btnSubscribe,
      @NonNull MarketButtonWithAnimation buttonPayMakeOffer, @NonNull ConstraintLayout clParent,
      @NonNull CardView cvAuthorImage, @NonNull DotsForRVControllerView dotsViewForMedia,
      @NonNull View imageOverlay, @NonNull ImageButton imgBtnLike,
      @NonNull ImageButton imgBtnLikeAuthor, @NonNull RoundImageView imgOwnerAvatar,
      @NonNull LinearLayout llViewsLikes, @NonNull LinearLayout lockedOverlay,
      @NonNull LinearLayout lockedOverlayAuthor, @NonNull LinearLayout ownerInfoLl,
      @NonNull LinearLayout rootLayout, @NonNull ProgressBar pbAvatar,
      @NonNull RelativeLayout rlAvatar, @NonNull ConstraintLayout rlMedia,
      @NonNull RecyclerView rvMedia, @NonNull NestedScrollableHost rvVideoStoriesHost,
      @NonNull TextView separatorTv, @NonNull TextView tvAuthorsDesc,
      @NonNull TextView tvAuthorsTitle, @NonNull TextView tvContentName,
      @NonNull TextView tvNumberOfAvailable, @NonNull TextView tvNumberOfView,
      @NonNull TextView tvNumberOfViewType, @NonNull CustomTextView tvOwnerName,
      @NonNull TextView tvProductPrice, @NonNull TextView uploadTimeTv,
      @NonNull TextView uploadTimeTvAuthor) {
    this.rootView = rootView;
    this.authorAboveTime = authorAboveTime;
    this.authorBackImage = authorBackImage;
    this.authorsCl = authorsCl;
    this.btnShare = btnShare;
    this.btnShareAuthor = btnShareAuthor;
    this.btnSubscribe = btnSubscribe;
    this.buttonPayMakeOffer = buttonPayMakeOffer;
    this.clParent = clParent;
    this.cvAuthorImage = cvAuthorImage;
    this.dotsViewForMedia = dotsViewForMedia;
    this.imageOverlay = imageOverlay;
    this.imgBtnLike = imgBtnLike;
    this.imgBtnLikeAuthor = imgBtnLikeAuthor;
    this.imgOwnerAvatar = imgOwnerAvatar;
    this.llViewsLikes = llViewsLikes;
    this.lockedOverlay = lockedOverlay;
    this.lockedOverlayAuthor = lockedOverlayAuthor;
    this.ownerInfoLl = ownerInfoLl;
    this.rootLayout = rootLayout;
    this.pbAvatar = pbAvatar;
    this.rlAvatar = rlAvatar;
    this.rlMedia = rlMedia;
    this.rvMedia = rvMedia;
    this.rvVideoStoriesHost = rvVideoStoriesHost;
    this.separatorTv = separatorTv;
    this.tvAuthorsDesc = tvAuthorsDesc;
    this.tvAuthorsTitle = tvAuthorsTitle;
    this.tvContentName = tvContentName;
    this.tvNumberOfAvailable = tvNumberOfAvailable;
    this.tvNumberOfView = tvNumberOfView;
    this.tvNumberOfViewType = tvNumberOfViewType;
    this.tvOwnerName = tvOwnerName;
    this.tvProductPrice = tvProductPrice;
    this.uploadTimeTv = uploadTimeTv;
    this.uploadTimeTvAuthor = uploadTimeTvAuthor;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForYouMixContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false because inflating with true would return the parent instead
    // of the new root, and bind would then search the wrong view. The parent still supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.item_for_you_mix_content, parent, false);
    // Attaching is done here by hand. A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForYouMixContentBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return. id still holds the
    // id that was just tried, so only the first absent view is named. Reordering the lookups
    // changes which id is reported when several are absent.
    missingId: {
      // findChildViewById searches the root's descendants, not the root itself. A child matching
      // this id anywhere below the root satisfies the lookup.
      id = R.id.author_above_time;
      // The lookup is generic, so the type is fixed by this assignment. If a view with this id
      // exists but is of another class, the result is a ClassCastException rather than the
      // missing-view message.
      ConstraintLayout authorAboveTime = ViewBindings.findChildViewById(rootView, id);
      if (authorAboveTime == null) {
        break missingId;
      }

      id = R.id.author_back_image;
      ImageView authorBackImage = ViewBindings.findChildViewById(rootView, id);
      if (authorBackImage == null) {
        break missingId;
      }

      id = R.id.authors_cl;
      ConstraintLayout authorsCl = ViewBindings.findChildViewById(rootView, id);
      if (authorsCl == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_share_author;
      ImageButton btnShareAuthor = ViewBindings.findChildViewById(rootView, id);
      if (btnShareAuthor == null) {
        break missingId;
      }

      id = R.id.btn_subscribe;
      TextView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.button_pay_make_offer;
      // The custom button type gets the same cast rule as the platform types: the found view must
      // be a MarketButtonWithAnimation or a subclass of it.
      MarketButtonWithAnimation buttonPayMakeOffer = ViewBindings.findChildViewById(rootView, id);
      if (buttonPayMakeOffer == null) {
        break missingId;
      }

      id = R.id.cl_parent;
      ConstraintLayout clParent = ViewBindings.findChildViewById(rootView, id);
      if (clParent == null) {
        break missingId;
      }

      id = R.id.cv_author_image;
      CardView cvAuthorImage = ViewBindings.findChildViewById(rootView, id);
      if (cvAuthorImage == null) {
        break missingId;
      }

      id = R.id.dots_view_for_media;
      DotsForRVControllerView dotsViewForMedia = ViewBindings.findChildViewById(rootView, id);
      if (dotsViewForMedia == null) {
        break missingId;
      }

      id = R.id.image_overlay;
      // Declared as a plain View, so any view class carrying this id is accepted here without a
      // cast failure.
      View imageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageOverlay == null) {
        break missingId;
      }

      id = R.id.img_btn_like;
      ImageButton imgBtnLike = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnLike == null) {
        break missingId;
      }

      id = R.id.img_btn_like_author;
      ImageButton imgBtnLikeAuthor = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnLikeAuthor == null) {
        break missingId;
      }

      id = R.id.img_owner_avatar;
      RoundImageView imgOwnerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgOwnerAvatar == null) {
        break missingId;
      }

      id = R.id.ll_views_likes;
      LinearLayout llViewsLikes = ViewBindings.findChildViewById(rootView, id);
      if (llViewsLikes == null) {
        break missingId;
      }

      id = R.id.locked_overlay;
      LinearLayout lockedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lockedOverlay == null) {
        break missingId;
      }

      id = R.id.locked_overlay_author;
      LinearLayout lockedOverlayAuthor = ViewBindings.findChildViewById(rootView, id);
      if (lockedOverlayAuthor == null) {
        break missingId;
      }

      id = R.id.owner_info_ll;
      LinearLayout ownerInfoLl = ViewBindings.findChildViewById(rootView, id);
      if (ownerInfoLl == null) {
        break missingId;
      }

      // A cast with no null check sits between two lookups. It leaves id untouched, so a missing
      // pb_avatar is still reported as pb_avatar.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.pb_avatar;
      ProgressBar pbAvatar = ViewBindings.findChildViewById(rootView, id);
      if (pbAvatar == null) {
        break missingId;
      }

      id = R.id.rl_avatar;
      RelativeLayout rlAvatar = ViewBindings.findChildViewById(rootView, id);
      if (rlAvatar == null) {
        break missingId;
      }

      id = R.id.rl_media;
      ConstraintLayout rlMedia = ViewBindings.findChildViewById(rootView, id);
      if (rlMedia == null) {
        break missingId;
      }

      id = R.id.rv_media;
      RecyclerView rvMedia = ViewBindings.findChildViewById(rootView, id);
      if (rvMedia == null) {
        break missingId;
      }

      id = R.id.rv_video_stories_host;
      NestedScrollableHost rvVideoStoriesHost = ViewBindings.findChildViewById(rootView, id);
      if (rvVideoStoriesHost == null) {
        break missingId;
      }

      id = R.id.separator_tv;
      TextView separatorTv = ViewBindings.findChildViewById(rootView, id);
      if (separatorTv == null) {
        break missingId;
      }

      id = R.id.tv_authors_desc;
      TextView tvAuthorsDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorsDesc == null) {
        break missingId;
      }

      id = R.id.tv_authors_title;
      TextView tvAuthorsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorsTitle == null) {
        break missingId;
      }

      id = R.id.tv_content_name;
      TextView tvContentName = ViewBindings.findChildViewById(rootView, id);
      if (tvContentName == null) {
        break missingId;
      }

      id = R.id.tv_number_of_available;
      TextView tvNumberOfAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberOfAvailable == null) {
        break missingId;
      }

      id = R.id.tv_number_of_view;
      TextView tvNumberOfView = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberOfView == null) {
        break missingId;
      }

      id = R.id.tv_number_of_view_type;
      TextView tvNumberOfViewType = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberOfViewType == null) {
        break missingId;
      }

      id = R.id.tv_owner_name;
      // The owner name must be a CustomTextView or a subclass; a plain TextView with this id would
      // fail the cast.
      CustomTextView tvOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (tvOwnerName == null) {
        break missingId;
      }

      id = R.id.tv_product_price;
      TextView tvProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProductPrice == null) {
        break missingId;
      }

      id = R.id.upload_time_tv;
      TextView uploadTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (uploadTimeTv == null) {
        break missingId;
      }

      id = R.id.upload_time_tv_author;
      TextView uploadTimeTvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (uploadTimeTvAuthor == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly. Many neighbours share
      // a type, such as the run of TextViews from separatorTv to uploadTimeTvAuthor, so two
      // swapped arguments still compile and quietly bind the wrong field. The root is passed
      // twice, once as rootView and once as rootLayout.
      return new ForYouMixContentBinding((LinearLayout) rootView, authorAboveTime, authorBackImage,
          authorsCl, btnShare, btnShareAuthor, btnSubscribe, buttonPayMakeOffer, clParent,
          cvAuthorImage, dotsViewForMedia, imageOverlay, imgBtnLike, imgBtnLikeAuthor,
          imgOwnerAvatar, llViewsLikes, lockedOverlay, lockedOverlayAuthor, ownerInfoLl, rootLayout,
          pbAvatar, rlAvatar, rlMedia, rvMedia, rvVideoStoriesHost, separatorTv, tvAuthorsDesc,
          tvAuthorsTitle, tvContentName, tvNumberOfAvailable, tvNumberOfView, tvNumberOfViewType,
          tvOwnerName, tvProductPrice, uploadTimeTv, uploadTimeTvAuthor);
    }
    // Only reached through a break. Example: if rl_media is absent, id still equals R.id.rl_media
    // here, and getResourceName turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
