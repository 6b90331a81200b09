/*
 * Binds the cheerleader roster to a RecyclerView: each row shows one CheerleaderRosterPhoto's
 * thumbnail and name. A tap turns the whole roster into SlideshowPhoto objects and starts
 * PhotoSlideshowActivity at the tapped position. The roster list is kept for the adapter's life
 * and read by position, so its order decides both the grid order and the slideshow order.
 */
package com.belravel.nba.mobile.cheerleaders;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterData;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterPhoto;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.media.photos.slideshow.SlideshowPhoto;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * The cheerleader roster grid: each cheerleader's photo and name. A tap opens the roster photos
 * as a slideshow at that cheerleader.
 */
public class CheerleaderRecyclerViewAdapter extends RecyclerView.Adapter<CheerleaderRecyclerViewAdapter.ViewHolder> {

    /**
     * Caches the image and name views, found once per inflated row, so binding does not search the
     * layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.cheerleader_item_image);
            name = (TextView) itemView.findViewById(R.id.cheerleader_item_name);
        }
    }

    private final Context context;
    private final CheerleaderRosterData data;

    public CheerleaderRecyclerViewAdapter(Context context, CheerleaderRosterData data) {
        this.context = context;
        // A null roster becomes an empty one, so getItemCount returns 0 and no binding runs.
        this.data = data != null ? data : new CheerleaderRosterData(new ArrayList<CheerleaderRosterPhoto>());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cheerleader_roster_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CheerleaderRosterPhoto item = data.get(position);
        holder.name.setText(item.name);
        // A row without a thumbnail URL has its image cleared, so a recycled row does not keep the
        // previous cheerleader's photo.
        if (!TextUtils.isEmpty(item.thumbUrl)) {
            Picasso.get().load(item.thumbUrl).into(holder.photo);
        } else {
            holder.photo.setImageDrawable(null);
        }
        holder.photo.setContentDescription(item.name);
        // The listener captures the position the row was bound with; each bind replaces the
        // previous listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSlideshow(position);
            }
        });
    }

    /**
     * Builds the slides in roster order, so the tapped index points at the same cheerleader in the
     * slideshow; each slide's caption is the cheerleader's name.
     */
    private void openSlideshow(int index) {
        ArrayList<SlideshowPhoto> photos = new ArrayList<SlideshowPhoto>();
        for (CheerleaderRosterPhoto photo : data) {
            SlideshowPhoto slide = new SlideshowPhoto(photo);
            slide.caption = photo.name;
            photos.add(slide);
        }
        Intent intent = new Intent(context, PhotoSlideshowActivity.class);
        // Intent extras are found only by exact key, so any change to these literal keys must be
        // matched wherever they are read.
        intent.putExtra("Photo slideshow activity extra photos", photos);
        intent.putExtra("photo slideshow activity extra title", "Cheerleaders");
        intent.putExtra("phto slidehow activity extra start index", index);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
