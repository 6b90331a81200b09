/*
 * A fixed 40dp square label used as a depth-chart position button, holding an id and display text.
 * The constructor inflates a TextView label whose clicks are caught here and passed to one stored
 * listener with the icon itself as the source. setOnClickListener is overridden to store that
 * listener instead of registering it on the frame. select and deselect swap the label's background
 * between tapped and normal drawables. Equality compares ids, while the hash uses the text.
 */
package com.belravel.nba.mobile.depth;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belravel.nba2kleague.R;

public class DepthChartIcon extends FrameLayout implements View.OnClickListener
{
	private Context context;

	private String text, id;
	private View content;
	private OnClickListener listener;
	
	public DepthChartIcon(Context context, String text, String id) 
	{
		super(context);
		this.context = context;
		this.text = text;
		this.id = id;
		// Builds the label now, so select and deselect can use content from the moment
		// construction ends.
		this.populate();
	}



	public String getText()
	{
		return this.text;
	}

	
	public String getIconId()
	{
		return this.id;
	}
	
	
	private void populate()
	{
		// Clears earlier children so a second populate does not stack labels.
		super.removeAllViews();
		
		LayoutInflater inflate = LayoutInflater.from(this.context);
		
		TextView label = (TextView) inflate.inflate(R.layout.depth_chart_icon, null);
		label.setText(this.text);
		
		
		// The label receives the touch; onClick below passes it on as a click on the whole icon.
		label.setOnClickListener(this);
		
		content = label;
		
		super.addView(label);
		super.postInvalidate();
	}



	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		// Only stored, not passed to super: a new call replaces the old listener, and null stops
		// forwarding.
		this.listener = listener;
	}
	
	
	public void select()
	{
		this.content.setBackgroundResource(R.drawable.depth_button_tap);
	}
	
	public void deselect()
	{
		this.content.setBackgroundResource(R.drawable.depth_button_state);
	}
	
	
	@Override
	public int hashCode() {
		// Hash comes from the text, so a null text throws here.
		return this.text.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DepthChartIcon)) return false;
		// A null or non-icon argument yields false; otherwise icons match by id alone, whatever
		// their text.
		return ((DepthChartIcon)o).id.equals(this.id);
	}

	@Override
	public void onClick(View v) {
		if (this.listener != null)
		{
			// Passes this icon, not the inner label, so listeners can read its id and text.
			this.listener.onClick(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		final int size = (parentWidth < parentHeight) ? parentWidth : parentHeight;
		final DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// 40dp is converted to pixels, e.g. 80px at density 2.0, and both sides are forced EXACTLY
		// to that, whatever the parent offers.
		final int dim = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, dm);
		super.onMeasure(MeasureSpec.makeMeasureSpec(dim, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dim, MeasureSpec.EXACTLY));
	}
}
