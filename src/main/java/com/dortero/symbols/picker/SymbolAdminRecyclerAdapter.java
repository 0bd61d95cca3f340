/*
 * Supplies symbol cards for the edit-mode picker, limited to the category most recently passed to
 * setCategory. Fetching reads mCategory, so setCategory must come before any load. Taps only
 * toggle a card's selection and never navigate; they are ignored during a drag and too soon after
 * one. updateCards passes the card list to SymbolFetcher to be stored.
 */
package com.dortero.symbols.picker;

import com.dortero.symbols.AdminActivity;
import com.dortero.symbols.R;
import com.dortero.symbols.cards.Category;
import com.dortero.symbols.cards.Symbol;
import com.dortero.symbols.storage.SymbolFetcher;
import com.dortero.symbols.theme.ThemeColorModel;

import java.util.List;

// Edit mode symbol card adapter.
class SymbolAdminRecyclerAdapter
        extends AbstractAdminRecylerAdapter<Symbol> {
    /**
     * Null until setCategory runs; read by every fetch.
     */
    private Category mCategory;

    SymbolAdminRecyclerAdapter(AdminPickerView adminPickerView, AdminActivity adminActivity, ThemeColorModel themeColorModel) {
        super(adminPickerView, adminActivity, themeColorModel);
    }

    @Override
    void updateCards() {
        SymbolFetcher.updateSymbols(mCards);
    }

    @Override
    void addListenersToViewHolder(final CardViewHolder holder, final Symbol symbol) {
        holder.itemView.setOnClickListener(v -> {
            if (mAdminPickerView.exceededMinTimeElapsedSinceLastDrag()) {
                // Taps during a drag are dropped even after the minimum drag time has passed.
                if (mAdminPickerView.isDragging()) return;
                toggleCardSelected(holder, symbol);
            }
        });
    }

    @Override
    List<Symbol> fetchCardsFromDatabase() {
        return SymbolFetcher.fetchByCategory(mCategory, mLocaleId, false);
    }

    void setCategory(Category category, long localeId) {
        mCategory = category;
        // mCategory is assigned before reload, so any fetch that reload triggers sees the new
        // category.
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
