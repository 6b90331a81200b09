/*
 * Draws one drive as a horizontal field image, with an arrow spanning the drive's start and end
 * and, when the graphic names one, a scoring image in one endzone. The construction path loads the
 * drawables, derives the endzone width from the field width and sets their bounds. setGraphic
 * swaps the arrow and endzone images based on direction, score type and the negative flag, places
 * the arrow, and requests a redraw. onDraw paints the field, then the chosen endzone, then the
 * arrow. The measured size is the field's intrinsic width and the tallest of the field and endzone
 * heights, whatever the parent asks for.
 */
package com.belravel.nba.mobile.gamestats.drive.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.belravel.nba.mobile.gamestats.drive.data.Graphic;
import com.belravel.nba.mobile.gamestats.drive.data.Graphic.Endzone;
import com.belravel.nba.mobile.gamestats.drive.data.Graphic.ScoreType;
import com.belravel.nba2kleague.R;

public class DriveView extends View
{
	private Drawable endzone_left;
	private Drawable endzone_right;
	private Drawable field;
	private Drawable arrow;
	private Resources res;
	
	
	private Double field_width;
	private Double endzone_width;
	
	private Graphic graphic;

	public DriveView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	
	public DriveView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
	
	
	public DriveView(Context context) 
	{
		super(context);
		init(context);
	}
	
	private void init(Context context) 
	{
		loadDrawables(context);
		getOffsets();
		setBounds();
	}
	
	
	private void getOffsets()
	{
		field_width =  (double)(field.getIntrinsicWidth());
		// Each endzone is one twelfth of the field, rounded up: a 600-pixel field gives 50, a
		// 605-pixel field gives 51.
		endzone_width = Math.ceil(field_width / 12.0);	
	}
	
	
	private void setBounds()
	{
		//position the left endzone graphic
		endzone_left.setBounds(0, 0, endzone_width.intValue(), endzone_left.getIntrinsicHeight());
		field.setBounds(0, 0, field_width.intValue(), field.getIntrinsicHeight());
		
		// The right endzone sits flush with the field's right edge and uses its own intrinsic
		// width, not endzone_width.
		endzone_right.setBounds((field_width.intValue() - endzone_right.getIntrinsicWidth()), 0, field_width.intValue(), endzone_right.getIntrinsicHeight());
	}
	
	
	private void loadDrawables(Context context)
	{
		res = context.getResources();
		endzone_left = res.getDrawable(R.drawable.drive_endzone_l);
		endzone_right = res.getDrawable(R.drawable.drive_endzone_r);
		field = res.getDrawable(R.drawable.drive_field_c);
		arrow = res.getDrawable(R.drawable.drive_arrow_l_p);
	}
	
	
	/**
	 * The redraw is requested before the null check, so clearing the graphic still repaints,
	 * showing only the field.
	 */
	public void setGraphic(Graphic g)
	{
		graphic = g;
		invalidate();
		
		if (graphic == null)
			return;
		
		setupArrow();
		setupEndzones();

	}
	
	
	private void setupEndzones()
	{
		
		
		// Only the endzone named by the graphic is reloaded, so the other keeps whatever drawable
		// an earlier call gave it; onDraw draws only the named one.
		if (graphic.endzone == Endzone.LEFT)
		{
			if (graphic.score_type == ScoreType.TD)
				endzone_left = res.getDrawable(R.drawable.drive_score_l_td);
			else if (graphic.score_type == ScoreType.FG)
				endzone_left = res.getDrawable(R.drawable.drive_score_l_fg);
			else if (graphic.score_type == ScoreType.SAFETY)
				endzone_left = res.getDrawable(R.drawable.drive_score_l_s);
			else
				endzone_left = res.getDrawable(R.drawable.drive_endzone_l);
		}
		else if (graphic.endzone == Endzone.RIGHT)
		{
			if (graphic.score_type == ScoreType.TD)
				endzone_right = res.getDrawable(R.drawable.drive_score_r_td);
			else if (graphic.score_type == ScoreType.FG)
				endzone_right = res.getDrawable(R.drawable.drive_score_r_fg);
			else if (graphic.score_type == ScoreType.SAFETY)
				endzone_right = res.getDrawable(R.drawable.drive_score_r_s);
			else
				endzone_right = res.getDrawable(R.drawable.drive_endzone_r);
		}
		
		// Newly loaded drawables have no bounds until they are set again here.
		setBounds();

	}
	
	private void setupArrow()
	{
		boolean positive = false;
		
		
		// Start less than end gives a rightward arrow; equal or greater gives a leftward one. A
		// scoring arrow takes priority over the negative style.
		if (graphic.start < graphic.end)
		{
			if (graphic.score_type != ScoreType.NONE)
				this.arrow = res.getDrawable(R.drawable.drive_arrow_r_s);
			else if (graphic.negative)
				this.arrow = res.getDrawable(R.drawable.drive_arrow_r_n);
			else
				this.arrow = res.getDrawable(R.drawable.drive_arrow_r_p);
			
			positive = true;
		}
		else
		{
			if (graphic.score_type != ScoreType.NONE)
				this.arrow = res.getDrawable(R.drawable.drive_arrow_l_s);
			else if (graphic.negative)
				this.arrow = res.getDrawable(R.drawable.drive_arrow_l_n);
			else
				this.arrow = res.getDrawable(R.drawable.drive_arrow_l_p);
		}
		
		int start = Math.min(graphic.start, graphic.end);
		int end = Math.max(graphic.start, graphic.end);
		
		// Positions on a 0 to 100 scale map into the space between the endzones: with a 600 field
		// and 50 endzones, 25 gives 50 + round(0.25 × 500) = 175 and 80 gives 450.
		start = (endzone_width.intValue() + Long.valueOf(Math.round(((double)start / 100.0) * (field_width - endzone_width*2))).intValue());
		end = (endzone_width.intValue() + Long.valueOf(Math.round(((double)end / 100.0) * (field_width - endzone_width*2))).intValue());
		
		// A short drive is widened to the arrow's minimum width with one end fixed: start 175, end
		// 180 and a minimum of 40 give end 215 when rightward, or start 140 when leftward.
		if ((end - start) < arrow.getMinimumWidth())
		{
			if (positive)
				end = start + arrow.getMinimumWidth();
			else
				start = end - arrow.getMinimumWidth();
		}
		
		// Centres the arrow vertically in the field: a field 30 high and an arrow 20 high give top
		// 5.
		int top = (field.getMinimumHeight() - arrow.getMinimumHeight()) / 2;
		
		
		arrow.setBounds(start, top, end, (top + arrow.getMinimumHeight()));

	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		// The field is drawn first so the endzone and arrow paint over it.
		field.draw(canvas);
		
		if (graphic == null)
			return;

		if (graphic.endzone == Endzone.LEFT)
		{	
			endzone_left.draw(canvas);
		}
		else if (graphic.endzone == Endzone.RIGHT)
		{
			endzone_right.draw(canvas);
		}

		arrow.draw(canvas);
	}
	
	
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) 
	{
		int height = Math.max(endzone_left.getIntrinsicHeight(), endzone_right.getIntrinsicHeight());
		height = Math.max(height, field.getIntrinsicHeight());
		
		// The measure specs are ignored, so the view never stretches or shrinks to fit its parent.
		super.setMeasuredDimension(field_width.intValue(), height);
	}
}
