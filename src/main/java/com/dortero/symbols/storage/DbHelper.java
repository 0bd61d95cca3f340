/*
 * Manages the SQLite store of symbol cards: categories, symbols, their names per locale, the links
 * that place symbols in categories with an order and a deleted flag, and the list of locales. When
 * the database is created or upgraded it builds or alters the tables, then loads locales.json and
 * categories.json from the app assets, writing rows and copying each card's PNG into the images
 * directory under a name built from its ID. Reads look up a category or symbol by ID for a locale
 * ID, falling back to any locale, and list IDs in descending order. Deletion is soft: flags are
 * set and cleared while the rows stay. Locale IDs are resolved from Locale objects by exact match,
 * then by a primary locale of the same language, then by en_US, and the results are kept in an
 * in-memory cache.
 */
package com.dortero.symbols.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.dortero.symbols.Utils;
import com.dortero.symbols.cards.Card;
import com.dortero.symbols.cards.Category;
import com.dortero.symbols.cards.Symbol;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLDataException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;

/**
 * Most public methods open their own database and close it before returning. The overloads that
 * take a SQLiteDatabase use the caller's handle and leave it open, and the asset loading that runs
 * inside onCreate and onUpgrade goes through them.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String TAG = DbHelper.class.getSimpleName();
    /**
     * Raising this runs onUpgrade on existing installs. That alters the tables as
     * updateDatabaseTables decides and then reloads every asset.
     */
    private static final int DATABASE_VERSION = 6;
    public static final String DATABASE_NAME = "SymbolsDB";
    private static final String CATEGORIES_JSON_ASSETS_PATH = "categories.json";

    private static final String PNG_EXTENSION = ".png";
    /**
     * Two %s slots take the folder and then the file name, both without extension. For a category
     * both are its filename, so "animals" gives categories/animals/animals.png, and a symbol "cat"
     * in it gives categories/animals/cat.png.
     */
    private static final String CARD_IMAGE_PATH_TEMPLATE = "categories/%s/%s" + PNG_EXTENSION;

    /**
     * Flags are stored as 0/1 integers. Reads compare against TINTED and DELETED, so any stored
     * value other than 1 reads as false.
     */
    private static final long TINTED = 1;
    private static final long IS_PRIMARY = 1;
    private static final long NOT_DELETED = 0;
    private static final long NOT_TINTED = 0;

    /**
     * Language and country, passed directly as selection arguments in the last fallback step of
     * getLocaleId.
     */
    private static final String[] DEFAULT_LOCALE = {"en", "US"};
    /**
     * Key into the JSON name maps, used only for debug log lines.
     */
    private static final String ENGLISH_GB_LOCALE_CODE = "en_GB";
    private static final long DELETED = 1;

    /**
     * The default locale is resolved only in insertLocales, when assets are loaded. The locale
     * cache starts empty for each helper instance.
     */
    public DbHelper(Context context, final Locale defaultLocale) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        mLocaleCache = new HashMap<Locale, Long>();
        mDefaultLocale = defaultLocale;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
       // Tables must exist before updateFromAssets inserts rows. createTables already includes the
       // tinted columns, so no ALTER is needed on this path.
       createTables(db);
       updateFromAssets(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Schema changes come first so that the asset reload can write the tinted columns.
        updateDatabaseTables(db, oldVersion);
        updateFromAssets(db);
    }

    /**
     * Each block is keyed on the version the stored database had. A database at version 5 or below
     * gains both tinted columns, and existing rows default to 0, which is not tinted.
     */
    private void updateDatabaseTables(SQLiteDatabase db, int oldVersion) {
        String addTintedColumnQueryTemplate = "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0";
        if (oldVersion < 6) {
            db.execSQL(String.format(Locale.US, addTintedColumnQueryTemplate, SYMBOL_TABLE,
                    SYMBOL_TINTED_COLUMN));
            db.execSQL(String.format(Locale.US, addTintedColumnQueryTemplate, CATEGORY_TABLE,
                    CATEGORY_TINTED_COLUMN));
        }
    }

    /**
     * Soft delete: the category row and every category–symbol link of that category are flagged.
     * Its symbols therefore drop out of the non-deleted lists too, while the rows and names stay
     * in place.
     */
    public void deleteCategory(Category category) {
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL(String.format(Locale.US,"UPDATE %s SET %s = %d WHERE %s = ?", CATEGORY_SYMBOL_TABLE, SYMBOL_DELETED_COLUMN, DELETED, CATEGORY_ID_COLUMN),
                new Long[] {category.getId()});
        db.execSQL(String.format(Locale.US,"UPDATE %s SET %s = %d WHERE %s = ?", CATEGORY_TABLE, CATEGORY_DELETED_COLUMN, DELETED, CATEGORY_ID_COLUMN),
                new Long[] {category.getId()});

        db.close();
    }

    /**
     * Clears the deleted flag on the category and on all of its links. This also brings back
     * symbols in that category that had been deleted one by one before the category was.
     */
    public void restoreDeletedCategory(Category category) {
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL(String.format(Locale.US,"UPDATE %s SET %s = %d WHERE %s = ?", CATEGORY_SYMBOL_TABLE, SYMBOL_DELETED_COLUMN, NOT_DELETED, CATEGORY_ID_COLUMN),
                new Long[] {category.getId()});
        db.execSQL(String.format(Locale.US,"UPDATE %s SET %s = %d WHERE %s = ?", CATEGORY_TABLE, CATEGORY_DELETED_COLUMN, NOT_DELETED, CATEGORY_ID_COLUMN),
                new Long[] {category.getId()});

        db.close();
    }

    /**
     * Only the link between this symbol and its own category is flagged. The symbol row and its
     * links to other categories are untouched.
     */
    public void deleteSymbol(Symbol symbol) {
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL(String.format(Locale.US,"UPDATE %s SET %s = %d WHERE %s = ? AND %s = ?", CATEGORY_SYMBOL_TABLE, SYMBOL_DELETED_COLUMN, DELETED, SYMBOL_ID_COLUMN, CATEGORY_ID_COLUMN),
                new Long[] {symbol.getId(), symbol.getCategory().getId()});

        db.close();
    }

    public void restoreDeletedSymbol(Symbol symbol) {
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL(String.format(Locale.US,"UPDATE %s SET %s = %d WHERE %s = ? AND %s = ?", CATEGORY_SYMBOL_TABLE, SYMBOL_DELETED_COLUMN, NOT_DELETED, SYMBOL_ID_COLUMN, CATEGORY_ID_COLUMN),
                new Long[] {symbol.getId(), symbol.getCategory().getId()});

        db.close();
    }

    /**
     * Returns the first non-deleted symbol row for the ID in the given locale, else the first in
     * any locale, else throws SQLDataException. The three tables join on their only shared column,
     * symbol_id, so a symbol linked into several categories yields one row per category and name,
     * and the first row decides which category is attached.
     */
    public Symbol getSymbol(final long id, final long locale) throws SQLDataException {
        SQLiteDatabase db = getReadableDatabase();
        Symbol symbol = null;

        // The selected column order must match the indexes read in getSymbolsFromCursor: 0 ID, 1
        // name, 2 order, 3 deleted, 4 category ID, 5 locale ID, 6 tinted.
        Cursor cursor = db.rawQuery(
                String.format(Locale.US, "SELECT %s, %s, %s, %s, %s, %s, %s FROM %s NATURAL JOIN %s " +
                        "NATURAL JOIN %s WHERE %s = ? AND %s = ? AND %s = %d",
                        SYMBOL_ID_COLUMN, SYMBOL_NAME_COLUMN, SYMBOL_ORDER_COLUMN,
                        SYMBOL_DELETED_COLUMN, CATEGORY_ID_COLUMN, LOCALE_ID_COLUMN,
                        SYMBOL_TINTED_COLUMN,
                        SYMBOL_TABLE, SYMBOL_LOCALE_TABLE, CATEGORY_SYMBOL_TABLE,
                        SYMBOL_ID_COLUMN, LOCALE_ID_COLUMN, SYMBOL_DELETED_COLUMN, NOT_DELETED),
                new String[] {Long.toString(id), Long.toString(locale)});

        List<Symbol> symbols = getSymbolsFromCursor(cursor);
        cursor.close();

        // getSymbolsFromCursor drops rows whose category cannot be built. An empty list can
        // therefore mean the category was missing for that locale, not only that no name exists in
        // it.
        if (symbols.isEmpty()) {
            // the requested locale is not found, return the symbol in any language
            cursor = db.rawQuery(
                    String.format(Locale.US, "SELECT %s, %s, %s, %s, %s, %s, %s FROM %s NATURAL JOIN %s " +
                                    "NATURAL JOIN %s WHERE %s = ? AND %s = %d",
                            SYMBOL_ID_COLUMN, SYMBOL_NAME_COLUMN, SYMBOL_ORDER_COLUMN,
                            SYMBOL_DELETED_COLUMN, CATEGORY_ID_COLUMN, LOCALE_ID_COLUMN,
                            SYMBOL_TINTED_COLUMN, SYMBOL_TABLE, SYMBOL_LOCALE_TABLE,
                            CATEGORY_SYMBOL_TABLE, SYMBOL_ID_COLUMN, SYMBOL_DELETED_COLUMN,
                            NOT_DELETED),
                    new String[] {Long.toString(id)});

            List<Symbol> symbolsForAnyLocale = getSymbolsFromCursor(cursor);
            cursor.close();

            // The database is closed on each exit path, including the throw.
            if (symbolsForAnyLocale.isEmpty()) {
                db.close();
                throw new SQLDataException("No symbol found for ID " + id);
            } else {
                symbol = symbolsForAnyLocale.get(0);
                db.close();
                return symbol;
            }
        } else {
            // symbol found
            symbol = symbols.get(0);
            db.close();
            return symbol;
        }
    }

    /**
     * Lists the IDs of symbols linked to the category whose link flag matches deleted, highest
     * order first. Links with orders 1, 2 and 3 come back as the symbols at 3, 2, 1. An unknown
     * category gives an empty list.
     */
    public List<Long> getSymbolIdsForCategory(Category category, boolean deleted) {
        SQLiteDatabase db = getReadableDatabase();

        // deleted picks which flag value is formatted into the SQL, so one query serves both the
        // normal list and the deleted list.
        Cursor cursor = db.rawQuery(String.format(Locale.US,
                "SELECT %s FROM %s NATURAL JOIN %s " + "WHERE %s = ? AND %s = %d ORDER BY %s DESC",
                SYMBOL_ID_COLUMN, CATEGORY_SYMBOL_TABLE, SYMBOL_TABLE, CATEGORY_ID_COLUMN,
                SYMBOL_DELETED_COLUMN, deleted? DELETED : NOT_DELETED, SYMBOL_ORDER_COLUMN),
                new String[] {Long.toString(category.getId())});

        List<Long> symbolIds = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                symbolIds.add(cursor.getLong(0));
                cursor.moveToNext();
            }
        }

        cursor.close();
        db.close();
        return symbolIds;
    }

    /**
     * Builds Symbol objects from a cursor laid out as in getSymbol. Each category is fetched by
     * the row's category ID and locale ID, and rows where that fetch returns null are skipped. The
     * cursor is closed here.
     */
    private List<Symbol> getSymbolsFromCursor(Cursor cursor) {
        List<Symbol> symbols = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Category category = CategoryFetcher.getCategory(cursor.getLong(4), cursor.getLong(5));

                if (category != null) {
                    Symbol symbol = new Symbol(cursor.getLong(0),
                            cursor.getString(1), cursor.getLong(2),
                            cursor.getLong(3) == DELETED, category, cursor.getLong(6) == TINTED);
                    symbols.add(symbol);
                }

                cursor.moveToNext();
            }
        }

        cursor.close();

        return symbols;
    }

    /**
     * Builds Category objects for the given ID from cursor columns 0 name, 1 order, 2 deleted, 3
     * version and 4 tinted, as getCategory selects them. The ID is not read from the cursor. The
     * cursor is closed here.
     */
    private List<Category> getCategoriesFromCursor(final Cursor cursor, final long categoryId) {
        List<Category> categories = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Category category = new Category(categoryId,
                        cursor.getString(0), cursor.getLong(1),
                        cursor.getLong(2) == DELETED, cursor.getLong(3),
                        cursor.getLong(4) == TINTED);
                categories.add(category);
                cursor.moveToNext();
            }
        }

        cursor.close();

        return categories;
    }

    /**
     * IDs of non-deleted categories, highest order first. Asset loading gives earlier JSON entries
     * higher orders, so the first JSON category comes first.
     */
    public List<Long> getAllCategoryIds() {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(String.format(Locale.US,
                "SELECT %s FROM %s WHERE %s = %d ORDER BY %s DESC",
                CATEGORY_ID_COLUMN, CATEGORY_TABLE, CATEGORY_DELETED_COLUMN, NOT_DELETED,
                CATEGORY_ORDER_COLUMN),
                new String[0]);

        List<Long> categories = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                categories.add(cursor.getLong(0));
                cursor.moveToNext();
            }
        }

        cursor.close();
        db.close();

        return categories;
    }

    /**
     * Opens its own database, excludes deleted categories, and closes the database even when the
     * lookup throws.
     */
    public Category getCategory(final long id, final long locale) throws SQLDataException {
        SQLiteDatabase db = getReadableDatabase();

        try {
            return getCategory(id, locale, db, true);
        } finally {
            db.close();
        }
    }

    /**
     * Looks for the category's name row in the requested locale, then in any locale, and throws
     * SQLDataException when neither matches. The caller owns db, and it is not closed here. With
     * filterByDeleted false, soft-deleted categories are returned too.
     */
    public Category getCategory(final long id, final long locale,
            final SQLiteDatabase db, final boolean filterByDeleted) throws SQLDataException {
        Category category = null;

        // category and categorylocalename join on category_id. The selected order must match the
        // indexes in getCategoriesFromCursor.
        String localeCategoryQuery = String.format(Locale.US,
                "SELECT %s, %s, %s, %s, %s FROM %s NATURAL JOIN %s " + "WHERE %s = ? AND %s = ?",
                CATEGORY_NAME_COLUMN, CATEGORY_ORDER_COLUMN, CATEGORY_DELETED_COLUMN,
                CATEGORY_VERSION_COLUMN, CATEGORY_TINTED_COLUMN,
                CATEGORY_LOCALE_TABLE, CATEGORY_TABLE, CATEGORY_ID_COLUMN,
                LOCALE_ID_COLUMN);

        if (filterByDeleted) {
            // The condition text begins with AND, so it can only be appended after an existing
            // WHERE clause.
            localeCategoryQuery += getCategoryNotDeletedCondition();
        }
        Cursor cursor = db.rawQuery(localeCategoryQuery,
            new String[] { Long.toString(id), Long.toString(locale) });

        List<Category> categories = getCategoriesFromCursor(cursor, id);

        cursor.close();

        if (categories.isEmpty()) {
            String anyLocaleCategoryQuery = String.format(Locale.US,
                    "SELECT %s, %s, %s, %s, %s FROM %s NATURAL JOIN %s " + "WHERE %s = ?",
                    CATEGORY_NAME_COLUMN, CATEGORY_ORDER_COLUMN, CATEGORY_DELETED_COLUMN,
                    CATEGORY_VERSION_COLUMN, CATEGORY_TINTED_COLUMN,
                    CATEGORY_LOCALE_TABLE, CATEGORY_TABLE, CATEGORY_ID_COLUMN);

            if (filterByDeleted) {
                anyLocaleCategoryQuery += getCategoryNotDeletedCondition();
            }
            cursor = db.rawQuery(anyLocaleCategoryQuery,
                    new String[] { Long.toString(id) });

            List<Category> categoriesForAnyLocale = getCategoriesFromCursor(cursor, id);

            cursor.close();

            if (categoriesForAnyLocale.isEmpty()) {
                throw new SQLDataException("Couldn't find category " + id);
            } else {
                // category found
                category = categoriesForAnyLocale.get(0);
            }
        } else {
            // category found
            category = categories.get(0);
        }

        return category;
    }

    private String getCategoryNotDeletedCondition() {
        return String.format(Locale.US, " AND %s = %d",
                CATEGORY_DELETED_COLUMN, NOT_DELETED);
    }

    /**
     * Keeps one name row per category and locale pair. It inserts when none exists and otherwise
     * overwrites only the name, so reloading assets updates translations without duplicating rows.
     */
    private void insertOrUpdateCategoryLocale(final long categoryId, final long localeId,
            final String name, final SQLiteDatabase db) {
        // Check if we've already added that category for that locale
        Cursor cursor;
        cursor = db.rawQuery(
                String.format(Locale.US, "SELECT %s FROM %s WHERE %s = ? AND %s = ?",
                        CATEGORY_LOCALE_ID_COLUMN, CATEGORY_LOCALE_TABLE, CATEGORY_ID_COLUMN,
                        LOCALE_ID_COLUMN), new String[] {
                        Long.toString(categoryId), Long.toString(localeId) });

        if (!cursor.moveToFirst()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(CATEGORY_ID_COLUMN, categoryId);
            contentValues.put(LOCALE_ID_COLUMN, localeId);
            contentValues.put(CATEGORY_NAME_COLUMN, name);
            db.insert(CATEGORY_LOCALE_TABLE, null, contentValues);
        } else {
            // id is the name row's own primary key, used so the update touches exactly that row.
            long id = cursor.getLong(0);

            ContentValues values = new ContentValues();
            values.put(CATEGORY_NAME_COLUMN, name);

            db.update(CATEGORY_LOCALE_TABLE, values, String.format(Locale.US, "%s = ?",
                    CATEGORY_LOCALE_ID_COLUMN), new String[] { Long.toString(id) });
        }

        cursor.close();
    }

    /**
     * Locales are loaded first because every name map is keyed by a locale ID looked up in the
     * locale table. Any IO, JSON or data error is logged and rethrown as RuntimeException, which
     * propagates out of onCreate or onUpgrade to whatever opened the database.
     */
    private void updateFromAssets(SQLiteDatabase db) {
        Context appContext = mContext.getApplicationContext();
        try {
            insertLocales(db);

            ObjectMapper mapper = new ObjectMapper();
            TypeFactory typeFactory = mapper.getTypeFactory();

            // The top level of the JSON is read as a list of CategoryJson values.
            InputStream inputStream = appContext.getAssets().open(CATEGORIES_JSON_ASSETS_PATH);
            List<CategoryJson> categoriesJson = mapper.readValue(inputStream,
                    typeFactory.constructCollectionType(List.class, CategoryJson.class));

            // Add in reverse order because order is by decreasing value of CATEGORY_ORDER_COLUMN
            for (int i = categoriesJson.size() - 1; i >= 0; i--) {
                // Each category is written with order max + 1, so walking backwards gives the
                // first JSON entry the largest order. Three entries going into an empty table get
                // 1 for the last, 2 for the middle and 3 for the first.
                readCategoryJson(categoriesJson.get(i), db, appContext);
            }
        } catch (IOException exception) {
            Log.e(TAG, "Couldn't copy assets", exception);
            throw new RuntimeException(exception);
        } catch (SQLDataException exception) {
            Log.e(TAG, "Couldn't add the assets into the database", exception);
            throw new RuntimeException(exception);
        } catch (JSONException exception) {
            Log.e(TAG, "Couldn't read assets' JSON", exception);
            throw new RuntimeException(exception);
        }
    }

    /**
     * Creates the six tables. The locale-name tables and categorysymbol reference category, symbol
     * and locale IDs. Column names shared between tables are what the NATURAL JOIN queries join
     * on, so renaming a column constant changes those joins.
     */
    private void createTables(SQLiteDatabase db) {
        String createCategoryTable = String.format(Locale.US, "CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s VERSION, %s INTEGER)",
                CATEGORY_TABLE,
                CATEGORY_ID_COLUMN,
                CATEGORY_ORDER_COLUMN,
                CATEGORY_DELETED_COLUMN,
                CATEGORY_VERSION_COLUMN,
                CATEGORY_TINTED_COLUMN);

        String createSymbolTable = String.format(Locale.US, "CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER)",
                SYMBOL_TABLE,
                SYMBOL_ID_COLUMN,
                SYMBOL_TINTED_COLUMN);

        // Language and country compare case-insensitively, on top of the case normalisation done
        // in insertLocales and getLocaleId.
        String createLocaleTable = String.format(Locale.US, "CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT COLLATE NOCASE, %s TEXT COLLATE NOCASE, %s TEXT, %s BOOLEAN)",
                LOCALE_TABLE,
                LOCALE_ID_COLUMN,
                LOCALE_LANGUAGE_COLUMN,
                LOCALE_COUNTRY_COLUMN,
                LOCALE_DESCRIPTION_COLUMN,
                LOCALE_PRIMARY_COLUMN);

        String createCategoryLocaleTable = String.format(Locale.US, "CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s TEXT, FOREIGN KEY(%s) REFERENCES %s(%s), FOREIGN KEY(%s) REFERENCES %s(%s))",
                CATEGORY_LOCALE_TABLE,
                CATEGORY_LOCALE_ID_COLUMN,
                CATEGORY_ID_COLUMN,
                LOCALE_ID_COLUMN,
                CATEGORY_NAME_COLUMN,
                CATEGORY_ID_COLUMN,
                CATEGORY_TABLE,
                CATEGORY_ID_COLUMN,
                LOCALE_ID_COLUMN,
                LOCALE_TABLE,
                LOCALE_ID_COLUMN);

        String createSymbolLocaleTable = String.format(Locale.US, "CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s TEXT, FOREIGN KEY(%s) REFERENCES %s(%s), FOREIGN KEY(%s) REFERENCES %s(%s))",
                SYMBOL_LOCALE_TABLE,
                SYMBOL_LOCALE_ID_COLUMN,
                SYMBOL_ID_COLUMN,
                LOCALE_ID_COLUMN,
                SYMBOL_NAME_COLUMN,
                SYMBOL_ID_COLUMN,
                SYMBOL_TABLE,
                SYMBOL_ID_COLUMN,
                LOCALE_ID_COLUMN,
                LOCALE_TABLE,
                LOCALE_ID_COLUMN);

        // Order and the deleted flag live on the link, so a symbol can sit at a different position
        // in each category and be deleted separately in each.
        String createCategorySymbolTable = String.format(Locale.US, "CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, FOREIGN KEY(%s) REFERENCES %s(%s), FOREIGN KEY(%s) REFERENCES %s(%s))",
                CATEGORY_SYMBOL_TABLE,
                CATEGORY_SYMBOL_ID_COLUMN,
                CATEGORY_ID_COLUMN,
                SYMBOL_ID_COLUMN,
                SYMBOL_ORDER_COLUMN,
                SYMBOL_DELETED_COLUMN,
                CATEGORY_ID_COLUMN,
                CATEGORY_TABLE,
                CATEGORY_ID_COLUMN,
                SYMBOL_ID_COLUMN,
                SYMBOL_TABLE,
                SYMBOL_ID_COLUMN);

        db.execSQL(createCategoryTable);
        db.execSQL(createSymbolTable);
        db.execSQL(createLocaleTable);
        db.execSQL(createCategoryLocaleTable);
        db.execSQL(createSymbolLocaleTable);
        db.execSQL(createCategorySymbolTable);
    }

    /**
     * Writes every locale from locales.json under its asset ID. replace keys on the primary key,
     * so a rerun on upgrade overwrites rows instead of adding new ones. Returns the default
     * locale's ID, and resolving it also puts it in the cache.
     */
    private long insertLocales(SQLiteDatabase db) throws IOException, JSONException, SQLDataException {
        List<LocaleJson> localesJson;
        InputStream inputStream = mContext.getAssets().open("locales.json");
        try {
            localesJson = LocaleJson.fromJson(inputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        for (LocaleJson localeJson : localesJson) {
            ContentValues contentValues = new ContentValues();
            // Keep the locale ID from the assets, as names are stored against it
            contentValues.put(LOCALE_ID_COLUMN, localeJson.getId());
            // Case is normalised the same way getLocaleId normalises its lookup values.
            contentValues.put(LOCALE_LANGUAGE_COLUMN, localeJson.getLanguage().toLowerCase());
            contentValues.put(LOCALE_COUNTRY_COLUMN, localeJson.getCountry().toUpperCase());
            contentValues.put(LOCALE_DESCRIPTION_COLUMN, localeJson.getLocalName());
            contentValues.put(LOCALE_PRIMARY_COLUMN, localeJson.isPrimary());
            db.replace(LOCALE_TABLE, null, contentValues);
        }

        return getLocaleId(mDefaultLocale, db);
    }

    /**
     * Writes one category and its symbols, then copies the images. The category row is inserted
     * first, and symbols are linked using the category ID from the JSON rather than the value
     * insertCategory returns.
     */
    private void readCategoryJson(final CategoryJson categoryJson, final SQLiteDatabase db,
            final Context appContext) throws JSONException, IOException, SQLDataException {
        Log.d(TAG, "Processing category " + categoryJson.getName().get(ENGLISH_GB_LOCALE_CODE));

        insertCategory(db, categoryJson);

        final List<SymbolJson> symbols = categoryJson.getSymbols();
        // Reversed for the same reason as the categories: each new link gets the category's max
        // order + 1, so the first JSON symbol ends up highest.
        for (int i = symbols.size() - 1; i >= 0; i--) {
            SymbolJson symbolJson = symbols.get(i);
            Log.d(TAG, "Adding symbol " + symbolJson.getName().get(ENGLISH_GB_LOCALE_CODE));
            insertSymbol(db, symbolJson, categoryJson);
        }

        final AssetManager assetManager = appContext.getAssets();
        final File imagesDir = Card.getImagesDir(appContext);
        final String categoryFilename = categoryJson.getFilename();
        final String categoryAssetImagePath = String.format(Locale.US, CARD_IMAGE_PATH_TEMPLATE,
            categoryFilename, categoryFilename);
        // Image files are named from the JSON IDs through getCardImageFilename, so category 7
        // becomes c7.png in the images directory.
        copyImage(categoryAssetImagePath, assetManager, imagesDir, true,
                categoryJson.getId());

        // Copy order does not affect the result, so symbols are walked forwards here.
        for (SymbolJson symbolJson : symbols) {
            final String symbolAssetImagePath = String.format(Locale.US, CARD_IMAGE_PATH_TEMPLATE,
                categoryFilename, symbolJson.getFilename());
            copyImage(symbolAssetImagePath, assetManager, imagesDir, false,
                    symbolJson.getId());
        }
    }

    /**
     * An existing target is deleted first so that a reload replaces stale images. If that deletion
     * fails, the load stops with a RuntimeException.
     */
    private void copyImage(final String assetImagePath, final AssetManager assetManager,
            final File imagesDir, final boolean isCategory, final long cardId) throws IOException {
        File targetFile = new File(imagesDir, getCardImageFilename(isCategory, cardId));
        Log.d(TAG, "Moving file " + assetImagePath + " to " + targetFile);
        if (targetFile.exists() && !targetFile.delete()) {
            Log.e(TAG, "Could not delete existing file " + targetFile);
            throw new RuntimeException("Could not delete existing image " + targetFile
                    + " while reading category");
        }
        FileUtils.copyInputStreamToFile(assetManager.open(assetImagePath), targetFile);
    }

    /**
     * The prefix keeps category and symbol files apart when their IDs coincide: category 12 is
     * c12.png and symbol 12 is s12.png. Negative IDs keep their sign, as in s-3.png.
     */
    private String getCardImageFilename(final boolean isCategory, final long cardId) {
        return  (isCategory ? "c" : "s") + cardId + PNG_EXTENSION;
    }

    /**
     * Returns the category's ID. A negative id is used as the row key: an existing row gets only
     * its version and tinted flag refreshed, keeping its stored order and deleted flag, and a
     * missing row is inserted at the next order. Any other id is ignored and a new row is inserted
     * with an autoincrement ID and the next order. Names are then upserted per locale ID.
     */
    public long insertCategory(final SQLiteDatabase db, final Map<Long, String> localeIdToName,
            final long version, final long id, final boolean tinted) throws SQLDataException {
        long categoryId;

        // Get the max order number
        final Cursor cursorCategories = db.rawQuery(
                String.format(Locale.US, "SELECT IFNULL(MAX(%s),0) FROM %s", CATEGORY_ORDER_COLUMN,
                        CATEGORY_TABLE), new String[] {});

        long categoryOrder = 0;
        if (cursorCategories.moveToFirst()) {
            categoryOrder = cursorCategories.getLong(0);
        } else {
            cursorCategories.close();
            throw new SQLDataException("Could not get max category order");
        }
        cursorCategories.close();

        final ContentValues categoryValues = new ContentValues();
        if (id < 0) {
            // Negative IDs are kept as given: update the row if it exists, otherwise insert it
            final Cursor cursor =
                db.rawQuery(String.format(Locale.US, "SELECT %s FROM %s WHERE %s = ?",
                    CATEGORY_ID_COLUMN, CATEGORY_TABLE, CATEGORY_ID_COLUMN),
                            new String[] {Long.toString(id)});
            // Presence check only; the cursor is closed before any write.
            final boolean found = cursor.moveToFirst();
            cursor.close();

            if (found) {
                categoryValues.put(CATEGORY_VERSION_COLUMN, version);
                categoryValues.put(CATEGORY_TINTED_COLUMN, tinted ? TINTED : NOT_TINTED);
                db.update(CATEGORY_TABLE, categoryValues, CATEGORY_ID_COLUMN + " = ?",
                        new String[] { Long.toString(id) });
                categoryId = id;
            } else {
                categoryValues.put(CATEGORY_DELETED_COLUMN, NOT_DELETED);
                categoryValues.put(CATEGORY_VERSION_COLUMN, version);
                categoryValues.put(CATEGORY_ORDER_COLUMN, categoryOrder + 1);
                categoryValues.put(CATEGORY_ID_COLUMN, id);
                categoryValues.put(CATEGORY_TINTED_COLUMN, tinted ? TINTED : NOT_TINTED);
                db.insert(CATEGORY_TABLE, null, categoryValues);
                categoryId = id;
            }
        } else {
            categoryValues.put(CATEGORY_DELETED_COLUMN, NOT_DELETED);
            categoryValues.put(CATEGORY_VERSION_COLUMN, version);
            categoryValues.put(CATEGORY_ORDER_COLUMN, categoryOrder + 1);
            categoryValues.put(CATEGORY_TINTED_COLUMN, tinted ? TINTED : NOT_TINTED);
            categoryId = db.insert(CATEGORY_TABLE, null, categoryValues);
        }
        // Names are written after the category row so they refer to the final categoryId.
        for (Map.Entry<Long, String> entry : localeIdToName.entrySet()) {
            final long localeId = entry.getKey();
            final String description = entry.getValue();
            insertOrUpdateCategoryLocale(categoryId, localeId, description, db);
        }

        return categoryId;
    }

    private long insertCategory(final SQLiteDatabase db, final CategoryJson categoryJson)
            throws SQLDataException {

        final Map<String, String> nameStringMap = categoryJson.getName();
        final Map<Long, String> nameIdMap = convertStringLocaleMap(nameStringMap, db);
        return insertCategory(db, nameIdMap, categoryJson.getVersion(),
            categoryJson.getId(), categoryJson.isTinted());
    }

    /**
     * Turns locale-code keys into locale IDs through getLocaleId, so an unmatched code falls back
     * to its language's primary locale or to en_US. If two codes resolve to the same ID, the one
     * iterated later overwrites the earlier name.
     */
    private Map<Long, String> convertStringLocaleMap(final Map<String, String> nameStringMap,
            final SQLiteDatabase db) throws SQLDataException {
        final Map<Long, String> nameIdMap = new HashMap<Long, String>();

        final Set<Entry<String, String>> entrySet = nameStringMap.entrySet();
        for (Entry<String, String> entry : entrySet) {
            final Locale locale = Utils.localeFromCode(entry.getKey());
            nameIdMap.put(getLocaleId(locale, db), entry.getValue());
        }
        return nameIdMap;
    }

    /**
     * Writes all three user-editable fields at once, so the caller must supply the full new state,
     * including values that did not change.
     */
    void updateCategory(long categoryId, int newCategoryOrder, boolean newCategoryDeleted,
            boolean newCategoryTinted) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(CATEGORY_DELETED_COLUMN, newCategoryDeleted ? DELETED : NOT_DELETED);
        contentValues.put(CATEGORY_ORDER_COLUMN, newCategoryOrder);
        contentValues.put(CATEGORY_TINTED_COLUMN, newCategoryTinted ? TINTED : NOT_TINTED);
        db.update(CATEGORY_TABLE, contentValues,
                String.format(Locale.US, "%s = ?", CATEGORY_ID_COLUMN),
                new String[] { Long.toString(categoryId) });
        db.close();
    }

    /**
     * Order and the deleted flag change only on this symbol's link to its own category. Tinted is
     * stored on the symbol row, so it applies in every category the symbol is in.
     */
    void updateSymbol(Symbol symbol, int newSymbolOrder, boolean newSymbolDeleted,
            boolean newSymbolTinted) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(SYMBOL_DELETED_COLUMN, newSymbolDeleted ? DELETED : NOT_DELETED);
        contentValues.put(SYMBOL_ORDER_COLUMN, newSymbolOrder);
        db.update(CATEGORY_SYMBOL_TABLE, contentValues, String.format(Locale.US,
                "%s = ? AND %s = ?", SYMBOL_ID_COLUMN, CATEGORY_ID_COLUMN), new String[] {
                Long.toString(symbol.getId()), Long.toString(symbol.getCategory().getId()) });

        ContentValues symbolContentValues = new ContentValues();
        symbolContentValues.put(SYMBOL_TINTED_COLUMN, newSymbolTinted ? TINTED : NOT_TINTED);
        db.update(SYMBOL_TABLE, symbolContentValues,
                String.format(Locale.US, "%s = ?", SYMBOL_ID_COLUMN),
                new String[] { Long.toString(symbol.getId()) });

        db.close();
    }

    /**
     * Same upsert pattern as insertOrUpdateCategoryLocale, with one name per symbol and locale
     * pair.
     */
    private void insertOrUpdateSymbolLocale(final long id, final long localeId, final String name,
            final SQLiteDatabase db) {
        // Check if we've already added that symbol for that locale
        Cursor cursor;
        cursor = db.rawQuery(
                String.format(Locale.US, "SELECT %s FROM %s WHERE %s = ? AND %s = ?",
                        SYMBOL_LOCALE_ID_COLUMN, SYMBOL_LOCALE_TABLE, SYMBOL_ID_COLUMN,
                        LOCALE_ID_COLUMN), new String[] {
                        Long.toString(id), Long.toString(localeId) });

        if (!cursor.moveToFirst()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(SYMBOL_ID_COLUMN, id);
            contentValues.put(LOCALE_ID_COLUMN, localeId);
            contentValues.put(SYMBOL_NAME_COLUMN, name);
            db.insert(SYMBOL_LOCALE_TABLE, null, contentValues);
        } else {
            // The name row's own primary key, used so the update touches exactly that row.
            long symbolLocaleId = cursor.getLong(0);

            ContentValues values = new ContentValues();
            values.put(SYMBOL_NAME_COLUMN, name);

            db.update(SYMBOL_LOCALE_TABLE, values, String.format(Locale.US, "%s = ?",
                    SYMBOL_LOCALE_ID_COLUMN), new String[] { Long.toString(symbolLocaleId) });
        }

        cursor.close();
    }

    /**
     * Adds the link only if it is missing, so a reload keeps the user's order and deleted flag on
     * existing links.
     */
    private void insertSymbolCategory(final long symbolId, final long categoryId,
            final SQLiteDatabase db) {
        // Check if we've already added that category symbol combination
        Cursor cursor;
        cursor = db.rawQuery(String.format(Locale.US,
                "SELECT %s FROM %s WHERE %s = ? AND %s = ?",
                CATEGORY_SYMBOL_ID_COLUMN, CATEGORY_SYMBOL_TABLE, SYMBOL_ID_COLUMN,
                CATEGORY_ID_COLUMN), new String[] { Long.toString(symbolId),
                Long.toString(categoryId) });

        boolean exists;
        exists = cursor.moveToFirst();
        cursor.close();

        if (!exists) {
            // The subquery places the new link after the category's current last one: with orders
            // 1 and 2 present it gets 3, and in an empty category IFNULL gives 0 + 1. Arguments
            // bind in placeholder order: category ID, symbol ID, the category ID again for the
            // subquery, then the not-deleted flag.
            db.execSQL(String.format(
                    Locale.US,
                    "INSERT INTO %s (%s, %s, %s, %s) "
                            + "VALUES (?, ?, (SELECT IFNULL(MAX(%s),0) FROM %s "
                            + "WHERE %s = ?) + 1, ?)",
                    CATEGORY_SYMBOL_TABLE, CATEGORY_ID_COLUMN,
                    SYMBOL_ID_COLUMN, SYMBOL_ORDER_COLUMN,
                    SYMBOL_DELETED_COLUMN, SYMBOL_ORDER_COLUMN,
                    CATEGORY_SYMBOL_TABLE, CATEGORY_ID_COLUMN), new Long[] {
                            categoryId, symbolId, categoryId, NOT_DELETED });
        }
    }

    private long insertSymbol(final SQLiteDatabase db, final SymbolJson symbolJson,
            final CategoryJson categoryJson) throws SQLDataException {
        final Map<String, String> nameStringMap = symbolJson.getName();
        final Map<Long, String> nameIdMap = convertStringLocaleMap(nameStringMap, db);
        final long categoryId = categoryJson.getId();
        final long symbolId = symbolJson.getId();
        return insertSymbol(db, nameIdMap, categoryId, symbolId, symbolJson.isTinted());
    }

    /**
     * Returns the symbol's row ID. A negative symbolId is written with replace, which overwrites
     * the existing row's tinted flag or creates the row. Any other value is ignored and a fresh
     * autoincrement row is made. Names and the category link are then added against that ID.
     */
    public long insertSymbol(final SQLiteDatabase db, final Map<Long, String> localeIdToName,
            final long categoryId, final long symbolId, final boolean tinted)
                    throws SQLDataException {
        long symbolIdDB;

        final ContentValues valuesSymbol = new ContentValues();
        valuesSymbol.put(SYMBOL_TINTED_COLUMN, tinted ? TINTED : NOT_TINTED);
        if (symbolId < 0) {
            // Negative IDs are kept as given
            valuesSymbol.put(SYMBOL_ID_COLUMN, symbolId);
            db.replace(SYMBOL_TABLE, null, valuesSymbol);
            symbolIdDB = symbolId;
        } else {
            // A null INTEGER PRIMARY KEY makes SQLite assign the next row ID.
            valuesSymbol.putNull(SYMBOL_ID_COLUMN);
            symbolIdDB = db.insert(SYMBOL_TABLE, null, valuesSymbol);
        }

        for (Map.Entry<Long, String> entry : localeIdToName.entrySet()) {
            final long localeId = entry.getKey();
            final String description = entry.getValue();
            insertOrUpdateSymbolLocale(symbolIdDB, localeId, description, db);
        }

        insertSymbolCategory(symbolIdDB, categoryId, db);

        return symbolIdDB;
    }

    private final Context mContext;
    /**
     * Maps each requested Locale to its resolved locale ID, including IDs reached by fallback, so
     * a repeat lookup skips the queries. Entries are only ever added, never removed.
     */
    private final Map<Locale, Long> mLocaleCache;
    private final Locale mDefaultLocale;
    private static final String CATEGORY_TABLE = "category";
    private static final String CATEGORY_ID_COLUMN = "category_id";
    private static final String CATEGORY_ORDER_COLUMN = "category_order";
    private static final String CATEGORY_DELETED_COLUMN = "category_deleted";
    private static final String CATEGORY_VERSION_COLUMN = "category_version";
    private static final String CATEGORY_TINTED_COLUMN = "category_tinted";
    private static final String SYMBOL_TABLE = "symbol";
    private static final String SYMBOL_ID_COLUMN = "symbol_id";
    private static final String SYMBOL_NAME_COLUMN = "symbol_locale_name";
    /**
     * These order and deleted columns belong to the categorysymbol table, not to the symbol table.
     */
    private static final String SYMBOL_ORDER_COLUMN = "category_symbol_order";
    private static final String SYMBOL_DELETED_COLUMN = "category_symbol_deleted";
    private static final String SYMBOL_TINTED_COLUMN = "symbol_tinted";
    private static final String CATEGORY_SYMBOL_TABLE = "categorysymbol";
    private static final String CATEGORY_SYMBOL_ID_COLUMN = "category_symbol_id";
    private static final String CATEGORY_LOCALE_TABLE = "categorylocalename";
    private static final String CATEGORY_LOCALE_ID_COLUMN = "category_locale_id";
    private static final String CATEGORY_NAME_COLUMN = "category_locale_name";
    private static final String SYMBOL_LOCALE_TABLE = "symbollocalename";
    private static final String SYMBOL_LOCALE_ID_COLUMN = "symbol_locale_id";
    private static final String LOCALE_TABLE = "locale";
    private static final String LOCALE_ID_COLUMN = "locale_id";
    private static final String LOCALE_LANGUAGE_COLUMN = "locale_language";
    private static final String LOCALE_COUNTRY_COLUMN = "locale_country";
    private static final String LOCALE_DESCRIPTION_COLUMN = "locale_description";
    private static final String LOCALE_PRIMARY_COLUMN = "locale_primary";

    /**
     * Checks the cache first; on a miss it opens a database just for the lookup and closes it
     * afterwards. Because it opens the database itself, asset loading inside onCreate and
     * onUpgrade uses the overload that takes db instead.
     */
    public long getLocaleId(Locale locale) throws SQLDataException {
        Long localeId = mLocaleCache.get(locale);

        if (localeId == null) {
            final SQLiteDatabase db = getReadableDatabase();
            try {
                localeId = getLocaleId(locale, db);
            } finally {
                db.close();
            }
        }

        return localeId;
    }

    /**
     * Resolves in order: exact language and country, then the row marked primary for the language,
     * then en_US, and otherwise throws SQLDataException. A request for en_IE with no en_IE row
     * returns the English row marked primary if there is one, and that ID is then cached under
     * en_IE.
     */
    public long getLocaleId(Locale locale, SQLiteDatabase db) throws SQLDataException {
        Long localeId = mLocaleCache.get(locale);

        if (localeId != null) {
            return localeId;
        }

        // Both values are normalised to the case used when locales are stored.
        String language = locale.getLanguage().toLowerCase();
        String country = locale.getCountry().toUpperCase();

        Cursor cursor = db.rawQuery(
                String.format(Locale.US, "SELECT %s FROM %s WHERE %s = ? AND %s = ?",
                LOCALE_ID_COLUMN, LOCALE_TABLE, LOCALE_LANGUAGE_COLUMN,
                LOCALE_COUNTRY_COLUMN), new String[] { language, country });

        if (!cursor.moveToFirst()) {
            Log.d(TAG, "Could not find locale " + language + ", " + country);
            cursor.close();
            cursor = db.rawQuery(String.format(Locale.US,
                    "SELECT %s FROM %s WHERE %s = ? AND %s = %d", LOCALE_ID_COLUMN,
                    LOCALE_TABLE, LOCALE_LANGUAGE_COLUMN, LOCALE_PRIMARY_COLUMN,
                    IS_PRIMARY), new String[] { language });

            if (!cursor.moveToFirst()) {
                Log.d(TAG, "Could not find backup locale " + language);
                cursor.close();
                cursor = db.rawQuery(String.format(Locale.US,
                        "SELECT %s FROM %s WHERE %s = ? AND %s = ?", LOCALE_ID_COLUMN,
                        LOCALE_TABLE, LOCALE_LANGUAGE_COLUMN,
                        LOCALE_COUNTRY_COLUMN), DEFAULT_LOCALE);

                if (!cursor.moveToFirst()) {
                    cursor.close();
                    throw new SQLDataException("Could not find default locale");
                } else {
                    localeId = cursor.getLong(0);
                    Log.d(TAG, "Using default locale en_US");
                    cursor.close();
                }
            } else {
                localeId = cursor.getLong(0);
                Log.d(TAG, "Using backup locale " + language);
                cursor.close();
            }
        } else {
            localeId = cursor.getLong(0);
            Log.d(TAG, "Using locale " + language + ", " + country);
            cursor.close();
        }

        // Reached only on success, so a thrown SQLDataException leaves the cache unchanged and the
        // next call queries again.
        mLocaleCache.put(locale, localeId);

        return localeId;
    }

    /**
     * Maps an ID back to a Locale with no fallback, building it from the stored language and
     * country. Throws SQLDataException when no row has that ID. The result is not cached.
     */
    public Locale getLocale(long localeId) throws SQLDataException {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(
            String.format(Locale.US, "SELECT %s, %s FROM %s WHERE %s = ?",
                      LOCALE_LANGUAGE_COLUMN, LOCALE_COUNTRY_COLUMN,
                      LOCALE_TABLE, LOCALE_ID_COLUMN),
            new String[] { Long.toString(localeId)});

        Locale locale = null;
        if (cursor.moveToFirst()) {
            final String language = cursor.getString(0);
            final String country = cursor.getString(1);
            locale = new Locale(language, country);
        }

        if (locale == null) {
            cursor.close();
            db.close();
            throw new SQLDataException("Could not find locale for ID " + localeId);
        }

        cursor.close();
        db.close();

        return locale;
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }
}
