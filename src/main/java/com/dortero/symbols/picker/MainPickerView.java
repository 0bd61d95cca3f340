/*
 * Hosts the main picker as a two-page flipper: child 0 is the category grid and child 1 is the
 * symbol grid, and the adapters move between them through the PickerViewSwapper methods.
 * initialise must run before either switch method, because it creates both adapters, stores the
 * telemetry wrapper and wires the back button. Each switch detaches adapters and animators from
 * both grids, then reloads the target adapter. It then rebuilds that grid's layout manager with a
 * column count derived from the display width, and calls showNext to flip pages.
 */
package com.dortero.symbols.picker;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.dortero.symbols.R;
import com.dortero.symbols.cards.Category;
import com.dortero.symbols.sentence.SentenceController;
import com.dortero.symbols.telemetry.TelemetryEventName;
import com.dortero.symbols.telemetry.TelemetryWrapper;
import com.dortero.symbols.theme.ThemeColorModel;
import com.dortero.symbols.theme.ThemeColorUtils;

import java.util.Locale;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(ViewFlipper.class)
public class MainPickerView
        extends Hilt_MainPickerView
        implements PickerViewSwapper {

    /**
     * Set through Hilt field injection by the members injector, and read for the back button
     * colours.
     */
    @Inject ThemeColorModel mThemeColorModel;
    private RecyclerView mCategoryRecyclerView;
    private final RecyclerView mSymbolRecyclerView;
    private final View mSymbolContainer;
    /**
     * Both adapters are created in initialise, so they stay null until it has run.
     */
    private CategoryMainRecyclerAdapter mCategoryAdapter;
    private SymbolMainRecyclerAdapter mSymbolAdapter;
    /**
     * Taken from initialise and used to record category selection.
     */
    private TelemetryWrapper mTelemetryWrapper;

    public MainPickerView(Context context) {
        this(context, null);
    }

    public MainPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both containers are inflated without attaching and then added in order, which fixes the
        // child indices: the category container is 0 and the symbol container is 1.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View categoryContainer = inflater.inflate(R.layout.main_category_container, this, false);
        mSymbolContainer = inflater.inflate(R.layout.main_symbol_container, this, false);
        addView(categoryContainer);
        addView(mSymbolContainer);

        // These fade animations play whenever showNext changes the displayed child.
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
        mCategoryRecyclerView = categoryContainer.findViewById(R.id.category_grid);
        mSymbolRecyclerView = mSymbolContainer.findViewById(R.id.symbol_grid);
        // The symbol grid stays hidden until a category is chosen.
        mSymbolRecyclerView.setVisibility(GONE);

        // For correct back image:
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
            // A scale of 1 keeps the back icon as drawn when the default locale is left-to-right.
            findViewById(R.id.back).setScaleX(1.0f);
        } else {
            // A scale of -1 mirrors the icon horizontally for right-to-left locales.
            findViewById(R.id.back).setScaleX(-1.0f);
        }
    }

    /**
     * Switch to symbols view. Show symbols of a given category in grid form.
     * @param category current category.
     */
    @Override
    public void switchToSymbolsView(final Category category, long localeId) {
        // Set the back button to enabled and show coloured.
        final AppCompatImageButton back = mSymbolContainer.findViewById(R.id.back);
        // Re-enabled here because the back button's click handler disables it.
        back.setEnabled(true);
        // Tints the icon with the theme's darker colour; SRC_IN keeps only the icon's shape.
        back.setColorFilter(mThemeColorModel.getDarkerColor(), PorterDuff.Mode.SRC_IN);

        // Records the category selection before any views change.
        mTelemetryWrapper.trackEvent(TelemetryEventName.CATEGORY_SELECTED);
        reloadCategorySymbols(category, localeId);
        resetRecyclerViews();
        mSymbolAdapter.setCategory(category, localeId);
        mSymbolRecyclerView.setVisibility(View.VISIBLE);
        // A fresh layout manager is built on every switch, so the column count follows the current
        // display width.
        GridLayoutManager symbolGridLayoutManager = new GridLayoutManager(getContext(), getSymbolGridViewColumnCount(), GridLayoutManager.VERTICAL, false);
        mSymbolRecyclerView.setLayoutManager(symbolGridLayoutManager);
        RefactoredDefaultItemAnimator symbolAnimator = new RefactoredDefaultItemAnimator();
        mSymbolRecyclerView.setItemAnimator(symbolAnimator);
        mSymbolRecyclerView.setAdapter(mSymbolAdapter);
        // With two children, showNext flips from the category page to the symbol page.
        showNext();
    }

    /**
     * Switch to categories view. Show all categories in grid form.
     */
    @Override
    public void switchToCategoryView(long localeId) {
        resetRecyclerViews();
        // Reloads the categories for the locale passed in before the grid is reattached.
        mCategoryAdapter.reload(localeId);
        mCategoryRecyclerView.setVisibility(View.VISIBLE);
        GridLayoutManager categoryGridLayoutManager = new GridLayoutManager(getContext(), getCategoryGridViewColumnCount(), GridLayoutManager.VERTICAL, false);
        mCategoryRecyclerView.setLayoutManager(categoryGridLayoutManager);
        final RefactoredDefaultItemAnimator categoryAnimator = new RefactoredDefaultItemAnimator();
        mCategoryRecyclerView.setItemAnimator(categoryAnimator);
        mCategoryRecyclerView.setAdapter(mCategoryAdapter);
        // Flips from the symbol page back to the category page.
        showNext();
    }

    /**
     * Reset the views by detaching item animators and adapters from both grids.
     */
    private void resetRecyclerViews()
    {
        mCategoryRecyclerView.setItemAnimator(null);
        mCategoryRecyclerView.setAdapter(null);

        mSymbolRecyclerView.setItemAnimator(null);
        mSymbolRecyclerView.setAdapter(null);
    }

    public void reloadCategorySymbols(Category currentCategory, long localeId) {
        // Setting the category also reloads the symbol adapter's cards for the given locale.
        mSymbolAdapter.setCategory(currentCategory, localeId);
    }

    public boolean isCurrentSymbolGrid() {
        // Child 1 is the symbol container, the second view added in the constructor.
        return getDisplayedChild() == 1;
    }

    private int getSymbolGridViewColumnCount()
    {
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final Point size = new Point();
        // Measures the full display width in pixels, not this view's own width.
        display.getSize(size);
        // getDimension returns pixels, and each cast drops the fractional part.
        final int padding = (int) getResources().getDimension(R.dimen.card_padding);
        final int backButtonWidth = (int) getResources().getDimension(R.dimen.cmd_btn_width) + 2 * padding;
        // Columns = (width − back strip − outer padding) / (padding + card width), using integer
        // division. Example: width 1080, padding 8 and button 64 give a back strip of 80. That
        // leaves 1080 − 80 − 16 = 984, and with a card width of 112, 984 / 120 = 8 columns.
        return (size.x - backButtonWidth - 2 * padding) / (padding + (int) getResources().getDimension(R.dimen.symbol_card_total_width_with_margin));
    }

    private int getCategoryGridViewColumnCount() {
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        final int padding = (int) getResources().getDimension(R.dimen.card_padding);
        // Same formula without the back strip. Example: (1080 − 16) / (8 + 250) = 1064 / 258 = 4
        // columns, with the remainder discarded.
        return (size.x - 2 * padding) / (padding + (int) getResources().getDimension(R.dimen.category_card_total_width));
    }

    /**
     * Shows the category grid for localeId without calling showNext, because the category page is
     * already the displayed child at this point.
     */
    public void initialise(SentenceController sentenceController, TelemetryWrapper telemetryWrapper, long localeId) {
        Context context = getContext();
        mTelemetryWrapper = telemetryWrapper;
        mCategoryAdapter = new CategoryMainRecyclerAdapter(context, this, mThemeColorModel);
        mSymbolAdapter= new SymbolMainRecyclerAdapter(context, this, sentenceController, mTelemetryWrapper, mThemeColorModel);
        // Set up the back button.
        final AppCompatImageButton backButton = mSymbolContainer.findViewById(R.id.back);
        ThemeColorUtils.setUpButtonColors(backButton, mThemeColorModel.getLightPressedColorStateList());
        // The handler captures localeId from initialise, so back always reloads the categories for
        // that locale.
        backButton.setOnClickListener(v -> {
            // Disable the back button.
            backButton.setEnabled(false);

            // Switch to the category view.
            switchToCategoryView(localeId);
        });

        // Same grid setup as switchToCategoryView, but without the page flip.
        resetRecyclerViews();
        mCategoryAdapter.reload(localeId);
        mCategoryRecyclerView.setVisibility(View.VISIBLE);
        GridLayoutManager categoryGridLayoutManager = new GridLayoutManager(getContext(), getCategoryGridViewColumnCount(), GridLayoutManager.VERTICAL, false);
        mCategoryRecyclerView.setLayoutManager(categoryGridLayoutManager);
        final RefactoredDefaultItemAnimator categoryAnimator = new RefactoredDefaultItemAnimator();
        mCategoryRecyclerView.setItemAnimator(categoryAnimator);
        mCategoryRecyclerView.setAdapter(mCategoryAdapter);
    }
}
