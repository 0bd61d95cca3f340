/*
 * Supplies category cards for the edit-mode picker. It loads the categories of the current locale,
 * and updateCards passes the in-memory card list to CategoryFetcher to be stored. A tap opens the
 * category's symbols only when no card is selected; otherwise the tap toggles that card's
 * selection.
 */
package com.dortero.symbols.picker;

import com.dortero.symbols.AdminActivity;
import com.dortero.symbols.R;
import com.dortero.symbols.cards.Category;
import com.dortero.symbols.storage.CategoryFetcher;
import com.dortero.symbols.theme.ThemeColorModel;

import java.util.List;

// Edit mode category card adapter.
class CategoryAdminRecyclerAdapter
        extends AbstractAdminRecylerAdapter<Category> {

    CategoryAdminRecyclerAdapter(AdminPickerView adminPickerView, AdminActivity adminActivity, ThemeColorModel themeColorModel) {
        super(adminPickerView, adminActivity, themeColorModel);
    }

    /**
     * Drag start and finish need no extra handling for categories in edit mode.
     */
    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    @Override
    void updateCards() {
        CategoryFetcher.updateCategories(mCards);
    }

    @Override
    void addListenersToViewHolder(final CardViewHolder holder, final Category category) {
        holder.itemView.setOnClickListener(v -> {
            // A click is ignored until the picker reports that the minimum time since the last
            // drag has passed, and also while a drag is still in progress.
            if (mAdminPickerView.exceededMinTimeElapsedSinceLastDrag()) {
                if (!mAdminPickerView.isDragging()) {
                    // With an empty selection a tap navigates into the category. Once any card is
                    // selected, taps add or remove cards from the selection instead.
                    if (mSelectedCards.isEmpty()) {
                        mPickerViewSwapper.switchToSymbolsView(category, mLocaleId);
                    } else {
                        toggleCardSelected(holder, category);
                    }
                }
            }
        });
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
