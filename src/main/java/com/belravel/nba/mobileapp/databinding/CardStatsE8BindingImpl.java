/*
 * Keeps the views of the team record card in step with a box score and the card style using dirty
 * bits: the setters and invalidateAll mark what changed and request a rebind, and executeBindings
 * writes the affected views. Only the two overall record values take text, each from its team's
 * record. The style's primary text colour goes to all twelve record labels and values, while logos
 * and separators are not bound.
 */
package com.belravel.nba.mobileapp.databinding;

import static com.belravel.nba.mobileapp.databinding.BindingViews.setText;
import static com.belravel.nba.mobileapp.databinding.BindingViews.textColor;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.home.cards.Style;
import com.belravel.nba.mobileapp.BR;
import com.belravel.nba2kleague.R;

/**
 * Binds layout card_stats_e8 to the game (box score) the card shows and the card style: the texts and the image of the layout's views that show
 * them, and the style's text colours.
 */
public class CardStatsE8BindingImpl extends CardStatsE8Binding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // View ids map to slots 1 to 20 of the bindings array, with slot 0 being the root; the
        // constructor casts each slot by this numbering.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_parent_container, 1);
        sViewsWithIds.put(R.id.card_stats_away_team_logo, 2);
        sViewsWithIds.put(R.id.card_stats_home_team_logo, 3);
        sViewsWithIds.put(R.id.card_stats_away_overall_record_label, 4);
        sViewsWithIds.put(R.id.card_stats_home_overall_record_label, 5);
        sViewsWithIds.put(R.id.card_stats_away_team_home_record_label, 6);
        sViewsWithIds.put(R.id.card_stats_home_team_home_record_label, 7);
        sViewsWithIds.put(R.id.card_stats_away_team_away_record_label, 8);
        sViewsWithIds.put(R.id.card_stats_home_team_away_record_label, 9);
        sViewsWithIds.put(R.id.card_stats_away_overall_record_value, 10);
        sViewsWithIds.put(R.id.card_stats_home_overall_record_value, 11);
        sViewsWithIds.put(R.id.card_stats_away_team_home_record_value, 12);
        sViewsWithIds.put(R.id.card_stats_home_team_home_record_value, 13);
        sViewsWithIds.put(R.id.card_stats_away_team_away_record_value, 14);
        sViewsWithIds.put(R.id.card_stats_home_team_away_record_value, 15);
        sViewsWithIds.put(R.id.card_stats_separator1, 16);
        sViewsWithIds.put(R.id.card_stats_separator2, 17);
        sViewsWithIds.put(R.id.card_stats_separator3, 18);
        sViewsWithIds.put(R.id.card_stats_separator4, 19);
        sViewsWithIds.put(R.id.card_stats_vertical_separator, 20);
    }

    private final View mboundView0;
    /** 0x1: item changed; 0x4: style changed; 0x2: everything. */
    private long mDirtyFlags = -1;

    public CardStatsE8BindingImpl(DataBindingComponent bindingComponent, View root) {
        // 21 slots: the root and the 20 views mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private CardStatsE8BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[10], (TextView) bindings[11], (TextView) bindings[12], (TextView) bindings[13], (TextView) bindings[14], (TextView) bindings[15], (View) bindings[16], (View) bindings[17], (View) bindings[18], (View) bindings[19], (View) bindings[20]);
        this.mboundView0 = (View) bindings[0];
        setRootTag(root);
        // Everything starts dirty, so the first pass applies whatever item and style are set by
        // then.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 replaces any pending bits, since a full rebind covers them all.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false, telling the caller the variable is not part of this layout.
        if (BR.item == variableId) {
            setItem((BoxScoreData) variable);
            return true;
        }
        if (BR.style == variableId) {
            setStyle((Style) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItem(BoxScoreData item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setStyle(Style style) {
        this.mStyle = style;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so only the setters mark changes.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing the flags in one locked step means a setter that runs during
            // this pass leaves new bits and schedules another.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // All bits are set, so the item block and the style block both run.
            dirtyFlags = -1L;
        }
        BoxScoreData item = mItem;
        Style style = mStyle;
        // Runs for 0x1 or a full rebind, but not for 0x4. Each team is checked on its own, so a
        // box score with only a home team still shows the home record and leaves the away value as
        // it was.
        if ((dirtyFlags & 0x3L) != 0 && item != null) {
            if (item.awayTeam != null) setText(cardStatsAwayOverallRecordValue, item.awayTeam.record);
            if (item.homeTeam != null) setText(cardStatsHomeOverallRecordValue, item.homeTeam.record);
        }
        if ((dirtyFlags & 0x5L) != 0 && style != null) {
            // Runs for 0x1 or 0x4, since 0x5 includes both, so setItem alone also repaints; one
            // colour, looked up once, goes to every label and value, and a null style keeps the
            // old colours.
            int color = style.getCardPrimaryTextColor(getRoot().getContext());
            for (TextView view : new TextView[]{cardStatsAwayOverallRecordLabel, cardStatsHomeOverallRecordLabel,
                    cardStatsAwayTeamHomeRecordLabel, cardStatsHomeTeamHomeRecordLabel, cardStatsAwayTeamAwayRecordLabel,
                    cardStatsHomeTeamAwayRecordLabel, cardStatsAwayOverallRecordValue, cardStatsHomeOverallRecordValue,
                    cardStatsAwayTeamHomeRecordValue, cardStatsHomeTeamHomeRecordValue, cardStatsAwayTeamAwayRecordValue,
                    cardStatsHomeTeamAwayRecordValue}) {
                textColor(view, color);
            }
        }
    }
}
