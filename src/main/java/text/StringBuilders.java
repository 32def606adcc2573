package text;

public final class StringBuilders {

    public static StringBuilder of(String first, String second) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        return builder;
    }
}
