/*
 * Checks that TimeAndDayBasedTrainer spreads one learnt sentence over quarter-hour-of-week contact
 * tags, with weights that fall with distance in time. A dynamic Proxy stands in for the wrapped
 * Trainer and counts, for each contact tag, how many Sequences arrived through addSequence. The
 * bucket helper recomputes the expected tags from the same clock.
 */
package com.dortero.symbols.predictions.fluency.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenrilia.Sequence;
import com.zenrilia.Term;
import com.zenrilia.Trainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TimeAndDayBasedTrainerTest {

    /**
     * Gives the quarter-hour index of the week, from 0 to 671, shifted by offset and wrapped. For
     * example, on a Monday (DAY_OF_WEEK 2) at 10:37 the index is 40 + 2 + 96 = 138. An offset of
     * -288 then gives (672 - 150) % 672 = 522.
     */
    private static String bucket(int offset) {
        Calendar now = Calendar.getInstance();
        int bucket = now.get(Calendar.HOUR_OF_DAY) * 4 + now.get(Calendar.MINUTE) / 15
                + (now.get(Calendar.DAY_OF_WEEK) - 1) * 96 + offset;
        return ((672 + bucket) % 672) + "/672";
    }

    @Test
    public void aSentenceIsLearntUnderNearbyQuarterHoursAndDaysWithFallingWeights() {
        Map<String, Integer> learnt = new HashMap<>();
        Trainer recorder = (Trainer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Trainer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addSequence")) {
                        // Both addSequence overloads take the Sequence first, so args[0] works for
                        // either. A weight shows up as the number of repeated calls under one tag.
                        learnt.merge(((Sequence) args[0]).getContact(), 1, Integer::sum);
                    }
                    return null;
                });
        TimeAndDayBasedTrainer trainer = new TimeAndDayBasedTrainer(recorder);
        Sequence sequence = new Sequence();
        sequence.add(new Term("water"));
        trainer.addSequence(sequence);

        assertEquals(bucket(0), trainer.getNowString());
        assertEquals(33, (int) learnt.get(bucket(0)));
        assertEquals(30, (int) learnt.get(bucket(-1)));
        assertEquals(3, (int) learnt.get(bucket(10)));
        assertNull(learnt.get(bucket(11)));
        // A day later and three days earlier both count 11 at the same time of day. Half a day
        // away (48 quarters) gets nothing.
        assertEquals(11, (int) learnt.get(bucket(96)));
        assertEquals(11, (int) learnt.get(bucket(-3 * 96)));
        assertNull(learnt.get(bucket(48)));
    }
}
