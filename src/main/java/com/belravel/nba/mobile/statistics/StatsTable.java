/*
 * Splits a stats grid across two linked TableViews: a primary table holding columns 0 through the
 * group's primary index, and a data table holding every column after it. populateData copies each
 * header stat's singular and plural descriptions onto the matching player stats. It then builds
 * headers and column weights for both tables and attaches adapters over the same player list.
 * Unless setScrollable(true) was called, it also sizes the parent view to fit every row.
 * setStatsHeaderCell and setScrollable only take effect if called before populateData, which reads
 * them.
 */
package com.belravel.nba.mobile.statistics;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.nba.mobile.statistics.team.TableHeaderAdapter;
import com.belravel.nba2kleague.R;

import de.codecrafters.tableview.TableView;

import java.util.ArrayList;
import java.util.List;

public class StatsTable<T extends StatsGroups> {

    /**
     * Data-table column weights chosen by a header's width code: "L" gets 5, "M" gets 3, anything
     * else 2.
     */
    protected static int LARGE_COLUMN_WEIGHT= 5;
    protected static int MEDIUM_COLUMN_WEIGHT= 3;
    protected static int SMALL_COLUMN_WEIGHT= 2;

    @BindView(R.id.data_table)
    TableView<T> dataTable;
    @BindView(R.id.primary_table)
    TableView<T> primaryTable;

    /**
     * Index of the last primary-table column, taken from sortStats.primary; for example 2 puts
     * columns 0, 1 and 2 in the primary table.
     */
    private int mPrimaryColumn;

    private final Context mContext;
    private final ViewGroup mParentView;
    private int mStatsHeaderCell = R.layout.stats_header_cell;
    private boolean isScrollable;

    public StatsTable(Context context, ViewGroup parentView) {
        this.mContext = context;
        this.mParentView = parentView;

        // Fills dataTable and primaryTable from views inside parentView, so the parent must
        // contain both table ids.
        ButterKnife.bind(this, mParentView);
    }

