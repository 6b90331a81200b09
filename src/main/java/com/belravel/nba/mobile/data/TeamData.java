/*
 * Holds one team as strings that start as "". The four-value constructor turns null arguments into
 * "" and uses the full name as the short name; the node constructor reads attributes instead.
 */
package com.belravel.nba.mobile.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One team of the league's team list: its ids, names and the prefix of its push tags.
 */
public class TeamData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id = "";
    public String triCode = "";
    public String name = "";
    public String fullName = "";
    public String pushPrefix = "";

    public TeamData() {
    }

    public TeamData(String id, String triCode, String fullName, String pushPrefix) {
        this.id = id == null ? "" : id;
        this.triCode = triCode == null ? "" : triCode;
        this.fullName = fullName == null ? "" : fullName;
        this.name = this.fullName;
        this.pushPrefix = pushPrefix == null ? "" : pushPrefix;
    }

    /**
     * From a Team element: attributes Id, TriCode, Name, FullName and PushPrefix.
     */
    public TeamData(Node node) {
        id = node.getAttributeWithName("Id");
        triCode = node.getAttributeWithName("TriCode");
        name = node.getAttributeWithName("Name");
        fullName = node.getAttributeWithName("FullName");
        // Only the full name falls back: Name="Hawks" without FullName gives "Hawks" for both, but
        // the short name is never filled from FullName here.
        if (fullName.length() == 0) {
            fullName = name;
        }
        pushPrefix = node.getAttributeWithName("PushPrefix");
    }
}
