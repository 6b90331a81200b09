/*
 * Renders the filter panel from a list of MediaFilters and forwards every choice change to the
 * host's SearchVideoInterface, which owns the filter state and the presets. getInstance keeps one
 * static fragment and hands it new filters, redrawing when its view exists. onCreateView wires the
 * search, clear and save buttons, a horizontal preset list with swipe-to-delete, and the check
 * rows. After a toggle each row reads its checked state back from the host, and choosing a preset
 * replaces the current choices and runs the search at once.
 */
package com.belravel.nba.mobile.media.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.media.filter.data.MediaFilter;
import com.belravel.nba.mobile.media.filter.data.Preset;
import com.belravel.nba.mobile.media.video.adapter.PresetAdapter;
import com.belravel.nba.mobile.media.video.data.VideoKeyValuePair;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The filter panel of the filtered media screen. It lists every filter with its values as check
 * rows; checking a value adds it to the host's filter choices. "Search" runs the query with the
 * choices, "Clear" empties them. The preset bar lists the saved presets (tap applies one, a swipe
 * deletes it) and saves the current choices under a name.
 */
public class FilterMediaPresetFragment extends Fragment implements View.OnClickListener, PresetAdapter.OnPresetSelected
{
	/**
	 * Implemented by the host activity, which keeps the filter choices and the saved presets.
	 */
	public interface SearchVideoInterface
	{
		/**
		 * popBackStack goes through to the host as given; this panel always passes true.
		 */
		void search(boolean popBackStack);

		void filterDataAdd(String filterName, String valueName);

		boolean filterDataContains(String filterName, String valueName);

		void filterDataRemove(String filterName, String valueName);

		void filterClear();

		/**
		 * Read on each populatePresets call, which copies it into the panel's own pair list.
		 */
		CopyOnWriteArrayList<Preset> getPresets();

		void addPreset(String presetName);

		/**
		 * The index is the row's position in the preset list, which follows the order getPresets
		 * returned.
		 */
		void removePreset(int index);
	}

	/**
	 * One panel for the whole process; each getInstance call hands it fresh data.
	 */
	private static FilterMediaPresetFragment instance;

	private ArrayList<MediaFilter> filters = new ArrayList<>();
	/**
	 * Choices used only to set check marks while no host is attached; once a host is attached, its
	 * answers are used instead.
	 */
	private HashMap<String, LinkedList<String>> filterData = new HashMap<>();

	private SearchVideoInterface listener;
	private boolean showPresetBar;

	private View presetBar;
	private LinearLayout filterFrame;
	private EditText presetName;
	private PresetAdapter presetAdapter;
	/**
	 * Name and filter map of each saved preset, in the host's order; the adapter displays this
	 * list.
	 */
	private ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presetPairs = new ArrayList<>();

	/**
	 * The panel is kept as one instance, so the host can tell whether it is already shown; each
	 * call hands it the current filters and choices.
	 */
	public static FilterMediaPresetFragment getInstance(ArrayList<MediaFilter> filters, HashMap<String, LinkedList<String>> filterData)
	{
		if (instance == null)
			instance = new FilterMediaPresetFragment();
		instance.filters = filters;
		instance.filterData = filterData;
		// Redraws only when the view exists; otherwise onCreateView later draws from the new data.
		if (instance.filterFrame != null)
			instance.populateFilters();
		return instance;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// A host that does not implement the interface leaves listener null, and every click
		// handler then does nothing.
		if (context instanceof SearchVideoInterface)
			listener = (SearchVideoInterface) context;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		listener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.filter_media_preset_fragment, container, false);
		// Taps on the panel must not reach the list under it.
		root.setClickable(true);

		presetBar = root.findViewById(R.id.filter_preset_bar);
		// The flag set by hideShowPresetBar outlives the view and is applied each time the view is
		// created.
		presetBar.setVisibility(showPresetBar ? View.VISIBLE : View.GONE);
		presetName = (EditText) root.findViewById(R.id.filter_preset_name);
		root.findViewById(R.id.filter_preset_save).setOnClickListener(this);
		root.findViewById(R.id.filter_search).setOnClickListener(this);
		root.findViewById(R.id.filter_clear).setOnClickListener(this);

