/*
 * Stores JSON messages in a database and posts them when due. A NEW_MESSAGE_JSON intent carries a
 * URL, messages and a send interval; the messages get a send time aligned to that interval and are
 * stored. Due messages are then sent if the device is online, and the same happens for RETRY
 * intents from the alarm or the connectivity receiver. Due messages are grouped by URL, packed
 * into batches and posted, and each result either removes them or reschedules them with backoff.
 * After every intent the single RTC alarm is set for the next stored message or cancelled.
 */
package net.dortero.androidlibs.paperboy;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dortero.androidlibs.paperboy.db.PaperBoyJsonDBHelper;
import net.dortero.androidlibs.paperboy.http.GenericSender;

/**
 * The actual send job is done in this class asynchronously. To retrieve,
 * create, cancel, schedule retry pending intent the static utility methods are used.
 */
public class PaperBoyService extends IntentService {

    private static final String TAG = PaperBoyService.class.getSimpleName();

    private static final String INTENT_EXTRA_URL = "url";
    private static final String INTENT_EXTRA_MESSAGES = "messages";
    private static final String INTENT_EXTRA_INTERVAL = "interval";
    private static final String INTENT_EXTRA_SUPPORTS_JSON_AGGREGATION = "supportsJsonAggregation";
    private static final int EXP_FACTOR = 2;
    private static final long EXP_INITIAL_INTERVAL = TimeUnit.HOURS.toMillis(1L);
    private static final long EXP_MAX_DELAY = TimeUnit.DAYS.toMillis(1);
    private static final int MAX_RETRIES = 5;
    /**
     * Limit on the summed character length of the messages in one batch: 128 * 1024 = 131072.
     */
    private static final long POST_MAXIMUM_LIMIT = 128L * 1024L;
    /**
     * Configured with a one hour initial interval, factor 2 and a one day cap; the delay is
     * computed from a message's next retry count.
     */
    private static final ExponentialBackoff BACKOFF_POLICY = ExponentialBackoff.builder()
            .setInitialInterval(EXP_INITIAL_INTERVAL)
            .setFactor(EXP_FACTOR)
            .setMaxDelay(EXP_MAX_DELAY)
            .build();
    private static final long ONE_MONTH = TimeUnit.DAYS.toMillis(30L); // 30 days

