/*
 * Helpers shared by the screens: opening the database, immersive mode, moving an acquired image
 * into the images folder under its card's file name, opening links, and parsing locale codes.
 */
package com.dortero.symbols;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.dortero.symbols.acquire.AcquisitionUtils;
import com.dortero.symbols.cards.Card;
import com.dortero.symbols.storage.CategoryFetcher;
import com.dortero.symbols.storage.DbHelper;
import com.dortero.symbols.storage.SymbolFetcher;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public final class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    private Utils() {
    }

    /** Opens the database for the locale and hands it to the category and symbol fetchers. */
    public static DbHelper initDb(Context context, Locale locale) {
        DbHelper dbHelper = new DbHelper(context, locale);
        CategoryFetcher.setDbHelper(dbHelper);
        SymbolFetcher.setDbHelper(dbHelper);
        return dbHelper;
    }

    public static void useStickyImmersion(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Moves the acquired image with the given name into the images folder, named for the card
     * with the given ID, replacing any image that the card had.
     */
    public static void moveAcquiredImage(String imageName, Context context, long cardId, boolean isCategory) {
        try {
            File source = AcquisitionUtils.getInternalStorageFileForImage(imageName, context);
            File target = new File(Card.getImagesDir(context), Card.getFilename(cardId, isCategory));
            FileUtils.deleteQuietly(target);
            FileUtils.moveFile(source, target);
        } catch (IOException e) {
            Log.e(TAG, "Could not move acquired image " + imageName, e);
        }
    }

    public static boolean canIntentBeResolved(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void showUrlInBrowser(String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (canIntentBeResolved(activity, intent)) activity.startActivity(intent);
        else Log.e(TAG, "No browser to show " + url);
    }

    /** Reads a code such as "en_GB" or "en" as a locale. */
    public static Locale localeFromCode(String code) {
        String[] parts = code.split("_", 2);
        return parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
