/*
 * Supplies category cards for the main picker by loading the categories of the current locale.
 * Tapping a card asks the PickerViewSwapper to show that category's symbols, and the drag
 * callbacks do nothing.
 */
package com.dortero.symbols.picker;

import android.content.Context;

import com.dortero.symbols.R;
import com.dortero.symbols.cards.Category;
import com.dortero.symbols.storage.CategoryFetcher;
import com.dortero.symbols.theme.ThemeColorModel;

import java.util.List;

// Main mode category card adapter.
class CategoryMainRecyclerAdapter
        extends AbstractMainRecyclerAdapter<Category> {

    CategoryMainRecyclerAdapter(Context context, PickerViewSwapper pickerViewSwapper, ThemeColorModel themeColorModel) {
        super(context, pickerViewSwapper, themeColorModel);
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    @Override
    void addListenersToViewHolder(CardViewHolder holder, final Category category) {
        // Unlike the edit-mode category adapter, no drag timing or selection check guards this
        // tap.
        holder.itemView.setOnClickListener(v ->
            mPickerViewSwapper.switchToSymbolsView(category, mLocaleId));
    }

    @Override
    List<Category> fetchCardsFromDatabase() {
        return CategoryFetcher.fetchCategories(mLocaleId);
    }

    @Override
    int getCardLayout() {
        return R.layout.category_card;
    }
}
