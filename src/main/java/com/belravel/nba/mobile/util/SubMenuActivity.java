/*
 * Builds a menu screen from a remote XML config whose URI, title and analytics strings arrive as
 * intent extras. onCreate stores the extras, then loadConfig fetches the config on a background
 * thread. There, loadConfigSync turns each Item node and its nested items into MenuRow entries,
 * filtered by device type and platform. populate then runs on the UI thread and inflates one
 * header, image or item view per row into a frame that stays hidden until it holds a view.
 * Clicking a tagged row sends its entry URL to the URL resolver.
 */
package com.belravel.nba.mobile.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.ConnectionFactory.RequestMethod;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.side.SideNavigationMenu.MenuRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

public class SubMenuActivity extends YinzMenuActivity implements View.OnClickListener
{
    public static final String EXTRA_TITLE = "submenu activity extra title";
    public static final String EXTRA_CONFIG = "submenu activity extra config file";
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "submenu activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "submenu activity extra analytics minor res";

    private static final String NODE_SECTION = "Section";
    private static final String NODE_HEADING = "Heading";
    private static final String NODE_ITEM = "Item";
    private LinearLayout listFrame;
    protected String page_title, analyticsMajorRes,analyticsMinorRes;
    protected String config_filename;
    /**
     * Written by the background thread in loadConfigSync; read by populate only after the full
     * list is built and populate is posted to the UI thread.
     */
    protected ArrayList<MenuRow> rows;

    @Override
    protected void onCreate(Bundle bundle)
    {
        // Extras are read before super.onCreate, so page_title is already set for any override,
        // such as populateTitlebar, that runs during it.
        Intent intent = getIntent();
        page_title = intent.getStringExtra(EXTRA_TITLE);
        analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        config_filename = intent.getStringExtra(EXTRA_CONFIG);
        super.onCreate(bundle);
        this.setTitle(page_title);
        // Loading starts only after super.onCreate, because populate writes into listFrame, which
        // populateViews assigns.
        loadConfig(config_filename);
    }

    protected void populateTitlebar()
    {
        super.populateTitlebar();
        setTitle(page_title);
    }

    @Override
    protected void populateViews()
    {
        setContentView(R.layout.table_list);
        listFrame = (LinearLayout) findViewById(R.id.table_list_frame);
        // The frame stays invisible if the load fails or yields no rows, since only populate makes
        // it visible.
        listFrame.setVisibility(View.INVISIBLE);
    }

    private void loadConfig(final String uri)
    {
        // A null or empty URI shows no spinner and starts no fetch, so the screen stays blank.
        if (uri == null || uri.length() == 0) { return; }
        super.showSpinner();
        // the menu config is fetched off the UI thread
        Thread t = new Thread()
        {
            public void run()
            {
                loadConfigSync(uri);
            }
        };
        t.start();
    }

    private void loadConfigSync(String uri)
    {
        // A blocking GET, which is why this method runs only on the thread started in loadConfig.
        Connection c = ConnectionFactory.getConnection(uri, RequestMethod.GET, null, null, null, true);
        if(c.successfulResponse())
        {
            DLog.v("Data is valid");

            // Top-level items come from an Items wrapper child when one exists, otherwise from the
            // root's own Item children.
            Node n = NodeFactory.nodeFromBytes(c.data);
            ArrayList<Node> items = null;
            if (n.hasChildWithName("Items")) { items = n.getChildWithName("Items").getChildrenWithName(NODE_ITEM); }
            else { items = n.getChildrenWithName(NODE_ITEM); }

            // Sized for the top-level items only; sub-items are appended too, and the list grows
            // past this as needed.
            rows = new ArrayList<MenuRow>(items.size());

            // i becomes each entry's id string and counts every entry that passes the filters,
            // across both levels. For example, a top-level item with two sub-items gets "0", its
            // sub-items get "1" and "2", and the next item gets "3".
            int i = 0;
            for (Node item : items)
            {
                NavigationMenuEntry entry = new NavigationMenuEntry(item, String.valueOf(i));

                // Tablets need a tablet entry and phones a mobile entry, and both need an Android
                // entry. A skipped item also drops all of its sub-items and does not advance i.
                if (BaseConfig.isTABLET && !entry.isTabletEntry()) { continue; }
                if (!BaseConfig.isTABLET && !entry.isMobileEntry()) { continue; }
                if (!entry.isAndroidEntry()) { continue; }

                // Keepsake entries add a row only on memory-rich devices, but still advance i
                // either way.
                if (entry.type == NavigationMenuEntry.EntryType.KEEPSAKE) { if (BaseConfig.memoryRichDevice()) { rows.add(new MenuRow(entry,MenuRow.RowType.ITEM)); } }
                else if(entry.type == NavigationMenuEntry.EntryType.SECTION || entry.type == NavigationMenuEntry.EntryType.DIVIDER)
                {
                    // A section or divider with an empty title adds no row, yet its sub-items
                    // below are still added.
                    if(!"".equals(entry.title))
                        rows.add(new MenuRow(entry, MenuRow.RowType.HEADER));
                }
                else if(entry.type == NavigationMenuEntry.EntryType.BACKGROUNDIMAGE)
                {
                    rows.add(new MenuRow(entry,MenuRow.RowType.IMAGE));
                }
                else { rows.add(new MenuRow(entry,MenuRow.RowType.ITEM)); }
                i++;

                // Only one level of nesting is read; sub-items are not searched for their own
                // items.
                ArrayList<Node> subitems = new ArrayList<Node>();
                if (item.hasChildWithName("Items")) { subitems = item.getChildWithName("Items").getChildrenWithName(NODE_ITEM); }
                else if (item.hasChildWithName(NODE_ITEM)) { subitems = item.getChildrenWithName(NODE_ITEM); }

                if (subitems.isEmpty()) { continue; }

                for (Node subitem : subitems)
                {
                    NavigationMenuEntry subentry = new NavigationMenuEntry(subitem, String.valueOf(i));
                    if (BaseConfig.isTABLET && !subentry.isTabletEntry()) { continue; }
                    if (!BaseConfig.isTABLET && !subentry.isMobileEntry()) { continue; }
                    if (!subentry.isAndroidEntry()) { continue; }

                    // Every sub-entry that passes the filters becomes an ITEM row, whatever its
                    // type.
                    if (subentry.type == NavigationMenuEntry.EntryType.KEEPSAKE) { if (BaseConfig.memoryRichDevice()) { rows.add(new MenuRow(subentry,MenuRow.RowType.ITEM)); } }
                    else { rows.add(new MenuRow(subentry,MenuRow.RowType.ITEM)); }
                    i++;
                }
            }

            // Views may only be touched on the UI thread, so populate is posted there once rows is
            // complete.
            runOnUiThread(new Runnable() { public void run() { populate(); } });
        }
        else
            DLog.v("Data NOT valid: response code: " + c.code);
        // Reached after both the success and the failure branch, so the spinner from loadConfig is
        // hidden either way.
        super.postHideSpinner();
    }

