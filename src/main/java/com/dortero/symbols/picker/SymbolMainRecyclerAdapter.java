/*
 * Supplies symbol cards for the main picker, showing the symbols of the category set through
 * setCategory for the current locale. Each tap first records a grid-selection telemetry event. It
 * then appends the tapped symbol as a token through the SentenceController that MainPickerView
 * passes in. Unlike the edit-mode symbol adapter, there is no selection or drag guard, and both
 * drag callbacks do nothing.
 */
package com.dortero.symbols.picker;

import android.content.Context;

import com.dortero.symbols.R;
import com.dortero.symbols.cards.Category;
import com.dortero.symbols.cards.Symbol;
import com.dortero.symbols.sentence.SentenceController;
import com.dortero.symbols.storage.SymbolFetcher;
import com.dortero.symbols.telemetry.TelemetryEventName;
import com.dortero.symbols.telemetry.TelemetryWrapper;
import com.dortero.symbols.theme.ThemeColorModel;

import java.util.List;

// Main mode symbol card adapter.
class SymbolMainRecyclerAdapter
        extends AbstractMainRecyclerAdapter<Symbol> {
    /**
     * Null until setCategory runs; every fetch filters by it.
     */
    private Category mCategory;
    /**
     * Receives each tapped symbol as a new token.
     */
    private SentenceController mSentenceController;
    private final TelemetryWrapper mTelemetryWrapper;

    SymbolMainRecyclerAdapter(Context context, PickerViewSwapper pickerViewSwapper, final SentenceController sentenceController, TelemetryWrapper telemetryWrapper, ThemeColorModel themeColorModel) {
        super(context, pickerViewSwapper, themeColorModel);
        this.mSentenceController = sentenceController;
        this.mTelemetryWrapper = telemetryWrapper;
    }

    @Override
    void addListenersToViewHolder(final CardViewHolder holder, final Symbol symbol) {
        holder.itemView.setOnClickListener(v -> {
            // The telemetry event is recorded before the token is added, once per tap.
            mTelemetryWrapper.trackEvent(TelemetryEventName.GRID_SYMBOL_SELECTED);
            mSentenceController.addToken(symbol);
        });
    }

    @Override
    List<Symbol> fetchCardsFromDatabase() {
        // Uses the same query as the edit-mode symbol adapter, with the flag passed unchanged to
        // SymbolFetcher.
        return SymbolFetcher.fetchByCategory(mCategory, mLocaleId, false);
    }

    void setCategory(Category category, long localeId) {
        // The category is stored before reload, so the reloaded cards belong to it.
        mCategory = category;
        reload(localeId);
    }

    @Override
    int getCardLayout() {
        return R.layout.symbol_card;
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    @Override
    public void onItemDragStarted(int position) {
    }
}
