/*
 * Shared base for categories and symbols, holding the id, name, display order, deleted and tinted
 * flags, and the location of each card's image. Images live in an images folder under the app's
 * files directory. File names start with c for categories and s for symbols, then the id, with
 * .jpg for positive ids and .png otherwise. The folder and each card's image Uri are both computed
 * once and then reused.
 */
package com.dortero.symbols.cards;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.Locale;

/**
 * Comparable only against Category, not against any Card.
 */
public abstract class Card implements Comparable<Category> {

    private static final String CATEGORY_FORMAT = "c%s%s";
    private static final String SYMBOL_FORMAT = "s%s%s";

    private static final String PNG_SUFFIX = ".png";
    public static final String JPEG_SUFFIX = ".jpg";
    private static final String IMAGES_DIR = "images";

    private static File sCachedImagesDir;

    final long mId;

    final String mName;
    long mOrder;
    boolean mDeleted;
    final boolean mTinted;

    private Uri mCachedUri;

    Card(long id, String name, long order, boolean deleted, boolean tinted) {
        mId = id;
        mName = name;
        mOrder = order;
        mDeleted = deleted;
        mTinted = tinted;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    long getOrder() {
        return mOrder;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public boolean isTinted() {
        return mTinted;
    }

    @Override
    public int compareTo(@NonNull Category c) {
        // Compares the other card's order with this one's, so sorting puts higher order values
        // first; an order-5 card sorts before an order-2 card.
        return Long.valueOf(c.getOrder()).compareTo(mOrder);
    }

    public static String getFilename(long id, boolean isCategory) {
        String suffix;
        // For example, symbol id 12 gives s12.jpg, while category id 0 gives c0.png.
        if (id > 0L) {
            suffix = JPEG_SUFFIX;
        } else {
            suffix = PNG_SUFFIX;
        }
        if (isCategory) {
            return String.format(Locale.US, CATEGORY_FORMAT, Long.toString(id), suffix);
        } else {
            return String.format(Locale.US, SYMBOL_FORMAT, Long.toString(id), suffix);
        }
    }

    public static File getImagesDir(Context context) {
        // Cached in a static field after the first call, so later calls ignore the context they
        // pass.
        if (sCachedImagesDir == null) {
            sCachedImagesDir = new File(context.getFilesDir(), IMAGES_DIR);
        }
        return sCachedImagesDir;
    }

    public Uri getUriForImage(Context context) {
        if (mCachedUri == null) {
            // The instanceof check picks the c or s prefix, so a Symbol gets a symbol file name
            // and a Category gets a category file name.
            mCachedUri = Uri.fromFile(new File(getImagesDir(context), getFilename(mId, this instanceof Category)));
        }
        return mCachedUri;
    }

    @NotNull
    @Override
    public String toString() {
        return "{ID: " + mId + ", name: " + mName + ", order: " + mOrder + ", deleted: " + mDeleted + ", tinted: " + mTinted + "}";
    }
}
