/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

public final class DorteRoSDK {

    private DorteRoSDK() {
    }

    /** This stand-in can verify no licence, so every session request is refused. */
    public static Session createSession(String licence) throws LicenseException {
        throw new LicenseException("Licence cannot be verified");
    }
}
