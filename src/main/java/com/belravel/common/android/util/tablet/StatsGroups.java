/*
 * An ArrayList of StatsGroup cell groups plus an index choosing the one displayed; both getters go
 * through getCurrentGroup, which falls back to the first group when the index is out of range.
 */
package com.belravel.common.android.util.tablet;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row (or header) of a stats table: one StatsGroup of cells per group of stats the row has
 * (most rows have one). Subclasses add the row's own fields (player id, team name...).
 */
public class StatsGroups extends ArrayList<StatsGroup> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Index of the group shown; 0 unless the table switches between groups. */
    protected int currentGroup = 0;

    public StatsGroups() {
        super();
    }

    /**
     * @return the group of cells shown, or null when the row has none
     */
    public StatsGroup getCurrentGroup() {
        if (isEmpty()) return null;
        // An index past the end, such as 2 in a one-group row, falls back to group 0 instead of
        // throwing.
        return get(currentGroup < size() ? currentGroup : 0);
    }

    /**
     * @return the index of the last column kept in the fixed (primary) part of the table: the
     * Primary attribute of the shown group, 0 when it has none
     */
    public int getPrimaryColumn() {
        StatsGroup group = getCurrentGroup();
        if (group == null || group.primary < 0) return 0;
        return group.primary;
    }
}
