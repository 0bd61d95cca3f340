/*
 * Caches Symbol objects by id in a static map and loads misses from DbHelper, which setDbHelper
 * must supply before any other call. fetchByCategory asks the database for a category's symbol ids
 * and resolves each one through that cache. Deleting a symbol evicts it, and reordering clears the
 * whole cache so later reads come fresh from the database.
 */
package com.dortero.symbols.storage;

import android.util.Log;

import com.dortero.symbols.cards.Category;
import com.dortero.symbols.cards.Symbol;

import java.sql.SQLDataException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SymbolFetcher
{
    private static final String TAG = "SymbolFetcher";

    private static final Map<Long, Symbol> sSymbols = new HashMap<>();

    private static DbHelper sDbHelper;

    public static void setDbHelper(final DbHelper dbHelper)
    {
        sDbHelper = dbHelper;
    }

    public static Symbol fetchById(final long symbolId, final long localeId) throws SQLDataException
    {
        Symbol symbol = sSymbols.get(symbolId);
        // Only a miss reaches the database. If getSymbol throws, nothing is cached and the
        // exception goes to the caller.
        if (symbol == null)
        {
            symbol = sDbHelper.getSymbol(symbolId, localeId);
            sSymbols.put(symbolId, symbol);
        }

        return symbol;
    }

    public static List<Symbol> fetchByCategory(final Category category, final long localeId, final boolean deleted)
    {
        final List<Long> symbolIds = sDbHelper.getSymbolIdsForCategory(category, deleted);

        final List<Symbol> symbols = new ArrayList<>();
        // Ids without symbol data are logged and skipped, so the result can be shorter than
        // symbolIds but keeps its order.
        for (final Long symbolId : symbolIds)
        {
            try
            {
                final Symbol symbol = SymbolFetcher.fetchById(symbolId, localeId);
                symbols.add(symbol);
            }
            catch (final SQLDataException e)
            {
                Log.e(TAG, "Didn't find metadata for symbol ID " + symbolId + ", skipping", e);
            }
        }

        return symbols;
    }

    public static void deleteSymbol(final Symbol symbol)
    {
        sSymbols.remove(symbol.getId());
        sDbHelper.deleteSymbol(symbol);
    }

    public static void updateSymbols(final List<Symbol> symbols)
    {
        final int size = symbols.size();
        for (int i = 0; i < size; i++)
        {
            final Symbol symbol = symbols.get(i);
            // Positions run downward from size: the first of four symbols gets 4 and the last gets
            // 1.
            sDbHelper.updateSymbol(symbol, size - i, symbol.isDeleted(), symbol.isTinted());
        }

        // clear the symbol cache
        sSymbols.clear();
    }

    public static void restoreDeletedSymbol(final Symbol symbol)
    {
        sDbHelper.restoreDeletedSymbol(symbol);
    }
}
