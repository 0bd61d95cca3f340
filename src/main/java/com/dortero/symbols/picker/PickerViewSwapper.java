/*
 * Lets the adapters flip the picker between the category grid and one category's symbols.
 */
package com.dortero.symbols.picker;

import com.dortero.symbols.cards.Category;

/**
 * Swap between pickers.
 */
public interface PickerViewSwapper {
    void switchToSymbolsView(final Category category, long localeId);

    void switchToCategoryView(long localeId);
}
