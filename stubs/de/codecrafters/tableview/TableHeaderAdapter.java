/* Stand-in for the SortableTableView library (de.codecrafters.tableview; not served by any registry): draws a header row and a list of data rows, each cell from the adapters, sized by the column weights. */
package de.codecrafters.tableview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TableHeaderAdapter {
    private final Context context;
    private TableColumnModel columnModel = new TableColumnModel();

    public TableHeaderAdapter(Context context) { this.context = context; }

    public abstract View getHeaderView(int columnIndex, ViewGroup parentView);

    public Context getContext() { return context; }

    public LayoutInflater getLayoutInflater() { return LayoutInflater.from(context); }

    public int getColumnCount() { return columnModel.getColumnCount(); }

    public int getColumnWeight(int columnIndex) { return columnModel.getColumnWeight(columnIndex); }

    void setColumnModel(TableColumnModel model) { columnModel = model; }
}
