/*
 * Sorts a standings node's children into five lists by element name and builds each table from its
 * own node; children with other names are ignored. A kind missing from the feed leaves its list
 * empty, never null, so screens can iterate any list without a check.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The standings feed: its tables by kind ("League", "Division", "Conference", "Playoff" and
 * "Competition" children), each in feed order.
 */
public class StandingsData implements Serializable
{
	private static final long serialVersionUID = 1L;

	public ArrayList<League> leagues = new ArrayList<>();
	public ArrayList<Division> divisions = new ArrayList<>();
	public ArrayList<Conference> conferences = new ArrayList<>();
	public ArrayList<Playoff> playoffs = new ArrayList<>();
	public ArrayList<Competition> competitions = new ArrayList<>();

	public StandingsData(Node node)
	{
		// Each kind is read in its own pass, so feed order holds within a kind but not across
		// kinds.
		for (Node n : node.getChildrenWithName("League"))
			leagues.add(new League(n));
		for (Node n : node.getChildrenWithName("Division"))
			divisions.add(new Division(n));
		for (Node n : node.getChildrenWithName("Conference"))
			conferences.add(new Conference(n));
		for (Node n : node.getChildrenWithName("Playoff"))
			playoffs.add(new Playoff(n));
		for (Node n : node.getChildrenWithName("Competition"))
			competitions.add(new Competition(n));
	}
}
