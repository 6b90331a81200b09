/*
 * Keeps only the Ticket text of a reply node; nothing else of the reply is read.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A one-use ticket of the signed-in user for the segmentation server: {@code <Ticket>}.
 */
public class SegmentationTicket implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String ticket;

    public SegmentationTicket(Node n) {
        ticket = n.getTextForChild("Ticket");
    }
}