    private void populate()
    {

        // Rows are appended in list order, so headers sit directly above the items that followed
        // them in the XML.
        for(MenuRow row:rows)
        {
            View v;
            if(row.row_type == MenuRow.RowType.HEADER)
            {
                v = inflate.inflate(R.layout.table_header_row, null);
                listFrame.addView( getHeaderView(v,row) );
            }
            else if (row.row_type == MenuRow.RowType.IMAGE)
            {
                v = inflate.inflate(R.layout.submenu_image_item_view, null);
                listFrame.addView(getImageItemView(v,row));
            }
            else
            {
                v = inflate.inflate(R.layout.table_item_row, null);
                listFrame.addView( getItemView(v,row) );
            }
        }
        if(listFrame.getChildCount() > 0)
            listFrame.setVisibility(View.VISIBLE);
    }

    private View getItemView(View v, MenuRow row)
    {
        format.formatTextView(v, R.id.table_item_title, row.entry.title);
        View descView = format.formatTextView(v, R.id.table_item_description, row.entry.description);
        // An empty description hides its view so the title has no blank line below it.
        if(row.entry.description.length() == 0)
            descView.setVisibility(View.GONE);


        ImageView icon = (ImageView) v.findViewById(com.belravel.nbamoji.R.id.table_item_icon);
        // A cached icon is set at once; otherwise the image is fetched and an ImageCacheSetter
        // bound to this ImageView receives it.
        if(row.entry.icon_uri.length() > 0)
        {
            if (ThumbnailCache.containsImageForUrl(row.entry.icon_uri))
                format.formatImageView(icon, ThumbnailCache.cachedImageForUrl(row.entry.icon_uri), true);
            else
                ThumbnailCache.retreiveImage(null, row.entry.icon_uri, new ImageCacheSetter(icon), row.entry);
        }
        else
        {
            icon.setVisibility(View.GONE);
        }

        // The tag lets onClick recover the row's entry from the clicked view.
        v.setTag(row);
        v.setOnClickListener(this);
        return v;
    }

    private View getImageItemView(View v, MenuRow row)
    {
        format.formatTextView(v, R.id.submenu_item_title, row.entry.title);
        format.formatTextView(v,R.id.submenu_item_description,row.entry.description,true);
        ImageView backgroundImage = (ImageView) v.findViewById(R.id.submenu_item_image);

        // Picasso loads the background asynchronously; with no URL, the image view is hidden
        // instead.
        if (!TextUtils.isEmpty(row.entry.background_img_url)) {
            Picasso.get().load(row.entry.background_img_url).into(backgroundImage);
        } else {
            backgroundImage.setVisibility(View.GONE);
        }

        v.setTag(row);
        v.setOnClickListener(this);
        return v;
    }
    /**
     * Header views get no tag or click listener, so they are never clickable.
     */
    private View getHeaderView(View v, MenuRow row)
    {
        format.formatTextView(v, R.id.table_header_row_text, row.entry.title);
        return v;
    }

    public void onClick(View v)
    {
        super.onClick(v);
        MenuRow row = (MenuRow) v.getTag();
        // Views without a MenuRow tag are ignored after the base class has handled the click.
        if(row == null) 
        	return;

        DLog.v("YCUrl","On click");
        YCUrl ycUrl = new YCUrl(row.entry.url);
        // The URL is resolved with the PUSH_TOP launch type; the returned Intent is only checked
        // for null in the log below.
        Intent navigationIntent = YCUrlResolver.get().resolveUrl(ycUrl, this, URLResolver.LaunchType.PUSH_TOP);
        DLog.v("YCUrl","INtent is null: " + (navigationIntent==null));
    }

    public String getAnalyticsMajorString()
    {
        // Falls back to "SUBMENU" when the extra is missing or empty.
        return TextUtils.isEmpty(analyticsMajorRes)? "SUBMENU" : analyticsMajorRes;
    }

    public String getAnalyticsMinorString()
    {
        // Null when the launching intent carried no minor analytics extra.
        return analyticsMinorRes;
    }
}
