/*
 * Shows named filter presets in a RecyclerView, one row per pair, with the pair's key as the row
 * text. Tapping a row sends that preset's map of filter names to value lists, together with the
 * row's text, to the registered OnPresetSelected listener. remove(position) does not change the
 * list itself: the listener's remove does the deletion, and then the adapter reports the removed
 * row to the RecyclerView.
 */
package com.belravel.nba.mobile.media.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.media.video.data.VideoKeyValuePair;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.ViewHolder>
{
    /**
     * Each pair maps a display key to a preset's filters, keyed by filter name with a list of
     * values each; getItemCount and binding read it by position.
     */
    private ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presets;
    private Context mContext;
    private OnPresetSelected mListener;

    public PresetAdapter(Context context, ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presets)
    {
        this.presets = presets;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates the row layout without a parent view, so the row's own layout parameters come
        // from the RecyclerView's defaults.
        View v = View.inflate(mContext, R.layout.filter_video_preset_row, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        VideoKeyValuePair<HashMap<String, LinkedList<String>>> v = presets.get(position);
        holder.textView.setText(v.getKey());
    }

    @Override
    public int getItemCount()
    {
        return presets.size();
    }

    /**
     * Swaps the list that binding and getItemCount read; no change notification is sent from here.
     */
    public void updatePresets(ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presets)
    {
        this.presets = presets;
    }

    public void remove(int position)
    {
        // get throws on an out-of-range position before the contains check runs.
        VideoKeyValuePair<HashMap<String, LinkedList<String>>> p = presets.get(position);

        if(presets.contains(p))
        {
            // The listener removes the item from the data first, and only then is the RecyclerView
            // told the row is gone.
            mListener.remove(position);
            notifyItemRemoved(position);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView textView;

        public ViewHolder(View v)
        {
            super(v);

            textView = v.findViewById(R.id.filter_video_preset_list_row_text);

            v.setOnClickListener(this);
            // The TextView is stored as the row's tag so onClick can read the displayed key back
            // from the clicked view.
            v.setTag(textView);
        }

        @Override
        public void onClick(View view)
        {
            VideoKeyValuePair<HashMap<String, LinkedList<String>>> selectedPresetOptions = presets.get(getAdapterPosition());

            if(mListener != null)
            {
                if(view.getTag() != null && (view.getTag() instanceof TextView))
                {
                    // The key sent is the row's text, which onBindViewHolder set from the pair's
                    // key; isPresetApplied is always true from this path.
                    mListener.selected(selectedPresetOptions.getValue(), true, ((TextView)view.getTag()).getText().toString());
                }
            }
        }
    }

    public void setOnPresetSelectedListener(OnPresetSelected listener)
    {
        this.mListener = listener;
    }

    public interface OnPresetSelected
    {
        void selected(HashMap<String, LinkedList<String>> selectedPresetFilters, boolean isPresetApplied, String key);

        void remove(int position);
    }
}
