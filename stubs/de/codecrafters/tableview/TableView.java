/* Stand-in for the SortableTableView library (de.codecrafters.tableview; not served by any registry): draws a header row and a list of data rows, each cell from the adapters, sized by the column weights. */
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

public class TableView<T> extends LinearLayout {
    private final TableColumnModel columnModel = new TableColumnModel();
    private final LinearLayout headerRow;
    private final ListView dataList;
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;

    public TableView(Context context) { this(context, null); }

    /**
     * Here the attribute set only reaches LinearLayout. The library's TableView also reads its
     * column count and header color from XML attributes, but this stub reads none of them, so it
     * shows zero columns until setColumnCount is called.
     */
    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerRow = new LinearLayout(context);
        headerRow.setOrientation(HORIZONTAL);
        addView(headerRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dataList = new ListView(context);
        addView(dataList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setColumnCount(int count) {
        columnModel.setColumnCount(count);
        renderHeader();
    }

    public int getColumnCount() { return columnModel.getColumnCount(); }

    public void setColumnWeight(int column, int weight) {
        columnModel.setColumnWeight(column, weight);
        renderHeader();
    }

    public int getColumnWeight(int column) { return columnModel.getColumnWeight(column); }

    public void setHeaderAdapter(TableHeaderAdapter adapter) {
        headerAdapter = adapter;
        adapter.setColumnModel(columnModel);
        renderHeader();
    }

    public TableHeaderAdapter getHeaderAdapter() { return headerAdapter; }

    public void setDataAdapter(TableDataAdapter<T> adapter) {
        dataAdapter = adapter;
        adapter.setColumnModel(columnModel);
        dataList.setAdapter(adapter);
    }

    public TableDataAdapter<T> getDataAdapter() { return dataAdapter; }

    public void setHeaderBackgroundColor(int color) { headerRow.setBackgroundColor(color); }

    private void renderHeader() {
        headerRow.removeAllViews();
        if (headerAdapter == null) return;
        for (int column = 0; column < columnModel.getColumnCount(); column++) {
            View cell = headerAdapter.getHeaderView(column, headerRow);
            if (cell == null) cell = new View(getContext());
            headerRow.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, columnModel.getColumnWeight(column)));
        }
    }
}
