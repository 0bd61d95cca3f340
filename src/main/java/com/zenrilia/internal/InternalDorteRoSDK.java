/*
 * Static native entry points for internal use: global switches for memory mapping, native crash
 * detection and internal logging, factories for internal and hybrid sessions, and extractors for
 * model bytes and touch histories. Every public member except forceInit is native. Loading the
 * class runs the static block, which first initialises the public SDK class and then calls
 * initIDs. Any native method reached through this class therefore runs only after both steps, and
 * other classes call forceInit to get the same ordering for themselves.
 */
package com.zenrilia.internal;

import com.zenrilia.FileCorruptException;
import com.zenrilia.LicenseException;
import com.zenrilia.LoggingListener;
import com.zenrilia.DorteRoSDK;
import com.zenrilia.TouchHistory;

/** Fluency Internal Use only.
 * 
 * Class containing static factory methods for creating internal Fluency objects.
 */
public class InternalDorteRoSDK {

    /** Fluency  Internal Use only.
     * 
     * Sets SDK behaviour
     * Set memory mapping state. Setting this to true will cause models subsequently loaded over file paths to be
     * memory mapped rather than loaded into memory.
     * @param enabled memory mapping enabled
     */
    public static native void setMemoryMappingEnabled(boolean enabled);

    /** Fluency  Internal Use only.
     * 
     * Sets SDK behaviour
     * Set native crash detection behaviour. Setting this to false will disable Fluency's native crash detection.
     * @param enabled native crash detection enabled
     */
    public static native void setNativeCrashDetectionEnabled(boolean enabled);

    /** Fluency  Internal Use only.
     * 
     * Sets SDK behaviour
     * 
     * Set the logging behaviour for internal use
     * @param loggingListener  The listener to receive log messages from native code
     */
    public static native void setInternalLoggingListener(LoggingListener loggingListener);

    /** Fluency  Internal Use only.
     * 
     * Creates and returns an instance of a prediction session.
     * 
     * @param licenseCode  The license code permitting use of the Fluency SDK
     * @return a new internal session
     * @throws LicenseException
     *             When the session cannot be created given the provided license code
     */
    public static native InternalSession createInternalSession(String licenseCode) throws LicenseException;

    /** Fluency internal use only.
     * Creates a session providing asynchronous hybrid predictions, using the given
     * {@link NetworkRequester} for network requests.
     */
    public static native HybridSession createHybridSession(String licenseCode, NetworkRequester networkRequester) throws LicenseException;

    /** Fluency internal use only.
     * Used to extract data from a specific Fluency .bin model.
     * @throws FileCorruptException if the data is invalid */
    public static native ModelData extractModelData(byte modelData[]) throws FileCorruptException;

    /** Fluency internal use only.
     * Extracts data from a touch history
     * passed into the SDK
     */
    public static native TouchHistoryData extractTouchHistoryData(TouchHistory data);

    /**
     * Private native setup that runs once, from the static initialiser below. Nothing else in the
     * shown code calls it.
     */
    private static native void initIDs();

    /** Forces the static initialisation of this class. */
    public static void forceInit() {}

    static {
        // The public SDK class must finish its own static initialisation before initIDs runs.
        // Swapping these two lines would run this class's native setup first.
        DorteRoSDK.forceInit();
        initIDs();
    }
}
