/*
 * Holds a typed reference to every view of the item_expo_view layout, so callers can reach each
 * view without looking it up again. The inflate overloads build the view tree from the layout
 * resource, add it to a parent if asked, and then pass it to bind. bind finds each child by ID in
 * a fixed order and stops at the first one that is absent, throwing an exception that names that
 * ID. When every view is found, bind hands them all to the private constructor, and the resulting
 * object's fields never change afterwards. The layout root must be a ConstraintLayout, because
 * bind casts it directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.beldetix.flom.discover.views.AddToCheckView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.DiscoverOptionsButton;
import com.beldetix.flom.views.LinkedProductView;
import com.beldetix.flom.views.roundimage.RoundImageView;

/**
 * The binding class for the item_expo_view layout file.
 */
public final class ItemExpoViewBinding {

  /**
   * The root container view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up first in bind, so if several views are absent the exception names this one, since
   * bind reports only the earliest failure in its order.
   */
  @NonNull
  public final AddToCheckView addToSubscribe;

  /**
   * Declared as a plain View, so a view of any class with this ID satisfies the lookup and its
   * cast.
   */
  @NonNull
  public final View blackOverlay;

  @NonNull
  public final BottomControls bottomControls;

  /**
   * Each field's declared type is the cast target in bind: a view that has the right ID but an
   * incompatible class fails with ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final ImageButton btnAddExpo;

  /**
   * Must be a SimpleDraweeView or a subclass, because bind assigns the lookup result straight to
   * this type.
   */
  @NonNull
  public final SimpleDraweeView btnBless;

  @NonNull
  public final DiscoverOptionsButton btnComment;

  @NonNull
  public final DiscoverOptionsButton btnLike;

  @NonNull
  public final DiscoverOptionsButton btnMoreOptions;

  @NonNull
  public final ImageButton btnPlayVideo;

  @NonNull
  public final Button btnRecharge;

  @NonNull
  public final ImageButton btnSearchButton;

  @NonNull
  public final DiscoverOptionsButton btnShare;

  /**
   * Typed as ConstraintLayout rather than a button class, so the view with this ID must be a
   * ConstraintLayout or a subclass for bind to succeed.
   */
  @NonNull
  public final ConstraintLayout btnShoppingBag;

  /**
   * Typed as TextView, so any TextView subclass with this ID is accepted.
   */
  @NonNull
  public final TextView buttonSubscribe;

  @NonNull
  public final CardView cvCreditsLow;

  @NonNull
  public final TextView expandProductName;

  /**
   * Like gradientTop, this is a plain View with no narrower type, so the lookup only requires that
   * the ID exists.
   */
  @NonNull
  public final View gradientBottom;

  @NonNull
  public final View gradientTop;

  /**
   * A Guideline helper view, which is used by ConstraintLayout to position other views.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView hashtags;

  @NonNull
  public final ImageView imgCart;

  /**
   * RoundImageView is an app view class, and the view under this ID must be that class for the
   * assignment in bind to pass.
   */
  @NonNull
  public final RoundImageView imgOwnerAvatar;

  @NonNull
  public final ImageView ivArrowCurved;

  @NonNull
  public final ImageView ivLinkedProduct;

  @NonNull
  public final ImageView ivVideoThumb;

  /**
   * LinkedProductView is required like every other field: if it is absent, bind throws, even
   * though other views such as rlLinkedProductView are found.
   */
  @NonNull
  public final LinkedProductView linkedProductView;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final LinearLayout llCreditsLow;

  @NonNull
  public final LinearLayout lockedOverlay;

  /**
   * The root view, cast to its layout type.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ProgressBar pbAvatar;

  @NonNull
  public final ProgressBar pbLinkedProduct;

  @NonNull
  public final ProgressBar pbProductMediaVideo;

  /**
   * Every ProgressBar field is found by its own ID, and none of them may be null once construction
   * succeeds.
   */
  @NonNull
  public final ProgressBar pbVideoStoryTop;

  /**
   * The Exo Player that displays the video.
   */
  @NonNull
  public final StyledPlayerView playerView;

  /**
   * RelativeLayout is the required type here, so changing the layout's container class also means
   * changing this field's type.
   */
  @NonNull
  public final RelativeLayout rlAvatar;

  @NonNull
  public final ConstraintLayout rlLinkedProduct;

  @NonNull
  public final RelativeLayout rlLinkedProductView;

