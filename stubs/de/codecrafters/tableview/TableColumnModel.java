/* Stand-in for the SortableTableView library (de.codecrafters.tableview; not served by any registry): draws a header row and a list of data rows, each cell from the adapters, sized by the column weights. */
package de.codecrafters.tableview;

import java.util.HashMap;
import java.util.Map;

public class TableColumnModel {
    private int columnCount;
    private final Map<Integer, Integer> weights = new HashMap<>();

    public int getColumnCount() { return columnCount; }

    public void setColumnCount(int count) { columnCount = count; }

    public void setColumnWeight(int column, int weight) { weights.put(column, weight); }

    public int getColumnWeight(int column) {
        Integer w = weights.get(column);
        return w == null ? 1 : w;
    }
}
