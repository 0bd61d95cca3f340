/*
 * A two-page flipper for the admin screen. Child 0 holds the category grid and child 1 the symbol
 * grid with its back button. initialise must run first: it stores the prediction engine, activity
 * and telemetry, creates both admin adapters and shows categories. Each page switch calls
 * resetRecyclerViews first, then builds a fresh drag-drop manager and wrapped adapter for the grid
 * being shown, so only one grid holds a manager at a time. A long press released without moving
 * counts as a tap that toggles selection. Deleting removes the selected cards from storage and
 * their symbols from the prediction engine, then reloads the grid.
 */
package com.dortero.symbols.picker;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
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
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.dortero.symbols.AdminActivity;
import com.dortero.symbols.R;
import com.dortero.symbols.cards.Category;
import com.dortero.symbols.cards.Symbol;
import com.dortero.symbols.predictions.PredictionEngine;
import com.dortero.symbols.storage.CategoryFetcher;
import com.dortero.symbols.storage.SymbolFetcher;
import com.dortero.symbols.telemetry.TelemetryEventName;
import com.dortero.symbols.telemetry.TelemetryWrapper;
import com.dortero.symbols.theme.ThemeColorModel;

import java.util.Locale;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * The main view for the admin configuration interface that displays categories and symbols.
 * Displays two sets of recycler views. One pane shows the categories, and tapping on a category
 * will get and set the symbols for that category in the other recycler view.
 */
@AndroidEntryPoint(ViewFlipper.class)
public class AdminPickerView extends Hilt_AdminPickerView implements PickerViewSwapper {

    /**
     * Milliseconds a card must be held before a drag begins.
     */
    private static final int CARD_LONG_PRESS_TIMEOUT_MS = 300;
    /**
     * A tap-toggle must be older than this many milliseconds for
     * exceededMinTimeElapsedSinceLastDrag to return true.
     */
    private static final long MIN_TIME_ELAPSED_SINCE_LAST_DRAG_MS = 100;
    private static final String TAG = "AdminPickerView";

    /**
     * Filled by injection and read by initialise when it builds the adapters.
     */
    @Inject ThemeColorModel mThemeColorModel;

    private AdminActivity mAdminActivity;
    private CategoryAdminRecyclerAdapter mCategoryAdapter;
    private RecyclerView mCategoryRecyclerView;
    /**
     * The category last opened through switchToSymbolsView.
     */
    private Category mCurrentCategory;
    /**
     * The manager for whichever grid is showing; resetRecyclerViews releases it and sets it to
     * null.
     */
    private RecyclerViewDragDropManager mDragDropManager;
    private PredictionEngine mPredictionEngine;
    /**
     * The adapter the current manager wrapped around the shown grid's adapter; released together
     * with the manager.
     */
    private RecyclerView.Adapter mWrappedAdapter;
    private RecyclerView mSymbolRecyclerView;
    private SymbolAdminRecyclerAdapter mSymbolAdapter;
    private View mSymbolContainer;
    private TelemetryWrapper mTelemetryWrapper;
    /**
     * Uptime in milliseconds of the last tap-toggle; 0 until the first one.
     */
    private long mLastDragTimeMs;

    public AdminPickerView(Context context) {
        this(context, null);
    }

    public AdminPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so the addView calls below fix the child order: categories
        // become child 0 and symbols child 1, which isCurrentSymbolGrid and showNext depend on.
        View categoryContainer = inflater.inflate(R.layout.admin_category_container, this, false);
        mSymbolContainer = inflater.inflate(R.layout.admin_symbol_container, this, false);

        // Add container views to the parent
        addView(categoryContainer);
        addView(mSymbolContainer);

