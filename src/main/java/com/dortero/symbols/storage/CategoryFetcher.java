/*
 * Keeps a static cache of Category objects keyed by id, brings it in line with the category ids
 * DbHelper reports, and returns the categories sorted. setDbHelper must run before any other
 * method, because every other method reads sDbHelper. fetchCategories drops cached ids the
 * database no longer lists, then reloads each listed id through getCategory. Delete, reorder and
 * restore writes go straight to the database.
 */
package com.dortero.symbols.storage;

import android.util.Log;

import com.dortero.symbols.cards.Category;

import java.sql.SQLDataException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryFetcher
{
    private static final String TAG = "CategoryFetcher";

    private static final Map<Long, Category> sCategories = new HashMap<>();

    private static DbHelper sDbHelper;

    public static void setDbHelper(final DbHelper dbHelper)
    {
        sDbHelper = dbHelper;
    }

    public static List<Category> fetchCategories(final long localeId)
    {
        final List<Long> categoryIdsFromDb = sDbHelper.getAllCategoryIds();

        // Ids are collected first and removed afterwards, because removing from sCategories while
        // iterating its keySet would throw ConcurrentModificationException.
        final List<Long> idsToRemove = new ArrayList<>();

        // Check for categories that now don't exist in the db
        for (final Long categoryId : sCategories.keySet())
        {
            if (!categoryIdsFromDb.contains(categoryId))
            {
                // remove them
                idsToRemove.add(categoryId);
            }
        }

        for (final Long categoryId : idsToRemove)
        {
            sCategories.remove(categoryId);
        }

        for (final Long categoryId : categoryIdsFromDb)
        {
            getCategory(categoryId, localeId);
        }

        return getCategories();
    }

    private static List<Category> getCategories()
    {
        final List<Category> categories = new ArrayList<>(sCategories.values());
        // The order comes from Category's own compareTo.
        Collections.sort(categories);

        return categories;
    }

    public static Category getCategory(final long id, final long localeId)
    {
        // The cached value is only a fallback: the database is read on every call. If that read
        // throws, the cached entry is returned, or null when there is none.
        Category category = sCategories.get(id);
        try
        {
            category = sDbHelper.getCategory(id, localeId);
            sCategories.put(id, category);
        }
        catch (final SQLDataException e)
        {
            Log.e(TAG, "Could not find category " + id, e);
        }

        return category;
    }

    public static void deleteCategory(final Category category)
    {
        sDbHelper.deleteCategory(category);
    }

    public static void updateCategories(final List<Category> categories)
    {
        final int size = categories.size();
        for (int i = 0; i < size; i++)
        {
            final Category category = categories.get(i);
            // The first category gets the highest position value; for three categories the values
            // passed are 3, 2 and 1.
            sDbHelper.updateCategory(category.getId(), size - i, category.isDeleted(), category.isTinted());
        }
    }

    public static void restoreDeletedCategory(final Category category)
    {
        sDbHelper.restoreDeletedCategory(category);
    }
}
