package com.beldetix.flom.views.bottom_nav;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.beldetix.flom.messenger.R;

import display.DisplayUtils;
import tint.TintUtils;

/**
 * Bottom navigation item: an icon whose title expands beside it when selected and collapses when
 * deselected. It also carries an optional text badge and an unread dot.
 */
public class BottomNavButton extends RelativeLayout {

    private boolean selected = false;

    // Views
    private ImageView iconView;
    private TextView titleView;
    private TextView badgeView;

    // Animation
    private int animationDuration;

    private boolean skipBackground;
    private int unreadCount = 0;
    private boolean tintEnabled = true;

    private float titleWidth; // Measured title width, capped at maxTitleWidth
    private float maxTitleWidth; // Desired value in resources
    private View notificationDot;

    public ToggleItem toggleItem;
    public AttributeSet attributeSet;

    public BottomNavButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attributeSet = attrs;
        init(context, attrs);
    }

    private void createViews(Context context) {
        /*
         * ImageView init
         */
        iconView = new ImageView(context);
        iconView.setId(ViewCompat.generateViewId());
        // Runs after init has built toggleItem, which supplies the icon size and every style value
        // used here.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) toggleItem.getIconWidth(), (int) toggleItem.getIconHeight());
        params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iconView.setLayoutParams(params1);
        iconView.setImageDrawable(toggleItem.getIcon());

        /*
         * TextView init
         */

        titleView = new TextView(context);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Places the title after the icon, which relies on the generated id set above.
        params2.addRule(RelativeLayout.END_OF, iconView.getId());
        titleView.setLayoutParams(params2);
        titleView.setSingleLine(true);
        titleView.setTextColor(toggleItem.getActiveColor());
        titleView.setText(toggleItem.getTitle());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toggleItem.getTitleTextSize());
        titleView.setVisibility(View.VISIBLE);
        titleView.setPadding(toggleItem.getTitlePadding(), 0, toggleItem.getTitlePadding(), 0);
        // measure(0, 0) uses UNSPECIFIED specs, so this is the natural single-line width including
        // padding. It becomes the target of the expand animation. For example, a natural 140 px
        // with a 100 px max is capped to 100 px.
        titleView.measure(0, 0);
        titleWidth = titleView.getMeasuredWidth();

        if (titleWidth > maxTitleWidth) {
            titleWidth = maxTitleWidth;
        }

        // Hidden after measuring. setInitialState decides the real visibility.
        titleView.setVisibility(View.GONE);

        /*
         * badge init
         */

        notificationDot = new View(context);

        // An 8 dp dot pinned to the icon's top-end corner, the same anchor the badge uses.
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(8.0F, context),
                DisplayUtils.dpToPx(8.0F, context));
        params3.addRule(ALIGN_TOP, iconView.getId());
        params3.addRule(ALIGN_END, iconView.getId());
        notificationDot.setLayoutParams(params3);
        notificationDot.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_notification));
        notificationDot.setVisibility(View.GONE);

        // Adding order sets drawing order, so the dot and the badge draw above the icon.
        addView(iconView);
        addView(titleView);

        // Always add dot view, hide it if it's not needed
        addView(notificationDot);

        updateBadge(context);

        setInitialState(selected);
    }

    private void init(Context context, AttributeSet set) {
        int activeColor = TintUtils.getDefaultActiveColor(context);
        int inActiveColor = ContextCompat.getColor(context, R.color.default_inactive_color);
        float titleTextSize = context.getResources().getDimension(R.dimen.default_nav_item_text_size);
        maxTitleWidth = context.getResources().getDimension(R.dimen.default_nav_item_title_max_width);
        float iconWidth = context.getResources().getDimension(R.dimen.default_icon_size);
        float iconHeight = context.getResources().getDimension(R.dimen.default_icon_size);
        int iconMarginVertical = (int) context.getResources().getDimension(R.dimen.default_nav_item_padding);
        int titlePadding = (int) context.getResources().getDimension(R.dimen.default_nav_item_text_padding);
        int badgeTextSize = (int) context.getResources().getDimension(R.dimen.default_nav_item_badge_text_size);
        int badgeBgColor = ContextCompat.getColor(context, R.color.default_badge_background_color);
        int badgeTextColor = ContextCompat.getColor(context, R.color.default_badge_text_color);
        String badgeText = null;

        String title = "Title";
        Drawable icon = null;
        Drawable bgDrawable = null;
        // Integer.MIN_VALUE means no main background color was given. select and setInitialState
        // skip tinting in that case.
        int mainBackgroundColor = Integer.MIN_VALUE;

        if (set != null) {
            TypedArray a = context.obtainStyledAttributes(
                    set,
                    R.styleable.BottomNavButton,
                    0, 0);

            try {
                icon = a.getDrawable(8);
                iconWidth = a.getDimension(10, iconWidth);
                iconHeight = a.getDimension(9, iconHeight);
                bgDrawable = a.getDrawable(12);
                mainBackgroundColor = a.getColor(13, Integer.MIN_VALUE);
                skipBackground = a.getBoolean(14, false);
                // getString returns null when the attribute is absent. The "Title" default
                // therefore applies only when no AttributeSet is passed.
                title = a.getString(15);
                titleTextSize = a.getDimension(17, titleTextSize);
                activeColor = a.getColor(5, activeColor);
                inActiveColor = a.getColor(6, inActiveColor);
                selected = a.getBoolean(0, false);
                // Without an AttributeSet, animationDuration stays 0 and the transitions are
                // immediate.
                animationDuration = a.getInteger(7, 300);
                iconMarginVertical = (int) a.getDimension(11, iconMarginVertical);
                titlePadding = (int) a.getDimension(16, titlePadding);
                badgeTextSize = (int) a.getDimension(4, badgeTextSize);
                badgeBgColor = a.getColor(1, badgeBgColor);
                badgeTextColor = a.getColor(3, badgeTextColor);
                badgeText = a.getString(2);
            } finally {
                a.recycle();
            }
        }

        if (icon == null)
            icon = ContextCompat.getDrawable(context, 2131232498);

        if (bgDrawable == null)
            bgDrawable = ContextCompat.getDrawable(context, R.drawable.transition_background_drawable);

        toggleItem = new ToggleItem();
        toggleItem.setIcon(icon);
        toggleItem.setBackgroundDrawable(bgDrawable);
        toggleItem.setTitle(title);
        toggleItem.setTitleTextSize(titleTextSize);
        toggleItem.setTitlePadding(titlePadding);
        toggleItem.setMainBackgroundColor(mainBackgroundColor);
        toggleItem.setActiveColor(activeColor);
        toggleItem.setInactiveColor(inActiveColor);
        toggleItem.setIconWidth(iconWidth);
        toggleItem.setIconHeight(iconHeight);
        toggleItem.setItemPadding(iconMarginVertical);
        toggleItem.setBadgeText(badgeText);
        toggleItem.setBadgeBackgroundColor(badgeBgColor);
        toggleItem.setBadgeTextColor(badgeTextColor);
        toggleItem.setBadgeTextSize(badgeTextSize);

        setGravity(Gravity.CENTER);
        setPadding(toggleItem.getItemPadding(), toggleItem.getItemPadding(), toggleItem.getItemPadding(), toggleItem.getItemPadding());
        // Posted to run later on the UI thread. It reapplies the same padding, overriding any
        // padding set between construction and that point.
        post(new Runnable() {
            @Override
            public void run() {
                setPadding(toggleItem.getItemPadding(), toggleItem.getItemPadding(), toggleItem.getItemPadding(), toggleItem.getItemPadding());
            }
        });

        createViews(context);

        setInitialState(selected);
    }

    /**
     * Removes any previous badge before building a new one, so there is never more than one. Null
     * badge text leaves no badge at all.
     */
    private void updateBadge(final Context context) {
        if (badgeView != null) {
            removeView(badgeView);
        }

        if (toggleItem.getBadgeText() == null)
            return;

        badgeView = new TextView(context);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(ALIGN_TOP, iconView.getId());
        params2.addRule(ALIGN_END, iconView.getId());
        badgeView.setLayoutParams(params2);
        badgeView.setSingleLine(true);
        badgeView.setTextColor(toggleItem.getBadgeTextColor());
        badgeView.setText(toggleItem.getBadgeText());
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toggleItem.getBadgeTextSize());
        badgeView.setGravity(Gravity.CENTER);

        Drawable bg = ContextCompat.getDrawable(context, R.drawable.badge_background_white);
        TintUtils.tintDrawable(bg, toggleItem.getBadgeBackgroundColor());

        badgeView.setBackground(bg);
        int badgePadding = (int) context.getResources().getDimension(R.dimen.default_nav_item_badge_padding);
        badgeView.setPadding(badgePadding, 0, badgePadding, 0);

        badgeView.measure(0, 0);

        // Keep the badge at least as wide as it is tall
        if (badgeView.getMeasuredWidth() < badgeView.getMeasuredHeight()) {
            badgeView.setWidth(badgeView.getMeasuredHeight());
        }

        addView(badgeView);
    }

    private void updateNotificationDot() {
        // Show if not selected and unread notifications are > 0
        if (!selected && unreadCount > 0) {
            notificationDot.setVisibility(View.VISIBLE);
        } else {
            notificationDot.setVisibility(View.GONE);
        }
    }

    /**
     * Does not check the current state. Calling it while already selected restarts the expand
     * animation from zero width.
     */
    public void select() {
        if (tintEnabled) {
            TintUtils.tintDrawable(iconView.getDrawable(), toggleItem.getActiveColor());
            Log.d("expo_debug", "Selected coloe: " + toggleItem.getActiveColor());
        }

        selected = true;
        titleView.setVisibility(VISIBLE);

        ValueAnimator v = ValueAnimator.ofFloat(0, 1);
        v.setDuration(animationDuration);
        v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float) (animation.getAnimatedValue())).floatValue();
                // Width grows linearly with the animated fraction: a 100 px title is 50 px at 0.5.
                titleView.setWidth((int) ((titleWidth) * value));
            }
        });
        v.start();

        // A TransitionDrawable background is crossfaded. Any other background is tinted with the
        // main color when one was given and then set.
        if (getBackground() instanceof TransitionDrawable) {
            ((TransitionDrawable) getBackground()).startTransition(animationDuration);
        } else {
            if (!skipBackground && toggleItem.getMainBackgroundColor() != Integer.MIN_VALUE && tintEnabled) {
                TintUtils.tintDrawable(toggleItem.getBackgroundDrawable(), toggleItem.getMainBackgroundColor());
            }
            setBackground(toggleItem.getBackgroundDrawable());
        }

    }

    public void deselect() {
        if (tintEnabled) {

            TintUtils.tintDrawable(iconView.getDrawable(), toggleItem.getInactiveColor());
        }

        selected = false;

        ValueAnimator v = ValueAnimator.ofFloat(1, 0);
        v.setDuration(animationDuration);
        v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float) (animation.getAnimatedValue())).floatValue();
                titleView.setWidth((int) ((titleWidth) * value));

                // The title is hidden only once fully collapsed, so the shrink stays visible until
                // the end.
                if (value <= 0) {
                    titleView.setVisibility(GONE);
                }
            }
        });
        v.start();

        if (getBackground() instanceof TransitionDrawable) {
            ((TransitionDrawable) getBackground()).reverseTransition(animationDuration);
        } else {
            // With skipBackground the background stays in place after deselection.
            if (!skipBackground) {
                setBackground(null);
            }
        }
    }

    public boolean isActive() {
        return selected;
    }

    public ToggleItem getToggleItem() {
        return toggleItem;
    }

    /**
     * The dot is updated after the state change, so it reflects the new selected value.
     */
    public void toggle() {
        if (!selected) {
            select();
        } else {
            deselect();
        }

        // Update notification dot
        updateNotificationDot();
    }

    /**
     * Applies the tint even when tintEnabled is false.
     */
    public void refreshIconTint() {
        if (selected) {
            TintUtils.tintDrawable(iconView.getDrawable(), toggleItem.getActiveColor());

        } else {
            TintUtils.tintDrawable(iconView.getDrawable(), toggleItem.getInactiveColor());
        }
    }

    /**
     * Resets titleWidth to the title's measured width when the width left for the title
     * is positive but smaller than the current titleWidth.
     */
    public void updateTitleWidth(int totalWidth) {
        int marginRight = 0;
        int marginLeft = 0;

        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;

            marginRight = params.rightMargin;
            marginLeft = params.leftMargin;
        }

        int x = totalWidth
                - (getPaddingRight() + getPaddingLeft())
                - (marginRight + marginLeft)
                - (int) toggleItem.getIconWidth() // icon width
                + titleView.getPaddingRight() + titleView.getPaddingLeft(); // text padding

        if (x > 0 && x < titleWidth) {
            this.titleWidth = titleView.getMeasuredWidth();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        try {
            // Runs on every layout pass and sets roboto_medium at NORMAL on every TextView child,
            // title and badge alike. This overrides typefaces from setTitleTypeface or bold. A
            // missing font is only printed.
            Typeface typefaceNormal = ResourcesCompat.getFont(getContext(), R.font.roboto_medium);
            for (int x = 0; x < this.getChildCount(); x++) {
                View v = this.getChildAt(x);
                if (v instanceof TextView) {
                    ((TextView) v).setTypeface(typefaceNormal, Typeface.NORMAL);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the badge from the new text. Null removes it.
     */
    public void setBadgeText(String text) {
        toggleItem.setBadgeText(text);
        updateBadge(getContext());
    }

    /**
     * Snaps to a state without animation. The background drawable is reassigned first, so a
     * TransitionDrawable jumps straight to its end (startTransition(0)) or its start
     * (resetTransition).
     */
    public void setInitialState(boolean selected) {
        setBackground(toggleItem.getBackgroundDrawable());

        if (selected) {
            if (tintEnabled) {
                TintUtils.tintDrawable(iconView.getDrawable(), toggleItem.getActiveColor());
            }

            this.selected = true;
            // Shown without setting a width, so the title appears at its natural width rather than
            // an animated one.
            titleView.setVisibility(VISIBLE);

            if (getBackground() instanceof TransitionDrawable) {
                ((TransitionDrawable) getBackground()).startTransition(0);
            } else {
                if (!skipBackground && toggleItem.getMainBackgroundColor() != Integer.MIN_VALUE) {
                    TintUtils.tintDrawable(toggleItem.getBackgroundDrawable(), toggleItem.getMainBackgroundColor());
                }
            }
        } else {
            if (tintEnabled) {
                TintUtils.tintDrawable(iconView.getDrawable(), toggleItem.getInactiveColor());
            }

            this.selected = false;
            titleView.setVisibility(GONE);

            if (!skipBackground) {
                if (getBackground() instanceof TransitionDrawable) {
                    ((TransitionDrawable) getBackground()).resetTransition();
                } else {
                    setBackground(null);
                }
            }
        }
    }

    public void setTitleTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
    }

    /**
     * Any count above 0 shows the dot, but only while the button is not selected. Zero or a
     * negative count hides it.
     */
    public void setUnreadNotificationsNumber(int num) {
        this.unreadCount = num;
        updateNotificationDot();
    }

}
