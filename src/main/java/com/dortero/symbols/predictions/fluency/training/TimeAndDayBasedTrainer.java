/*
 * Splits the week into 672 fifteen-minute buckets (4 per hour, 24 hours, 7 days counted from
 * Sunday midnight) and uses each bucket's name, such as "230/672", as the model's contact tag.
 * getNowString gives the tag for the present moment, for use at prediction time. addSequence
 * trains one sequence many times under the tags of nearby buckets: neighbouring quarter hours and
 * the same time on neighbouring days, weighted by two shape tables, so learning spreads across
 * time and weekday. setParametersForSession raises the session's contact limits to the bucket
 * count so every tag can be kept.
 */
package com.dortero.symbols.predictions.fluency.training;

import android.util.Log;

import com.zenrilia.ParameterOutOfRangeException;
import com.zenrilia.ParameterSet;
import com.zenrilia.Sequence;
import com.zenrilia.Session;
import com.zenrilia.TagSelector;
import com.zenrilia.Trainer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TimeAndDayBasedTrainer extends TrainerWrapper {

    private static final String TAG = TimeAndDayBasedTrainer.class.getSimpleName();

    private static final int BUCKETS_PER_HOUR = 4;

    private static final int HOURS_IN_DAY = 24;

    private static final int DAYS_IN_WEEK = 7;

    private static final int NUM_BUCKETS_DAY = BUCKETS_PER_HOUR * HOURS_IN_DAY;

    private static final int NUM_BUCKETS_TOTAL = BUCKETS_PER_HOUR * HOURS_IN_DAY * DAYS_IN_WEEK;

    /**
     * Equals 1/15: 1440 minutes over 96 day buckets gives 15 minutes per bucket.
     */
    private static final float TIME_BUCKETS_PER_MINUTE = 1f / (float) (HOURS_IN_DAY * 60 / NUM_BUCKETS_DAY);

    private static final String BUCKET_NAME_PATTERN = "%d/%d";

    private static final int MINUTES_IN_HOUR = 60;
    private static final int MINUTES_IN_DAY = HOURS_IN_DAY * MINUTES_IN_HOUR;

    /**
     * Weight by distance in quarter hours from the current bucket, index 0 being the bucket
     * itself; it is multiplied by TRAINING_SHAPE_DAY, which is indexed by distance in days.
     */
    private static final int[] TRAINING_SHAPE_TIME = {11, 10, 8, 6, 4, 3, 2, 2, 1, 1, 1};

    private static final int[] TRAINING_SHAPE_DAY = {3, 1, 1, 1};

    /**
     * Adding the total before the modulo wraps the out-of-range keys from getBucketsForLearning
     * into 0..671: -5 becomes "667/672" and 680 becomes "8/672". Keys stay within -298..969, so
     * one wrap is enough.
     */
    private static String getStringForBucket(int bucket) {
        return String.format(Locale.US, BUCKET_NAME_PATTERN, (NUM_BUCKETS_TOTAL + bucket) % NUM_BUCKETS_TOTAL, NUM_BUCKETS_TOTAL);
    }

    /**
     * Example: Tuesday 09:40 is minute 580, time bucket 38 (580/15 truncated) and day 2, so the
     * bucket is 38 + 2*96 = 230.
     */
    private static int getBucketForTimeAndDay(Calendar calendar) {
        int minuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) *
                MINUTES_IN_HOUR + calendar.get(Calendar.MINUTE);
        int minuteOfDayBucket = (int) (minuteOfDay * TIME_BUCKETS_PER_MINUTE);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1; // sunday = 0
        return minuteOfDayBucket + dayOfWeek * NUM_BUCKETS_DAY;
    }

    /**
     * Keys are raw, unwrapped bucket numbers. For target 230 the map holds 230 with weight 11*3 =
     * 33, then 229 and 231 with 30, down to 220 and 240 with 3, then 134 and 326 (one day away)
     * with 11, and so on up to three days either side. Time shifts stay far below a day, so no two
     * keys clash or wrap to the same bucket. One call trains 783 times in all.
     */
    private static Map<Integer, Integer> getBucketsForLearning(int targetBucket) {
        Map<Integer, Integer> bucketMap = new HashMap<Integer, Integer>();
        for (int dayShiftCounter = 0; dayShiftCounter < TRAINING_SHAPE_DAY.length; dayShiftCounter++) {
            for (int timeShiftCounter = 0; timeShiftCounter < TRAINING_SHAPE_TIME.length; timeShiftCounter++) {
                int bucketTraining = TRAINING_SHAPE_TIME[timeShiftCounter] * TRAINING_SHAPE_DAY[dayShiftCounter];
                int forwardTimeShifted = targetBucket + timeShiftCounter;
                int backwardTimeShifted = targetBucket - timeShiftCounter;
                int forwardDayShiftedSubtracted = forwardTimeShifted - dayShiftCounter * NUM_BUCKETS_DAY;
                int backwardDayShiftedSubtracted = backwardTimeShifted - dayShiftCounter * NUM_BUCKETS_DAY;
                int forwardDayShiftedAdded = forwardTimeShifted + dayShiftCounter * NUM_BUCKETS_DAY;
                int backwardDayShiftedAdded = backwardTimeShifted + dayShiftCounter * NUM_BUCKETS_DAY;
                bucketMap.put(forwardDayShiftedSubtracted, bucketTraining);
                bucketMap.put(backwardDayShiftedSubtracted, bucketTraining);
                bucketMap.put(forwardDayShiftedAdded, bucketTraining);
                bucketMap.put(backwardDayShiftedAdded, bucketTraining);
            }
        }
        return bucketMap;
    }

    public TimeAndDayBasedTrainer(Trainer trainer) {
        super(trainer);
    }

    @Override
    public String getNowString() {
        return getStringForBucket(getBucketForTimeAndDay(Calendar.getInstance()));
    }

    @Override
    public void setParametersForSession(Session session) {
        ParameterSet parameterSet = session.getParameterSet();
        try {
            // All three contact limits are set to 672 so each bucket can keep its own contact. If
            // a value is rejected, the settings after it are skipped, the error is logged and
            // parameter learning is still switched on.
            parameterSet.get(CONTACT_SPECIFIC_PARAMETER_TARGET, MAX_CONTACTS_PARAMETER_PROPERTY).setValue(NUM_BUCKETS_TOTAL);
            parameterSet.get(CONTACT_SPECIFIC_PARAMETER_TARGET, PRUNE_CONTACTS_TO_PARAMETER_PROPERTY).setValue(NUM_BUCKETS_TOTAL);
            parameterSet.get(CONTACT_SPECIFIC_PARAMETER_TARGET, KEEP_MOST_RECENT_PARAMETER_PROPERTY).setValue(NUM_BUCKETS_TOTAL);
        }
        catch (ParameterOutOfRangeException e) {
            Log.e(TAG, "Couldn't set Session parameters", e);
        }

        session.getTrainer().setParameterLearning(true);
    }

    @Override
    public void addSequence(Sequence sequence, TagSelector selector) {
        Map<Integer, Integer> bucketsForLearning = getBucketsForLearning(getBucketForTimeAndDay(Calendar.getInstance()));
        for (Map.Entry<Integer, Integer> entry : bucketsForLearning.entrySet()) {
            int bucket = entry.getKey();
            int trainingWeight = entry.getValue();
            // The contact is set on the caller's own sequence, so after the loop it holds
            // whichever bucket the map yielded last.
            sequence.setContact(getStringForBucket(bucket));
            // Repeats the identical sequence as many times as the weight, through the wrapper's
            // delegating overload.
            for (int trainingCounter = 0; trainingCounter < trainingWeight; trainingCounter++) super.addSequence(sequence, selector);
        }
    }
}
