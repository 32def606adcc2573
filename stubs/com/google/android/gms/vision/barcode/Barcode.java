// Stands in for Google's Barcode (the device's detector): a detected barcode's raw value and its corner points in
// preview coordinates; W() is its bounding box.
package com.google.android.gms.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

public class Barcode {
    public final String rawValue;
    public final Point[] cornerPoints;

    public Barcode(String rawValue, Point... cornerPoints) {
        this.rawValue = rawValue;
        this.cornerPoints = cornerPoints;
    }

    public Rect W() {
        Rect box = new Rect(cornerPoints[0].x, cornerPoints[0].y, cornerPoints[0].x, cornerPoints[0].y);
        for (Point point : cornerPoints) {
            box.union(point.x, point.y);
        }
        return box;
    }
}
