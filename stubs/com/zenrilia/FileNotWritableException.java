/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

public class FileNotWritableException extends java.io.IOException {
    public FileNotWritableException(String message) {
        super(message);
    }
}