		RecyclerView presetList = (RecyclerView) root.findViewById(R.id.filter_preset_list);
		presetList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		presetAdapter = new PresetAdapter(getContext(), presetPairs);
		presetAdapter.setOnPresetSelectedListener(this);
		presetList.setAdapter(presetAdapter);
		// Only up and down swipes are handled on this horizontal list, and dragging is off because
		// onMove returns false.
		new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN)
		{
			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
			{
				return false;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
			{
				presetAdapter.remove(viewHolder.getAdapterPosition());
			}
		}).attachToRecyclerView(presetList);

		filterFrame = (LinearLayout) root.findViewById(R.id.filter_frame);
		populateFilters();
		populatePresets();
		return root;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Nulled so that getInstance and hideShowPresetBar do not touch views of a destroyed
		// layout.
		filterFrame = null;
		presetBar = null;
	}

	/** Shows or hides the preset bar. */
	public void hideShowPresetBar(boolean show)
	{
		showPresetBar = show;
		if (presetBar != null)
			presetBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void populateFilters()
	{
		// Rebuilt from scratch on each call, so clearing the choices or applying a preset shows up
		// by redrawing every row.
		filterFrame.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(filterFrame.getContext());
		for (final MediaFilter filter : filters)
		{
			View header = inflater.inflate(R.layout.filter_media_preset_header, filterFrame, false);
			((TextView) header.findViewById(R.id.filter_header_text)).setText(filter.name);
			filterFrame.addView(header);

			for (final String value : filter.values)
			{
				final CheckedTextView row = (CheckedTextView) inflater.inflate(R.layout.filter_media_preset_value, filterFrame, false);
				row.setText(value);
				row.setChecked(isChosen(filter.name, value));
				row.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Without a host the tap changes nothing.
						if (listener == null)
							return;
						if (listener.filterDataContains(filter.name, value))
							listener.filterDataRemove(filter.name, value);
						else
							listener.filterDataAdd(filter.name, value);
						// The checked state is read back from the host rather than flipped
						// locally, so the row shows what the host actually stored.
						row.setChecked(listener.filterDataContains(filter.name, value));
					}
				});
				filterFrame.addView(row);
			}
		}
	}

	private boolean isChosen(String filterName, String value)
	{
		// The host's state is used when attached; the filterData map is only a fallback while
		// detached.
		if (listener != null)
			return listener.filterDataContains(filterName, value);
		LinkedList<String> values = filterData.get(filterName);
		return values != null && values.contains(value);
	}

	private void populatePresets()
	{
		presetPairs.clear();
		// A null preset list from the host leaves the bar empty.
		if (listener != null && listener.getPresets() != null)
		{
			for (Preset preset : listener.getPresets())
				presetPairs.add(new VideoKeyValuePair<>(preset.name, preset.data));
		}
		// Before onCreateView there is no adapter yet; the pairs are still rebuilt and reach the
		// adapter when it is created.
		if (presetAdapter != null)
		{
			presetAdapter.updatePresets(presetPairs);
			presetAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (listener == null)
			return;
		int id = v.getId();
		if (id == R.id.filter_search)
		{
			listener.search(true);
		}
		else if (id == R.id.filter_clear)
		{
			listener.filterClear();
			// Redrawn so that every row loses its check mark.
			populateFilters();
		}
		else if (id == R.id.filter_preset_save)
		{
			String name = presetName.getText().toString().trim();
			// A blank or whitespace-only name is ignored, and the field keeps its text.
			if (!TextUtils.isEmpty(name))
			{
				// The host saves its current choices under this name, then the list is rebuilt
				// from the host's presets.
				listener.addPreset(name);
				presetName.setText("");
				populatePresets();
			}
		}
	}

	@Override
	public void selected(HashMap<String, LinkedList<String>> selectedPresetFilters, boolean isPresetApplied, String key)
	{
		if (listener == null)
			return;
		// The preset replaces the choices rather than adding to them; for example, a preset with
		// two values under one filter leaves exactly those two chosen.
		listener.filterClear();
		for (String filterName : selectedPresetFilters.keySet())
		{
			for (String value : selectedPresetFilters.get(filterName))
				listener.filterDataAdd(filterName, value);
		}
		// Rows are redrawn before the search so the panel already shows the preset's choices.
		populateFilters();
		listener.search(true);
	}

	@Override
	public void remove(int position)
	{
		if (listener == null)
			return;
		// The host's list and the local list are trimmed at the same index so they stay aligned.
		listener.removePreset(position);
		presetPairs.remove(position);
	}
}
