/*
 * Trains each typed sequence into contacts labelled by quarter-hour slot of the week, so the model
 * keeps separate statistics for each time of the week. addSequence finds the slot for the current
 * clock time and spreads the sequence over nearby slots on the same and neighbouring days. Each
 * slot is weighted by the product of the two shape arrays, and each weighted copy goes to the
 * wrapped trainer. setParametersForSession sizes the session's contact limits to the slot count.
 * getNowString gives the present slot's label in the same "slot/total" form used in training.
 */
package com.dortero.symbols.training;

import android.support.annotation.NonNull;
import android.util.Log;

import com.zenrilia.ParameterOutOfRangeException;
import com.zenrilia.ParameterSet;
import com.zenrilia.Sequence;
import com.zenrilia.Session;
import com.zenrilia.TagSelector;
import com.zenrilia.Trainer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TimeAndDayBasedTrainer extends TrainerWrapper {
    private static final String TAG = TimeAndDayBasedTrainer.class.getSimpleName();

    // Time buckets
    private static final int MINUTES_IN_HOUR = 60;
    private static final int HOURS_IN_DAY = 24;
    private static final int MINUTES_IN_DAY = MINUTES_IN_HOUR * HOURS_IN_DAY;
    private static final int BUCKETS_PER_HOUR = 4;
    /**
     * Four quarter-hour slots per 60 minutes, about 0.0667 of a slot per minute.
     */
    private static final float TIME_BUCKETS_PER_MINUTE =
            BUCKETS_PER_HOUR / (float) MINUTES_IN_HOUR;

    // Day buckets
    private static final int DAYS_IN_WEEK = 7;
    /**
     * 7 × 24 × 4 = 672 slots, one per quarter hour of the week; labels and wrap-around are taken
     * modulo this.
     */
    private static final int NUM_BUCKETS_TOTAL =
            DAYS_IN_WEEK * HOURS_IN_DAY * BUCKETS_PER_HOUR;

    private static final int NUM_BUCKETS_DAY = HOURS_IN_DAY * BUCKETS_PER_HOUR;
    private static final String BUCKET_NAME_PATTERN = "%d/%d";

    /**
     * Weights by distance in quarter hours, with index 0 for the current slot; the day shape does
     * the same for whole-day distance.
     */
    private static final int[] TRAINING_SHAPE_TIME = {11, 10, 8, 6, 4, 3, 2, 2, 1, 1, 1};
    private static final int[] TRAINING_SHAPE_DAY = {3, 1, 1, 1};

    public TimeAndDayBasedTrainer(@NonNull Trainer trainer) {
        super(trainer);
    }

    /**
     * Calendar counts Sunday as day 1, so Sunday 00:00 is slot 0. Example: Monday 13:37 gives
     * (13×60+37)×4/60 ≈ 54.47 plus 1×96, truncated to 150.
     */
    private static int getBucketForTimeAndDay(@NonNull Calendar when) {
        float timeBucket = (when.get(Calendar.HOUR_OF_DAY) * MINUTES_IN_HOUR
                + when.get(Calendar.MINUTE)) * TIME_BUCKETS_PER_MINUTE;
        float dayBucket = (when.get(Calendar.DAY_OF_WEEK) - 1) * NUM_BUCKETS_DAY;
        return (int) (dayBucket + timeBucket);
    }

    @NonNull
    private static String getStringForBucket(int bucket) {
        // Adding the total first lets negative offsets wrap, e.g. −5 becomes 667; learning offsets
        // stay within 298 of a slot in 0–671, so both ends wrap correctly.
        bucket = (bucket + NUM_BUCKETS_TOTAL) % NUM_BUCKETS_TOTAL;
        return String.format(BUCKET_NAME_PATTERN, bucket, NUM_BUCKETS_TOTAL);
    }

    @Override
    public String getNowString() {
        return getStringForBucket(getBucketForTimeAndDay(Calendar.getInstance()));
    }

    @Override
    public void setParametersForSession(@NonNull Session session) {
        ParameterSet staticParameterSet = session.getParameterSet();
        // One try covers all three settings, so after an out-of-range value the later ones are
        // left unchanged, while parameter learning below is still switched on.
        try {
            // Set MAX-CONTACTS equal to number of buckets
            staticParameterSet.get(CONTACT_SPECIFIC_PARAMETER_TARGET,
                    MAX_CONTACTS_PARAMETER_PROPERTY).setValue(NUM_BUCKETS_TOTAL);

            // Set PRUNE-CONTACTS-TO equal to number of buckets
            staticParameterSet.get(CONTACT_SPECIFIC_PARAMETER_TARGET,
                    PRUNE_CONTACTS_TO_PARAMETER_PROPERTY).setValue(NUM_BUCKETS_TOTAL);

            // Set KEEP-MOST-RECENT equal to number of buckets
            staticParameterSet.get(CONTACT_SPECIFIC_PARAMETER_TARGET,
                    KEEP_MOST_RECENT_PARAMETER_PROPERTY).setValue(NUM_BUCKETS_TOTAL);
        } catch (ParameterOutOfRangeException e) {
            Log.e(TAG, "Couldn't set Session parameters", e);
        }

        session.getTrainer().setParameterLearning(true);
    }

    @NonNull
    private static Map<Integer, Integer> getBucketsForLearning(int baseBucket) {
        Map<Integer, Integer> bucketWeights = new HashMap<>();
        // When i or j is zero the same key is put twice with the same weight, so the map ends with
        // 21 × 7 = 147 distinct slots. The current slot gets 11 × 3 = 33, and the same time one
        // day away gets 11 × 1. All keys lie within 298 of the base, a span narrower than 672, so
        // no two wrap to the same label.
        for (int j = 0; j < TRAINING_SHAPE_DAY.length; j++) {
            int jOffset = j * NUM_BUCKETS_DAY;
            for (int i = 0; i < TRAINING_SHAPE_TIME.length; i++) {
                int weight = TRAINING_SHAPE_TIME[i] * TRAINING_SHAPE_DAY[j];

                // + i, - j
                int positiveINegativeJIndex = baseBucket + i - jOffset;
                // - i, - j
                int negativeINegativeJIndex = baseBucket - i - jOffset;
                // + i, + j
                int positiveIPositiveJIndex = baseBucket + i + jOffset;
                // - i, + j
                int negativeIPositiveJIndex = baseBucket - i + jOffset;

                bucketWeights.put(positiveINegativeJIndex, weight);
                bucketWeights.put(negativeINegativeJIndex, weight);
                bucketWeights.put(positiveIPositiveJIndex, weight);
                bucketWeights.put(negativeIPositiveJIndex, weight);
            }
        }
        return bucketWeights;
    }

    @Override
    public void addSequence(@NonNull Sequence sequence, @NonNull TagSelector selector) {
        int baseBucket = getBucketForTimeAndDay(Calendar.getInstance());
        Map<Integer, Integer> bucketsToTrain = getBucketsForLearning(baseBucket);
        // The one Sequence object is relabelled before each slot's copies, in HashMap order, so it
        // keeps the label of whichever slot comes last. The weights add up to 87 × 9 = 783 calls
        // to the wrapped trainer per sequence.
        for (Map.Entry<Integer, Integer> bucketAndWeight : bucketsToTrain.entrySet()) {
            int bucket = bucketAndWeight.getKey();
            int weight = bucketAndWeight.getValue();

            // Add multiple copies of the sequence
            sequence.setContact(getStringForBucket(bucket));
            for (int i = 0; i < weight; i++) {
                super.addSequence(sequence, selector);
            }
        }
    }
}
