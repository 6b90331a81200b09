/*
 * Builds a side-menu entry from either a card entry or an XML node. The node constructor reads
 * grouping, flags, a background image and colour, a favourite type and a key/value data map. It
 * then builds child entries from Item nodes, keeping only those for Android and the current device
 * type. Children use the third constructor, which sets only the group id, so their data and
 * childEntries stay null.
 */
package com.belravel.common.android.ui.menu;

import android.graphics.Color;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationSideMenuEntry extends NavigationMenuEntry {

	@interface Type {}

	public final static int NORMAL = 0;
    public final static int FAVORITE = 1;

    public boolean is_header;
    public boolean has_children;
	public ArrayList<NavigationSideMenuEntry> childEntries;
    public HashMap<String,String> data;
    public boolean has_links;
    public boolean is_stack_root;
    public boolean is_default_launch;
    public String bg_uri = "";
    public int bg_color = Color.WHITE;
    public String group_id = "";
    public int Type = NORMAL;
    
    public String link_id = "";
    
    public NavigationSideMenuEntry(NavigationSideMenuCardsEntry entry, String entryid, boolean isHeaderEntry) {
        super(entry,entryid,isHeaderEntry);
        this.group_id = "";
        this.link_id = "";
        this.bg_uri = "";
        this.bg_color = Color.WHITE;
        this.constructedViaCard = true;
        this.is_header = isHeaderEntry;
        
        this.childEntries = new ArrayList<NavigationSideMenuEntry>();
        this.Type = NORMAL;
        this.has_links = false;
        this.is_stack_root = false;
        this.is_default_launch = false;
        this.link_id = "";
        this.has_children = false;
        
        // Shares the card's map object, so changes through either entry show in both.
        this.data = entry.data;
        if (entry.isFavourite) this.Type = FAVORITE;
    }

	public NavigationSideMenuEntry(Node node, String entryid) {
		super (node, entryid);
		this.data = new HashMap<String,String>();
        
		this.group_id = node.getAttributeWithName("GroupId");
		// An empty GroupId falls back to the Team child's text; this id is handed on to every
		// child.
		if ("".equals(group_id)) group_id = node.getTextForChild("Team");
		this.has_links = node.getBooleanAttributeWithName("HasLinks");
		this.is_stack_root = node.getBooleanAttributeWithName("IsRoot");
		this.is_header = node.getBooleanAttributeWithName("IsHeader");
		this.is_default_launch = node.getBooleanAttributeWithName("IsDefaultLaunch");
		this.bg_uri = node.getTextForChild("Background");
		this.link_id = node.getAttributeWithName("LinkId");
		
		// A malformed colour makes parseColor throw; the exception is printed and bg_color keeps
		// its white default.
		if (node.hasAttributeWithName("BackgroundColor")) {
			try {
				this.bg_color = Color.parseColor(node.getAttributeWithName("BackgroundColor"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
            
		this.Type = NORMAL;
		if (node.hasAttributeWithName("Type") && node.getAttributeWithName("Type").equals("FavoriteTeam")) {
			this.Type = FAVORITE;
		}
		
        // Each Entry child adds its Key and Value; a repeated key keeps the last value.
        if (node.hasChildWithName("Data")) {
            Node data_group_node = node.getChildWithName("Data");
            ArrayList<Node> nodes = data_group_node.getChildrenWithName("Entry");
            for (Node n: nodes) {
                String key = n.getAttributeWithName("Key");
                String val = n.getAttributeWithName("Value");
                this.data.put(key,val);
            }
        }
                       

        childEntries = new ArrayList<NavigationSideMenuEntry> (); 
        
        if ( node.hasChildWithName("Item") || node.hasChildWithName("Items"))
        {
        	has_children = true;
        	
	    	// Numbering starts at 1 and runs on from direct Item nodes into the Items group, so if
	    	// all are kept, two direct items and one grouped item get 1, 2 and 3.
	    	int i_start = 1;
	    	
        	// add child entries from direct Item nodes, then from the Items group
	    	i_start = addChildEntries (node, "Item", entryid,  i_start);
	    	i_start = addChildEntries (node, "Items", entryid, i_start);
        }
	}

    public NavigationSideMenuEntry(Node node, String entryid, String groupid) {
        super (node, entryid);
        this.group_id = groupid;
    }
    
    /**
     * Returns the next unused child number, unchanged when no child with that name exists.
     */
    private int addChildEntries (Node node, String child_name, String entryid, int i_start)
    {
    	ArrayList<Node> child_nodes;
    	if (node.getChildWithName (child_name) == null) return i_start;
    	 
    	else if (child_name.equals ("Items"))  child_nodes = node.getChildWithName(child_name).getChildrenWithName("Item");
    	else child_nodes = node.getChildrenWithName(child_name);
    	
    	int i = i_start;
    	for (Node n : child_nodes)
        {
            // Child ids join the parent id, a 0 and the counter: parent "5" gives "501", "502" and
            // so on.
            NavigationSideMenuEntry child_entry = new NavigationSideMenuEntry(n, (entryid + "0" + i), group_id);
            
            // Dropped nodes do not advance the counter, so the next kept child reuses their
            // number.
            if (!child_entry.isAndroidEntry()) continue;
            
            // An entry that does not match the current device type is dropped.
            if (BaseConfig.isTABLET && child_entry.isTabletEntry()) {
            	childEntries.add(child_entry);
	            i++;
            } else if (!BaseConfig.isTABLET && child_entry.isMobileEntry())  {
            	childEntries.add(child_entry);
	            i++;
            }
        }
    	return i;
    }

}
