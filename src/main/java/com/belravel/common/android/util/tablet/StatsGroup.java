/*
 * Builds an ordered list of SortStat entries from one XML node whose attributes are keyed by
 * index. For each index below Count, it reads the type, value, rank, link, width, parameter and
 * both labels, and gives every entry the group's color. The node's Order, Count, Primary and
 * QueryParam attributes are kept as public fields.
 */
package com.belravel.common.android.util.tablet;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class StatsGroup extends ArrayList<SortStat> implements Serializable {

    private static final long serialVersionUID = -7054513293001337943L;
    public static final String TYPE_PREFIX = "Type";
    public static final String STAT_PREFIX = "Stat";

    public static final String RANK_PREFIX = "Rank";
    public static final String URL_PREFIX = "Url";
    public static final String WIDTH_PREFIX = "Width";

    public static final String PARAM_VALUE = "ParamValue";

    /**
     * Unlike the prefix constants, which get the index appended ("Stat3"), these put it mid-key:
     * index 3 gives "Stat3Singular" and "Stat3Plural".
     */
    public static final String SINGULAR_FMT = "Stat%1$dSingular";
    public static final String PLURAL_FMT = "Stat%1$dPlural";

    public int order;
    public int count;
    public String color;
    public int primary;

    public String queryParam;

    public StatsGroup(Node root, String color) {
        // Count sets only the initial capacity here; it is read again below as the loop bound.
        super(root.getIntAttributeWithName("Count", 14));
        this.color = color;

        order = root.getIntAttributeWithName("Order", 1);
        count = root.getIntAttributeWithName("Count", 14);

        primary = root.getIntAttributeWithName("Primary", -1);
        queryParam = root.getAttributeWithName("QueryParam");

        // Indices start at 0, so a Count of 3 reads Type0 through Type2.
        for (int i = 0; i < count; i++) {
            String typePrefixIndexed = TYPE_PREFIX + String.valueOf(i);
            String statPrefixIndexed = STAT_PREFIX + String.valueOf(i);
            String rankPrefixIndexed = RANK_PREFIX + String.valueOf(i);
            String urlPrefixIndexed = URL_PREFIX + String.valueOf(i);
            String widthPrefixIndexed = WIDTH_PREFIX + String.valueOf(i);
            String singularPrefixIndexed = String.format(SINGULAR_FMT, i);
            String pluralPrefixIndexed = String.format(PLURAL_FMT, i);
            String paramValuePrefixIndexed = PARAM_VALUE + String.valueOf(i);

            // Argument order must follow the constructor: type, value, rank, url, width, index,
            // paramName.
            SortStat sortStat = new SortStat(root.getAttributeWithName(typePrefixIndexed),
                                                root.getAttributeWithName(statPrefixIndexed),
                                                root.getAttributeWithName(rankPrefixIndexed),
                                                root.getAttributeWithName(urlPrefixIndexed),
                                                root.getAttributeWithName(widthPrefixIndexed),
                                                i,
                                                root.getAttributeWithName(paramValuePrefixIndexed));
            // The labels and color are not constructor parameters, so they are assigned after
            // construction.
            sortStat.singluarDesc = root.getAttributeWithName(singularPrefixIndexed);
            sortStat.pluralDesc = root.getAttributeWithName(pluralPrefixIndexed);
            sortStat.color = color;

            add(sortStat);
        }
    }
}