    public PaperBoyService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Context context = getApplicationContext();
            PaperBoyPreferences preferences = PaperBoyPreferences.initialisePreferences(context);
            PaperBoyJsonDBHelper dbJson = new PaperBoyJsonDBHelper(context);
            // SEND_AVRO and UNKNOWN intents match no case and go straight to the alarm update
            // below.
            switch (IntentType.fromIntent(intent)) {
                case NEW_MESSAGE_JSON:
                    // Message created from intent
                    for (PaperBoyJsonDBHelper.Message msg : parseIntent(intent, preferences)) {
                        dbJson.insertMessage(msg);
                    }
                    // new messages can only be send if internet.
                    if (NetworkUtils.isInternetAvailable(context)) {
                        sendMessages(dbJson);
                    }
                    break;
                case RETRY:
                    if (NetworkUtils.isInternetAvailable(context)) {
                        sendMessages(dbJson);
                    }
                    break;
            }
            long now = System.currentTimeMillis();
            // Whatever was just sent or rescheduled, the alarm follows the message that
            // retrieveNextMessageByTime returns for now. When there is none, any pending alarm is
            // cancelled so no empty retry is triggered.
            PaperBoyJsonDBHelper.Message nextMessage = dbJson.retrieveNextMessageByTime(now);
            if (nextMessage != null) {
                setAlarm(context, nextMessage.getSendAt());
            } else {
                cancelAlarm(context);
            }
            dbJson.close();
        }
    }

    private static void setAlarm(Context context, long when) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0, the RETRY intent and FLAG_UPDATE_CURRENT yield the same PendingIntent
        // that isPendingAlarm and cancelAlarm look up. Setting an alarm with an equal
        // PendingIntent replaces the earlier one, so at most one retry alarm exists.
        alarmManager.set(AlarmManager.RTC, when, PendingIntent.getService(context, 0, retryEventIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private static List<PaperBoyJsonDBHelper.Message> parseIntent(Intent intent, PaperBoyPreferences preferences) {
        String url = intent.getStringExtra(INTENT_EXTRA_URL);
        // sendEventsIntent always sets this extra; an intent without it would fail on
        // messages.length below.
        String[] messages = intent.getStringArrayExtra(INTENT_EXTRA_MESSAGES);
        SendInterval interval = SendInterval.fromString(intent.getStringExtra(INTENT_EXTRA_INTERVAL));
        // Aggregation defaults to true when the flag is absent. All messages from one intent share
        // the URL, send time and flag.
        boolean supportsAggregation = intent.getBooleanExtra(INTENT_EXTRA_SUPPORTS_JSON_AGGREGATION, true);
        long when = calculateSendTime(preferences.getInitialTime(interval), interval.getInterval());
        List<PaperBoyJsonDBHelper.Message> messagesList = new ArrayList<>(messages.length);
        for (String message : messages) {
            messagesList.add(new PaperBoyJsonDBHelper.Message(url, message, when, supportsAggregation));
        }
        return messagesList;
    }

    protected static long calculateSendTime(long initialTime, long interval) {
        long now = System.currentTimeMillis();
        // Returns initialTime unchanged when the interval is 0 or now has not passed it. Otherwise
        // it moves forward by whole intervals to the first slot strictly after now. Example:
        // initialTime 1000, interval 300, now 1700 gives dt 700, 700 / 300 = 2, (2 + 1) * 300 =
        // 900, result 1900.
        if (interval != 0 && now > initialTime) {
            long dt = now - initialTime;
            initialTime += ((dt / interval) + 1L) * interval;
        }
        return initialTime;
    }

    private static void sendMessages(final PaperBoyJsonDBHelper db) {
        GenericSender.OnResultHandler<JsonAggregator> removeMsgsFromDB = new GenericSender.OnResultHandler<JsonAggregator>() {
            @Override
            public void handle(JsonAggregator aggregator) {
                for (PaperBoyJsonDBHelper.Message msg : aggregator.getMessages()) {
                    db.removeMessage(msg);
                }
            }
        };
        GenericSender<JsonAggregator> sender = GenericSender.<JsonAggregator>builder()
                .setOnSuccess(removeMsgsFromDB)
                .setOnPermanentFailure(removeMsgsFromDB)
                .setOnTemporaryFailure(new GenericSender.OnResultHandler<JsonAggregator>() {
                    @Override
                    public void handle(JsonAggregator aggregator) {
                        for (PaperBoyJsonDBHelper.Message msg : aggregator.getMessages()) {
                            // A message is rescheduled while its retry count is at most
                            // MAX_RETRIES and removed after that. The new send time is now plus
                            // the backoff delay for the next count.
                            if (msg.getRetries() <= MAX_RETRIES) {
                                long now = System.currentTimeMillis();
                                int nextRetry = msg.getRetries() + 1;
                                db.rescheduleMessage(msg, now + BACKOFF_POLICY.calculateDelay(nextRetry));
                            } else {
                                db.removeMessage(msg);
                            }
                        }
                    }
                }).build();
        long now = System.currentTimeMillis();
        // Only messages due by now are fetched, grouped by URL so that each batch posts to a
        // single address.
        for (List<PaperBoyJsonDBHelper.Message> list : db.retrieveMessagesByTimeGroupByUrl(now).values()) {
            List<JsonAggregator> aggregators = JsonAggregators.aggregateByMessageLength(list, POST_MAXIMUM_LIMIT);
            for (JsonAggregator aggregatedMessages : aggregators) {
                try {
                    sender.post(aggregatedMessages);
                } catch (IOException e) {
                    Log.e(TAG, "" + e.getMessage());
                    // Network Exception.
                    // We return the message to storage if isn't too old.
                    for (PaperBoyJsonDBHelper.Message msg : aggregatedMessages.getMessages()) {
                        // An IOException leaves the messages stored with their send time
                        // unchanged, so a later run retries them. Only messages whose send time is
                        // more than thirty days past are dropped here.
                        if (msg.getSendAt() < (now - ONE_MONTH)) {
                            db.removeMessage(msg);
                        }
                    }

                }
            }
        }
    }

    protected static Intent sendEventsIntent(Context context, String url, boolean supportsJsonAggregation, String[] messages,
                                             SendInterval interval) {
        Intent intent = new Intent(context, PaperBoyService.class);
        intent.putExtra(INTENT_EXTRA_URL, url);
        intent.putExtra(INTENT_EXTRA_SUPPORTS_JSON_AGGREGATION, supportsJsonAggregation);
        intent.putExtra(INTENT_EXTRA_MESSAGES, messages);
        // The interval travels as its enum name and is parsed back by SendInterval.fromString in
        // parseIntent.
        intent.putExtra(INTENT_EXTRA_INTERVAL, interval.name());
        return IntentType.NEW_MESSAGE_JSON.storeOnIntent(intent);
    }

    /**
     * If the is already an alarm that will deliver the event.
     *
     * @param context to construct the intent.
     * @return true if the is already an alarm that will deliver the event.
     */
    protected static boolean isPendingAlarm(Context context) {
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so a non-null result
        // means a matching one made by setAlarm still exists.
        return PendingIntent.getService(context, 0,
                retryEventIntent(context),
                PendingIntent.FLAG_NO_CREATE) != null;
    }

    /**
     * In case the is already an alarm cancels it.
     *
     * @param context to construct the intent.
     */
    protected static void cancelAlarm(Context context) {
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                retryEventIntent(context),
                PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            // Cancelling makes the PendingIntent unusable, so later FLAG_NO_CREATE lookups return
            // null.
            pendingIntent.cancel();
        }
    }

    /**
     * An {@link #Intent} to retry send all messages persisted to storage. This method is intended to be
     * use by the BroadcastReceiver and by the set alarm, which starts this service with it.
     *
     * @param context to create the intent.
     * @return The intent to retry the send events
     */
    protected static Intent retryEventIntent(Context context) {
        // The connectivity receiver starts this intent directly, and setAlarm wraps it in the
        // alarm's PendingIntent. Its RETRY tag makes onHandleIntent send all due messages.
        Intent intent = new Intent(context, PaperBoyService.class);
        return IntentType.RETRY.storeOnIntent(intent);
    }
}
