/*
 * Holds one group of up to six stat columns read from an XML node's attributes, each column with a
 * name, a width and a rank. The node constructor reads Order, Count and the numbered Stat, Width
 * and Rank attributes, bundles each index into a Column, and keeps only the first count of them in
 * columns. The field constructor sets order, count and the stat names only, leaving widths, ranks
 * and columns null. The group and its columns are both Serializable.
 */
package com.belravel.common.android.util;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class StatsGroup implements Serializable
{
	private static final long serialVersionUID = -7054513293001337943L;
	private static final String ATTR_ORD = "Order";
	private static final String ATTR_CNT = "Count";
	private static final String ATTR_S0 = "Stat0";
	private static final String ATTR_S1 = "Stat1";
	private static final String ATTR_S2 = "Stat2";
	private static final String ATTR_S3 = "Stat3";
	private static final String ATTR_S4 = "Stat4";
	private static final String ATTR_S5 = "Stat5";

	public int order;
	public int count;
	
	public String stat0;
	public String stat1;
	public String stat2;
	public String stat3;
	public String stat4;
	public String stat5;
	
	public ColumnWidth width0;
	public ColumnWidth width1;
	public ColumnWidth width2;
	public ColumnWidth width3;
	public ColumnWidth width4;
	public ColumnWidth width5;
	
	public String rank0;
	public String rank1;
	public String rank2;
	public String rank3;
	public String rank4;
	public String rank5;
	
	public ArrayList<Column> columns;
	
	public StatsGroup(Node node)
	{
		// The defaults passed here are 1 for Order and 6 for Count, so a node without Count keeps
		// all six columns.
		this.order = node.getIntAttributeWithName(ATTR_ORD, 1);
		this.count = node.getIntAttributeWithName(ATTR_CNT, 6); 
		this.stat0 = node.getAttributeWithName(ATTR_S0);
		this.stat1 = node.getAttributeWithName(ATTR_S1);
		this.stat2 = node.getAttributeWithName(ATTR_S2);
		this.stat3 = node.getAttributeWithName(ATTR_S3);
		this.stat4 = node.getAttributeWithName(ATTR_S4);
		this.stat5 = node.getAttributeWithName(ATTR_S5);
		
		
		// Any value other than L or M becomes SMALL.
		this.width0 = ColumnWidth.fromString(node.getAttributeWithName("Width0"));
		this.width1 = ColumnWidth.fromString(node.getAttributeWithName("Width1"));
		this.width2 = ColumnWidth.fromString(node.getAttributeWithName("Width2"));
		this.width3 = ColumnWidth.fromString(node.getAttributeWithName("Width3"));
		this.width4 = ColumnWidth.fromString(node.getAttributeWithName("Width4"));
		this.width5 = ColumnWidth.fromString(node.getAttributeWithName("Width5"));
		
		this.rank0 = node.getAttributeWithName("Rank0");
		this.rank1 = node.getAttributeWithName("Rank1");
		this.rank2 = node.getAttributeWithName("Rank2");
		this.rank3 = node.getAttributeWithName("Rank3");
		this.rank4 = node.getAttributeWithName("Rank4");
		this.rank5 = node.getAttributeWithName("Rank5");
		
		this.columns = new ArrayList<Column>(
		  Arrays.asList(
			new Column(stat0, width0, rank0), 
			new Column(stat1, width1, rank1), 
			new Column(stat2, width2, rank2), 
			new Column(stat3, width3, rank3), 
			new Column(stat4, width4, rank4), 
			new Column(stat5, width5, rank5)
		  )
		);
		
		// Caps count at six so subList stays in range; for example, Count=3 keeps the columns for
		// stats 0 to 2, and Count=9 keeps all six. A negative count would make subList throw.
		this.count = Math.min(this.count, this.columns.size());
		// Copying gives an independent ArrayList that can be serialized, instead of a view over
		// the six-element list.
		this.columns = new ArrayList<Column>(columns.subList(0, count));
	}

    /**
     * Leaves widths, ranks and columns null, and stores count as given, without the cap applied by
     * the node constructor.
     */
    public StatsGroup(int order, int count, String stat0, String stat1, String stat2,
            String stat3, String stat4, String stat5) {
        this.order = order;
        this.count = count;
        this.stat0 = stat0;
        this.stat1 = stat1;
        this.stat2 = stat2;
        this.stat3 = stat3;
        this.stat4 = stat4;
        this.stat5 = stat5;
    }

    public enum ColumnWidth 
	{
		SMALL, MEDIUM, LARGE;
		
		/**
		 * Matching is exact and case-sensitive: only L and M are recognised, and everything else,
		 * including an empty string, returns SMALL.
		 */
		public static ColumnWidth fromString(String s)
		{
			if (s.equals("L")) return LARGE;
			else if (s.equals("M")) return MEDIUM;
			else return SMALL;
		}
	}
	
	/**
	 * One displayed column; rank stays null when it is built with the two-argument constructor.
	 */
	public static class Column implements Serializable
	{
		private static final long serialVersionUID = -2117630694852566014L;

		public String stat;
		
		public ColumnWidth width;
		
		public String rank;
		
		public Column(String stat, ColumnWidth width)
		{
			this.stat = stat;
			this.width = width;
		}
		
		public Column(String stat, ColumnWidth width, String rank)
		{
			this.stat = stat;
			this.width = width;
			this.rank = rank;
		}
	}
}
