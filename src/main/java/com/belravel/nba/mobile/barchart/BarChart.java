/*
 * Lays out one vertical column per bar across a horizontal row, each holding a label over a plain
 * view whose height is set in pixels. Every add and every change of the maximum runs resizeBars,
 * which recomputes all heights. The lists bars and barViews must stay index-aligned, which addBar
 * and clearBars keep.
 */
package com.belravel.nba.mobile.barchart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A small vertical bar chart: bars side by side, each drawn as a coloured column whose height is
 * its value relative to the chart's maximum, with its label above it. Without a set maximum the
 * largest bar fills the chart.
 */
public class BarChart extends LinearLayout {

    private static final int DEFAULT_CHART_HEIGHT_DP = 90;

    private final List<BarChartModel> bars = new ArrayList<>();
    private final List<View> barViews = new ArrayList<>();
    /**
     * A value of 0 or less means no fixed maximum.
     */
    private int barMaxValue = 0;
    private int chartHeight;

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        chartHeight = UiUtils.dpToPixels(DEFAULT_CHART_HEIGHT_DP);
    }

    /**
     * The value of a full-height bar.
     */
    public void setBarMaxValue(int maxValue) {
        this.barMaxValue = maxValue;
        resizeBars();
    }

    /**
     * Adds a bar with the label shown above it (e.g. the raw value "45.2%").
     *
     * @param barColor  colour of the bar (the model's own colour is used when this is 0)
     * @param textColor colour of the label
     */
    public void addBar(BarChartModel bar, String label, int barColor, int textColor) {
        bars.add(bar);
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Width 0 with weight 1 gives every column an equal share of the row, with 3 dp on each
        // side.
        LayoutParams columnParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        int gap = UiUtils.dpToPixels(3);
        columnParams.setMargins(gap, 0, gap, 0);

        TextView text = new TextView(getContext());
        text.setText(label);
        text.setTextColor(textColor);
        text.setTextSize(12f);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        column.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        View barView = new View(getContext());
        // The argument colour wins, then the model's, then gray; 0 means unset at both levels.
        barView.setBackgroundColor(barColor != 0 ? barColor : (bar.barColor != 0 ? bar.barColor : Color.GRAY));
        barView.setTag(bar.barTag);
        column.addView(barView, new LayoutParams(UiUtils.dpToPixels(18), 0));
        barViews.add(barView);

        addView(column, columnParams);
        resizeBars();
    }

    /**
     * Clears both lists together with the views so the indices stay aligned. The maximum set by
     * setBarMaxValue stays.
     */
    public void clearBars() {
        bars.clear();
        barViews.clear();
        removeAllViews();
    }

    /**
     * Returns the list itself, so adding or removing through it outside addBar breaks its pairing
     * with barViews.
     */
    public List<BarChartModel> getBars() {
        return bars;
    }

    private void resizeBars() {
        int max = barMaxValue;
        if (max <= 0) {
            for (BarChartModel bar : bars) {
                max = Math.max(max, bar.barValue);
            }
        }
        for (int i = 0; i < bars.size(); i++) {
            int value = Math.max(0, bars.get(i).barValue);
            // Values are clamped between 0 and max and scaled in long math to avoid overflow. For
            // example, a 270 px chart with max 60 and value 45 gives 270*45/60 = 202 px, and a
            // value above max gets full height.
            int height = max > 0 ? (int) ((long) chartHeight * Math.min(value, max) / max) : 0;
            View barView = barViews.get(i);
            LayoutParams params = (LayoutParams) barView.getLayoutParams();
            // Any positive value shows at least 2 dp, so a tiny bar does not vanish; a zero or
            // negative value gets no height.
            params.height = Math.max(height, value > 0 ? UiUtils.dpToPixels(2) : 0);
            barView.setLayoutParams(params);
        }
    }
}
