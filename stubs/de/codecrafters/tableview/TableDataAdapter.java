/* Stand-in for the SortableTableView library (de.codecrafters.tableview; not served by any registry): draws a header row and a list of data rows, each cell from the adapters, sized by the column weights. */
package de.codecrafters.tableview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.List;

public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {
    private TableColumnModel columnModel = new TableColumnModel();

    public TableDataAdapter(Context context, List<T> data) { super(context, -1, data); }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    public T getRowData(int rowIndex) { return getItem(rowIndex); }

    public android.content.res.Resources getResources() { return getContext().getResources(); }

    public LayoutInflater getLayoutInflater() { return LayoutInflater.from(getContext()); }

    public int getColumnCount() { return columnModel.getColumnCount(); }

    public int getColumnWeight(int columnIndex) { return columnModel.getColumnWeight(columnIndex); }

    void setColumnModel(TableColumnModel model) { columnModel = model; }

    @Override
    public View getView(int rowIndex, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int column = 0; column < getColumnCount(); column++) {
            View cell = getCellView(rowIndex, column, row);
            if (cell == null) cell = new View(getContext());
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, getColumnWeight(column)));
        }
        return row;
    }
}
