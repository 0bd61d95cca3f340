/*
 * Applies a chosen hue in three steps. It updates the shared in-memory model so readers see the
 * new colours at once, then stores the hue in the default shared preferences under the key the
 * model reads on construction, then records a telemetry event carrying the hue as text.
 */
package com.dortero.symbols.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dortero.symbols.R;
import com.dortero.symbols.telemetry.TelemetryEventName;
import com.dortero.symbols.telemetry.TelemetryWrapper;

class ThemeColorController {
    private ThemeColorModel mModel;
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private TelemetryWrapper mTelemetryWrapper;

    ThemeColorController(Context context,
        ThemeColorModel model,
        TelemetryWrapper telemetryWrapper) {

        mContext = context;
        mModel = model;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mTelemetryWrapper = telemetryWrapper;
    }

    /**
     * The model is updated first because apply() writes preferences asynchronously; telemetry
     * sends the hue as String.valueOf, so 200f becomes "200.0".
     */
    void themeColorClicked(float hueValue) {
        mModel.setThemeColorHueValue(hueValue);
        mSharedPreferences.edit().putFloat(
            mContext.getString(R.string.current_theme_color_hue), hueValue).apply();

        mTelemetryWrapper.trackEventWithProperty(
            TelemetryEventName.THEME_CHANGED, TelemetryEventName.HUE, String.valueOf(hueValue));
    }
}
