/*
 * Wraps a SmallSet's own iterator and forwards hasNext and next to it, so iteration follows
 * HashSet order.
 */
package collection;

import java.util.Iterator;

/** Iterates over a SmallSet. */
public final class SmallSetIterator implements Iterator<Object> {
    /**
     * remove is not forwarded, so Iterator's default remove throws UnsupportedOperationException.
     */
    private final Iterator<Object> iterator;

    public SmallSetIterator(SmallSet set) {
        this.iterator = set.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }
}
