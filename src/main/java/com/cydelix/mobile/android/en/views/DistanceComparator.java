/*
 * Sorts views by how far each view's center, as found by PuzzleHelperKeyboardView.centerOf, lies
 * from a fixed origin, nearest first.
 */
package com.cydelix.mobile.android.en.views;

import android.graphics.Point;
import android.view.View;

import java.util.Comparator;

/**
 * Orders views by the distance of their center to an origin point.
 */
final class DistanceComparator
    implements Comparator
{
    final PuzzleHelperKeyboardView keyboard;

    private static int distance(Point point1, Point point2)
    {
        // Euclidean distance rounded to an int; for example, (0,0) to (3,4) gives 5.
        return (int)Math.round(Math.sqrt(Math.pow(Math.abs(point1.x - point2.x), 2D) + Math
                .pow(Math.abs(point1.y - point2.y), 2D)));
    }

    private Point origin;

    public DistanceComparator(PuzzleHelperKeyboardView keyboard1, Point point1)
    {
        keyboard = keyboard1;
        origin = point1;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        android.view.View view = (android.view.View)obj;
        android.view.View view1 = (android.view.View)obj1;
        Point point1 = PuzzleHelperKeyboardView.centerOf(view);
        Point point2 = PuzzleHelperKeyboardView.centerOf(view1);
        // Negative when the first view is nearer; views at the same rounded distance compare as
        // equal.
        return distance(origin, point1)
                - distance(origin, point2);
    }
}
