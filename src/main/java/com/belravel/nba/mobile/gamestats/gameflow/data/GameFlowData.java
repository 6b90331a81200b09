/*
 * Parses a game-flow XML tree into an ordered list of score points, together with the game's
 * header fields, sections and scale lines, and finds points by their position along the x axis.
 * The constructor does all the parsing once. It reads team attributes from the AwayScore and
 * HomeScore nodes and builds the Section and ScaleLine lists. It then walks the Point nodes,
 * appending each one to the list, recording its x in a parallel array and indexing it by id.
 * getClosestPoint depends on that array staying aligned with list order.
 */
package com.belravel.nba.mobile.gamestats.gameflow.data;

import android.text.TextUtils;
import android.util.Log;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * GameFlowData extends ArrayList(Points) 
 * so that all the helper methods of the ArrayList are available directly in the object itself
 */
public class GameFlowData extends ArrayList<Point> {
	private static final long serialVersionUID = -6617594917882366140L;

    public String title, id, away_team, away_score, home_team, home_score, awayFullName, homeFullName, awayTriCode, homeTriCode, awayRecord, homeRecord, unavailable;
    public BoxScoreData.BoxState box_state;
    public boolean client_is_home;
    public ArrayList<Section> sections;
    public ArrayList<ScaleLine> scaleLines;
    public HashMap<Integer, Point> point_map;
    
    /**
     * Holds each point's x at the same index the point has in the list.
     */
    private double [] x_vals;
    
    public GameFlowData(Node root){
		// Capacity is presized to the number of Point children, and the same count sizes x_vals
		// below.
		super(root.getChildWithName("Points").countChildrenWithName("Point"));
		
		Node AwayScore = root.getChildWithName("AwayScore");
		Node HomeScore = root.getChildWithName("HomeScore");
		Node SectionsNode = root.getChildWithName("Sections");
		Node ScaleLinesNode = root.getChildWithName("ScaleLines");
		Node PointsNode = root.getChildWithName("Points");
		
		title = root.getTextForChild("Title");
		id = root.getTextForChild("Id");
		away_team = AwayScore.getAttributeWithName("Name");
		away_score = AwayScore.getAttributeWithName("Value");
		home_team = HomeScore.getAttributeWithName("Name");
		home_score = HomeScore.getAttributeWithName("Value");
		awayFullName = AwayScore.getAttributeWithName("FullName");
		homeFullName = HomeScore.getAttributeWithName("FullName");
		awayTriCode = AwayScore.getAttributeWithName("TriCode");
		homeTriCode = HomeScore.getAttributeWithName("TriCode");
		awayRecord = AwayScore.getAttributeWithName("Record");
		homeRecord = HomeScore.getAttributeWithName("Record");
		unavailable = root.getTextForChild("Unavailable");

		// The home logo is built from the HomeScore tri-code, which is the same value stored in
		// homeTriCode.
		String client_tricode = HomeScore.getAttributeWithName("TriCode");
		
		this.box_state = BoxScoreData.BoxState.fromString(root.getTextForChild("State"));
	    // Upper-casing makes both "h" and "H" mean the client is the home side; any other text
	    // gives false.
	    this.client_is_home = root.getTextForChild("ClientTeam").toUpperCase().equals("H");

	    sections = new ArrayList<Section>();
	    scaleLines = new ArrayList<ScaleLine>();
	    point_map = new HashMap<Integer, Point>();
	    
	    x_vals = new double[root.getChildWithName("Points").countChildrenWithName("Point")];
	   
	    for (Node sect : SectionsNode.getChildrenWithName("Section")) {
	    	sections.add(new Section(sect));
	    }

	    for (Node line : ScaleLinesNode.getChildrenWithName("ScaleLine")) {
	    	scaleLines.add(new ScaleLine(line));
	    }

	    String home_img_url = LogoFactory.logoUrl(client_tricode, LogoFactory.BackgroundType.LIGHT);
	    String away_img_url = LogoFactory.logoUrl(awayTriCode, LogoFactory.BackgroundType.LIGHT);

	    int i = 0;
	    
	    Point p = null;
	    for (Node node: PointsNode.getChildrenWithName("Point")) {
	    	p = new Point(node);
	    	super.add(p);
	    	x_vals[i] = p.x;
	    	point_map.put(p.id, p);
	    	
	    	// The first point always takes its own side's team logo, replacing any image it
	    	// carried.
	    	if (i == 0){
	    		p.type = Point.Type.FIRST;
	    		p.imageUrl = p.is_home ? home_img_url : away_img_url;			
			}	    	

	    	// Points after the first keep their own image and get a team logo only when it is
	    	// empty.
	    	if (TextUtils.isEmpty(p.imageUrl)){
			    p.imageUrl = p.is_home ? home_img_url : away_img_url;
	    	}
	    	
	    	i++;
	    }

	    // After the loop, p still holds the final point. With a single point, LAST here overwrites
	    // FIRST. An empty Points node leaves p null, so this step is skipped.
	    if (p != null){
		    p.imageUrl = p.is_home ? home_img_url : away_img_url;
			p.type = Point.Type.LAST;	    	
	    }
	    
    }
	
	public Point getLatestPoint(){
		if (!isEmpty()){
			return (Point)super.get(size() - 1);
		}
		return null;
	}
	
	/**
	 * Compares the x, a and h fields rather than identity. getLatestPoint returns null on an empty
	 * list, so callers need at least one point.
	 */
	public boolean isLatestPoint(Point p){
		Point last = getLatestPoint();
		return (last.x == p.x && last.a == p.a && last.h == p.h);
	}
	
	/**
	 * Scans from index 1 for the first x at or beyond the requested x, then returns whichever of
	 * that point and its predecessor is nearer, with ties going to the later point. This gives the
	 * nearest point when x values ascend in list order. Example with x values 0, 10, 20: x=14
	 * gives differences 6 and 4 and returns index 1; x=15 gives 5 and 5 and returns index 2; x=25
	 * runs past the end and returns the last point.
	 */
	public Point getClosestPoint(float x){

		
		Log.d("GameFlowData", "X: "+x);
		if (x <= 0){
			Log.d("GameFlowData", "returned 0");
			return get(0);
		}
		for (int i = 1; i < x_vals.length; i++) {
			double seek = (double)x;
			if (seek <= x_vals[i]){
				if (seek == x_vals[i]){
					Log.d("GameFlowData", "returned "+i);
					return get(i);
				}
				else{
					double diff_i = x_vals[i] - seek;
					double diff_i_minus_1 = seek - x_vals[i - 1];

					if (( diff_i ) > ( diff_i_minus_1)){
						Log.d("GameFlowData", "returned "+(i-1));
						return get(i-1);
					}
					else{
						Log.d("GameFlowData", "returned "+i);
						return get(i);
					}
				}
			}
		}
		
		Log.d("GameFlowData", "returned last");
		
		if (size() > 0)	return get(size() - 1);
		else return null;
				
	}
	
}
