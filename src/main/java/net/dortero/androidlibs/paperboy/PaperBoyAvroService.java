/*
 * Uploads Avro log files from the sendable folder when it receives a SEND_AVRO intent, and ignores
 * other types. Each non-empty file is posted to a URL read from string resources, together with an
 * API key and a SHA-256 hash of the salted configured key. Files that succeed or fail permanently
 * are deleted. Files that fail temporarily or cannot be read are kept until they are over thirty
 * days old. The factory writes into the temporary folder and moves committed logs into the
 * sendable folder before requesting this service.
 */
package net.dortero.androidlibs.paperboy;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.google.common.hash.Hashing;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.dortero.androidlibs.paperboy.http.GenericSender;

public class PaperBoyAvroService extends IntentService {

    private static final String TAG = PaperBoyAvroService.class.getSimpleName();

    private static final String AVRO_TEMPORARY_FOLDER = "paperboy_avro_tmp";
    private static final String AVRO_SENDABLE_FOLDER = "paperboy_avro";
    private static final String RUNTIME_SALT = "RUNTIME_SALT_PLACEHOLDER";

    public PaperBoyAvroService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        IntentType requestType = IntentType.fromIntent(intent);
        if (requestType == IntentType.SEND_AVRO) {
            Context context = getApplicationContext();
            // listFiles returns null when the folder does not exist or cannot be read, for example
            // before the first flush has created it.
            File[] files = getSendableFolder(context).listFiles();
            if (files != null) {
                sendLogs(files, context);
            }
        }
    }

    private static void sendLogs(File[] files, Context context) {
        if (files.length != 0) {
            GenericSender.OnResultHandler<SplashMountainSendable> deleteFile = new GenericSender.OnResultHandler<SplashMountainSendable>() {
                @Override
                public void handle(SplashMountainSendable sendable) {
                    sendable.getFile().delete();
                }
            };
            GenericSender<SplashMountainSendable> sender = GenericSender.<SplashMountainSendable>builder()
                    .setOnSuccess(deleteFile)
                    .setOnPermanentFailure(deleteFile)
                    .setOnTemporaryFailure(new GenericSender.OnResultHandler<SplashMountainSendable>() {
                        @Override
                        public void handle(SplashMountainSendable sendable) {
                            deleteIfMoreThanAMonthOld(sendable.getFile());
                        }
                    }).build();
            Resources r = context.getResources();
            String pkg = context.getPackageName();
            // Resources are looked up by name in the host app's package, so the app must define
            // these strings. getIdentifier returns 0 for a missing name, and getString then
            // throws.
            String splashUrl = context.getString(r.getIdentifier("paperboy_splashmountain_url", "string", pkg));
            String apiKey = context.getString(r.getIdentifier("paperboy_apikey", "string", pkg));
            String unhashedSecretKey = context.getString(r.getIdentifier("paperboy_secretkey", "string", pkg));
            // The configured key is not used as is: the salt constant is prepended, and the
            // SHA-256 digest of those bytes, as a hex string, is passed on instead.
            String secretKey = Hashing.sha256().hashBytes((RUNTIME_SALT + unhashedSecretKey).getBytes()).toString();
            for (File f : files) {
                try {
                    // The whole file is read only to test for emptiness; empty logs are deleted
                    // without a request.
                    if (Files.toByteArray(f).length == 0) {
                        f.delete();
                    } else {
                        sender.post(new SplashMountainSendable(f, splashUrl, apiKey, secretKey));
                    }
                } catch (IOException e) {
                    // Reaching here means reading or posting failed. The file is treated like a
                    // temporary failure and removed only once it is over thirty days old.
                    Log.e(TAG, e.getMessage(), e);
                    deleteIfMoreThanAMonthOld(f);
                }
            }
        }
    }

    private static void deleteIfMoreThanAMonthOld(File f) {
        long now = System.currentTimeMillis();
        // Age comes from the file's last-modified time; Math.abs also counts a time more than
        // thirty days in the future as old.
        if (Math.abs(now - f.lastModified()) > TimeUnit.DAYS.toMillis(30)) {
            f.delete();
        }
    }


    /**
     * Folder used by {@link #PaperBoySplashMountain} to store the events provided by
     * the library user and flushed into logs by the true SplashMountain code.
     *
     * @return the temporary folder used by {@link #PaperBoySplashMountain} implementations
     */
    protected static File getTemporaryFolder(Context context) {
        return new File(context.getFilesDir(), AVRO_TEMPORARY_FOLDER);
    }

    protected static File getSendableFolder(Context context) {
        return new File(context.getFilesDir(), AVRO_SENDABLE_FOLDER);
    }

    protected static Intent sendEventsIntent(Context context) {
        Intent intent = new Intent(context, PaperBoyAvroService.class);
        return IntentType.SEND_AVRO.storeOnIntent(intent);
    }
}
