package viewsupport;

import java.util.WeakHashMap;

/**
 * Views' registered values, held weakly.
 */
public final class ViewRegistry {
    public static final WeakHashMap viewMap = new WeakHashMap();
}