  @NonNull
  public final RelativeLayout rlMedia;

  /**
   * A ConstraintLayout Group is itself a view with an ID, so it is looked up and checked for null
   * exactly like the visible views.
   */
  @NonNull
  public final Group sprayOverlayGroup;

  @NonNull
  public final TextView tvCartItemCount;

  @NonNull
  public final TextView tvLinkedProductName;

  @NonNull
  public final TextView tvProductName;

  /**
   * A TextView showing spray info
   */
  @NonNull
  public final TextView tvSprayInfo;

  @NonNull
  public final TextView tvUserName;

  /**
   * This is the last view bind looks up, so this ID is reported only when every earlier view was
   * found.
   */
  @NonNull
  public final TextView tvVideoUnavailable;

  /**
   * Private, so instances come only from bind, which reaches here solely after every lookup
   * returned non-null; the arguments follow the field declaration order.
   */
  private ItemExpoViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AddToCheckView addToSubscribe, @NonNull View blackOverlay,
      @NonNull BottomControls bottomControls, @NonNull ImageButton btnAddExpo,
      @NonNull SimpleDraweeView btnBless, @NonNull DiscoverOptionsButton btnComment,
      @NonNull DiscoverOptionsButton btnLike, @NonNull DiscoverOptionsButton btnMoreOptions,
      @NonNull ImageButton btnPlayVideo, @NonNull Button btnRecharge,
      @NonNull ImageButton btnSearchButton, @NonNull DiscoverOptionsButton btnShare,
      @NonNull ConstraintLayout btnShoppingBag, @NonNull TextView buttonSubscribe,
      @NonNull CardView cvCreditsLow, @NonNull TextView expandProductName,
      @NonNull View gradientBottom, @NonNull View gradientTop, @NonNull Guideline guideline,
      @NonNull TextView hashtags, @NonNull ImageView imgCart,
      @NonNull RoundImageView imgOwnerAvatar, @NonNull ImageView ivArrowCurved,
      @NonNull ImageView ivLinkedProduct, @NonNull ImageView ivVideoThumb,
      @NonNull LinkedProductView linkedProductView, @NonNull LinearLayout llButtons,
      @NonNull LinearLayout llCreditsLow, @NonNull LinearLayout lockedOverlay,
      @NonNull ConstraintLayout container, @NonNull ProgressBar pbAvatar,
      @NonNull ProgressBar pbLinkedProduct, @NonNull ProgressBar pbProductMediaVideo,
      @NonNull ProgressBar pbVideoStoryTop, @NonNull StyledPlayerView playerView,
      @NonNull RelativeLayout rlAvatar, @NonNull ConstraintLayout rlLinkedProduct,
      @NonNull RelativeLayout rlLinkedProductView, @NonNull RelativeLayout rlMedia,
      @NonNull Group sprayOverlayGroup, @NonNull TextView tvCartItemCount,
      @NonNull TextView tvLinkedProductName, @NonNull TextView tvProductName,
      @NonNull TextView tvSprayInfo, @NonNull TextView tvUserName,
      @NonNull TextView tvVideoUnavailable) {
    // rootView and container receive the same object from bind; getRoot returns this field.
    this.rootView = rootView;
    this.addToSubscribe = addToSubscribe;
    this.blackOverlay = blackOverlay;
    this.bottomControls = bottomControls;
    this.btnAddExpo = btnAddExpo;
    this.btnBless = btnBless;
    this.btnComment = btnComment;
    this.btnLike = btnLike;
    this.btnMoreOptions = btnMoreOptions;
    this.btnPlayVideo = btnPlayVideo;
    this.btnRecharge = btnRecharge;
    this.btnSearchButton = btnSearchButton;
    this.btnShare = btnShare;
    this.btnShoppingBag = btnShoppingBag;
    this.buttonSubscribe = buttonSubscribe;
    this.cvCreditsLow = cvCreditsLow;
    this.expandProductName = expandProductName;
    this.gradientBottom = gradientBottom;
    this.gradientTop = gradientTop;
    this.guideline = guideline;
    this.hashtags = hashtags;
    this.imgCart = imgCart;
    this.imgOwnerAvatar = imgOwnerAvatar;
    this.ivArrowCurved = ivArrowCurved;
    this.ivLinkedProduct = ivLinkedProduct;
    this.ivVideoThumb = ivVideoThumb;
    this.linkedProductView = linkedProductView;
    this.llButtons = llButtons;
    this.llCreditsLow = llCreditsLow;
    this.lockedOverlay = lockedOverlay;
    // Always the same instance as rootView, exposed publicly under the name container.
    this.container = container;
    this.pbAvatar = pbAvatar;
    this.pbLinkedProduct = pbLinkedProduct;
    this.pbProductMediaVideo = pbProductMediaVideo;
    this.pbVideoStoryTop = pbVideoStoryTop;
    this.playerView = playerView;
    this.rlAvatar = rlAvatar;
    this.rlLinkedProduct = rlLinkedProduct;
    this.rlLinkedProductView = rlLinkedProductView;
    this.rlMedia = rlMedia;
    this.sprayOverlayGroup = sprayOverlayGroup;
    this.tvCartItemCount = tvCartItemCount;
    this.tvLinkedProductName = tvLinkedProductName;
    this.tvProductName = tvProductName;
    this.tvSprayInfo = tvSprayInfo;
    this.tvUserName = tvUserName;
    this.tvVideoUnavailable = tvVideoUnavailable;
  }

  /**
   * Returns the inflated tree's root; after inflate with attachToParent false, the caller must add
   * this view to a parent itself.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates {@link ItemExpoViewBinding} from the specified parent and bind the views.
   *
   * @param inflater the inflater
   * @param parent the parent container
   * @param attachToParent if true, attaches to the parent container
   * @return the ItemExpoViewBinding instance
   */
  @NonNull
  public static ItemExpoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the view itself: with attach set to true,
    // LayoutInflater returns the parent instead of the new root, and bind would then search the
    // wrong tree. A non-null parent still supplies layout parameters for the root.
    View root = inflater.inflate(com.beldetix.flom.messenger.R.layout.item_expo_view, parent, false);
    // If attachToParent is true while parent is null, addView is called on null and throws
    // NullPointerException, so callers asking to attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before binding, so a bind failure leaves the new view already added to the
    // parent.
    return bind(root);
  }

  /**
   * Inflates {@link ItemExpoViewBinding} without a parent.
   *
   * @param inflater the inflater
   * @return the ItemExpoViewBinding instance
   */
  @NonNull
  public static ItemExpoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has nothing from which to build LayoutParams, so the root's
    // layout_ attributes from the XML are not applied until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * Binds {@link ItemExpoViewBinding} by finding the views using the view IDs.
   *
   * @param rootView the root view
   * @return the ItemExpoViewBinding instance
   */
  @NonNull
  public static ItemExpoViewBinding bind(@NonNull View rootView) {
    // Holds the ID currently being searched, so after a break it identifies the view that was not
    // found.
    int id;
    // Labelled block: any break skips the return and falls through to the throw below, and the
    // throw is reached only by a break, because the block otherwise ends with a return.
    missingId: {
      id = R.id.add_to_subscribe;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself, and returns null when rootView is not a ViewGroup. So a root that is
      // not a ViewGroup fails here, reporting add_to_subscribe.
      AddToCheckView addToSubscribe = ViewBindings.findChildViewById(rootView, R.id.add_to_subscribe);
      if (addToSubscribe == null) {
        break missingId;
      }

      // Example: if the layout lacks black_overlay, id is already R.id.black_overlay when the
      // break runs, so the exception message names that entry.
      id = R.id.black_overlay;
      View blackOverlay = ViewBindings.findChildViewById(rootView, R.id.black_overlay);
      if (blackOverlay == null) {
        break missingId;
      }

      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, R.id.bottom_controls);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_add_expo;
      ImageButton btnAddExpo = ViewBindings.findChildViewById(rootView, R.id.btn_add_expo);
      if (btnAddExpo == null) {
        break missingId;
      }

      id = R.id.btn_bless;
      SimpleDraweeView btnBless = ViewBindings.findChildViewById(rootView, R.id.btn_bless);
      if (btnBless == null) {
        break missingId;
      }

      id = R.id.btn_comment;
      DiscoverOptionsButton btnComment = ViewBindings.findChildViewById(rootView, R.id.btn_comment);
      if (btnComment == null) {
        break missingId;
      }

      id = R.id.btn_like;
      DiscoverOptionsButton btnLike = ViewBindings.findChildViewById(rootView, R.id.btn_like);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btn_more_options;
      DiscoverOptionsButton btnMoreOptions = ViewBindings.findChildViewById(rootView, R.id.btn_more_options);
      if (btnMoreOptions == null) {
        break missingId;
      }

      id = R.id.btn_play_video;
      ImageButton btnPlayVideo = ViewBindings.findChildViewById(rootView, R.id.btn_play_video);
      if (btnPlayVideo == null) {
        break missingId;
      }

      id = R.id.btn_recharge;
      Button btnRecharge = ViewBindings.findChildViewById(rootView, R.id.btn_recharge);
      if (btnRecharge == null) {
        break missingId;
      }

      id = R.id.btn_search_button;
      ImageButton btnSearchButton = ViewBindings.findChildViewById(rootView, R.id.btn_search_button);
      if (btnSearchButton == null) {
        break missingId;
      }

      id = R.id.btn_share;
      DiscoverOptionsButton btnShare = ViewBindings.findChildViewById(rootView, R.id.btn_share);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_shopping_bag;
      ConstraintLayout btnShoppingBag = ViewBindings.findChildViewById(rootView, R.id.btn_shopping_bag);
      if (btnShoppingBag == null) {
        break missingId;
      }

      id = R.id.button_subscribe;
      TextView buttonSubscribe = ViewBindings.findChildViewById(rootView, R.id.button_subscribe);
      if (buttonSubscribe == null) {
        break missingId;
      }

      id = R.id.cv_credits_low;
      CardView cvCreditsLow = ViewBindings.findChildViewById(rootView, R.id.cv_credits_low);
      if (cvCreditsLow == null) {
        break missingId;
      }

      id = R.id.expand_product_name;
      TextView expandProductName = ViewBindings.findChildViewById(rootView, R.id.expand_product_name);
      if (expandProductName == null) {
        break missingId;
      }

      id = R.id.gradient_bottom;
      View gradientBottom = ViewBindings.findChildViewById(rootView, R.id.gradient_bottom);
      if (gradientBottom == null) {
        break missingId;
      }

      id = R.id.gradient_top;
      View gradientTop = ViewBindings.findChildViewById(rootView, R.id.gradient_top);
      if (gradientTop == null) {
        break missingId;
      }

      // The Guideline is bound like any child view: it must exist under this ID and be a
      // Guideline.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, R.id.guideline);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.hashtags;
      TextView hashtags = ViewBindings.findChildViewById(rootView, R.id.hashtags);
      if (hashtags == null) {
        break missingId;
      }

      id = R.id.img_cart;
      ImageView imgCart = ViewBindings.findChildViewById(rootView, R.id.img_cart);
      if (imgCart == null) {
        break missingId;
      }

      id = R.id.img_owner_avatar;
      RoundImageView imgOwnerAvatar = ViewBindings.findChildViewById(rootView, R.id.img_owner_avatar);
      if (imgOwnerAvatar == null) {
        break missingId;
      }

      id = R.id.iv_arrow_curved;
      ImageView ivArrowCurved = ViewBindings.findChildViewById(rootView, R.id.iv_arrow_curved);
      if (ivArrowCurved == null) {
        break missingId;
      }

      id = R.id.iv_linked_product;
      ImageView ivLinkedProduct = ViewBindings.findChildViewById(rootView, R.id.iv_linked_product);
      if (ivLinkedProduct == null) {
        break missingId;
      }

      id = R.id.iv_video_thumb;
      ImageView ivVideoThumb = ViewBindings.findChildViewById(rootView, R.id.iv_video_thumb);
      if (ivVideoThumb == null) {
        break missingId;
      }

      id = R.id.linked_product_view;
      LinkedProductView linkedProductView = ViewBindings.findChildViewById(rootView, R.id.linked_product_view);
      if (linkedProductView == null) {
        break missingId;
      }

      id = R.id.ll_buttons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, R.id.ll_buttons);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.ll_credits_low;
      LinearLayout llCreditsLow = ViewBindings.findChildViewById(rootView, R.id.ll_credits_low);
      if (llCreditsLow == null) {
        break missingId;
      }

      id = R.id.locked_overlay;
      LinearLayout lockedOverlay = ViewBindings.findChildViewById(rootView, R.id.locked_overlay);
      if (lockedOverlay == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and id is not reassigned because no break can
      // follow. A root that is not a ConstraintLayout throws ClassCastException here, only after
      // all the lookups above have succeeded.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // Lookups resume after the cast; their order only decides which ID is reported when several
      // views are absent.
      id = R.id.pb_avatar;
      ProgressBar pbAvatar = ViewBindings.findChildViewById(rootView, R.id.pb_avatar);
      if (pbAvatar == null) {
        break missingId;
      }

      id = R.id.pb_linked_product;
      ProgressBar pbLinkedProduct = ViewBindings.findChildViewById(rootView, R.id.pb_linked_product);
      if (pbLinkedProduct == null) {
        break missingId;
      }

      id = R.id.pb_product_media_video;
      ProgressBar pbProductMediaVideo = ViewBindings.findChildViewById(rootView, R.id.pb_product_media_video);
      if (pbProductMediaVideo == null) {
        break missingId;
      }

      id = R.id.pb_video_story_top;
      ProgressBar pbVideoStoryTop = ViewBindings.findChildViewById(rootView, R.id.pb_video_story_top);
      if (pbVideoStoryTop == null) {
        break missingId;
      }

      // StyledPlayerView must be present and of that class, like every other bound view.
      id = R.id.player_view;
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, R.id.player_view);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rl_avatar;
      RelativeLayout rlAvatar = ViewBindings.findChildViewById(rootView, R.id.rl_avatar);
      if (rlAvatar == null) {
        break missingId;
      }

      id = R.id.rl_linked_product;
      ConstraintLayout rlLinkedProduct = ViewBindings.findChildViewById(rootView, R.id.rl_linked_product);
      if (rlLinkedProduct == null) {
        break missingId;
      }

      id = R.id.rl_linked_product_view;
      RelativeLayout rlLinkedProductView = ViewBindings.findChildViewById(rootView, R.id.rl_linked_product_view);
      if (rlLinkedProductView == null) {
        break missingId;
      }

      id = R.id.rl_media;
      RelativeLayout rlMedia = ViewBindings.findChildViewById(rootView, R.id.rl_media);
      if (rlMedia == null) {
        break missingId;
      }

      // Because the Group is required, a layout without it cannot be bound even when all the other
      // views are present.
      id = R.id.spray_overlay_group;
      Group sprayOverlayGroup = ViewBindings.findChildViewById(rootView, R.id.spray_overlay_group);
      if (sprayOverlayGroup == null) {
        break missingId;
      }

      id = R.id.tv_cart_item_count;
      TextView tvCartItemCount = ViewBindings.findChildViewById(rootView, R.id.tv_cart_item_count);
      if (tvCartItemCount == null) {
        break missingId;
      }

      id = R.id.tv_linked_product_name;
      TextView tvLinkedProductName = ViewBindings.findChildViewById(rootView, R.id.tv_linked_product_name);
      if (tvLinkedProductName == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, R.id.tv_product_name);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tv_spray_info;
      TextView tvSprayInfo = ViewBindings.findChildViewById(rootView, R.id.tv_spray_info);
      if (tvSprayInfo == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, R.id.tv_user_name);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_video_unavailable;
      TextView tvVideoUnavailable = ViewBindings.findChildViewById(rootView, R.id.tv_video_unavailable);
      if (tvVideoUnavailable == null) {
        break missingId;
      }

      // rootView is cast again for the first argument, and container is the same object, so both
      // fields end up holding one reference.
      return new ItemExpoViewBinding((ConstraintLayout) rootView, addToSubscribe, blackOverlay,
          bottomControls, btnAddExpo, btnBless, btnComment, btnLike, btnMoreOptions, btnPlayVideo,
          btnRecharge, btnSearchButton, btnShare, btnShoppingBag, buttonSubscribe, cvCreditsLow,
          expandProductName, gradientBottom, gradientTop, guideline, hashtags, imgCart,
          imgOwnerAvatar, ivArrowCurved, ivLinkedProduct, ivVideoThumb, linkedProductView,
          llButtons, llCreditsLow, lockedOverlay, container, pbAvatar, pbLinkedProduct,
          pbProductMediaVideo, pbVideoStoryTop, playerView, rlAvatar, rlLinkedProduct,
          rlLinkedProductView, rlMedia, sprayOverlayGroup, tvCartItemCount, tvLinkedProductName,
          tvProductName, tvSprayInfo, tvUserName, tvVideoUnavailable);
    }
    // getResourceName turns the numeric ID into its full resource name, for example
    // package:id/black_overlay, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws an unchecked NullPointerException, so callers need no throws clause. A broken layout
    // fails at bind time instead of at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
