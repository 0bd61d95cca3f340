/*
 * Tags intents with one of these constants by name in a string extra, and reads the tag back so
 * the services can dispatch on it.
 */
package net.dortero.androidlibs.paperboy;

import android.content.Intent;

/**
 * Intent types supported by {@link #PaperBoyService}.
 */
enum IntentType {
    RETRY,
    NEW_MESSAGE_JSON,
    SEND_AVRO,
    UNKNOWN;

    static final String INTENT_EXTRA_TYPE = "type";

    /**
     * utility method to store the {@link #IntentType} inside the Intent extra
     *
     * @param intent the intent to store the type
     * @return the intent provided changed.
     */
    Intent storeOnIntent(Intent intent) {
        return intent.putExtra(INTENT_EXTRA_TYPE, name());
    }

    /**
     * given an intent returns its type or {@link #UNKNOWN} if the intent extra is not set or not supported.
     *
     * @param intent to get the {@link #IntentType}.
     * @return the IntentType supported in the given intent
     */
    protected static IntentType fromIntent(Intent intent) {
        IntentType type;
        try {
            // A missing extra gives null, for which valueOf throws NullPointerException, and an
            // unrecognized name throws IllegalArgumentException. Both map to UNKNOWN, so callers
            // never see an exception.
            type = IntentType.valueOf(intent.getStringExtra(INTENT_EXTRA_TYPE));
        } catch (IllegalArgumentException | NullPointerException e) {
            type = UNKNOWN;
        }
        return type;
    }
}
