/*
 * Builds its four digit-and-label columns in code, then updates them from an Android
 * CountDownTimer that ticks once a second. Only one timer runs at a time: starting a countdown
 * cancels the previous timer, and detaching from the window cancels it too, so a removed clock
 * stops updating.
 */
package com.belravel.nba.mobile.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.Locale;

/**
 * Counts down to a date: days, hours, minutes and seconds, each over its label, updated every
 * second until the date is reached.
 */
public class CountdownClock extends LinearLayout
{
	/**
	 * The order matches the values array: days, hours, minutes, seconds.
	 */
	private static final String[] LABELS = {"DAYS", "HRS", "MIN", "SEC"};

	private final TextView[] values = new TextView[4];
	private CountDownTimer timer;

	public CountdownClock(Context context)
	{
		this(context, null);
	}

	public CountdownClock(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		for (int i = 0; i < LABELS.length; i++)
		{
			LinearLayout unit = new LinearLayout(context);
			unit.setOrientation(VERTICAL);
			unit.setGravity(Gravity.CENTER_HORIZONTAL);
			values[i] = new TextView(context);
			values[i].setTextSize(28);
			values[i].setGravity(Gravity.CENTER);
			unit.addView(values[i]);
			TextView label = new TextView(context);
			label.setText(LABELS[i]);
			label.setTextSize(11);
			label.setGravity(Gravity.CENTER);
			unit.addView(label);
			// Zero width with weight 1 gives the four columns equal shares of the clock's width.
			addView(unit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		// Shows zeros until a countdown is started.
		show(0);
	}

	/** Starts (or restarts) the countdown to the given date; a past or null date shows zeros. */
	public void startCountdown(Date date)
	{
		stopCountdown();
		// remaining is measured against the device clock at the time of the call, so a date 90
		// seconds ahead gives 90000.
		long remaining = date == null ? 0 : date.getTime() - System.currentTimeMillis();
		if (remaining <= 0)
		{
			show(0);
			return;
		}
		show(remaining);
		// onFinish writes zeros so the clock ends at 00 whatever the last tick showed.
		timer = new CountDownTimer(remaining, 1000)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				show(millisUntilFinished);
			}

			@Override
			public void onFinish()
			{
				show(0);
			}
		}.start();
	}

	public void stopCountdown()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		stopCountdown();
		super.onDetachedFromWindow();
	}

	private void show(long millis)
	{
		// Fractional seconds are dropped. For example, 93,784,000 ms is 93784 s: 1 day, 26 % 24 =
		// 2 hours, 1563 % 60 = 3 minutes and 4 seconds. Days are not wrapped, so 100 days or more
		// show three digits.
		long seconds = millis / 1000;
		values[0].setText(String.format(Locale.US, "%02d", seconds / 86400));
		values[1].setText(String.format(Locale.US, "%02d", (seconds / 3600) % 24));
		values[2].setText(String.format(Locale.US, "%02d", (seconds / 60) % 60));
		values[3].setText(String.format(Locale.US, "%02d", seconds % 60));
	}
}
