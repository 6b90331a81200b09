/*
 * Turns a list of DriveRow entries into list rows of three kinds: a quarter header, a drive, or a
 * placeholder when there are no drives. getView switches on the row's type and hands off to a
 * builder for that kind. Each builder reuses the recycled view if one is given and otherwise
 * inflates its layout, then fills it from the row. The view type count and each row's view type
 * both come from DriveRow.Type, so a recycled view is only offered back to rows of the same kind.
 * Only drive rows are enabled.
 */
package com.belravel.nba.mobile.gamestats.drive.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.DLog;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

public class DriveAdapter extends ArrayListAdapter<DriveRow>
{	
	public DriveAdapter(Context context, ArrayList<DriveRow> rows)
	{
		super(context, rows);
	}

	@Override
	protected View getView(View convertView, DriveRow row, int pos)
	{
		View view = convertView;
		
		// A type with no case here leaves view as the incoming convertView, which can be null.
		switch (row.type)
		{
		case HEADER:
			view = getHeaderView(view, row);
			break;
		case DRIVE:
			view = getDriveView(view, row);
			break;
		case NO_DRIVES:
			view = getNoDrivesView(view, row);
			break;
		}
		
		return view;
	}
	
	@Override
	public int getViewTypeCount() 
	{
		// The count is the number of Type constants, and getItemViewType returns an ordinal, so
		// every view type falls in 0 to count minus one; adding a constant grows both together.
		return DriveRow.Type.values().length;
	}
	
	
	@Override
	public int getItemViewType( DriveRow row) 
	{
		return row.type.ordinal();	
	}
	
	@Override
	public boolean areAllItemsEnabled() 
	{
		// Returning false makes the list ask isEnabled for each position instead of treating every
		// row as selectable.
		return false;
	}
	
	
	@Override
	public boolean isEnabled(int position) 
	{
		DLog.v("driveAdapter: size: " + items.size());
		// Header and no-drives rows report disabled, so only drive rows respond to taps.
		return items.get(position).type == DriveRow.Type.DRIVE;
	}
	
	
	private View getHeaderView(View convertView, DriveRow row)
	{
		// Reusing convertView without checking its layout relies on the view type, which only
		// recycles header views into header rows.
		View view = convertView == null ? inflate.inflate(R.layout.header_in_page, null) : convertView;
		
		format.formatTextView(view, R.id.header_in_page_text, row.quarter.name);
		
		return view;
	}
	
	private View getNoDrivesView(View convertView, DriveRow row) 
	{
		// The placeholder row shows no row data, so a recycled view is returned unchanged.
		return convertView == null ? inflate.inflate(R.layout.live_video_drives_row_no_drives, null) : convertView;
	}
	
	
	private View getDriveView(View convertView, DriveRow row)
	{
		View view = convertView == null ? inflate.inflate(R.layout.drive_activity_list_drive, null) : convertView;
		
		format.formatTextView(view, R.id.drive_activity_list_drive_team, row.drive.team );
		format.formatTextView(view, R.id.drive_activity_list_drive_time, row.drive.start_time );
		format.formatTextView(view, R.id.drive_activity_list_drive_final_play, row.drive.final_play);
		format.formatTextView(view, R.id.drive_activity_list_drive_from, row.drive.from );
		format.formatTextView(view, R.id.drive_activity_list_drive_to, row.drive.to);
		
		// The DriveView redraws for this row's drive, so a recycled row never keeps the previous
		// drive's graphic.
		DriveView drive_view = (DriveView) view.findViewById(R.id.drive_activity_list_drive_drive_view);
		drive_view.setGraphic(row.drive.graphic);
		
		View statRow = view.findViewById(R.id.drive_stat_row);
		
		// Stats show only with at least four entries, and only the first four are used; with three
		// or fewer the stat row is hidden.
		statRow.setVisibility(row.drive.stats.size() > 3 ? View.VISIBLE : View.GONE);
		if (row.drive.stats.size() > 3) 
		{
			((TextView) statRow.findViewById(R.id.stat_1_name)).setText(row.drive.stats.get(0).shortName);
			((TextView) statRow.findViewById(R.id.stat_1_value)).setText(row.drive.stats.get(0).value);
			// Detail views are hidden on every bind, so only name and value show in each of the
			// four slots.
			statRow.findViewById(R.id.stat_1_detail).setVisibility(View.GONE);
			
			((TextView) statRow.findViewById(R.id.stat_2_name)).setText(row.drive.stats.get(1).shortName);
			((TextView) statRow.findViewById(R.id.stat_2_value)).setText(row.drive.stats.get(1).value);
			statRow.findViewById(R.id.stat_2_detail).setVisibility(View.GONE);
			
			((TextView) statRow.findViewById(R.id.stat_3_name)).setText(row.drive.stats.get(2).shortName);
			((TextView) statRow.findViewById(R.id.stat_3_value)).setText(row.drive.stats.get(2).value);
			statRow.findViewById(R.id.stat_3_detail).setVisibility(View.GONE);
			
			((TextView) statRow.findViewById(R.id.stat_4_name)).setText(row.drive.stats.get(3).shortName);
			((TextView) statRow.findViewById(R.id.stat_4_value)).setText(row.drive.stats.get(3).value);
			statRow.findViewById(R.id.stat_4_detail).setVisibility(View.GONE);
		}
		
		return view;
	}

}
