/*
 * Singleton that holds the current theme hue and the colours derived from it: four shades and two
 * state lists for button tints. The constructor reads the hue from the default preferences,
 * falling back to the resource default. Every change made through the setter recomputes all
 * derived values, so the getters always agree with mHue.
 */
package com.dortero.symbols.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.preference.PreferenceManager;

import com.dortero.symbols.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThemeColorModel {
    /**
     * Cached ARGB shades, always recomputed together from mHue.
     */
    private int mDarker;
    private int mDark;
    private int mMedium;
    private int mLight;
    private float mHue;

    /**
     * Tint lists whose pressed colour uses 85% of the normal lightness.
     */
    private ColorStateList mDarkerColorStateList;
    private ColorStateList mLightColorStateList;

    @Inject public ThemeColorModel(@ApplicationContext Context applicationContext) {
        mHue = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getFloat(applicationContext.getString(R.string.current_theme_color_hue),
                ThemeColorUtils.defaultHueValue(applicationContext));
        calculateColorsBasedOnHueValue();
    }

    private void calculateColorsBasedOnHueValue() {
        mDarker = ThemeColorUtils.getDarkerColor(this.mHue);
        mDark = ThemeColorUtils.getDarkColor(this.mHue);
        mMedium = ThemeColorUtils.getMediumColor(this.mHue);
        mLight = ThemeColorUtils.getLightColor(this.mHue);

        mDarkerColorStateList = ThemeColorUtils.getDarkerColorStateList(this.mHue);
        mLightColorStateList = ThemeColorUtils.getLightColorStateList(this.mHue);
    }

    float getThemeColorHueValue() {
        return mHue;
    }

    /**
     * The only way to change the hue after construction; it is package-private and recomputes
     * every cached colour before returning.
     */
    void setThemeColorHueValue(float hue) {
        mHue = hue;
        calculateColorsBasedOnHueValue();
    }

    public int getDarkerColor() {
        return mDarker;
    }

    public int getDarkColor() {
        return mDark;
    }

    public int getMediumColor() {
        return mMedium;
    }

    public int getLightColor() {
        return mLight;
    }

    public ColorStateList getDarkerColorStateList() {
        return mDarkerColorStateList;
    }

    @SuppressWarnings("unused")
    public ColorStateList getLightPressedColorStateList() {
        return mLightColorStateList;
    }
}
