/*
 * Shows a date on two TextViews found by id. The children are looked up when inflation finishes,
 * or on the first setDate if that comes earlier. When either child is missing, the widget clears
 * itself and inflates date_widget_content. The month is formatted and upper-cased in the default
 * locale, so May shows as MAY in English.
 */
package com.belravel.nba.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.nba2kleague.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A small calendar-page badge: the month (short, upper case) over the day of the month. It
 * uses TextViews with the ids month and day inside it, inflating its own when the layout gives
 * none.
 */
public class DateWidget extends LinearLayout {

    private TextView monthView;
    private TextView dayView;

    public DateWidget(Context context) {
        super(context);
        init();
    }

    public DateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        monthView = (TextView) findViewById(R.id.month);
        dayView = (TextView) findViewById(R.id.day);
        if (monthView == null || dayView == null) {
            // Any partial children the layout supplied are removed first, so only the inflated
            // pair remains.
            removeAllViews();
            LayoutInflater.from(getContext()).inflate(R.layout.date_widget_content, this, true);
            monthView = (TextView) findViewById(R.id.month);
            dayView = (TextView) findViewById(R.id.day);
        }
    }

    /** Shows the date's month and day; nothing for null. */
    public void setDate(Date date) {
        // This covers a widget built in code, where onFinishInflate is never called.
        if (monthView == null || dayView == null) {
            findChildren();
        }
        if (date == null) {
            monthView.setText("");
            dayView.setText("");
            return;
        }
        monthView.setText(new SimpleDateFormat("MMM", Locale.getDefault()).format(date).toUpperCase(Locale.getDefault()));
        // The pattern d has no leading zero, so the 5th shows 5, not 05.
        dayView.setText(new SimpleDateFormat("d", Locale.getDefault()).format(date));
    }
}
