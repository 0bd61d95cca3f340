/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

public class FileCorruptException extends java.io.IOException {
    public FileCorruptException(String message) {
        super(message);
    }
}
