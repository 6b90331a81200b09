/*
 * Exposes the single heading TextView of basic_player_header_view and the StatisticsPlayer whose
 * name it shows, plus the ways to get a binding for that layout. The subclass's setPlayer stores
 * the player and schedules a rebind. getPlayer returns whatever was last set, which may be null.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba2kleague.R;

/**
 * Binding of layout basic_player_header_view, whose variable "player" is the section heading row of a player list (its name is the heading).
 */
public abstract class BasicPlayerHeaderViewBinding extends ViewDataBinding {

    public final TextView basicPlayerHeaderText;

    /**
     * Read by the subclass on each binding pass; null until setPlayer is called.
     */
    protected StatisticsPlayer mPlayer;

    protected BasicPlayerHeaderViewBinding(Object bindingComponent, View root, int localFieldCount,
            TextView basicPlayerHeaderText) {
        super(bindingComponent, root, localFieldCount);
        this.basicPlayerHeaderText = basicPlayerHeaderText;
    }

    public abstract void setPlayer(StatisticsPlayer player);

    public StatisticsPlayer getPlayer() {
        return mPlayer;
    }

    public static BasicPlayerHeaderViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.basic_player_header_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BasicPlayerHeaderViewBinding inflate(LayoutInflater inflater) {
        // Uses no parent and does not attach, so the caller adds the root view itself.
        return inflate(inflater, null, false);
    }

    public static BasicPlayerHeaderViewBinding bind(View view) {
        // The view passed in must be the root of basic_player_header_view.
        return (BasicPlayerHeaderViewBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.basic_player_header_view);
    }
}
