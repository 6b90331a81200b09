/*
 * Keeps the shown month as the first day of that month, plus an optional selected day, and
 * rebuilds every cell from the adapter when either changes. setMonth, incrementMonth and
 * decrementMonth go through monthChanged, which rebuilds and then tells the change listener.
 * selectDay rebuilds, switching month if needed, and then tells the adapter. No cells exist until
 * one of these or invalidateDays runs, and without an adapter the view stays empty.
 */
package com.belravel.common.android.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A month calendar: one row per week (Sunday to Saturday) covering the month shown, with the cells
 * made by a CalendarAdapter. Tapping a day selects it: the adapter's selectDay is called, the
 * cells are redrawn with the new selection and the click listener is told. The change listener is
 * told each time another month is shown.
 *
 * The week row layout and the look of the selected cell are set by the application at start-up.
 */
public class CalendarView extends LinearLayout implements View.OnClickListener {

    /** Version of the calendar look; 1 marks the selected day with RESOURCE_ID_SELECTED_VIEW. */
    public static int CAL_VERSION = 1;
    /** Layout of one week row; a horizontal container the seven cells are added to. */
    public static int RESOURCE_ID_LAYOUT_WEEK;
    /** Id of the view inside a day cell that is shown only on the selected day. */
    public static int RESOURCE_ID_SELECTED_VIEW;
    /** Background of the selected day's cell when the cell has no RESOURCE_ID_SELECTED_VIEW. */
    public static int RESOURCE_SELECTED_BG;

    /**
     * The static fields above are shared by every calendar and read on each rebuild, so they must
     * be set before the first one.
     */
    private CalendarAdapter adapter;
    private OnCalendarChangeListener changeListener;
    private OnCalendarClickListener clickListener;

