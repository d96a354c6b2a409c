// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served here): the chart's legend (one label a line).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
