/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

public class InvalidDataException extends java.io.IOException {
    public InvalidDataException(String message) {
        super(message);
    }
}