    /** First day of the month shown. */
    private GregorianCalendar currentMonth;
    private GregorianCalendar selectedDay;
    /**
     * This flag lets invalidateDays announce the first month once both the adapter and the change
     * listener are present. After that, monthChanged does the announcing.
     */
    private boolean monthAnnounced = false;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        currentMonth = firstOfMonth(new GregorianCalendar());
    }

    public void setCalendarAdapter(CalendarAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnCalendarChangeListener(OnCalendarChangeListener listener) {
        this.changeListener = listener;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * @return a copy of the first day of the month shown
     */
    public GregorianCalendar getCurrentMonth() {
        return (GregorianCalendar) currentMonth.clone();
    }

    /**
     * Shows the month of the given day.
     */
    public void setMonth(GregorianCalendar month) {
        if (month == null) return;
        currentMonth = firstOfMonth(month);
        monthChanged();
    }

    public void incrementMonth() {
        // currentMonth is always day 1, so adding a month never clamps: January 1 plus one month
        // is February 1, and the year rolls over from December.
        currentMonth.add(Calendar.MONTH, 1);
        monthChanged();
    }

    public void decrementMonth() {
        currentMonth.add(Calendar.MONTH, -1);
        monthChanged();
    }

    /**
     * Selects the day, showing its month: the adapter is told and the cells are redrawn.
     */
    public void selectDay(GregorianCalendar day) {
        if (day == null) return;
        // The day is copied so later changes to the caller's calendar do not move the selection.
        // The adapter is told only after the cells are rebuilt, and it gets its own copy.
        selectedDay = (GregorianCalendar) day.clone();
        if (!sameMonth(day, currentMonth)) {
            currentMonth = firstOfMonth(day);
            monthChanged();
        } else {
            invalidateDays();
        }
        if (adapter != null) {
            adapter.selectDay((GregorianCalendar) day.clone());
        }
    }

    /**
     * Rebuilds all the day cells from the adapter.
     */
    public void invalidateDays() {
        removeAllViews();
        if (!monthAnnounced && adapter != null && changeListener != null) {
            monthAnnounced = true;
            changeListener.onMonthChanged(this, getCurrentMonth());
        }
        if (adapter == null) return;

        GregorianCalendar today = new GregorianCalendar();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. A month starting on a Wednesday (4)
        // therefore moves back 3 days, and one starting on a Sunday moves 0.
        GregorianCalendar day = (GregorianCalendar) currentMonth.clone();
        // Back up to the Sunday on or before the first of the month.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));

        // Rows are added while the day after the last row is still in the month. A 28-day month
        // starting on a Sunday gets 4 rows, and a 31-day month starting on a Saturday gets 6, the
        // last of them ending in the next month.
        do {
            ViewGroup week = makeWeek();
            for (int i = 0; i < 7; i++) {
                GregorianCalendar cellDay = (GregorianCalendar) day.clone();
                boolean ofMonth = sameMonth(cellDay, currentMonth);
                // Days are compared by year, month and day of month only, so the time of day does
                // not matter.
                boolean selected = selectedDay != null && sameDay(cellDay, selectedDay);
                View cell = adapter.getDay(cellDay, ofMonth, selected, sameDay(cellDay, today));

                FrameLayout slot = new FrameLayout(getContext());
                // A null cell leaves a slot with no tag and no listener, so the slot holds its
                // space but cannot be tapped.
                if (cell != null) {
                    markSelected(cell, selected);
                    // removeAllViews dropped the old rows, but their slots still hold their cells.
                    // A cell the adapter returns again must leave its old slot first, because
                    // addView throws for a view that has a parent.
                    if (cell.getParent() instanceof ViewGroup) {
                        ((ViewGroup) cell.getParent()).removeView(cell);
                    }
                    slot.addView(cell, new FrameLayout.LayoutParams(
                            cell.getLayoutParams() != null ? cell.getLayoutParams().width : FrameLayout.LayoutParams.WRAP_CONTENT,
                            cell.getLayoutParams() != null ? cell.getLayoutParams().height : FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER));
                    slot.setTag(cellDay);
                    slot.setOnClickListener(this);
                }
                // A width of 0 with a weight of 1 splits the row into seven equal columns.
                week.addView(slot, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            addView(week, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } while (sameMonth(day, currentMonth));
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof GregorianCalendar)) return;
        GregorianCalendar day = (GregorianCalendar) tag;
        // Selection comes first, so the click listener sees the rebuilt calendar, and it gets a
        // copy of the day.
        selectDay(day);
        if (clickListener != null) {
            clickListener.onCalendarClick(this, (GregorianCalendar) day.clone());
        }
    }

    private void monthChanged() {
        invalidateDays();
        if (changeListener != null) {
            monthAnnounced = true;
            changeListener.onMonthChanged(this, getCurrentMonth());
        }
    }

    private ViewGroup makeWeek() {
        if (RESOURCE_ID_LAYOUT_WEEK != 0) {
            // The row is inflated with no parent, so its root's own layout params are dropped and
            // addView gives it full width. A root that is not a LinearLayout is discarded in
            // favour of a plain horizontal row.
            View week = inflate(getContext(), RESOURCE_ID_LAYOUT_WEEK, null);
            if (week instanceof LinearLayout) {
                return (ViewGroup) week;
            }
        }
        LinearLayout week = new LinearLayout(getContext());
        week.setOrientation(HORIZONTAL);
        return week;
    }

    private void markSelected(View cell, boolean selected) {
        View marker = RESOURCE_ID_SELECTED_VIEW != 0 ? cell.findViewById(RESOURCE_ID_SELECTED_VIEW) : null;
        if (marker != null) {
            // INVISIBLE keeps the marker's space, so selected and unselected cells lay out alike.
            // The background is set only on a selected cell, and setSelected drives any
            // state-based drawables of the cell.
            marker.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        } else if (selected && RESOURCE_SELECTED_BG != 0) {
            cell.setBackgroundResource(RESOURCE_SELECTED_BG);
        }
        cell.setSelected(selected);
    }

    private static GregorianCalendar firstOfMonth(Calendar day) {
        // The result is midnight on day 1 in the default time zone, and the time of the given day
        // is dropped.
        return new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 1);
    }

    private static boolean sameMonth(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return sameMonth(a, b) && a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
    }
}
