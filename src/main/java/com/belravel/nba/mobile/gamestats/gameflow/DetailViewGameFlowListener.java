package com.belravel.nba.mobile.gamestats.gameflow;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba2kleague.R;

/**
 * Shows the play of the selected point in the detail view: its time, description and the logo of
 * the team that made it.
 */
public class DetailViewGameFlowListener implements GameFlowListener {

    private final View detailView;
    private final TextView timeText;
    private final TextView descriptionText;
    private final ImageView image;

    public DetailViewGameFlowListener(View parent, int detailViewId) {
        detailView = parent.findViewById(detailViewId);
        if (detailView != null) {
            timeText = detailView.findViewById(R.id.game_flow_detail_time);
            descriptionText = detailView instanceof TextView
                    ? (TextView) detailView : (TextView) detailView.findViewById(R.id.game_flow_detail_text);
            image = detailView.findViewById(R.id.game_flow_detail_image);
        } else {
            timeText = null;
            descriptionText = null;
            image = null;
        }
    }

    @Override
    public void populate(GameFlowData data, Point point) {
        if (detailView == null) return;
        if (point == null) {
            detailView.setVisibility(View.INVISIBLE);
            return;
        }
        detailView.setVisibility(View.VISIBLE);
        if (timeText != null) {
            timeText.setText(point.time);
        }
        if (descriptionText != null) {
            descriptionText.setText(point.description);
        }
        if (image != null) {
            if (!TextUtils.isEmpty(point.imageUrl)) {
                image.setVisibility(View.VISIBLE);
                Picasso.get().load(point.imageUrl.trim()).into(image);
            } else {
                image.setVisibility(View.INVISIBLE);
            }
        }
    }
}
