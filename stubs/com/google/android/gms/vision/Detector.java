// Stands in for Google's vision Detector (the device's detector): hands each batch of detected items it gets to its
// processor. Names as the code reads them: a the processor lock, b the processor, d() release.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector {
    public final Object a = new Object();
    public Processor b;

    /** Hands a batch of detected items, keyed by id, to the processor. */
    public void receive(SparseArray<?> items) {
        synchronized (a) {
            if (b != null) {
                b.a(new Detections(items));
            }
        }
    }

    /** Releases the processor; later batches go nowhere. */
    public void d() {
        synchronized (a) {
            if (b != null) {
                b.release();
                b = null;
            }
        }
    }

    public interface Processor {
        void a(Detections detections);

        void release();
    }

    public static class Detections {
        public final SparseArray<?> a;

        public Detections(SparseArray<?> items) {
            this.a = items;
        }
    }
}
