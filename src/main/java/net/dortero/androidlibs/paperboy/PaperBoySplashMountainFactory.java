/*
 * Builds the Android implementation of the event logger. Events are appended through a rotating
 * Avro writer in the temporary folder. A flush commits them, moves the committed logs into the
 * sendable folder and starts the upload service. The writer is opened in the constructor and
 * released through close.
 */
package net.dortero.androidlibs.paperboy;

import android.content.Context;

import com.dortero.avro.RotatedGenericBarkWriter;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericRecord;

public final class PaperBoySplashMountainFactory {

    private PaperBoySplashMountainFactory() {
    }

    /**
     * Creates an Android compatible PaperBoySplashMountain. To check how to flush data into
     * Splash Mountain check the PaperBoySplashMountain docs.
     *
     * @param context           current context of the application.
     * @param schema            Avro Schema of the events to write
     * @param schemaFingerprint fingerprint of the given schema
     * @return a Android compatible PaperBoySplashMountain using the given schema
     */
    public static PaperBoySplashMountain forAndroid(Context context, Schema schema,
                                                    long schemaFingerprint) throws IOException, ExecutionException {

        return new PaperBoySplashMountainAndroid(context, schema, schemaFingerprint);
    }

    private static class PaperBoySplashMountainAndroid implements PaperBoySplashMountain {

        private final Context mContext;
        private final RotatedGenericBarkWriter mBark;

        PaperBoySplashMountainAndroid(Context context, Schema schema,
                                      long schemaFingerprint) throws IOException, ExecutionException {
            mContext = context;
            // The temporary folder path comes from PaperBoyAvroService, which also defines the
            // sendable folder that flushEvents fills.
            mBark = RotatedGenericBarkWriter.open(PaperBoyAvroService.getTemporaryFolder(context), schema, schemaFingerprint);
        }


        @Override
        public boolean sendAvroEvent(GenericRecord event) throws IOException, IllegalAccessException {
            boolean sent = false;
            // Only a null event returns false; write errors surface as exceptions, not as false.
            if (event != null) {
                mBark.write(event);
                sent = true;
            }
            return sent;
        }

        @Override
        public void flushEvents() throws IOException, IllegalAccessException {
            mBark.commit();
            File sendableFolder = PaperBoyAvroService.getSendableFolder(mContext);
            // mkdirs creates the folder on the first flush and does nothing when it already
            // exists.
            sendableFolder.mkdirs();
            for (File f : mBark.getCommittedLogs()) {
                File fileToSend = new File(sendableFolder, f.getName());
                // Committed logs reach the sendable folder only through this rename. When the
                // rename fails, any file already at the destination name is deleted.
                boolean success = f.renameTo(fileToSend);
                if (!success) {
                    fileToSend.delete();
                }
            }
            // The service is started on every flush, even when no log moved; an empty folder leads
            // to no requests.
            mContext.startService(PaperBoyAvroService.sendEventsIntent(mContext));
        }

        @Override
        public void close() throws IOException {
            mBark.close();
        }
    }
}
