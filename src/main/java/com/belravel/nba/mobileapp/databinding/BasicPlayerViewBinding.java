/*
 * Exposes the headshot, name, number and info views of basic_player_view, together with the
 * StatisticsPlayer bound to them, and the ways to get a binding for that layout. A player is set
 * through the subclass, which stores it and schedules a rebind. getPlayer only returns the last
 * value set, which is null before any set.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba2kleague.R;

/**
 * Binding of layout basic_player_view, whose variable "player" is the player shown: headshot, name, number and position.
 */
public abstract class BasicPlayerViewBinding extends ViewDataBinding {

    public final ImageView basicPlayerImage;
    public final TextView basicPlayerName;
    public final TextView basicPlayerNumber;
    /**
     * The subclass fills this view with the player's position.
     */
    public final TextView basicPlayerInfo;

    /**
     * Null until setPlayer is called; read on every binding pass.
     */
    protected StatisticsPlayer mPlayer;

    protected BasicPlayerViewBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView basicPlayerImage, TextView basicPlayerName, TextView basicPlayerNumber, TextView basicPlayerInfo) {
        super(bindingComponent, root, localFieldCount);
        this.basicPlayerImage = basicPlayerImage;
        this.basicPlayerName = basicPlayerName;
        this.basicPlayerNumber = basicPlayerNumber;
        this.basicPlayerInfo = basicPlayerInfo;
    }

    public abstract void setPlayer(StatisticsPlayer player);

    public StatisticsPlayer getPlayer() {
        return mPlayer;
    }

    public static BasicPlayerViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.basic_player_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BasicPlayerViewBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller adds the root itself.
        return inflate(inflater, null, false);
    }

    public static BasicPlayerViewBinding bind(View view) {
        // The view passed in must be the root of basic_player_view.
        return (BasicPlayerViewBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.basic_player_view);
    }
}
