/*
 * A modal dialog for picking the theme hue on a colour wheel. It shows a live preview in four
 * shades plus a tinted text and symbol. The pending hue lives in mLastSelectedHue, which the wheel
 * listener and the restore-default button write and the previews and Save read. Only Save passes
 * the hue to ThemeColorController, which updates the shared model and preferences. Save then shows
 * a snackbar on the admin activity that can open MainActivity. Cancel just dismisses, and taps
 * outside the dialog do not close it.
 */
package com.dortero.symbols.theme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.snackbar.Snackbar;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.dortero.symbols.GlobalState;
import com.dortero.symbols.MainActivity;
import com.dortero.symbols.R;
import com.dortero.symbols.telemetry.TelemetryWrapper;

public class ChangeThemeDialog extends AlertDialog {
    /**
     * The picker colour uses saturation 1 and lightness 0.5, which gives the pure hue, so only the
     * hue carries the choice; for example, hue 120 becomes 0xFF00FF00.
     */
    private static final float COLOUR_PREVIEW_SATURATION = 1.0f;
    private static final float COLOUR_PREVIEW_LIGHTNESS = 0.5f;

    private final ColorPicker mColorPickerView;
    private final Context mContext;

    /**
     * The pending choice read by the previews and by Save; the model is not touched until Save
     * runs.
     */
    private float mLastSelectedHue;

    public ChangeThemeDialog(
        Context context,
        TelemetryWrapper telemetryWrapper,
        ThemeColorModel themeColorModel,
        GlobalState globalState) {
        super(context);

        mContext = context;

        final ThemeColorController colorController = new ThemeColorController(
            mContext, themeColorModel, telemetryWrapper);

        setTitle(prepareColouredTitle());

        final View inflatedDialog = getLayoutInflater().inflate(R.layout.change_theme_dialog, null);
        setView(inflatedDialog);

        mColorPickerView = inflatedDialog.findViewById(R.id.colorpicker);

        // Starts from the model's hue, which the model loaded from preferences or from the
        // resource default.
        mLastSelectedHue = themeColorModel.getThemeColorHueValue();

        final int currentColorPickerColor = ColorUtils.HSLToColor(new float[]{
            mLastSelectedHue,
            COLOUR_PREVIEW_SATURATION,
            COLOUR_PREVIEW_LIGHTNESS
        });

        mColorPickerView.setColor(currentColorPickerColor);
        // The same value is given as the old centre colour, so the picker can show the colour in
        // effect when the dialog opened next to the new one.
        mColorPickerView.setOldCenterColor(currentColorPickerColor);

        final View restoreDefaultButton = inflatedDialog.findViewById(R.id.restore_default_color_button);
        // Restoring the default moves the wheel and the previews together, so all three show the
        // resource default hue.
        restoreDefaultButton.setOnClickListener(v -> {
            mLastSelectedHue = ThemeColorUtils.defaultHueValue(context);
            updateColorPicker();
            updateColorPreviewColors(inflatedDialog);
        });

        // The wheel reports a full ARGB colour; only its hue is kept, and the previews derive
        // their own saturation and lightness from it.
        mColorPickerView.setOnColorChangedListener(selectedColour -> {
            final float[] hsl = new float[3];
            ColorUtils.colorToHSL(selectedColour, hsl);
            mLastSelectedHue = hsl[0];
            updateColorPreviewColors(inflatedDialog);
        });

        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.save),
            (dialog, which) -> {
                colorController.themeColorClicked(mLastSelectedHue);

                // The snackbar is anchored to the picker view in the admin activity, not to this
                // dialog, so it stays visible after the positive button dismisses the dialog.
                final Snackbar snackbar = Snackbar.make(
                    globalState.getAdminActivity().findViewById(R.id.picker),
                    R.string.snackbar_theme_updated,
                    Snackbar.LENGTH_LONG);

                snackbar.setAction(R.string.snackbar_theme_updated_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens MainActivity from the dialog's context so the user can see the
                        // saved theme.
                        mContext.startActivity(
                            new Intent(mContext.getApplicationContext(), MainActivity.class));
                    }
                });

                snackbar.show();
            });

        // The listener is empty, so Cancel only dismisses and the pending hue is thrown away.
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
            (dialog, which) -> {});

        // Paints the previews once before showing, so they match the starting hue rather than the
        // layout's colours.
        updateColorPreviewColors(inflatedDialog);

        // Button colours are set on show because AlertDialog creates its buttons only once the
        // dialog is shown.
        setOnShowListener(dialog -> {
            getButton(BUTTON_POSITIVE).setTextColor(
                ResourcesCompat.getColor(
                    mContext.getResources(),
                    R.color.admin_dialog_text_color,
                    null));
            getButton(BUTTON_NEGATIVE).setTextColor(
                ResourcesCompat.getColor(
                    mContext.getResources(),
                    R.color.admin_dialog_text_color,
                    null));
        });

        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Moves the wheel to the pure colour of mLastSelectedHue; it is used when the default is
     * restored.
     */
    private void updateColorPicker() {
        mColorPickerView.setColor(ColorUtils.HSLToColor(new float[]{
            mLastSelectedHue, COLOUR_PREVIEW_SATURATION, COLOUR_PREVIEW_LIGHTNESS}));
    }

    /**
     * Each swatch uses the same hue at its own lightness. The text and the symbol use the darker
     * shade, and SRC_IN colours only the symbol's opaque pixels.
     */
    private void updateColorPreviewColors(View view) {
        view.findViewById(R.id.color_preview_darker).setBackgroundColor(
            ThemeColorUtils.getDarkerColor(mLastSelectedHue));

        view.findViewById(R.id.color_preview_dark).setBackgroundColor(
            ThemeColorUtils.getDarkColor(mLastSelectedHue));

        view.findViewById(R.id.color_preview_medium).setBackgroundColor(
            ThemeColorUtils.getMediumColor(mLastSelectedHue));

        view.findViewById(R.id.color_preview_light).setBackgroundColor(
            ThemeColorUtils.getLightColor(mLastSelectedHue));

        ((TextView) view.findViewById(R.id.color_preview_center_block_text))
            .setTextColor(ThemeColorUtils.getDarkerColor(mLastSelectedHue));

        ((AppCompatImageView) view.findViewById(
            R.id.color_preview_center_block_symbol)).setColorFilter(
                ThemeColorUtils.getDarkerColor(mLastSelectedHue), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Wraps the title in a font tag using the dialog text colour. API 24 and above need the mode
     * argument, and older versions use the deprecated overload.
     */
    private Spanned prepareColouredTitle() {
        String html = "<font color='" + ResourcesCompat.getColor(mContext.getResources(),
            R.color.admin_dialog_text_color, null) + "'>" + mContext.getString(
            R.string.change_theme_dialog_title) + "</font>";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        //noinspection deprecation
        return Html.fromHtml(html);
    }

}
