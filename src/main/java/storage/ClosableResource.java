package storage;

/**
 * A resource its owner closes when it is done.
 */
public interface ClosableResource {
    void close();
}
