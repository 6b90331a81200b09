/*
 * Reads the ticketing account id, plan name and seat list from a reply, or starts empty. The node
 * constructor uses the SeatInfo child when there is one and the node itself otherwise.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's ticketing details from the account server:
 * {@code <SeatInfo><AccountId/><PlanName/><Seat Section="" Row="" Number=""/>...</SeatInfo>}.
 * Stored as JSON in the account preferences; empty when signed out.
 */
public class SeatInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class Seat implements Serializable {
        private static final long serialVersionUID = 1L;

        public String section;
        public String row;
        public String number;

        /**
         * Each part is taken from an attribute of the Seat element and kept as text.
         */
        public Seat(Node n) {
            section = n.getAttributeWithName("Section");
            row = n.getAttributeWithName("Row");
            number = n.getAttributeWithName("Number");
        }
    }

    /**
     * These start as empty strings rather than null for an instance made without a node.
     */
    public String accountId = "";
    public String planName = "";
    public ArrayList<Seat> seats = new ArrayList<Seat>();

    public SeatInfo() {
    }

    public SeatInfo(Node n) {
        Node info = n.hasChildWithName("SeatInfo") ? n.getChildWithName("SeatInfo") : n;
        accountId = info.getTextForChild("AccountId");
        planName = info.getTextForChild("PlanName");
        // Seats keep the order of the reply; a reply with no Seat elements gives an empty list.
        for (Node seat : info.getChildrenWithName("Seat")) {
            seats.add(new Seat(seat));
        }
    }
}
