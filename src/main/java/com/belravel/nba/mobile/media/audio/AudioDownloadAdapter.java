/*
 * Renders each AudioRow as a titled list row with a fixed description and hidden icon,
 * highlighting the row whose id was passed to setSelectedId. Each row view is tagged with its item
 * id, which the activity reads when restyling visible rows.
 */
package com.belravel.nba.mobile.media.audio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba2kleague.R;

public class AudioDownloadAdapter extends ArrayListAdapter<AudioRow>{

	String current_id = "";
	
	public AudioDownloadAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getView(View v, AudioRow item, int position) {
		if (v == null)
			v = inflate.inflate(R.layout.table_item_row, null);
		TextView textView = format.formatTextView(v, R.id.table_item_description, "Click here to preview and download");
		format.formatTextView(v, R.id.table_item_title, item.item.title);
		textView.setVisibility(View.VISIBLE);
		if( item.item.id.equals(current_id) ) {
			v.setBackgroundResource(R.drawable.table_item_tap);
		}
		else
			v.setBackgroundResource(R.drawable.table_item);
		
		ImageView imageView = (ImageView)v.findViewById(com.belravel.nbamoji.R.id.table_item_icon);
		imageView.setVisibility(View.GONE);
		
		v.setTag(item.item.id);
		
		return v;
	}
	
	public void setSelectedId(String _id) {
		current_id = _id;
	}

	@Override
	public boolean isEnabled(AudioRow item) {
		return true;
	}

}
