/*
 * Dialog that lets the user choose between taking a photo and picking from the gallery. Each
 * button first dismisses the dialog. It then launches the chosen source, or, if
 * READ_EXTERNAL_STORAGE is not granted, requests that permission instead and launches nothing. The
 * request code encodes both the chosen source and whether the image is for a symbol or a category.
 */
package com.dortero.symbols.acquire;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dortero.symbols.AdminActivity;
import com.dortero.symbols.R;

public class ImageSourceDialog extends AlertDialog {

    /**
     * Codes 1 to 4 cover the four combinations of source (photo or gallery) and target (symbol or
     * category), so each permission request identifies which action was chosen.
     */
    public static final int TAKE_PHOTO_SYMBOL_PERMISSIONS_REQUEST_CODE = 1;
    public static final int SELECT_FROM_GALLERY_SYMBOL_PERMISSIONS_REQUEST_CODE = 2;
    public static final int TAKE_PHOTO_CATEGORY_PERMISSIONS_REQUEST_CODE = 3;
    public static final int SELECT_FROM_GALLERY_CATEGORY_PERMISSIONS_REQUEST_CODE = 4;

    public ImageSourceDialog(Context context, boolean fromSymbolGrid, AdminActivity adminActivity) {
        super(context);
        setTitle(R.string.image_source_dialog_title);

        // Inflate image source dialog
        View view = getLayoutInflater().inflate(R.layout.select_image_source_dialog, null);
        Button takePhotoButton = view.findViewById(R.id.take_photo_button);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on every tap, whether the source launches or permission is
                // requested.
                dismiss();
                if (ContextCompat.checkSelfPermission(adminActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(adminActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, fromSymbolGrid ? TAKE_PHOTO_SYMBOL_PERMISSIONS_REQUEST_CODE : TAKE_PHOTO_CATEGORY_PERMISSIONS_REQUEST_CODE);
                } else {
                    PhotoTaker.dispatchTakePhotoIntent(adminActivity, fromSymbolGrid);
                }
            }
        });

        Button importImageButton = view.findViewById(R.id.select_from_gallery_button);
        importImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (ContextCompat.checkSelfPermission(adminActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(adminActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, fromSymbolGrid ? SELECT_FROM_GALLERY_SYMBOL_PERMISSIONS_REQUEST_CODE : SELECT_FROM_GALLERY_CATEGORY_PERMISSIONS_REQUEST_CODE);
                } else {
                    ImagePicker.dispatchPickImageIntent(adminActivity, fromSymbolGrid);
                }
            }
        });
        // A back press or an outside touch closes the dialog without launching anything.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Set view
        setView(view);
    }
}
