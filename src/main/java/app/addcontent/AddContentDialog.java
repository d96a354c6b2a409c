/*
 * Shows a themed dialog of five rows, each of which opens a different add screen, and animates the
 * dialog open and closed. showAddContentDialog inflates the layout, fades each row in and animates
 * its top margin from a stacked offset, then fades in the row's label. It builds one close
 * runnable, and every exit posts it to the main looper: a background tap, the back key, or any
 * row. The close runnable fades the labels out, then collapses the rows and dismisses the dialog.
 * The video and product rows first check the current user's bank accounts and their seller or
 * creator fields, which can lead to a prompt instead of the add screen.
 */
package app.addcontent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.session.UserSession;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.discover.AddPodcastActivity;
import com.beldetix.flom.discover.AddProductActivity;
import com.beldetix.flom.discover.AddTextStoryActivity;
import com.beldetix.flom.discover.AddVideoActivity;
import com.beldetix.flom.discover.AddVideoStoryActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.profile.AddBusinessInfoActivity;
import com.beldetix.flom.profile.AddEditMembershipPlansActivity;

import app.util.AnimationUtils;
import app.util.AppUtils;

import app.chat.DialogHelper;

public class AddContentDialog {

    /**
     * Needs a live Activity and must run on the main thread, because it creates, shows and
     * animates a Dialog.
     */
    public static void showAddContentDialog(Activity activity) {
        ContentDialog dialog;
        // A stored theme value of 1 selects the light dialog style, and any other value selects
        // the dark one.
        boolean isLightTheme = FlomApplication.getPreferences().getInt("APP_THEME") == 1;
        if (isLightTheme)
            dialog = new ContentDialog(activity, R.style.Theme_Dialog);
        else
            dialog = new ContentDialog(activity, R.style.Theme_Dialog_Dark);
        // The window feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_content_v2);
        dialog.setCancelable(true);

        // The user is read once and captured by the row handlers, which read its fields directly.
        // It must therefore be non-null by the time the video or product row is tapped.
        final UserModel currentUser = UserSession.getInstance().getCurrentUser();

        dialog.show();

        Runnable closeRunnable;

        ImageButton addButton = dialog.findViewById(R.id.btn_add_content);
        // Clicks on the centre button are turned off, so the dialog closes only through the
        // background, the back key or a row.
        addButton.setClickable(false);

        // Sizes are converted to pixels because the margin animations and layout params work in
        // pixels.
        int addContentMargin16 = AppUtils.dpToPx(16);
        int addButtonSize = AppUtils.dpToPx(50);
        int addContentLabelHeight = AppUtils.dpToPx(44);

        LinearLayout videoLL = dialog.findViewById(R.id.video_ll);
        TextView videoLabel = dialog.findViewById(R.id.video_label);
        // The row fades in over 300 ms, and its label starts its own 150 ms fade only when the
        // row's fade ends, so labels appear after their rows.
        AnimationUtils.animateAlpha(videoLL, 0, 1, 300, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationUtils.animateAlpha(videoLabel, 0, 1, 150, null);
            }
        });
        // Each row's starting offset is the button size plus i label heights plus i+1 gaps, where
        // i is the row index. For the third row that is 50 + 2*44 + 3*16 = 186 dp before
        // conversion.
        AnimationUtils.animateMarginTop(addButtonSize + addContentMargin16, 0, videoLL, 300);
//        1- Add Video


        LinearLayout audioLL = dialog.findViewById(R.id.audio_ll);
        TextView audioLabel = dialog.findViewById(R.id.audio_label);
        AnimationUtils.animateAlpha(audioLL, 0, 1, 300, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationUtils.animateAlpha(audioLabel, 0, 1, 150, null);
            }
        });
        AnimationUtils.animateMarginTop(addButtonSize + addContentLabelHeight + (addContentMargin16 * 2), 0, audioLL, 300);
        //        ---- Add Podcast

        LinearLayout marketLL = dialog.findViewById(R.id.market_ll);
        TextView marketLabel = dialog.findViewById(R.id.market_label);
        AnimationUtils.animateAlpha(marketLL, 0, 1, 300, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationUtils.animateAlpha(marketLabel, 0, 1, 150, null);
            }
        });
        AnimationUtils.animateMarginTop(addButtonSize + (addContentLabelHeight * 2) + (addContentMargin16 * 3), 0, marketLL, 300);
