package collection;

import java.util.HashSet;

/** A set of objects. */
public final class SmallSet extends HashSet<Object> {
}
