/*
 * Builds paths under the app's internal files directory and copies bundled assets there. The two
 * directory getters only compute paths and create nothing. unzipToInternalStorage expands a zip
 * asset into a directory, and skips the work when that directory already exists unless forced.
 * copyAssetToInternalStorage copies a single asset once and reports whether it did.
 */
package com.dortero.symbols.storage;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class StorageUtils
{
    private static final String TAG = "StorageUtils";

    private static final String DYNAMIC_MODEL_DIR = "user";

    private static final String BLACKLIST_DIR = "blacklist";

    public static String getDynamicLMDir(final Context context)
    {
        final File appBase = context.getFilesDir();
        final File dynamicDir = new File(appBase, DYNAMIC_MODEL_DIR);
        // File.toURI adds a trailing slash only when the directory already exists, so the result
        // is, for example, .../files/user/ after the directory is created but .../files/user
        // before.
        return dynamicDir.toURI().getPath();
    }

    public static String getBlacklistDir(final Context context)
    {
        final File appBase = context.getFilesDir();
        final File blacklistDir = new File(appBase, BLACKLIST_DIR);
        return blacklistDir.toURI().getPath();
    }

    public static void unzipToInternalStorage(final AssetManager assetManager, final File baseDirectory, final String path,
                                              final String outputDirectory,
                                              final boolean forceCopy) throws IOException
    {
        final File destDirFile = new File(baseDirectory, outputDirectory);

        // only unzip when forced or when the destination doesn't exist yet
        if (forceCopy || !destDirFile.exists())
        {
            // if cannot create and still doesn't exist
            if (!destDirFile.mkdirs() && !destDirFile.exists())
            {
                throw new IOException("Could not create directory while unzipping");
            }

            ZipInputStream zis = null;
            try
            {
                zis = new ZipInputStream(assetManager.open(path));
                ZipEntry zipEntry;
                while ((zipEntry = zis.getNextEntry()) != null)
                {
                    String zipFileName = zipEntry.getName();
                    // Entry names are resolved under destDirFile, so a name like a/b.txt lands in
                    // destDirFile/a/b.txt, and files that already exist are overwritten.
                    File newFile = new File(destDirFile, zipFileName);

                    // if file is directory
                    if (zipEntry.isDirectory())
                    {
                        // if cannot create and still doesn't exist
                        if (!newFile.mkdirs() && !newFile.exists())
                        {
                            throw new IOException("Could not create directory while unzipping");
                        }
                    }
                    else
                    {
                        FileOutputStream fos = null;
                        try
                        {
                            fos = new FileOutputStream(newFile);
                            // Copying stops at the end of the current entry, because
                            // ZipInputStream signals end of stream per entry. Closing fos leaves
                            // zis open for the next entry.
                            IOUtils.copy(zis, fos);
                        }
                        finally
                        {
                            IOUtils.closeQuietly(fos);
                        }
                    }

                    Log.d(TAG, String.format(Locale.US, "Finished writing file %s to %s", zipFileName, newFile.getAbsolutePath()));
                }
            }
            catch (final IOException e)
            {
                // The error is logged with the asset path and then rethrown unchanged, and the
                // finally block still closes the zip stream.
                Log.e(TAG, String.format(Locale.US, "Problem unzipping file in assets with path %s into %s", path, outputDirectory), e);
                throw e;
            }
            finally
            {
                IOUtils.closeQuietly(zis);
            }
        }
    }

    public static boolean copyAssetToInternalStorage(final AssetManager assetManager, final File baseDirectory,
                                                     final String path, final String outputPath) throws IOException
    {
        // Only a missing destination is written. An existing file is never replaced, even if its
        // content differs, and in that case false is returned.
        final File destinationFile = new File(baseDirectory, outputPath);

        if (!destinationFile.exists())
        {
            InputStream inputStream = null;

            try
            {
                inputStream = assetManager.open(path);
                // FileUtils creates any missing parent directories of destinationFile before
                // writing.
                FileUtils.copyInputStreamToFile(inputStream, destinationFile);
            }
            catch (final IOException e)
            {
                Log.e(TAG, String.format(Locale.US, "Problem copying file from assets with path %s into %s", path, destinationFile), e);
                throw e;
            }
            finally
            {
                IOUtils.closeQuietly(inputStream);
            }

            return true;
        }

        return false;
    }
}
