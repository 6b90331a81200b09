/*
 * Table adapter for standings cells that picks the cell layout by the type of the stat shown in
 * that column. LOGO cells load the team logo with Picasso; every other type uses the base text
 * cell and is bolded for the client's team. Column 0 of the divider row gives its parent a bottom
 * border. Each cell opens the standing's clickthrough URL, or else the team screen.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.statistics.StatsGroupTableAdapter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.util.List;

public class StandingsTableAdapter extends StatsGroupTableAdapter<Standing>
{
    /**
     * -1, the default, matches no row, so no border is drawn until setDividerIndex is called.
     */
    private int mDividerIndex = -1;

    public StandingsTableAdapter(Context context, List<Standing> data)
    {
        super(context, data);
    }

    @Override
    public View getCellView(final int row, final int column, ViewGroup parent)
    {
        final Standing standing = getRowData(row);
        View rv;

        // The stat is read from the first group at mOffset + column. Example: with mOffset 2,
        // column 1 reads stat 3.
        switch (((SortStat) standing.get(0).get(mOffset + column)).type)
        {
	        case LOGO:
	        {
	            View v = rv = getLayoutInflater().inflate(R.layout.stats_logo_cell, parent, false);
	            ImageView logo = (ImageView) v.findViewById(R.id.stats_cell_logo);
	        	// For a logo stat, the value is fed to the logo factory to build the
	        	// light-background logo URL, which Picasso loads into the cell.
	        	Picasso
	            .get()
	            .load(LogoFactory.logoUrl(((SortStat) standing.get(0).get(mOffset + column)).value, LogoFactory.BackgroundType.LIGHT))
	            .into(logo);
	            
	            // The border is set on the parent, not on the cell, and only for the first column
	            // of the divider row.
	            if (column == 0 && row == this.mDividerIndex )
	                parent.setBackground(getResources().getDrawable(R.drawable.bottom_border));
	        
	            break;
	        }
	        default:
	        {
	            TextView v = (TextView) super.getCellView(row, column, parent);
	            rv = v;
	            if (column == 0 && row == this.mDividerIndex )
	                parent.setBackground(getResources().getDrawable(R.drawable.bottom_border));
	
	            // Rows for the client's own team are drawn in bold in every text column.
	            if (standing.is_client_team)
	            {
	                v.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	            }
	
	            break;
	        }
        }

        if (rv != null) {
            rv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty clickthrough URL wins. Otherwise a non-empty teamId opens
                    // TeamActivity, and with neither the tap does nothing.
                    if (!TextUtils.isEmpty(standing.getCardData().getClickthroughURL())) {
                        YCUrlResolver.get().resolveUrl(standing.getCardData().getClickthroughURL(), v.getContext());
                    } else if (!TextUtils.isEmpty(standing.teamId)) {
                        Intent intent = new Intent(v.getContext(), TeamActivity.class);
                        intent.putExtra(TeamActivity.EXTRA_ID, standing.teamId);
                        v.getContext().startActivity(intent);
                    }
                }
            });
        }

        return rv;
    }

    public void setDividerIndex(int divider)
    {
        this.mDividerIndex = divider;
    }
}
