/*
 * Launches a gallery pick for one image, then forwards the chosen content URI to CropActivity
 * together with the symbol-or-category flag.
 */
package com.dortero.symbols.acquire;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.dortero.symbols.AdminActivity;

import java.io.IOException;

public class ImagePicker {

    private static final String IMAGE_TYPE = "image/*";

    public static boolean isGalleryAppAvailable(Activity activity) {
        return AcquisitionUtils.isAppAvailable(getGalleryIntent(), activity);
    }

    private static Intent getGalleryIntent() {
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhotoIntent.setType(IMAGE_TYPE);
        return pickPhotoIntent;
    }

    public static void dispatchPickImageIntent(AdminActivity activity, boolean fromSymbolGrid) {
        Intent pickPhotoIntent = getGalleryIntent();
        // EXTRA_ALLOW_MULTIPLE exists only from API 18, and false asks the picker for a single
        // image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            pickPhotoIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        activity.startActivityForResult(pickPhotoIntent,
                fromSymbolGrid ? AdminActivity.PICK_IMAGE_SYMBOL : AdminActivity.PICK_IMAGE_CATEGORY);
    }

    /**
     * Decodes nothing itself: it passes the URI to CropActivity as a string for CropActivity to
     * read, and a result without a URI is reported as an IOException.
     */
    public static void retrieveBitmapFromResultIntent(Intent data, Activity activity, boolean fromSymbolGrid) throws IOException {
        Uri uri = data.getData();
        if (uri == null)
            throw new IOException("No data after selecting image file");
        Intent startCropIntent = new Intent(activity, CropActivity.class);
        startCropIntent.putExtra(CropActivity.IMAGE_URI_EXTRA_KEY, data.getData().toString());
        startCropIntent.putExtra(CropActivity.FROM_SYMBOL_GRID, fromSymbolGrid);
        activity.startActivity(startCropIntent);
    }
}
