/*
 * Screen where the user crops a newly acquired picture before it becomes a symbol or category
 * image. onCreate requires a FROM_SYMBOL_GRID extra plus either a file path (camera) or a content
 * URI (gallery), and throws otherwise. It then decodes a downsampled, EXIF-rotated bitmap and
 * shows it in the crop view, or closes with a toast if the image can't be read. onOK requests an
 * asynchronous JPEG crop, and the result is passed with the AdminActivity from the injected
 * GlobalState to AcquisitionUtils.handleAcquiredBitmap.
 * The screen finishes after any crop result, successful or not, or on onCancel.
 */
package com.dortero.symbols.acquire;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.canhub.cropper.CropImageView;
import com.dortero.symbols.AdminActivity;
import com.dortero.symbols.GlobalState;
import com.dortero.symbols.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import org.apache.commons.io.IOUtils;

@AndroidEntryPoint(AppCompatActivity.class)
public class CropActivity extends Hilt_CropActivity implements CropImageView.OnCropImageCompleteListener {

    private static final String TAG = "CropActivity";

    private Bitmap mBitmap;
    private CropImageView mCropImageView;
    /**
     * True on the content-URI path and false on the file-path path; it is forwarded only as the
     * fromGallery flag.
     */
    private boolean mFromImagePicker;

    public static final String IMAGE_PATH_EXTRA_KEY = "IMAGE_PATH",
            IMAGE_URI_EXTRA_KEY = "IMAGE_URI",
            FROM_SYMBOL_GRID = "FROM_SYMBOL_GRID";

    @Inject
    GlobalState mGlobalState;
    private AdminActivity mAdminActivity;
    private boolean mFromSymbolGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // Hilt fills mGlobalState during super.onCreate, so it is usable here; the admin activity
        // is captured now and used when the crop completes.
        mAdminActivity = mGlobalState.getAdminActivity();

        mCropImageView = findViewById(R.id.cropImageView);
        mCropImageView.setOnCropImageCompleteListener(this);

        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras == null) {
            // Shouldn't happen
            throw new IllegalStateException("No extras passed to CropActivity");
        }
        if (!intentExtras.containsKey(FROM_SYMBOL_GRID)) {
            // Shouldn't happen
            throw new IllegalStateException("No source passed to CropActivity");
        }
        mFromSymbolGrid = intentExtras.getBoolean(FROM_SYMBOL_GRID);
        // If both image keys are present, the file path takes precedence.
        if (intentExtras.containsKey(IMAGE_PATH_EXTRA_KEY)) {
            mFromImagePicker = false;
            processImagePath(intentExtras.getString(IMAGE_PATH_EXTRA_KEY));
        } else if (intentExtras.containsKey(IMAGE_URI_EXTRA_KEY)) {
            mFromImagePicker = true;
            processImageUri(intentExtras.getString(IMAGE_URI_EXTRA_KEY));
        } else {
            throw new IllegalStateException("No image passed to CropActivity");
        }

        // If decoding threw, the screen is finishing and mBitmap is still null here.
        mCropImageView.setImageBitmap(mBitmap);
    }

    /**
     * Three reads share the file: a bounds pass for the sample size, the decode, and the EXIF
     * read. Each uses its own stream because each read consumes it. An IOException is printed,
     * leaves mBitmap unset and closes the screen with a toast.
     */
    private void processImagePath(String path) {
        Log.d(TAG, "Loading image path: " + path);
        File file = new File(path);
        FileInputStream fis = null;
        try {
            int downsampleAmount = AcquisitionUtils.getDownsampleAmount(file);
            fis = new FileInputStream(file);
            Bitmap bm = AcquisitionUtils.convertInputStreamToBitmap(fis, downsampleAmount);
            IOUtils.closeQuietly(fis);
            fis = new FileInputStream(path);
            mBitmap = AcquisitionUtils.rotateBitmapIfNeeded(bm, fis);
        } catch (IOException e) {
            e.printStackTrace();
            // There is no picture to crop: the user is told, as for a missing gallery result, and
            // the screen closes.
            Toast.makeText(this, R.string.no_image_data_received_add_new_toast_text, Toast.LENGTH_LONG).show();
            finish();
        } finally {
            IOUtils.closeQuietly(fis);
        }
    }

    private void processImageUri(String uri) {
        Log.d(TAG, "Loading image URI: " + uri);

        Uri imageUri = Uri.parse(uri);
        InputStream fis = null;
        try {
            // Follows the same three-pass order as processImagePath, reopening the content URI for
            // the bounds pass, the decode and the EXIF read.
            int downsampleAmount = AcquisitionUtils.getDownsampleAmount(fis = getContentResolver().openInputStream(imageUri));
            IOUtils.closeQuietly(fis);
            fis = getContentResolver().openInputStream(imageUri);
            Bitmap bm = AcquisitionUtils.convertInputStreamToBitmap(fis, downsampleAmount);
            IOUtils.closeQuietly(fis);
            fis = getContentResolver().openInputStream(imageUri);
            mBitmap = AcquisitionUtils.rotateBitmapIfNeeded(bm, fis);
        } catch (IOException e) {
            e.printStackTrace();
            // There is no picture to crop: the user is told, as for a missing gallery result, and
            // the screen closes.
            Toast.makeText(this, R.string.no_image_data_received_add_new_toast_text, Toast.LENGTH_LONG).show();
            finish();
        } finally {
            IOUtils.closeQuietly(fis);
        }
    }

    public void onOK(View view) {
        // The result is delivered to onCropImageComplete, which onCreate registered as the
        // listener.
        mCropImageView.croppedImageAsync(Bitmap.CompressFormat.JPEG, AcquisitionUtils.JPEG_QUALITY, 0, 0, CropImageView.RequestSizeOptions.RESIZE_INSIDE, null);
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // A cropped bitmap goes to the background save and naming dialog, but finish runs in both
        // branches, so a failed crop simply closes the screen after logging.
        if (result.isSuccessful()) {
            Bitmap bitmap = result.getBitmap(this);
            AcquisitionUtils.handleAcquiredBitmap(mAdminActivity, bitmap, mFromSymbolGrid, mFromImagePicker);
        } else {
            Log.w(TAG, "Error cropping image", result.getError());
        }
        finish();
    }

    public void onCancel(View view) {
        finish();
    }
}