    public void populateData(StatsGroup sortStats, ArrayList<T> players) {

        // gets the index of the primary column
        mPrimaryColumn = sortStats.primary;

        //Fill in singular and plural sort stats
        for ( T player : players ) {
            for ( StatsGroup statsGroup : player) {
                // Player stats are matched to header stats by position, so the player's i-th stat
                // takes the i-th header's descriptions; sortStats needs at least as many entries
                // as each player group.
                for ( int i = 0; i < statsGroup.size(); i++ ) {
                    SortStat playerSortStat = statsGroup.get(i);
                    SortStat teamSortStat = sortStats.get(i);
                    playerSortStat.pluralDesc = teamSortStat.pluralDesc;
                    playerSortStat.singluarDesc = teamSortStat.singluarDesc;
                }
            }
        }

        List<TableHeaderAdapter.TableHeaderItem> headerItems = new ArrayList<>();
        // The subList end is exclusive, so primary 2 yields headers 0, 1 and 2.
        List<SortStat> primaryHeads =  sortStats.subList(0, getPrimaryColumn() + 1);

        // gets the primary table headers
        for (int column_num = 0; column_num < primaryHeads.size(); column_num++) {
            SortStat headItem = primaryHeads.get(column_num);
            headerItems.add( new TableHeaderAdapter.TableHeaderItem(headItem.value, headItem.pluralDesc) );

            // rolls column width for Large segments
            if(headItem.width.equals("L")) {
                primaryTable.setColumnWeight(column_num, 2);
            }
        }

        // primary table
        primaryTable.setColumnCount(headerItems.size());
        // sets primary header adapter
        TableHeaderAdapter primaryHeaderAdapter = new TableHeaderAdapter(mContext, mStatsHeaderCell, headerItems.toArray(new TableHeaderAdapter.TableHeaderItem[headerItems.size()]));
        primaryHeaderAdapter.setAlignColumn(0, Gravity.START);
        primaryTable.setHeaderAdapter( primaryHeaderAdapter );

        // sets primary data adapter
        StatsGroupTableAdapter<T> primaryAdapter = createPrimaryTableAdapter(mContext, players);
        // Data column 0 is centred while the other primary columns are only vertically centred;
        // the header's column 0 is start-aligned.
        primaryAdapter.setAlignColumn(0, Gravity.CENTER);
        for (int x = 1; x < primaryHeads.size(); x++ ) {
            primaryAdapter.setAlignColumn(x, Gravity.CENTER_VERTICAL);
        }
        primaryTable.setDataAdapter( primaryAdapter );
        primaryTable.setHeaderBackgroundColor( mContext.getResources().getColor(R.color.team_secondary) );

        headerItems = new ArrayList<>();

        // grabs the data headers from the right of the primary column
        int x = 0;
        // x restarts at 0 for the data table: with primary 2 and 7 stats, stats 3 to 6 become data
        // columns 0 to 3.
        for ( SortStat head : sortStats.subList(getPrimaryColumn() + 1, sortStats.size())) {
            headerItems.add( new TableHeaderAdapter.TableHeaderItem(head.value, head.pluralDesc) );

            if (head.width.equals("L")) {
                dataTable.setColumnWeight(x, LARGE_COLUMN_WEIGHT);
            }else if (head.width.equals("M")) {
                dataTable.setColumnWeight(x, MEDIUM_COLUMN_WEIGHT);
            }else{
                dataTable.setColumnWeight(x, SMALL_COLUMN_WEIGHT);
            }
            x++;
        }

        // sets header adapter for the data table
        TableHeaderAdapter dataHeadersAdapter = new TableHeaderAdapter(mContext, mStatsHeaderCell, headerItems.toArray(new TableHeaderAdapter.TableHeaderItem[headerItems.size()]));
        dataTable.setHeaderAdapter( dataHeadersAdapter );


        // sets data adapter for the data table
        StatsGroupTableAdapter<T> dataAdapter = createDataTableAdapter(mContext, players);
        // The offset equals the number of columns already shown in the primary table, 3 when
        // primary is 2.
        dataAdapter.setOffset(getPrimaryColumn() + 1);
        dataTable.setColumnCount(headerItems.size());
        for ( int j = 0; j < headerItems.size(); j++ ) {
            dataTable.setColumnWeight(j, dataTable.getColumnWeight(j));
        }

        // Measuring reads the primary table's data adapter, so this call must stay after
        // primaryTable.setDataAdapter above.
        if(!isScrollable)
            setHeightBasedOnItems();

        dataTable.setDataAdapter( dataAdapter );
        dataTable.setMinimumWidth((int)mContext.getResources().getDimension(R.dimen.stats_group_table_column_width_small));
    }

    /**
     * Public factories that subclasses can override to supply other adapters; both wrap the same
     * player list.
     */
    public StatsGroupTableAdapter<T> createPrimaryTableAdapter(Context context, List<T> list) {
        return new StatsGroupTableAdapter<>(getContext(), list);
    }

    public StatsGroupTableAdapter<T> createDataTableAdapter(Context context, List<T> list) {
        return new StatsGroupTableAdapter<>(getContext(), list);
    }

    protected void setHeightBasedOnItems(){

        ListAdapter mAdapter = primaryTable.getDataAdapter();
        int numberOfItems = mAdapter.getCount();

        // Get total height of all items.
        int totalItemsHeight = 0;
        for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
            View item = mAdapter.getView(itemPos, null, primaryTable);
            // measure(0,0) passes unspecified specs, so each row reports its natural height; with
            // no rows only the header's height is counted.
            item.measure(0,0);
            totalItemsHeight += item.getMeasuredHeight();
        }

        View headerItem = primaryTable.getHeaderAdapter().getHeaderView(0, primaryTable);
        headerItem.measure(0,0);
        totalItemsHeight += headerItem.getMeasuredHeight();

        // Rewrites the parent's layout height in pixels and requests a layout so the new size
        // applies.
        ViewGroup.LayoutParams params = mParentView.getLayoutParams();
        params.height = totalItemsHeight;
        mParentView.setLayoutParams(params);
        mParentView.requestLayout();
    }

    public void setScrollable(boolean scrollable){this.isScrollable = scrollable;}

    protected Context getContext() {
        return mContext;
    }

    protected int getPrimaryColumn(){
        return mPrimaryColumn;
    }

    public void setStatsHeaderCell(int statsHeaderCell){
        this.mStatsHeaderCell = statsHeaderCell;
    }
}
