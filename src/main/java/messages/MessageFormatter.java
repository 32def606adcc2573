/*
 * Plain concatenation: format(3, "(", ")") gives "(3)", and a null part prints as "null".
 */
package messages;

public final class MessageFormatter {

    public static String format(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String format(String prefix, String value) {
        return prefix + value;
    }
}
