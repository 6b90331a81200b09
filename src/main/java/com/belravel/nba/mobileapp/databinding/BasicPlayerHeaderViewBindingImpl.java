/*
 * Keeps the heading text in step with the player. setPlayer or setVariable stores the player, sets
 * a flag and schedules a rebind. executeBindings, which the binding framework runs later, writes
 * the player's name into the heading. The flags are read and cleared under a lock, so a change
 * that arrives during a pass is kept for the next one.
 */
package com.belravel.nba.mobileapp.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.squareup.picasso.Picasso;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobileapp.BR;
import com.belravel.nba2kleague.R;

/**
 * Binds layout basic_player_header_view to its "player": the section heading row of a player list (its name is the heading).
 */
public class BasicPlayerHeaderViewBindingImpl extends BasicPlayerHeaderViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // This is slot 1 of the mapped array; slot 0 is the root.
        sViewsWithIds.put(R.id.basic_player_header_text, 1);
    }

    private final View mboundView0;
    /** 0x1: player changed; 0x2: everything. */
    private long mDirtyFlags = -1;

    public BasicPlayerHeaderViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 2 is the size of the array: the root plus the heading text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private BasicPlayerHeaderViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 stands for rebinding everything; a pass runs once any flag is non-zero.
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
        // Only BR.player is handled; any other id returns false, which tells the caller this
        // layout has no such variable.
        if (BR.player == variableId) {
            setPlayer((StatisticsPlayer) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setPlayer(StatisticsPlayer player) {
        this.mPlayer = player;
        synchronized (this) {
            // The new bit is ORed in, so flags that were set before the next pass are kept.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // If nothing is flagged, for example on a second pass in a row, the view is left as it is.
        if (dirtyFlags == 0) return;

        StatisticsPlayer player = mPlayer;
        // A null player clears the heading.
        basicPlayerHeaderText.setText(player != null ? player.name : null);
    }
}
