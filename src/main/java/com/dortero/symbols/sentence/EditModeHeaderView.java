/*
 * Inflates the editing header and, once startToEdit runs, wires its buttons. The delete button
 * deletes the selection, the theme button opens a theme dialog, and the add button starts image
 * acquisition for a category or a symbol, depending on the mode. The theme colour model and global
 * state are filled in by Hilt and only feed the theme dialog. Call initialise before the delete
 * button can be clicked, because the delete listener reads mAdminActivity only at click time.
 */
package com.dortero.symbols.sentence;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dortero.symbols.AdminActivity;
import com.dortero.symbols.GlobalState;
import com.dortero.symbols.R;
import com.dortero.symbols.acquire.AcquisitionUtils;
import com.dortero.symbols.telemetry.TelemetryWrapper;
import com.dortero.symbols.theme.ChangeThemeDialog;
import com.dortero.symbols.theme.ThemeColorModel;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * A Header view with buttons to add a new category or symbol, delete the selection and change
 * the theme.
 */
@AndroidEntryPoint(LinearLayout.class)
public class EditModeHeaderView extends Hilt_EditModeHeaderView {
    @Inject
    ThemeColorModel mThemeColorModel;

    @Inject
    GlobalState mGlobalState;

    private Context mContext;
    /**
     * Set by startToEdit; it picks which add button is visible, and the lambdas read it when
     * clicked, so the latest call's value applies.
     */
    private boolean mIsEditingCategory;
    private TelemetryWrapper mTelemetryWrapper;
    /**
     * Set only by initialise, not by startToEdit, so it stays null until initialise has been
     * called.
     */
    private AdminActivity mAdminActivity;

    public EditModeHeaderView(Context context) {
        this(context, null);
    }

    public EditModeHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditModeHeaderView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout params are not applied; explicit
        // MATCH_PARENT params are supplied to addView instead.
        final View view = inflater.inflate(R.layout.admin_header, null);
        addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void startToEdit(boolean isEditingCategory, final AdminActivity activity,
                            final TelemetryWrapper telemetryWrapper) {
        mIsEditingCategory = isEditingCategory;
        mTelemetryWrapper = telemetryWrapper;

        // One listener is shared by both add buttons; which branch runs is decided from
        // mIsEditingCategory when the button is clicked.
        View.OnClickListener onAcquireListener = v -> {
            if (mIsEditingCategory) {
                AcquisitionUtils.acquireImage(mContext, false, activity);
            } else {
                // Before acquiring a symbol image, the current category's id is saved under the
                // last-category preference key; apply() writes it asynchronously.
                PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                        .putLong(getContext().getString(R.string.last_category_id_pref_key),
                                activity.getCurrentCategory().getId())
                        .apply();

                AcquisitionUtils.acquireImage(mContext, true, activity);
            }
        };

        findViewById(R.id.delete_all_button)
                .setOnClickListener(v -> mAdminActivity.deleteSelected(mIsEditingCategory));
        findViewById(R.id.change_theme_button)
                .setOnClickListener(v -> new ChangeThemeDialog(mContext,
                        mTelemetryWrapper,
                        mThemeColorModel,
                        mGlobalState).show());
        // Exactly one add button is made visible and given the listener; the hidden one keeps any
        // listener an earlier call gave it.
        if (mIsEditingCategory) {
            findViewById(R.id.category_add_new_button).setVisibility(VISIBLE);
            findViewById(R.id.symbol_add_new_button).setVisibility(GONE);

            findViewById(R.id.category_add_new_button).setOnClickListener(onAcquireListener);
        } else {
            findViewById(R.id.category_add_new_button).setVisibility(GONE);
            findViewById(R.id.symbol_add_new_button).setVisibility(VISIBLE);

            findViewById(R.id.symbol_add_new_button).setOnClickListener(onAcquireListener);
        }
    }

    public void initialise(AdminActivity activity) {
        mAdminActivity = activity;
    }
}
