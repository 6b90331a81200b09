/*
 * Holds one team of a schedule game, read only from the Id, Name, TriCode and Record attributes.
 * ScheduleGame builds one for each of its Team and Opponent children.
 */
package com.belravel.nba.mobile.schedule.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A team in the schedule card feed (a Team or Opponent node).
 */
public class Team implements Serializable {

    private static final long serialVersionUID = -5210866230740212405L;

    public String id;
    public String name;
    public String tricode;
    public String record;

    public Team(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        tricode = node.getAttributeWithName("TriCode");
        record = node.getAttributeWithName("Record");
    }
}
