/*
 * Deprecated native switches that turn profiling on and off and read the totals per section. The
 * private constructor prevents instances, so all use is through the static methods.
 */
package com.zenrilia.internal;

import java.util.Map;

/** Best-effort profiling tool giving a high-level summary of the time
 *  spent in the various parts of the code.
 */
public final class Profiling {
    /*
     * Enables profiling.
     * @deprecated.
     */
    @Deprecated
    public static native void enable();

    /*
     * Disables profiling
     * @deprecated.
     */
    @Deprecated
    public static native void disable();

    /*
     * Gets the counts. Keys are section identifiers, values are the durations spent in those sections.
     * @deprecated.
     */
    @Deprecated
    public static native Map<String, Long> get();

    private Profiling() { }
}
