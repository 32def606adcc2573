package storage;

import java.util.ArrayList;
import java.util.List;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;

/**
 * Owns a resource made on its first use, and the events sent about it.
 */
public final class ResourceOwner {
    public final Events events = new Events();
    public final LazyResource resource;

    public ResourceOwner(Function0<? extends ClosableResource> create) {
        this.resource = new LazyResource(create);
    }

    public static final class Events {
        public final List<Object> sent = new ArrayList<>();

        public void send(Object event) {
            sent.add(event);
        }
    }

    /** cachedValue is UNINITIALIZED_VALUE until the first getValue makes the resource. */
    public static final class LazyResource {
        public Object cachedValue = UNINITIALIZED_VALUE.INSTANCE;
        private final Function0<? extends ClosableResource> create;

        LazyResource(Function0<? extends ClosableResource> create) {
            this.create = create;
        }

        public synchronized Object getValue() {
            if (cachedValue == UNINITIALIZED_VALUE.INSTANCE) {
                cachedValue = create.invoke();
            }
            return cachedValue;
        }
    }
}
