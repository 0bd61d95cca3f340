/*
 * Shared helpers for getting a picture from a camera or gallery app into the app's private storage
 * and attaching it to a new symbol or category. acquireImage picks the source, and both camera and
 * gallery results go through CropActivity, which uses the downsample, decode and EXIF-rotation
 * helpers here. The cropped bitmap comes back to handleAcquiredBitmap, which saves a JPEG under
 * the files/acquired folder on a worker thread. It then shows a naming dialog on the UI thread: OK
 * hands the name to AdminActivity and the Cancel button deletes the file. The static last-image
 * file carries the camera's output path from dispatching the capture intent to handling its
 * result.
 */
package com.dortero.symbols.acquire;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.dortero.symbols.AdminActivity;
import com.dortero.symbols.R;
import com.dortero.symbols.glide.GlideApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class AcquisitionUtils {

    private static final String TAG = AcquisitionUtils.class.getSimpleName();

    /**
     * Second-resolution stamp used as the base name of saved JPEGs and camera photo files;
     * Locale.US keeps the digits ASCII whatever the device locale is.
     */
    private static final String TIMESTAMP_FORMAT = "yyyyMMdd_HHmmss";

    private static final String ACQUIRED_IMAGES_DIR = "acquired";

    private static final int TARGET_IMAGE_SIZE = 283;
    static final int JPEG_QUALITY = 80;

    /**
     * Stays null until a capture intent has been dispatched; it is written just before the camera
     * app starts and read back when the capture is handled.
     */
    private static File sLastImageFile;

    /**
     * True when at least one installed activity can handle the intent, since resolveActivity
     * returns null when none can.
     */
    static boolean isAppAvailable(Intent intent, Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        ComponentName cmp = intent.resolveActivity(packageManager);
        return cmp != null;
    }

    static String getTimeStamp() {
        // Create an image file name
        return new SimpleDateFormat(TIMESTAMP_FORMAT,
                Locale.US).format(new Date());

    }

    /**
     * An inSampleSize of N decodes about one pixel in N along each side, so 4 turns a 3000x4000
     * image into 750x1000; values below 1 act as 1. BitmapFactory returns null if the stream
     * cannot be decoded.
     */
    static Bitmap convertInputStreamToBitmap(InputStream is, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeStream(is, null, options);
    }

    /**
     * Creates the folder on first use, and a failed mkdirs becomes an IOException, so callers get
     * an exception rather than a path inside a missing folder.
     */
    public static File getAcquiredImagesDir(Context context) throws IOException {
        File acquiredImagesDir = new File(context.getFilesDir(), ACQUIRED_IMAGES_DIR);
        if (!acquiredImagesDir.exists()) {
            boolean success = acquiredImagesDir.mkdirs();
            if (!success) {
                throw new IOException("Could not create acquired images directory");
            }
        }
        return acquiredImagesDir;
    }

    /**
     * Maps a bare name without extension to its .jpg in the acquired folder; the dialog and the
     * clean-up code rebuild the same path from the name that saveBitmap returns.
     */
    public static File getInternalStorageFileForImage(String fileName, Context context) throws IOException {
        return new File(getAcquiredImagesDir(context), fileName + ".jpg");
    }

    /**
     * Writes the bitmap as a quality-80 JPEG to a timestamp-named file and returns that name
     * without extension, which is the key the dialog and AdminActivity work with.
     */
    private static String saveBitmap(Context context, Bitmap bitmap) throws IOException {
        String name = getTimeStamp();
        File file = getInternalStorageFileForImage(name, context);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos)) {
                throw new IOException("Could not write " + file);
            }
            fos.close();
        } finally {
            // Closes the stream even if compress throws, and closeQuietly tolerates a null stream
            // when the FileOutputStream could not be opened.
            IOUtils.closeQuietly(fos);
        }
        return name;
    }

    static void setLastImageFile(File file) {
        sLastImageFile = file;
    }

    static File getLastImageFile() {
        return sLastImageFile;
    }

    /**
     * Keeps file I/O off the UI thread and posts the dialog back through runOnUiThread. The bitmap
     * is recycled as soon as it is written, and the finally block also recycles it on the error
     * path, checking isRecycled so it is not recycled twice. On IOException no dialog appears and
     * only a log entry remains. fromGallery affects only the log line.
     */
    static void handleAcquiredBitmap(final AdminActivity activity, final Bitmap bmp, final boolean fromSymbolGrid, final boolean fromGallery) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String imageName = saveBitmap(activity, bmp);
                    bmp.recycle();
                    Log.d(TAG, "Acquired image: " + imageName + ", fromSymbolGrid: " + fromSymbolGrid + ", fromGallery: " + fromGallery);
                    showAddNewDialog(imageName, activity, fromSymbolGrid);
                } catch (IOException e) {
                    Log.e(TAG, "Error while handling acquired image", e);
                } finally {
                    if (!bmp.isRecycled())
                        bmp.recycle();
                }
            }
        }.start();
    }

    /**
     * fromSymbolGrid selects the symbol or category title and field label and is passed through to
     * performAddNew; the whole body runs on the UI thread because it builds and shows views.
     */
    private static void showAddNewDialog(final String imageName, final AdminActivity activity, final boolean fromSymbolGrid) {
        activity.runOnUiThread(() -> {
            ContextThemeWrapper themedContext = new ContextThemeWrapper(activity, R.style.AppCompatAlertDialogStyle);
            AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
            int titleId;
            int hintId;
            if (fromSymbolGrid) {
                titleId = R.string.symbol_add_new_dialog_title;
                hintId = R.string.symbol_add_new_field_label;
            } else {
                titleId = R.string.category_add_new_dialog_title;
                hintId = R.string.category_add_new_field_label;
            }
            builder.setTitle(titleId);

            // Inflate add new dialog
            final View view = activity.getLayoutInflater().inflate(R.layout.add_new_dialog, null);
            // Show acquired image
            ImageView imageView = view.findViewById(R.id.image);
            try {
                File file = getInternalStorageFileForImage(imageName, activity);
                // Glide loads the saved file into the preview asynchronously; if the path cannot
                // be built, the dialog still opens without an image.
                GlideApp.with(activity).load(file).into(imageView);
            } catch (IOException e) {
                Log.e(TAG, "Could not get acquired image", e);
            }
            final EditText editText = view.findViewById(R.id.name);
            TextView label = view.findViewById(R.id.label);
            label.setText(hintId);
            builder.setView(view);
            // The listeners are null here and set in the show listener instead, because
            // AlertDialog's own button handling always dismisses, while the OK listener attached
            // later keeps the dialog open when the name is empty.
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setNegativeButton(android.R.string.cancel, null);

            // Create dialog
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            // Set dialog listeners
            dialog.setOnShowListener(dialogInterface -> {
                int textColor = ContextCompat.getColor(activity, R.color.alertdialog_highlight);
                // The buttons are looked up inside the show listener, after the dialog has built
                // its views.
                Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                positive.setTextColor(textColor);
                negative.setTextColor(textColor);
                positive.setOnClickListener(v -> {
                    // Whitespace-only input counts as empty. A valid name is added with
                    // isSystemAsset false and the dialog closes; otherwise a toast asks for a
                    // name and the dialog stays open.
                    String text = editText.getText().toString().trim();
                    if (!text.isEmpty()) {
                        performAddNew(activity, text, fromSymbolGrid, imageName, false);
                        dialog.dismiss();
                    } else
                        Toast.makeText(activity, R.string.empty_name_add_new_toast_text, Toast.LENGTH_LONG).show();
                });
                negative.setOnClickListener(v -> {
                    try {
                        // Cancel removes the saved JPEG so an unnamed image does not remain in the
                        // acquired folder; a back press or an outside touch cancels the dialog
                        // without running this listener.
                        FileUtils.deleteQuietly(getInternalStorageFileForImage(imageName, activity));
                    } catch (IOException e) {
                        Log.e(TAG, "Could not clean up acquired image", e);
                    }
                    dialog.cancel();
                });
            });

            // Extra: editortext listener
            editText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                // The keyboard's Go action repeats the OK button's check; returning true consumes
                // it, and any other action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    String text = textView.getText().toString().trim();
                    if (!text.isEmpty()) {
                        performAddNew(activity, text, fromSymbolGrid, imageName, false);
                        dialog.dismiss();
                    } else
                        Toast.makeText(activity, R.string.empty_name_add_new_toast_text, Toast.LENGTH_LONG).show();
                    return true;
                }
                return false;
            });

            // Requests the soft keyboard when the dialog window gets focus, so the name can be
            // typed at once.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            // Display
            if (!activity.isFinishing()) {
                // The worker thread may post this after the activity has started finishing, so
                // showing is skipped in that case.
                dialog.show();
            }
        });
    }


    /**
     * Routes to the symbol or category adder; both callers in this file pass isSystemAsset false.
     */
    private static void performAddNew(AdminActivity activity, String addNewText, boolean fromSymbolGrid, String name, boolean isSystemAsset) {
        if (fromSymbolGrid)
            activity.addNewSymbol(addNewText, name, isSystemAsset);
        else
            activity.addNewCategory(addNewText, name, isSystemAsset);
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixel memory is allocated; the stream is
     * consumed, which is why callers open a fresh one for the real decode.
     */
    private static int[] getImageSize(InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Opens and closes its own stream, so the caller has to open another one to decode the pixels.
     */
    static int getDownsampleAmount(File file) throws IOException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return getDownsampleAmount(fis);
        } finally {
            IOUtils.closeQuietly(fis);
        }
    }

    /**
     * Returns the largest power of two not above ceil(shorter side / 566). For 3000x4000: 3000/566
     * is about 5.3, ceil gives 6, log2 of 6 is about 2.58, floor gives 2, so the result is 4. A
     * 1000-pixel side gives ceil(1.77) = 2 and a result of 2, and any side up to 566 gives 1. A
     * zero size gives log(0) = -infinity, and pow(2, -infinity) casts to 0, which decoding treats
     * as 1.
     */
    static int getDownsampleAmount(InputStream is) {
        int[] dimensions = getImageSize(is);
        double minDimension = dimensions[0] > dimensions[1] ? dimensions[1] : dimensions[0];
        int downSampleTargetDimension = (int) Math.ceil(minDimension / 566);
        return (int) Math.pow(2, Math.floor(Math.log(downSampleTargetDimension) / Math.log(2)));
    }

    /**
     * With a camera, a camera app and a gallery app all present, the user chooses in
     * ImageSourceDialog. A camera alone or a gallery alone launches directly, and with neither a
     * toast explains why nothing happens. The direct paths skip the storage-permission check that
     * the dialog performs.
     */
    public static void acquireImage(Context context, boolean fromSymbolGrid, AdminActivity adminActivity) {
        boolean hasCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        boolean hasCameraApp = PhotoTaker.isCameraAppAvailable(adminActivity);
        boolean hasGalleryApp = ImagePicker.isGalleryAppAvailable(adminActivity);

        if (hasCamera && hasCameraApp && hasGalleryApp) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(adminActivity, R.style.AppCompatAlertDialogStyle);
            ImageSourceDialog builder = new ImageSourceDialog(wrapper, fromSymbolGrid, adminActivity);
            if (!adminActivity.isFinishing())
                builder.show();
        } else if (hasCamera && hasCameraApp) {
            PhotoTaker.dispatchTakePhotoIntent(adminActivity, fromSymbolGrid);
        } else if (hasGalleryApp) {
            ImagePicker.dispatchPickImageIntent(adminActivity, fromSymbolGrid);
        } else {
            Toast.makeText(adminActivity, R.string.no_camera_nor_gallery_add_new_toast_text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the media scanner to index the file so gallery apps list it; the callback only logs.
     */
    static void addPhotoToGallery(File image, Context context) {
        MediaScannerConnection.scanFile(context,
                new String[]{image.getAbsolutePath()},
                null,
                (path, uri) -> Log.d(TAG, "Scanned photo " + path)
        );
    }

    /**
     * Reads the EXIF orientation from a separate stream and returns a new rotated bitmap for 90,
     * 180 or 270. Any other value, including a missing tag (read as normal), returns src itself. A
     * 90 or 270 rotation swaps width and height.
     */
    static Bitmap rotateBitmapIfNeeded(Bitmap src, InputStream inputStream) throws IOException {
        ExifInterface ei = new ExifInterface(inputStream);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            Matrix matrix = new Matrix();
            matrix.postRotate(180);
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            Matrix matrix = new Matrix();
            matrix.postRotate(270);
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        }
        return src;
    }
}
