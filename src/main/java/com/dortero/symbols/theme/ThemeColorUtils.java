/*
 * Static helpers that turn a hue into theme colours and apply colours to views. Every shade fixes
 * saturation at 0.67 and picks its own lightness. Pressed variants scale that lightness by 0.85
 * and are paired with the normal colour in button tint lists. The default hue is read from a
 * dimension resource.
 */
package com.dortero.symbols.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.dortero.symbols.R;

public class ThemeColorUtils {
    /**
     * Worked example: hue 0 at lightness 0.25 gives chroma (1-|2*0.25-1|)*0.67 = 0.335, so the
     * darker shade is about RGB(106, 21, 21).
     */
    private static final float SATURATION = 0.67f;
    private static final float LIGHTNESS_DARKER = 0.25f;
    private static final float LIGHTNESS_DARK = 0.41f;
    private static final float LIGHTNESS_MEDIUM = 0.48f;
    private static final float LIGHTNESS_LIGHT = 0.62f;
    /**
     * Darker pressed lightness is 0.25*0.85 = 0.2125, and light pressed lightness is 0.62*0.85 =
     * 0.527.
     */
    private static final float LIGHTNESS_PRESSED_STATE_MULTIPLIER = 0.85f;

    public static void setUpButtonColors(AppCompatImageButton button, ColorStateList colorStateList) {
        button.setSupportBackgroundTintList(colorStateList);
    }

    static ColorStateList getDarkerColorStateList(float hue) {
        return createColorStateListForButton(getDarkerColor(hue), getDarkerPressedColor(hue));
    }

    static ColorStateList getLightColorStateList(float hue) {
        return createColorStateListForButton(getLightColor(hue), getLightPressedColor(hue));
    }

    private static ColorStateList createColorStateListForButton(
        int normalColor,
        int pressedColor) {

        // ColorStateList uses the first entry whose states match, so the pressed entry must come
        // before the empty set, which matches every state.
        final int[][] states = new int[][]{
            new int[]{android.R.attr.state_pressed},
            new int[]{}
        };

        final int[] colors = new int[]{
            pressedColor,
            normalColor
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Expects the view's drawable to be a LayerDrawable with a RotateDrawable layer
     * arrow_up_drawable wrapping a GradientDrawable. Any other drawable types throw
     * ClassCastException, and a missing layer leaves arrowDrawable null.
     */
    public static void setUpImageLayerDrawableColors(ImageView view, int colour) {
        final LayerDrawable btnDrawable = (LayerDrawable) view.getDrawable();
        final RotateDrawable arrowDrawable = (RotateDrawable) btnDrawable
            .findDrawableByLayerId(R.id.arrow_up_drawable);
        GradientDrawable gradientDrawable = (GradientDrawable) arrowDrawable.getDrawable();

        // A rotate layer with no inner drawable is skipped instead of failing.
        if (gradientDrawable != null) {
            gradientDrawable.setColor(colour);
        }
    }

    /**
     * Resolves references, then reads the resource as a float, so base_hue must hold a float
     * value.
     */
    static float defaultHueValue(Context context) {
        TypedValue outValue = new TypedValue();

        context.getResources()
               .getValue(R.dimen.base_hue, outValue, true);
        return outValue.getFloat();
    }

    static int getDarkerColor(float hue) {
        return ColorUtils.HSLToColor(
            new float[]{hue,
                        SATURATION,
                        LIGHTNESS_DARKER});
    }

    static int getDarkColor(float hue) {
        return ColorUtils.HSLToColor(
            new float[]{hue,
                        SATURATION,
                        LIGHTNESS_DARK});
    }

    static int getMediumColor(float hue) {
        return ColorUtils.HSLToColor(
            new float[]{hue,
                        SATURATION,
                        LIGHTNESS_MEDIUM});
    }

    static int getLightColor(float hue) {
        return ColorUtils.HSLToColor(
            new float[]{hue,
                        SATURATION,
                        LIGHTNESS_LIGHT});
    }

    private static int getDarkerPressedColor(float hue) {
        return ColorUtils.HSLToColor(
            new float[]{hue,
                        SATURATION,
                        LIGHTNESS_DARKER * LIGHTNESS_PRESSED_STATE_MULTIPLIER});
    }

    private static int getLightPressedColor(float hue) {
        return ColorUtils.HSLToColor(
            new float[]{hue,
                        SATURATION,
                        LIGHTNESS_LIGHT * LIGHTNESS_PRESSED_STATE_MULTIPLIER});
    }

    public static void setImageTint(ImageView view,
        boolean isTinted,
        boolean isCard,
        Context context,
        ThemeColorModel themeColorModel) {

        // A tinted card uses the fixed card text colour and anything else uses the darker theme
        // shade; otherwise the filter is cleared so the drawable's own colours show.
        if (isTinted) {
            final int colour = isCard
                ? ContextCompat.getColor(context, R.color.admin_card_text_color)
                : themeColorModel.getDarkerColor();
            view.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
        } else {
            view.setColorFilter(null);
        }
    }
}
