package text;

/**
 * String joins.
 */
public final class Strings {
    /**
     * The text followed by the number: concat(3, "view_") gives "view_3".
     */
    public static String concat(int number, String text) {
        return text + number;
    }
}
