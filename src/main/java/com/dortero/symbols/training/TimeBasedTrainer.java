/*
 * Trains each typed sequence into contacts labelled by quarter-hour slot of the day, ignoring the
 * day of the week. addSequence finds the current slot and spreads the sequence over it and the ten
 * slots on either side, with weights from TRAINING_SHAPE. Each weighted copy goes to the wrapped
 * trainer. setParametersForSession sizes the contact limits to the 96 slots, and getNowString
 * labels the present slot in the same "slot/96" form.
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

public class TimeBasedTrainer extends TrainerWrapper {
    private static final String TAG = TimeBasedTrainer.class.getSimpleName();

    /**
     * 96 slots of 15 minutes across the 1440 minutes of a day.
     */
    private static final int NUM_BUCKETS = 96;

    /**
     * Weights by distance from the current slot: 10 for the slot itself, falling to 1 at nine and
     * ten slots away.
     */
    private static final int[] TRAINING_SHAPE = {10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 1};

    public TimeBasedTrainer(@NonNull Trainer trainer) {
        super(trainer);
    }

    private static int getBucketForTime(@NonNull Calendar when) {
        // Minutes since midnight, scaled to the number of buckets per day
        float bucket = when.get(Calendar.HOUR_OF_DAY) * 60 + when.get(Calendar.MINUTE);
        // Example: 13:37 is 817 minutes, and 96 × 817 / 1440 ≈ 54.47, truncated to slot 54.
        return (int) (NUM_BUCKETS * bucket / 1440.0F);
    }

    private static String getStringForBucket(int bucket) {
        // Wraps offsets across midnight: −3 becomes 93 and 98 becomes 2.
        bucket = (bucket + NUM_BUCKETS) % NUM_BUCKETS;
        return bucket + "/" + NUM_BUCKETS;
    }

    @Override
    public String getNowString() {
        return getStringForBucket(getBucketForTime(Calendar.getInstance()));
    }

    @Override
    public void setParametersForSession(@NonNull Session session) {
        ParameterSet staticParameterSet = session.getParameterSet();
        // After an out-of-range value the later settings in the block are skipped, but parameter
        // learning is still turned on.
        try {
            // Set MAX-CONTACTS equal to number of buckets
            staticParameterSet.get(CONTACT_SPECIFIC_PARAMETER_TARGET,
                    MAX_CONTACTS_PARAMETER_PROPERTY).setValue(NUM_BUCKETS);

            // Set PRUNE-CONTACTS-TO equal to number of buckets
            staticParameterSet.get(CONTACT_SPECIFIC_PARAMETER_TARGET,
                    PRUNE_CONTACTS_TO_PARAMETER_PROPERTY).setValue(NUM_BUCKETS);

            // Set KEEP-MOST-RECENT equal to number of buckets
            staticParameterSet.get(CONTACT_SPECIFIC_PARAMETER_TARGET,
                    KEEP_MOST_RECENT_PARAMETER_PROPERTY).setValue(NUM_BUCKETS);
        } catch (ParameterOutOfRangeException e) {
            Log.e(TAG, "Couldn't set Session parameters", e);
        }

        session.getTrainer().setParameterLearning(true);
    }

    private static Map<Integer, Integer> getBucketsForLearning(int baseBucket) {
        Map<Integer, Integer> bucketWeights = new HashMap<>();

        // Gives 21 slots from base−10 to base+10, all distinct after wrapping; the weights sum to
        // 10 + 2 × 46 = 102 copies per sequence.
        bucketWeights.put(baseBucket, TRAINING_SHAPE[0]);
        for (int i = 1; i < TRAINING_SHAPE.length; i++) {
            bucketWeights.put(baseBucket - i, TRAINING_SHAPE[i]);
            bucketWeights.put(baseBucket + i, TRAINING_SHAPE[i]);
        }
        return bucketWeights;
    }

    @Override
    public void addSequence(@NonNull Sequence sequence, @NonNull TagSelector selector) {
        Map<Integer, Integer> bucketsToTrain = getBucketsForLearning(
                getBucketForTime(Calendar.getInstance()));
        // The one Sequence is relabelled for each slot in HashMap order and keeps the last slot's
        // label afterwards.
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
