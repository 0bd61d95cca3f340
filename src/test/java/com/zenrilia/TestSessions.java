package com.zenrilia;

/** Opens the session that a licensed createSession would give; for tests only. */
public final class TestSessions {

    private TestSessions() {
    }

    public static Session licensed() {
        return new LocalSession();
    }
}
