/*
 * Checks the database that Utils.initDb sets up for Locale.US. The tests cover locale id lookup
 * with fallback, the order and images of imported categories and symbols, deletion of a category,
 * and rejection of locale JSON that lacks a field. Category and symbol fetches take a locale id: 1
 * gives the English names and 2 the Spanish ones, as the first test shows.
 */
package com.dortero.symbols.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dortero.symbols.Utils;
import com.dortero.symbols.cards.Category;
import com.dortero.symbols.cards.Symbol;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    /**
     * JUnit 4 makes a new object for each test, so this initialisation runs again for every test
     * method.
     */
    private final DbHelper mDb = Utils.initDb(RuntimeEnvironment.getApplication(), Locale.US);

    /**
     * Collects card names in list order, so each assertion checks order as well as content.
     */
    private static List<String> names(List<? extends com.dortero.symbols.cards.Card> cards) {
        List<String> names = new ArrayList<>();
        for (com.dortero.symbols.cards.Card card : cards) names.add(card.getName());
        return names;
    }

    @Test
    public void localesFallBackToTheLanguagesPrimaryThenToUsEnglish() throws Exception {
        assertEquals(1, mDb.getLocaleId(Locale.US));
        // By the test name, es_MX resolves through the Spanish primary locale to id 2. FRANCE,
        // with no French locale, falls back to US English, id 1.
        assertEquals(2, mDb.getLocaleId(new Locale("es", "MX")));
        assertEquals(1, mDb.getLocaleId(Locale.FRANCE));
        List<Category> spanish = CategoryFetcher.fetchCategories(2);
        assertEquals(List.of("Personas", "Acciones", "Comida"), names(spanish));
    }

    @Test
    public void importKeepsTheAssetsOrderAndCopiesEachImage() throws Exception {
        List<Category> categories = CategoryFetcher.fetchCategories(1);
        assertEquals(List.of("People", "Actions", "Food"), names(categories));
        // Index 2 is Food because the categories come back in asset order. The false argument
        // leaves out deleted symbols.
        List<Symbol> food = SymbolFetcher.fetchByCategory(categories.get(2), 1, false);
        assertEquals(List.of("water", "apple", "bread"), names(food));
        // Each imported symbol must have an image file in the images directory, under the name
        // that Card.getFilename gives for its id.
        for (Symbol symbol : food) {
            assertTrue(new java.io.File(com.dortero.symbols.cards.Card.getImagesDir(
                    RuntimeEnvironment.getApplication()),
                    com.dortero.symbols.cards.Card.getFilename(symbol.getId(), false)).isFile());
        }
    }

    @Test
    public void aDeletedCategoryTakesItsSymbolsWithIt() {
        Category food = CategoryFetcher.fetchCategories(1).get(2);
        CategoryFetcher.deleteCategory(food);
        assertEquals(List.of("People", "Actions"), names(CategoryFetcher.fetchCategories(1)));
        // The symbols are hidden rather than removed: with the third argument true, all three
        // still come back.
        assertTrue(SymbolFetcher.fetchByCategory(food, 1, false).isEmpty());
        assertEquals(3, SymbolFetcher.fetchByCategory(food, 1, true).size());
    }

    @Test
    public void aLocaleWithAMissingFieldIsRejected() {
        // The entry has only id, language, local_name and is_primary. LocaleJson.fromJson must
        // throw JSONException instead of accepting it.
        String json = "{\"en_US\": {\"id\": 1, \"language\": \"en\", \"local_name\": \"English\", \"is_primary\": true}}";
        assertThrows(JSONException.class, () -> LocaleJson.fromJson(
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))));
    }
}
