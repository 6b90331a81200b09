/*
 * Holds one bar's data in plain mutable fields. Both constructors leave barTag null, and the
 * no-argument one also leaves the value and colour at zero.
 */
package com.belravel.nba.mobile.barchart;

/**
 * One bar of a {@link BarChart}: its value, its colour and an optional tag.
 */
public class BarChartModel {
    public int barValue;
    public int barColor;
    public Object barTag;

    public BarChartModel() {
    }

    public BarChartModel(int barValue, int barColor) {
        this.barValue = barValue;
        this.barColor = barColor;
    }
}
