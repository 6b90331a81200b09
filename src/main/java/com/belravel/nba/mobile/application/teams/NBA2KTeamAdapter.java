/*
 * Shows team logos in a grid built from a list of XML team nodes and reports taps on a tile to one
 * listener. onCreateViewHolder inflates the item layout, and onBindViewHolder passes the node at a
 * position to the holder. The holder's bind turns the node's TriCode attribute into a
 * light-background logo URL, which Picasso loads into the image. The holder also handles its own
 * clicks: it finds the node at its current adapter position and passes that node's Id, TriCode and
 * WebsiteUrl to the listener, if one is set.
 */
package com.belravel.nba.mobile.application.teams;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba2kleague.R;

import java.util.List;

public class NBA2KTeamAdapter extends RecyclerView.Adapter<NBA2KTeamAdapter.NBA2KTeamViewHolder> {
    /**
     * Inner rather than static, so onClick can read the adapter's node list and listener fields
     * directly.
     */
    class NBA2KTeamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mImageView;

        NBA2KTeamViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            mImageView = view.findViewById(R.id.image_view_item_team);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time, so the node matches what the row shows now,
            // not what it showed when the holder was created.
            Node teamNode = mTeamNodes.get(getAdapterPosition());

            // With no listener set, the tap does nothing.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(teamNode.getAttributeWithName("Id"),
                        teamNode.getAttributeWithName("TriCode"), teamNode.getAttributeWithName("WebsiteUrl"));
            }
        }

        void bind(Node teamNode) {
            String triCode = teamNode.getAttributeWithName("TriCode");
            String iconUrl = LogoFactory.logoUrl(triCode, LogoFactory.BackgroundType.LIGHT);

            Picasso.get()
                    .load(iconUrl)
                    .into(mImageView);
        }
    }

    interface OnItemClickListener {
        void onItemClick(String id, String triCode, String websiteUrl);
    }

    private List<Node> mTeamNodes;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public NBA2KTeamAdapter(Context context, List<Node> teamNodes) {
        mContext = context;
        mTeamNodes = teamNodes;
    }

    @NonNull
    @Override
    public NBA2KTeamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_team, parent, false);

        return new NBA2KTeamViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NBA2KTeamViewHolder holder, int position) {
        Node teamNode = mTeamNodes.get(position);

        holder.bind(teamNode);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the grid shows no items.
        return mTeamNodes == null ? 0 : mTeamNodes.size();
    }

    /**
     * onClick reads this field at tap time, so a listener set after the adapter is attached still
     * receives clicks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
