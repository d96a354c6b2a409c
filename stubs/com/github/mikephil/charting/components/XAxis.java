// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served here): the chart's x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
