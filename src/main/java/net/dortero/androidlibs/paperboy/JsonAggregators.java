/*
 * Splits messages that share a URL into send units. Messages that allow aggregation are packed
 * greedily, in input order, into JSON-array batches whose summed message lengths stay within a
 * limit; the others become single-message units. Each unit reports its URL, body bytes, JSON
 * content-type header and the messages it covers. The sender posts the unit, and the caller then
 * removes or reschedules exactly those messages.
 */
package net.dortero.androidlibs.paperboy;

import android.text.TextUtils;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.dortero.androidlibs.paperboy.db.PaperBoyJsonDBHelper;

/**
 * Utility class to provide the different implementations of {@link #JsonAggregator}
 */
final class JsonAggregators {

    private JsonAggregators() {
    }

    /**
     * Groups {@link PaperBoyJsonDBHelper.Message} so the total length is under the limit.
     * <p/>
     * This method will assume all the messages are grouped by URL.
     *
     * @param messages a list of messages sharing the same URL
     * @return a list of JsonAggregators compacting the given messages
     */
    public static List<JsonAggregator> aggregateByMessageLength(List<PaperBoyJsonDBHelper.Message> messages, long messageLimit) {
        List<JsonAggregator> toSend = new ArrayList<>();
        if (messages.size() != 0) {
            int currentCount = 0;
            List<PaperBoyJsonDBHelper.Message> currentAggregator = Lists.newArrayList();
            for (PaperBoyJsonDBHelper.Message message : messages) {
                if (message.supportsAggregation()) {
                    int messageLength = message.getMessage().length();
                    // A batch is closed only when adding this message would exceed the limit and
                    // the batch is non-empty, so a single message longer than the limit still goes
                    // out alone. Example with limit 10 and lengths 4, 5, 3: 4 then 9 fit, 12 does
                    // not, giving batches [4,5] and [3].
                    if ((currentCount + messageLength > messageLimit) && currentAggregator.size() != 0) {
                        toSend.add(new AsJsonListAggregator(currentAggregator));
                        currentAggregator = Lists.newArrayList();
                        currentCount = 0;
                    }

                    currentAggregator.add(message);
                    currentCount += messageLength;
                } else {
                    // Non-aggregatable messages are emitted immediately, so in the output they can
                    // come before a batch holding messages that preceded them in the input.
                    toSend.add(new NoAggregation(message));
                }
            }
            if (currentAggregator.size() > 0) {
                toSend.add(new AsJsonListAggregator(currentAggregator));
            }
        }
        return toSend;
    }

    private static final Map<String, String> REQUEST_HEADERS = ImmutableMap.of("Content-Type", "application/json");

    /**
     * Json Aggregator using a simple <code>[&lt;msg1&gt,&lt;msg2&gt,...]</code> Json representation
     */
    private static class AsJsonListAggregator implements JsonAggregator {

        private final List<PaperBoyJsonDBHelper.Message> mMessages;

        private AsJsonListAggregator(List<PaperBoyJsonDBHelper.Message> sendables) {
            mMessages = sendables;
        }

        @Override
        public String getUrl() {
            // Relies on the batch being non-empty and on all its messages sharing one URL, which
            // aggregateByMessageLength guarantees for the lists it builds.
            return mMessages.get(0).getUrl();
        }

        @Override
        public byte[] getContent() {
            String[] messages = new String[mMessages.size()];
            for (int i = 0; i < mMessages.size(); i++) {
                messages[i] = mMessages.get(i).getMessage();
            }
            // The limit counted only message lengths; the brackets and commas added here are not
            // part of that count.
            return ("[" + TextUtils.join(",", messages) + "]").getBytes();
        }

        @Override
        public List<PaperBoyJsonDBHelper.Message> getMessages() {
            return mMessages;
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return REQUEST_HEADERS;
        }

        @Override
        public boolean supportsCompression() {
            return true;
        }


    }

    /**
     * Wraps one message whose body is sent unchanged, using the same header and compression
     * setting as the batch form.
     */
    private static class NoAggregation implements JsonAggregator {

        private final PaperBoyJsonDBHelper.Message mMessage;

        private NoAggregation(PaperBoyJsonDBHelper.Message msg) {
            mMessage = msg;
        }

        @Override
        public String getUrl() {
            return mMessage.getUrl();
        }

        @Override
        public byte[] getContent() {
            return mMessage.getMessage().getBytes();
        }

        @Override
        public List<PaperBoyJsonDBHelper.Message> getMessages() {
            return Collections.singletonList(mMessage);
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return REQUEST_HEADERS;
        }

        @Override
        public boolean supportsCompression() {
            return true;
        }
    }
}
