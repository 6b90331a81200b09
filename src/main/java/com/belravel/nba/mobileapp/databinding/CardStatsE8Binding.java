/*
 * Holds typed references to the views of layout card_stats_e8 and its two variables, a
 * BoxScoreData item and a Style. The views are two team logos, label and value text views for the
 * away and home teams' records, and separator views. All view fields are fixed once by the
 * constructor from what a subclass passes in. The subclass supplies setItem and setStyle, which
 * store the value for a later rebind. The static inflate and bind methods return the binding the
 * data-binding library creates for this layout.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.home.cards.Style;
import com.belravel.nba2kleague.R;

/**
 * Binding of layout card_stats_e8, whose variables "item" and "style" are the game (box score) the card shows and the card style.
 */
public abstract class CardStatsE8Binding extends ViewDataBinding {

    /**
     * Each view field is final and is the view found under the matching id in card_stats_e8; its
     * type must agree with the layout.
     */
    public final LinearLayout cardParentContainer;
    public final ImageView cardStatsAwayTeamLogo;
    public final ImageView cardStatsHomeTeamLogo;
    /**
     * Label fields pair with the value fields further down by name: each ...RecordLabel has a
     * ...RecordValue of the same team and record.
     */
    public final TextView cardStatsAwayOverallRecordLabel;
    public final TextView cardStatsHomeOverallRecordLabel;
    public final TextView cardStatsAwayTeamHomeRecordLabel;
    public final TextView cardStatsHomeTeamHomeRecordLabel;
    public final TextView cardStatsAwayTeamAwayRecordLabel;
    public final TextView cardStatsHomeTeamAwayRecordLabel;
    /**
     * These value views are distinct objects from the labels above, so setting one never changes
     * the other.
     */
    public final TextView cardStatsAwayOverallRecordValue;
    public final TextView cardStatsHomeOverallRecordValue;
    public final TextView cardStatsAwayTeamHomeRecordValue;
    public final TextView cardStatsHomeTeamHomeRecordValue;
    public final TextView cardStatsAwayTeamAwayRecordValue;
    public final TextView cardStatsHomeTeamAwayRecordValue;
    /**
     * Separators are plain View references with no text or image content.
     */
    public final View cardStatsSeparator1;
    public final View cardStatsSeparator2;
    public final View cardStatsSeparator3;
    public final View cardStatsSeparator4;
    public final View cardStatsVerticalSeparator;

    /**
     * The item type is BoxScoreData, so code that shares handling with the media cards cannot pass
     * a MediaItem here.
     */
    protected BoxScoreData mItem;
    protected Style mStyle;

    protected CardStatsE8Binding(Object bindingComponent, View root, int localFieldCount, LinearLayout cardParentContainer, ImageView cardStatsAwayTeamLogo, ImageView cardStatsHomeTeamLogo, TextView cardStatsAwayOverallRecordLabel, TextView cardStatsHomeOverallRecordLabel, TextView cardStatsAwayTeamHomeRecordLabel, TextView cardStatsHomeTeamHomeRecordLabel, TextView cardStatsAwayTeamAwayRecordLabel, TextView cardStatsHomeTeamAwayRecordLabel, TextView cardStatsAwayOverallRecordValue, TextView cardStatsHomeOverallRecordValue, TextView cardStatsAwayTeamHomeRecordValue, TextView cardStatsHomeTeamHomeRecordValue, TextView cardStatsAwayTeamAwayRecordValue, TextView cardStatsHomeTeamAwayRecordValue, View cardStatsSeparator1, View cardStatsSeparator2, View cardStatsSeparator3, View cardStatsSeparator4, View cardStatsVerticalSeparator) {
        // localFieldCount is the number of observable values the base class tracks for this
        // binding.
        super(bindingComponent, root, localFieldCount);
        this.cardParentContainer = cardParentContainer;
        this.cardStatsAwayTeamLogo = cardStatsAwayTeamLogo;
        this.cardStatsHomeTeamLogo = cardStatsHomeTeamLogo;
        this.cardStatsAwayOverallRecordLabel = cardStatsAwayOverallRecordLabel;
        this.cardStatsHomeOverallRecordLabel = cardStatsHomeOverallRecordLabel;
        this.cardStatsAwayTeamHomeRecordLabel = cardStatsAwayTeamHomeRecordLabel;
        this.cardStatsHomeTeamHomeRecordLabel = cardStatsHomeTeamHomeRecordLabel;
        this.cardStatsAwayTeamAwayRecordLabel = cardStatsAwayTeamAwayRecordLabel;
        this.cardStatsHomeTeamAwayRecordLabel = cardStatsHomeTeamAwayRecordLabel;
        this.cardStatsAwayOverallRecordValue = cardStatsAwayOverallRecordValue;
        this.cardStatsHomeOverallRecordValue = cardStatsHomeOverallRecordValue;
        this.cardStatsAwayTeamHomeRecordValue = cardStatsAwayTeamHomeRecordValue;
        this.cardStatsHomeTeamHomeRecordValue = cardStatsHomeTeamHomeRecordValue;
        this.cardStatsAwayTeamAwayRecordValue = cardStatsAwayTeamAwayRecordValue;
        this.cardStatsHomeTeamAwayRecordValue = cardStatsHomeTeamAwayRecordValue;
        this.cardStatsSeparator1 = cardStatsSeparator1;
        this.cardStatsSeparator2 = cardStatsSeparator2;
        this.cardStatsSeparator3 = cardStatsSeparator3;
        this.cardStatsSeparator4 = cardStatsSeparator4;
        this.cardStatsVerticalSeparator = cardStatsVerticalSeparator;
    }

    /**
     * Implementations store the box score and schedule a rebind rather than writing views
     * directly.
     */
    public abstract void setItem(BoxScoreData item);

    /**
     * Returns the last value given to setItem, or null if none, whether or not the views have been
     * updated yet.
     */
    public BoxScoreData getItem() {
        return mItem;
    }

    /**
     * Same contract as setItem, for the card style.
     */
    public abstract void setStyle(Style style);

    public Style getStyle() {
        return mStyle;
    }

    public static CardStatsE8Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent. With attachToRoot false, the view is returned
        // unattached, and root only supplies layout parameters.
        return ViewDataBinding.inflateInternal(inflater, R.layout.card_stats_e8, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CardStatsE8Binding inflate(LayoutInflater inflater) {
        // With a null parent, layout parameters on the layout's root element are not applied.
        return inflate(inflater, null, false);
    }

    public static CardStatsE8Binding bind(View view) {
        // Binds an already inflated view with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CardStatsE8Binding bind(View view, Object bindingComponent) {
        // The cast holds only if the view is the root of card_stats_e8; the layout id selects the
        // binding class the library builds.
        return (CardStatsE8Binding) ViewDataBinding.bind(bindingComponent, view, R.layout.card_stats_e8);
    }
}
