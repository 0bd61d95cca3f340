/*
 * Launches a camera app to capture a full-size photo into a new DCIM file. After the capture, it
 * makes that file visible to gallery apps and opens CropActivity on it. dispatchTakePhotoIntent
 * records the target file in AcquisitionUtils before launching and saveToGalleryAndStartCrop reads
 * it back, so the two must run in that order within the same process.
 */
package com.dortero.symbols.acquire;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dortero.symbols.AdminActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PhotoTaker {

    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider", JPG_SUFFIX = ".jpg";

    public static boolean isCameraAppAvailable(Activity activity) {
        return AcquisitionUtils.isAppAvailable(getPhotoTakingIntent(), activity);
    }

    private static Intent getPhotoTakingIntent() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    public static void dispatchTakePhotoIntent(AdminActivity activity, boolean fromSymbolGrid) {
        Intent takePictureIntent = getPhotoTakingIntent();
        // The camera app writes the photo to a new file in the public DCIM folder
        File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), AcquisitionUtils.getTimeStamp() + JPG_SUFFIX);
        // The later capture handling reads the target path from this static slot.
        AcquisitionUtils.setLastImageFile(photoFile);
        String packageName = activity.getPackageName();
        // The authority has to match a FileProvider declared under this package name plus the
        // .fileprovider suffix, and getUriForFile throws IllegalArgumentException for a file
        // outside that provider's configured paths.
        Uri photoURI = FileProvider.getUriForFile(activity, packageName + FILE_PROVIDER_SUFFIX, photoFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        int requestCode = fromSymbolGrid ? AdminActivity.TAKE_PHOTO_SYMBOL : AdminActivity.TAKE_PHOTO_CATEGORY;
        // Each activity that can handle the capture intent is granted read and write access to the
        // URI, because the camera app writes the photo through it.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            activity.grantUriPermission(resolveInfo.activityInfo.packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The app's own package gets the same grant on the URI.
        activity.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(takePictureIntent, requestCode);
    }

    /**
     * Throws IOException if no capture was dispatched in this process; otherwise it scans the
     * photo into the gallery and starts CropActivity with the photo's absolute path.
     */
    public static void saveToGalleryAndStartCrop(AdminActivity adminActivity, boolean fromSymbolGrid) throws IOException {
        File image = AcquisitionUtils.getLastImageFile();
        if (image == null)
            throw new IOException("No last image file exists when saving to Gallery");
        AcquisitionUtils.addPhotoToGallery(image, adminActivity);

        Intent startCropIntent = new Intent(adminActivity, CropActivity.class);
        startCropIntent.putExtra(CropActivity.IMAGE_PATH_EXTRA_KEY, image.getAbsolutePath());
        startCropIntent.putExtra(CropActivity.FROM_SYMBOL_GRID, fromSymbolGrid);
        adminActivity.startActivity(startCropIntent);
    }
}
