/*
 * Builds random alphanumeric ids from one shared SecureRandom.
 */
package app.event;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Random ids: notification and request codes, and message ids.
 */
public final class PayloadFactory {
    public static final Random random = new SecureRandom();

    private static final String CHARACTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /** A random alphanumeric id of the given length. */
    public static String create(int length) {
        StringBuilder id = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 letters and digits, so a length-8 id
            // has 62^8 possible values. A length of zero gives an empty string, and a negative
            // length throws from the StringBuilder.
            id.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return id.toString();
    }
}
