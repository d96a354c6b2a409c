/*
 * Describes a labeled region by its bounding rectangle, point list, index and format code.
 */
package app.geometry2;

import android.graphics.Point;
import android.graphics.Rect;

public interface RegionInfo {

    Rect getBounds();

    Point[] getPoints();

    String getLabel();

    int getIndex();

    int getFormat();
}