        // Add the appropriate animations
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));

        mCategoryRecyclerView = categoryContainer.findViewById(R.id.category_grid_recycler);
        mSymbolRecyclerView = mSymbolContainer.findViewById(R.id.symbol_grid_recycler);
        // Kept gone until a category is opened.
        mSymbolRecyclerView.setVisibility(GONE);

        // Flip back button horizontally for RTL languages e.g. Hebrew
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_LTR) {
            // A scale of 1 leaves the back arrow as drawn, while -1 mirrors it for right-to-left
            // locales.
            findViewById(R.id.back).setScaleX(1f);
        } else {
            findViewById(R.id.back).setScaleX(-1f);
        }

    }

    @Override
    public void switchToSymbolsView(final Category category, long localeId) {
        // Stored before loading so getCurrentCategory reports the category being opened.
        mCurrentCategory = category;

        // Update current category / adapter Symbols
        reloadCategorySymbols(category, localeId);
        mSymbolAdapter.setCategory(category, localeId);

        // RecyclerView boilerplate
        resetRecyclerViews();
        mSymbolRecyclerView.setLayoutManager(
                new GridLayoutManager(getContext(), getSymbolGridViewColumnCount(), GridLayoutManager.VERTICAL, false));
        mSymbolRecyclerView.setVisibility(VISIBLE);
        mSymbolRecyclerView.setItemAnimator(new RefactoredDefaultItemAnimator());
        // Passes false here, where the category view passes true.
        mAdminActivity.onEnterEditMode(false);

        // Enable back button and re-load as Symbols
        mSymbolContainer.findViewById(R.id.back).setEnabled(true);
        // setDragDrop has no effect while the manager is null, so it is only called after this
        // assignment.
        mDragDropManager = new RecyclerViewDragDropManager();
        setDragDrop(true);
        mDragDropManager.setLongPressTimeout(CARD_LONG_PRESS_TIMEOUT_MS);
        mDragDropManager.setOnItemDragEventListener(new RecyclerViewDragDropManager.OnItemDragEventListener() {
            // Holds per-drag state, reset at each drag start.
            private int mInitialPosition;
            private boolean mHasSwappedPosition;

            @Override
            public void onItemDragStarted(int position) {
                mInitialPosition = position;
                mHasSwappedPosition = false;
            }

            @Override
            public void onItemDragPositionChanged(int fromPosition, int toPosition) {
                mHasSwappedPosition = true;
            }

            @Override
            public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
                // A drag that ends on its start slot without ever changing position counts as a
                // tap. Long-pressing card 4 and releasing gives start 4 and finish 4 to 4, so it
                // toggles. Moving 4 to 5 and back to 4 sets mHasSwappedPosition, so it does not.
                if (fromPosition == mInitialPosition && toPosition == mInitialPosition && !mHasSwappedPosition) {
                    mSymbolAdapter.toggleCardSelected(fromPosition);
                    // Stamps the tap time for exceededMinTimeElapsedSinceLastDrag.
                    mLastDragTimeMs = SystemClock.uptimeMillis();
                }
            }

            @Override
            public void onItemDragMoveDistanceUpdated(int offsetX, int offsetY) {
                // We don't need to do anything here, but we are required to implement the
                // interface because we are attached to the recycler view.
            }
        });

        // Bind the Symbol adapter the recycler view
        mCategoryAdapter.reload(localeId);
        mWrappedAdapter = mDragDropManager.createWrappedAdapter(mSymbolAdapter);
        mSymbolRecyclerView.setAdapter(mWrappedAdapter);
        mDragDropManager.attachRecyclerView(mSymbolRecyclerView);
        // Moves from child 0 to child 1; the flipper wraps around, so calling this while symbols
        // already show would flip back to categories.
        showNext();
    }

    @Override
    public void switchToCategoryView(long localeId) {
        setupCategoryView(localeId);
        // From the symbol page (child 1), the next child wraps around to categories (child 0).
        showNext();
    }

    /**
     * Also used by initialise without showNext, because child 0 is already displayed at start.
     */
    private void setupCategoryView(long localeId) {
        resetRecyclerViews();

        mCategoryRecyclerView.setLayoutManager(
                new GridLayoutManager(getContext(), getCategoryGridViewColumnCount(), GridLayoutManager.VERTICAL, false));
        mCategoryRecyclerView.setVisibility(VISIBLE);
        mCategoryRecyclerView.setItemAnimator(new RefactoredDefaultItemAnimator());
        // Passes true here, where the symbol view passes false.
        mAdminActivity.onEnterEditMode(true);

        // Enable drag 'n drop for the category recycler view
        mDragDropManager = new RecyclerViewDragDropManager();
        // Called after the manager exists, as in switchToSymbolsView.
        setDragDrop(true);
        mDragDropManager.setLongPressTimeout(CARD_LONG_PRESS_TIMEOUT_MS);
        mDragDropManager.setOnItemDragEventListener(new RecyclerViewDragDropManager.OnItemDragEventListener() {
            private int mInitialPosition;

            private boolean mHasSwappedPosition;

            @Override
            public void onItemDragStarted(int position) {
                mInitialPosition = position;
                mHasSwappedPosition = false;
            }

            @Override
            public void onItemDragPositionChanged(int fromPosition, int toPosition) {
                mHasSwappedPosition = true;
            }

            @Override
            public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
                // Same tap rule as the symbol grid: finishing on the start slot with no position
                // change toggles the category's selection.
                if (fromPosition == mInitialPosition && toPosition == mInitialPosition && !mHasSwappedPosition) {
                    mCategoryAdapter.toggleCardSelected(fromPosition);
                    mLastDragTimeMs = SystemClock.uptimeMillis();
                }
            }

            @Override
            public void onItemDragMoveDistanceUpdated(int offsetX, int offsetY) {
                // We don't need to do anything here, but we are required to implement the
                // interface because we are attached to the recycler view.
            }
        });

        // Bind the category adapter the recycler view
        mCategoryAdapter.reload(localeId);
        // The adapter is wrapped, set on the grid, and only then attached to the manager.
        mWrappedAdapter = mDragDropManager.createWrappedAdapter(mCategoryAdapter);
        mCategoryRecyclerView.setAdapter(mWrappedAdapter);
        mDragDropManager.attachRecyclerView(mCategoryRecyclerView);
    }

    /**
     * Sets the current state of the drag-'n'-drop manager.
     * An update to the adapter's state should always be followed up with a call to this
     * method, as updating the cards' backing data will unselect all cards in the recycler view.
     *
     * @param isEnabled Whether we should allow drag-n-drop for the current adapter.
     */
    void setDragDrop(boolean isEnabled) {
        // Drag-N-Drop is only enabled when no cards are selected.
        if (mDragDropManager != null) {
            // Only a long press can start a drag, and only when isEnabled is true; the admin
            // adapters pass true exactly when nothing is selected.
            mDragDropManager.setInitiateOnLongPress(isEnabled);
            mDragDropManager.setInitiateOnMove(false);
            mDragDropManager.setInitiateOnTouch(false);
        }
    }

    boolean isDragging() {
        // Requires a manager, so it must be called only while a grid is set up.
        return mDragDropManager.isDragging();
    }

    /**
     * Resets both recycler views and releases any drag-'n'-drop manager
     * currently in use.
     */
    private void resetRecyclerViews() {
        // The manager is released before the wrapped adapters, and both references are nulled so
        // later calls see no manager.
        if (mDragDropManager != null) {
            mDragDropManager.release();
            mDragDropManager = null;
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }

        // Reset items in each recycler view
        mCategoryRecyclerView.setItemAnimator(null);
        mCategoryRecyclerView.setAdapter(null);
        mSymbolRecyclerView.setItemAnimator(null);
        mSymbolRecyclerView.setAdapter(null);
    }

    public void deleteAllSelectedCards(boolean isCategory, long localeId) {
        // Delete the relevant cards, blacklist the deleted words depending on the recycler view
        if (isCategory) {
            // The loop iterates the adapter's live selection set; reload, which clears that set,
            // runs only after the loop.
            for (Category category : mCategoryAdapter.getSelectedCards()){
                CategoryFetcher.deleteCategory(category);
                blacklistDeletedCategories(category, localeId);
            }
            // Refetches the remaining categories and clears the selection, which re-enables
            // dragging and disables the delete button.
            mCategoryAdapter.reload(localeId);
        } else {
            for (Symbol symbol : mSymbolAdapter.getSelectedCards()) {
                SymbolFetcher.deleteSymbol(symbol);
                blacklistDeletedSymbols(symbol);
            }
            // Same as for categories: refetch the remaining symbols and clear the selection.
            mSymbolAdapter.reload(localeId);
        }
    }

    /**
     * Force refresh the currently selected symbol category.
     *
     * @param currentCategory The category for which to load symbols
     */
    public void reloadCategorySymbols(Category currentCategory, long localeId) {
        // Only delegates to the symbol adapter's setCategory.
        mSymbolAdapter.setCategory(currentCategory, localeId);
    }

    /**
     * Call when a new category has been added to refresh the category adapter.
     */
    public void reloadCategories(long localeId) {
        mCategoryAdapter.reload(localeId);
    }

    public Category getCurrentCategory(){
        return mCurrentCategory;
    }

    /**
     * @return A boolean representing if we have currently selected a category
     */
    public boolean isCurrentSymbolGrid() {
        // Child 1 is the symbol container, given the order the constructor adds the children.
        return getDisplayedChild() == 1;
    }

    private void blacklistDeletedSymbols(Symbol symbol) {
        Log.d(TAG, String.format(Locale.US, "Deleting symbol: %s",
                symbol.getName()));

        // Removes the symbol by its prediction-engine id and sends one SYMBOL_REMOVED event per
        // symbol.
        mPredictionEngine.removeSymbol(symbol.getPredictionEngineId());
        mTelemetryWrapper.trackEvent(TelemetryEventName.SYMBOL_REMOVED);
    }

    private void blacklistDeletedCategories(Category category, long localeId) {
        Log.d(TAG, String.format(Locale.US, "Deleting category: %s",
                category.getName()));

        // Removes from the prediction engine every symbol fetched for this category and locale,
        // then sends one CATEGORY_REMOVED event for the whole category.
        for (Symbol symbol : SymbolFetcher.fetchByCategory(category, localeId, true)) {
            mPredictionEngine.removeSymbol(symbol.getPredictionEngineId());
        }
        mTelemetryWrapper.trackEvent(TelemetryEventName.CATEGORY_REMOVED);
    }

    /**
     * Returns the number of columns possible for the current card width.
     *
     * @return The number of columns possible.
     */
    private int getSymbolGridViewColumnCount() {
        Display display = ((WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int padding = (int) getResources().getDimension(R.dimen.card_padding);
        int backButtonWidth = (int) getResources().getDimension(R.dimen.cmd_btn_width);
        // Screen pixels minus the back button and four paddings, e.g. 1080 - 120 - 20 - 20 = 920
        // when padding is 10.
        int totalWidth = size.x - backButtonWidth - padding * 2 - padding * 2;
        int cardWidth = (int) getResources().getDimension(R.dimen.symbol_card_total_width_with_margin);
        // Each column takes a card plus one padding, and integer division drops partial columns,
        // e.g. 920 / (140 + 10) = 6. A result below 1 would be rejected by GridLayoutManager.
        return totalWidth / (cardWidth + padding);
    }

    /**
     * Returns the number of columns possible for the current card width.
     *
     * @return The number of columns possible.
     */
    private int getCategoryGridViewColumnCount() {
        Display display = ((WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        int padding = (int) getResources().getDimension(R.dimen.card_padding);
        // Only the two outer paddings are removed here, since this page has no back button, e.g.
        // 1080 - 20 = 1060.
        int totalWidth = size.x - padding * 2;
        int cardWidth = (int) getResources().getDimension(R.dimen.category_card_total_width);
        // For example, 1060 / (200 + 10) = 5 columns, with the remainder dropped.
        return totalWidth / (cardWidth + padding);
    }

    /**
     * Must run once before any other public method, because it creates the adapters those methods
     * use.
     */
    public void initialise(PredictionEngine predictionEngine, long localeId, AdminActivity adminActivity,
                           TelemetryWrapper telemetryWrapper) {
        mPredictionEngine = predictionEngine;
        mAdminActivity = adminActivity;
        mTelemetryWrapper = telemetryWrapper;

        mCategoryAdapter = new CategoryAdminRecyclerAdapter(this, mAdminActivity, mThemeColorModel);
        mSymbolAdapter = new SymbolAdminRecyclerAdapter(this, mAdminActivity, mThemeColorModel);

        // Set the admin back button callback
        AppCompatImageButton backButton = mSymbolContainer.findViewById(R.id.back);
        // The lambda captures this localeId, so the back button always returns to categories for
        // the locale given here.
        backButton.setOnClickListener(view -> {
            // Disabled so repeated clicks are ignored until switchToSymbolsView enables it again.
            backButton.setEnabled(false);
            AdminPickerView.this.switchToCategoryView(localeId);
        });

        // Initialise the view - at start display Categories
        setupCategoryView(localeId);
    }

    public boolean exceededMinTimeElapsedSinceLastDrag() {
        // Strictly greater: exactly 100 ms after a tap still returns false. Before any tap-toggle
        // the stamp is 0, so this returns true once uptime passes 100 ms.
        return (SystemClock.uptimeMillis() - mLastDragTimeMs > MIN_TIME_ELAPSED_SINCE_LAST_DRAG_MS);
    }
}