//        2- Market


        LinearLayout storyLL = dialog.findViewById(R.id.story_ll);
        TextView storyLabel = dialog.findViewById(R.id.story_label);
        AnimationUtils.animateAlpha(storyLL, 0, 1, 300, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationUtils.animateAlpha(storyLabel, 0, 1, 150, null);
            }
        });
        AnimationUtils.animateMarginTop(addButtonSize + (addContentLabelHeight * 3) + (addContentMargin16 * 4), 0, storyLL, 300);
        //        3- Story Text

        LinearLayout expoLL = dialog.findViewById(R.id.expo_ll);
        TextView expoLabel = dialog.findViewById(R.id.expo_label);
        AnimationUtils.animateAlpha(expoLL, 0, 1, 300, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationUtils.animateAlpha(expoLabel, 0, 1, 150, null);
            }
        });
        AnimationUtils.animateMarginTop(addButtonSize + (addContentMargin16 * 5) + (addContentLabelHeight * 4), 0, expoLL, 300);

//        -- Add Video Story
        AnimationUtils.animateRotation(addButton, 0, 45, 300, null);

        // Closing runs in two phases. First all five labels fade out over 150 ms. Because they
        // share that duration, the expo label's end listener marks the end of the whole phase and
        // starts the 300 ms row collapse and the button's rotation back from 45 to 0 degrees.
        closeRunnable = new Runnable() {
            @Override
            public void run() {
                AnimationUtils.animateAlpha(videoLabel, 1, 0, 150, null);
                AnimationUtils.animateAlpha(audioLabel, 1, 0, 150, null);
                AnimationUtils.animateAlpha(marketLabel, 1, 0, 150, null);
                AnimationUtils.animateAlpha(storyLabel, 1, 0, 150, null);
                AnimationUtils.animateAlpha(expoLabel, 1, 0, 150, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        AnimationUtils.animateAlpha(videoLL, 1, 0, 300, null);
                        // The end margin is read from the row's current layout params, which must
                        // be RelativeLayout.LayoutParams or the cast throws.
                        AnimationUtils.animateMarginTop(0, ((RelativeLayout.LayoutParams) videoLL.getLayoutParams()).topMargin, videoLL, 300);
                        AnimationUtils.animateAlpha(audioLL, 1, 0, 300, null);
                        AnimationUtils.animateMarginTop(0, ((RelativeLayout.LayoutParams) audioLL.getLayoutParams()).topMargin, audioLL, 300);
                        AnimationUtils.animateAlpha(marketLL, 1, 0, 300, null);
                        AnimationUtils.animateMarginTop(0, ((RelativeLayout.LayoutParams) marketLL.getLayoutParams()).topMargin, marketLL, 300);
                        AnimationUtils.animateAlpha(storyLL, 1, 0, 300, null);
                        AnimationUtils.animateMarginTop(0, ((RelativeLayout.LayoutParams) storyLL.getLayoutParams()).topMargin, storyLL, 300);
                        AnimationUtils.animateAlpha(expoLL, 1, 0, 300, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The dismiss is tied to the last row's fade, so the dialog stays
                                // up until the collapse has played.
                                dialog.dismiss();
                            }
                        });
                        AnimationUtils.animateMarginTop(0, ((RelativeLayout.LayoutParams) expoLL.getLayoutParams()).topMargin, expoLL, 300);
                        AnimationUtils.animateRotation(addButton, 45, 0, 300, null);
                    }

                });


            }
        };


        // Posting through a main-looper Handler runs the close after the current click dispatch
        // has finished, rather than inside it.
        dialog.findViewById(R.id.parent_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler(Looper.getMainLooper()).post(closeRunnable);
            }
        });


        // The video and product handlers also receive the dialog, because some of their branches
        // dismiss it at once instead of waiting for the animation.
        videoLL.setOnClickListener((view) -> onVideoClicked(closeRunnable, currentUser, dialog, activity, view));

        storyLL.setOnClickListener((view) -> openTextStoryActivity(activity, closeRunnable, view));

        marketLL.setOnClickListener((view) -> onProductClicked(closeRunnable, currentUser, dialog, activity, view));
        audioLL.setOnClickListener((view) -> openPodcastActivity(activity, closeRunnable, view));
        expoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next screen is started first and the close is posted after, so the dialog
                // animates away while the new activity launches.
                AddVideoStoryActivity.start(activity);
                new Handler(Looper.getMainLooper()).post(closeRunnable);
            }
        });

        // With a listener set, ContentDialog skips the default back handling, so the back key
        // plays the close animation instead of cancelling the dialog outright.
        dialog.setBackPressListener(new ContentDialog.BackPressListener() {
            @Override
            public void onBack() {
                new Handler(Looper.getMainLooper()).post(closeRunnable);
            }
        });
    }

    /**
     * The posted close runs only after this method returns, so the checks and any prompt below
     * happen before the collapse starts. A null or empty bank account list gives an error dialog.
     * A seller who lacks a business category or working hours gets the dialog dismissed at once
     * and a prompt whose Add opens business info and whose Cancel opens the add-product screen.
     * Anyone else goes straight to the add-product screen.
     */
    private static void onProductClicked(Runnable closeRunnable, UserModel currentUser, ContentDialog dialog, Activity activity, View view) {
        new Handler(Looper.getMainLooper()).post(closeRunnable);
        if (currentUser.bankAccounts == null || currentUser.bankAccounts.isEmpty()) {
            DialogHelper.showCloseDialog(activity, R.string.there_was_an_issue, R.string.you_need_to_create_business_to_add_product);
        } else {
            if (currentUser.isSeller && (currentUser.businessCategory == null || currentUser.workingHours == null)) {
                dialog.dismiss();
                DialogHelper.showTwoButtonDialog(activity,
                        activity.getResources().getString(
                                R.string.would_you_like_to_add_business_info
                        ),
                        activity.getResources().getString(R.string.add),
                        (v) -> openBusinessInfo(activity, v),
                        activity.getResources().getString(R.string.cancel),
                        (v) -> openProductActivity(activity, v));
            } else {
                AddProductActivity.start(activity);
            }
        }
    }

    /**
     * The bank account check comes first, so a creator without accounts sees the create-business
     * prompt, not the membership prompt. A creator with a null or empty membership list is offered
     * membership plans, and Cancel still leads to the add-video screen. A non-creator with
     * accounts always goes straight to the add-video screen.
     */
    private static void onVideoClicked(Runnable closeRunnable, UserModel currentUser, ContentDialog dialog, Activity activity, View view) {
        new Handler(Looper.getMainLooper()).post(closeRunnable);
        if (currentUser.bankAccounts == null || currentUser.bankAccounts.isEmpty())
            DialogHelper.showTwoButtonDialog(activity,
                    activity.getString(R.string.you_need_to_create_business_to_add_video),
                    activity.getString(R.string.create_business),
                    new EarnMoneyClickListener(activity),
                    activity.getString(R.string.cancel), new NoOpClickListener());
        else if ((currentUser.creatorMemberships == null || currentUser.creatorMemberships.isEmpty()) && currentUser.isCreator) {
            dialog.dismiss();
            DialogHelper.showTwoButtonDialog(activity,
                    activity.getResources().getString(
                            R.string.would_you_like_to_earn
                    ),
                    activity.getResources().getString(R.string.add),
                    (v) -> openEditMembershipPlans(activity, v),
                    activity.getResources().getString(R.string.cancel),
                    (v) -> openVideoActivity(activity, v));
        } else {
            AddVideoActivity.start(activity);
        }
    }

    /**
     * Cancel action of the membership prompt: the user still ends up on the add-video screen.
     */
    private static void openVideoActivity(Activity activity, View dialogParentView) {
        AddVideoActivity.start(activity);
    }

    /**
     * Cancel action of the business info prompt: the product can be added without business
     * details.
     */
    private static void openProductActivity(Activity activity, View dialogParentView) {
        AddProductActivity.start(activity);
    }


    /**
     * Add action of the membership prompt. It uses a plain explicit intent with no extras.
     */
    private static void openEditMembershipPlans(Activity activity, View dialogParentView) {

        Intent intent = new Intent(activity, AddEditMembershipPlansActivity.class);
        activity.startActivity(intent);
    }

    private static void openBusinessInfo(Activity activity, View dialogParentView) {

        Intent intent = new Intent(activity, AddBusinessInfoActivity.class);
        activity.startActivity(intent);
    }


    /**
     * The podcast screen starts before the close is posted, the same order the expo row uses.
     */
    private static void openPodcastActivity(Activity activity, Runnable closeRunnable, View view) {
        AddPodcastActivity.start(activity);
        new Handler(Looper.getMainLooper()).post(closeRunnable);
    }

    private static void openTextStoryActivity(Activity activity, Runnable closeRunnable, View view) {
        AddTextStoryActivity.start(activity);
        new Handler(Looper.getMainLooper()).post(closeRunnable);
    }

    /**
     * A Dialog whose only change is letting the caller take over the back key through a listener.
     */
    private static class ContentDialog extends Dialog {
        BackPressListener backPressListener;

        public ContentDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        public void setBackPressListener(BackPressListener backPressListener) {
            this.backPressListener = backPressListener;
        }

        @Override
        public void onBackPressed() {
            // Without a listener, back falls through to Dialog's default, which cancels the dialog
            // because it is set cancelable.
            if (backPressListener != null)
                backPressListener.onBack();
            else
                super.onBackPressed();
        }

        interface BackPressListener {
            void onBack();
        }
    }
}
