/*
 * Routes every string through one static method that returns its argument.
 */
package com.seldanix.sdk;

/**
 * The SDK's hidden strings. The three names are one method: it hands its argument back as it is.
 */
public final class Constants {

    public static String a(String value) {
        return value;
    }

    /**
     * Delegates to a, so callers get back exactly the string they passed, null included.
     */
    public static String decrypt(String value) {
        return a(value);
    }

    public static String resolve(String value) {
        return a(value);
    }
}
