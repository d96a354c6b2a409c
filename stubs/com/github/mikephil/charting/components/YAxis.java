// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served here): a y axis (left or right).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
