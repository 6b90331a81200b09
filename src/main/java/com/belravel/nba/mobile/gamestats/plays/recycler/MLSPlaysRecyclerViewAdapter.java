/*
 * Feeds a RecyclerView with a soccer match's play-by-play list from SoccerPlaysData, drawing two
 * kinds of rows. Each play's PlayType ordinal doubles as the view type: getItemViewType returns
 * it, onCreateViewHolder picks the time-marker layout for T and the two-column play layout for
 * every other type, and the holder looks up only the views that layout contains. onBindViewHolder
 * then fills a row from the play at that position, placing it in the home or away column by
 * isHome. The list is supplied through setData, and with no list the adapter reports zero rows.
 */
package com.belravel.nba.mobile.gamestats.plays.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.gamestats.plays.data.SoccerPlay;
import com.belravel.nba.mobile.gamestats.plays.data.SoccerPlaysData;
import com.belravel.nba2kleague.R;

public class MLSPlaysRecyclerViewAdapter extends RecyclerView.Adapter<MLSPlaysRecyclerViewAdapter.PlaysRecyclerViewHolder> {

    /**
     * Backing list, null until setData is called; every read of it below checks for null first.
     */
    SoccerPlaysData data;

    /**
     * Holds the child views of one row. Which fields get set depends on the view type: a T row
     * leaves the home and away views null, and a play row leaves timeIcon and verticalLine null.
     * RecyclerView only binds a holder to positions of the view type it was created for, so
     * onBindViewHolder never touches the fields left null.
     */
    public class PlaysRecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView awayIcon;
        TextView awayTitle;
        TextView awaySubTitle;

        TextView homeTitle;
        TextView homeSubTitle;
        ImageView homeIcon;

        TextView time;
        ImageView timeIcon;

        View playView;

        View verticalLine;

        public PlaysRecyclerViewHolder(View itemView, int viewType) {
            super(itemView);

            playView = itemView;

            // viewType must be the same value used to choose the layout in onCreateViewHolder, or
            // findViewById would look for ids the inflated layout does not contain.
            if(viewType == SoccerPlay.PlayType.T.ordinal()) {
                time = (TextView) itemView.findViewById(R.id.soccer_play_time_text);
                timeIcon = (ImageView) itemView.findViewById(R.id.soccer_play_time_icon);
                verticalLine = itemView.findViewById(R.id.soccer_play_vertical_line);
            } else {
                awayIcon = (ImageView) itemView.findViewById(R.id.soccer_play_away_icon);
                awayTitle = (TextView) itemView.findViewById(R.id.soccer_play_away_title);
                awaySubTitle = (TextView) itemView.findViewById(R.id.soccer_play_away_subtitle);
                homeTitle = (TextView) itemView.findViewById(R.id.soccer_play_home_title);
                homeSubTitle = (TextView) itemView.findViewById(R.id.soccer_play_home_subtitle);
                homeIcon = (ImageView) itemView.findViewById(R.id.soccer_play_home_icon);
                // Play rows use a different time id from the T layout, but both go into the same
                // time field so binding can set it either way.
                time = (TextView) itemView.findViewById(R.id.soccer_play_time);
            }
        }
    }


    @Override
    public PlaysRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;

        // T plays get the compact time-marker layout and every other ordinal gets the home/away
        // layout. Passing the parent with attachToRoot false lets layout params resolve against
        // the RecyclerView while leaving attachment to it.
        if(viewType == SoccerPlay.PlayType.T.ordinal()) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.soccer_play_time, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.soccer_play, parent, false);
        }

        return new PlaysRecyclerViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(PlaysRecyclerViewHolder holder, int position) {

        // Without a list the row's views are left as they were.
        if (data != null) {
            SoccerPlay play = data.get(position);

            if(play.type == SoccerPlay.PlayType.T) {
                // A time marker shows the play's title rather than its time. With 5 plays, a
                // marker at position 4 hides its vertical line while markers at positions 0 to 3
                // show it.
                holder.time.setText(play.title);

                // Only the last entry has no line below it
                holder.verticalLine.setVisibility(position == data.size()-1 ? View.GONE : View.VISIBLE);
            }
            else {
                holder.time.setText(play.time);

                // Visibility is set explicitly for both columns because holders are recycled; a
                // holder last bound to an away play still has its away views visible and must be
                // reset.
                if(play.isHome) {
                    holder.homeTitle.setText(play.title);

                    // An empty subtitle is collapsed with GONE, and a non-empty one also undoes a
                    // GONE left from an earlier bind.
                    if (!"".equals(play.subTitle)) {
                        holder.homeSubTitle.setText(play.subTitle);
                        holder.homeSubTitle.setVisibility(View.VISIBLE);
                    } else {
                        holder.homeSubTitle.setVisibility(View.GONE);
                    }
                    // Picks the icon drawable by play type; a type without a case here keeps
                    // whatever background the recycled view last had.
                    switch(play.type) {
                        case G:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_goal);
                            break;
                        case T:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_gamestatus);
                            break;
                        case Y:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_yellowcard);
                            break;
                        case D:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_doubleyellow);
                            break;
                        case R:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_redcard);
                            break;
                        case S:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_switch);
                            break;
                    }

                    // Hide away team
                    holder.awayIcon.setVisibility(View.INVISIBLE);
                    // INVISIBLE rather than GONE keeps the away column's space in the layout, so
                    // the home content stays in its own column.
                    holder.awayTitle.setVisibility(View.INVISIBLE);
                    holder.awaySubTitle.setVisibility(View.INVISIBLE);

                    // Show home team
                    holder.homeIcon.setVisibility(View.VISIBLE);
                    // homeSubTitle is not shown here because the subtitle check above already set
                    // its visibility.
                    holder.homeTitle.setVisibility(View.VISIBLE);

                } else {
                    // Mirror of the home branch with the two columns swapped.
                    holder.awayTitle.setText(play.title);

                    if (!"".equals(play.subTitle)) {
                        holder.awaySubTitle.setText(play.subTitle);
                        holder.awaySubTitle.setVisibility(View.VISIBLE);
                    } else
                        holder.awaySubTitle.setVisibility(View.GONE);

                    switch(play.type) {
                        case G:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_goal);
                            break;
                        case T:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_gamestatus);
                            break;
                        case Y:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_yellowcard);
                            break;
                        case D:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_doubleyellow);
                            break;
                        case R:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_redcard);
                            break;
                        case S:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_switch);
                            break;
                    }

                    // Hide home team
                    holder.homeIcon.setVisibility(View.INVISIBLE);
                    holder.homeTitle.setVisibility(View.INVISIBLE);
                    holder.homeSubTitle.setVisibility(View.INVISIBLE);

                    // Show away team
                    holder.awayIcon.setVisibility(View.VISIBLE);
                    holder.awayTitle.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only swaps the list reference; this method issues no change notification.
     */
    public void setData(SoccerPlaysData data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // Zero rows without data, so RecyclerView requests no holders or view types.
        if (data != null)
            return data.size();
        else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the ordinal that onCreateViewHolder and the holder compare against T; -1 only
        // comes back without data, when there are no rows to ask about.
        if (data != null)
            return data.get(position).type.ordinal();
        else
            return -1;
    }
}
