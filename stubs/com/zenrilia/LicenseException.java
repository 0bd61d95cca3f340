/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

public class LicenseException extends Exception {
    public LicenseException(String message) {
        super(message);
    }
}
