/*
 * Plain holder with one getter and setter per field; nothing checks or converts values, and every
 * field keeps its Java default, null or zero, until set.
 */
package com.beldetix.flom.views.bottom_nav;

import android.graphics.drawable.Drawable;

/** The look of one BottomNavButton: icon, title, colors, sizes and badge. */
public class ToggleItem {

    /**
     * Icon and background stay null until set; the holder keeps the references it is given.
     */
    private Drawable icon;
    private Drawable backgroundDrawable;
    private String title;
    /**
     * Sizes and paddings are stored as given, with no unit conversion here; the title size and
     * icon sizes are floats, the paddings and badge text size ints.
     */
    private float titleTextSize;
    private int titlePadding;
    private int mainBackgroundColor;
    private int activeColor;
    /**
     * Written by both setInactiveColor and setTintColor, so whichever runs last decides the
     * colour.
     */
    private int inactiveColor;
    private float iconWidth;
    private float iconHeight;
    private int itemPadding;
    /**
     * Null until set, like the title.
     */
    private String badgeText;
    private int badgeBackgroundColor;
    private int badgeTextColor;
    private int badgeTextSize;

    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable icon) { this.icon = icon; }
    public Drawable getBackgroundDrawable() { return backgroundDrawable; }
    public void setBackgroundDrawable(Drawable backgroundDrawable) { this.backgroundDrawable = backgroundDrawable; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public float getTitleTextSize() { return titleTextSize; }
    public void setTitleTextSize(float titleTextSize) { this.titleTextSize = titleTextSize; }
    public int getTitlePadding() { return titlePadding; }
    public void setTitlePadding(int titlePadding) { this.titlePadding = titlePadding; }
    public int getMainBackgroundColor() { return mainBackgroundColor; }
    public void setMainBackgroundColor(int mainBackgroundColor) { this.mainBackgroundColor = mainBackgroundColor; }
    public int getActiveColor() { return activeColor; }
    public void setActiveColor(int activeColor) { this.activeColor = activeColor; }
    public int getInactiveColor() { return inactiveColor; }
    public void setInactiveColor(int inactiveColor) { this.inactiveColor = inactiveColor; }
    /** The tint of the icon while the item is not selected (the inactive colour). */
    public void setTintColor(int tintColor) { this.inactiveColor = tintColor; }
    public float getIconWidth() { return iconWidth; }
    public void setIconWidth(float iconWidth) { this.iconWidth = iconWidth; }
    public float getIconHeight() { return iconHeight; }
    public void setIconHeight(float iconHeight) { this.iconHeight = iconHeight; }
    public int getItemPadding() { return itemPadding; }
    public void setItemPadding(int itemPadding) { this.itemPadding = itemPadding; }
    /**
     * Returns whatever text was last set, null included, with no formatting.
     */
    public String getBadgeText() { return badgeText; }
    public void setBadgeText(String badgeText) { this.badgeText = badgeText; }
    public int getBadgeBackgroundColor() { return badgeBackgroundColor; }
    public void setBadgeBackgroundColor(int badgeBackgroundColor) { this.badgeBackgroundColor = badgeBackgroundColor; }
    public int getBadgeTextColor() { return badgeTextColor; }
    public void setBadgeTextColor(int badgeTextColor) { this.badgeTextColor = badgeTextColor; }
    public int getBadgeTextSize() { return badgeTextSize; }
    public void setBadgeTextSize(int badgeTextSize) { this.badgeTextSize = badgeTextSize; }
}
