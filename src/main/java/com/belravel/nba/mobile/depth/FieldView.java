package com.belravel.nba.mobile.depth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belravel.common.android.util.DLog;
import com.belravel.nba2kleague.R;

import java.util.Map;

/**
 * Grid of position icons drawn from an id table, with at most one icon selected at a time. Clicks
 * on icons are reported by position id to the listener.
 */
public class FieldView extends FrameLayout implements View.OnClickListener {

	private Context context;
	private String[][] ids;
	private Map<String, String> labels;
	private String default_entry;
	private DepthChartIcon selected_icon = null;

	private DepthChartIcon default_icon = null;
	OnPositionClickListener position_click_listener;
	private boolean isRedesign;

	public FieldView(Context context) {
		super(context);
		init(context);
	}

	public FieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FieldView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Called from every constructor while labels is still null, so populate() returns at once and
	 * nothing is drawn until the public init runs.
	 */
	private void init(Context context) {
		this.context = context;
		populate();
	}

	/**
	 * Rebuilds the grid and then selects the default entry. The order matters, because populate()
	 * is what sets default_icon.
	 */
	public void init(String[][] ids, Map<String, String> labels, String default_entry) {
		this.labels = labels;
		this.default_entry = default_entry;
		this.ids = ids;
		populate();
		selectDefault();
	}

	private void populate() {

		//If there aren't any labels then we probably don't have anything to show, 
		//so bail out
		if (labels == null) {
			return;
		}

		// Clears the previous field so that a repeated init (e.g. switching teams) does not stack
		// two grids.
		super.removeAllViews();
		default_icon = null;

		LayoutInflater inflater = LayoutInflater.from(context);
		View field_view;

		// isRedesign is read only here, so setIsRedesign must be called before init for the
		// redesign layout to be used.
		if (isRedesign){
			field_view  = inflater.inflate(R.layout.redesign_depth_chart_field_view, null);
		} else {
			field_view  = inflater.inflate(R.layout.depth_chart_field_view, null);
		}

		LinearLayout field_view_table = field_view.findViewById(R.id.field_view_table);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		params.setMargins(20, 0, 20, 30);

		for (int row = 0; row < ids.length; row++) {
			LinearLayout row_ll = new LinearLayout(context);
			row_ll.setOrientation(LinearLayout.HORIZONTAL);

			// Only rows above the last get bottom padding, e.g. three rows give 7px gaps below
			// rows 0 and 1 only.
			if (row != ids.length - 1 ) {
				row_ll.setPadding(0, 0, 0, 7); 
			}

			for (int col = 0; col < ids[row].length; col++) {
				String icon_id = ids[row][col];

				// A null id leaves an empty cell, which lets rows hold different numbers of icons.
				if (icon_id != null) {
					String label = labels.get(icon_id);

					//If we couldn't load the label, fake it so at least the bubble shows up
					if (label == null) {
						DLog.v("Depth Chart field view: Obtained a null label");
						label = "";
					}

					DepthChartIcon icon = new DepthChartIcon(context, label, icon_id);

					icon.setOnClickListener(this);
					row_ll.addView(icon,params);
					row_ll.setGravity(Gravity.CENTER_HORIZONTAL);

					// Icons with an empty label still take up their slot but are hidden, which
					// keeps columns aligned.
					if ( icon.getText().length() == 0) {
						icon.setVisibility(INVISIBLE);
					}

					// default_icon is matched by label, not id. If several icons share that label,
					// the last one wins. It is reset before the grid is rebuilt, so it stays null
					// when nothing matches.
					if (label.equals(default_entry)) {
						default_icon = icon;
					}

				}
			}
			field_view_table.addView(row_ll);
		}
		super.addView(field_view);
	}


	/**
	 * Handles all of the clicks in this field view
	 */
	@Override
	public void onClick(View view) {
		if (view instanceof DepthChartIcon) {
			DepthChartIcon icon = (DepthChartIcon) view;
			// The listener is only called when the selection actually changes, so tapping the
			// selected icon again does nothing.
			if (setSelection(icon)) {
				if (position_click_listener != null) {
					position_click_listener.onPositionClick(icon.getIconId());
				}
			}
		}
	}

	/**
	 * Attempt to select the icon
	 * @param icon the icon to select
	 * @return false if the icon was already selected
	 */
	private boolean setSelection(DepthChartIcon icon) {
		//We don't want to reselect it
		if (icon != null && icon.equals(selected_icon)) {
			return false;
		}

		//In theory a selected icon should always be present.
		if (selected_icon != null) {
			selected_icon.deselect();
		}
		selected_icon = icon;
		selected_icon.select();
		return true;
	}

	/**
	 * Gets the label of the current selection
	 * @return the label, or null if nothing is selected
	 */
	public String getSelection() {
		if (selected_icon == null) return null;
		return selected_icon.getText();
	}

	/**
	 * Reports the current selection (possibly null) at once. position_click_listener must not be
	 * null.
	 */
	public void setOnPositionClickListener(OnPositionClickListener position_click_listener ) {
		this.position_click_listener = position_click_listener;

		//Apply the selection
		position_click_listener.onPositionClick((selected_icon == null) ? null : selected_icon.getIconId());
	}

	/**
	 * Select the the default position if we're displaying a team for which 
	 * we have a default position.
	 */
	public void selectDefault() {
		if (selected_icon != null) selected_icon.deselect();
		selected_icon = default_icon;

		if (selected_icon != null) {
			selected_icon.select();
		}

		if (position_click_listener != null) {
			position_click_listener.onPositionClick((default_icon == null) ? null : default_icon.getIconId());
		}

	}

	public void setIsRedesign(boolean isRedesign) {
		this.isRedesign = isRedesign;
	}

}
