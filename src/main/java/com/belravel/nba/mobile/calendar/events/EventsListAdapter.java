/*
 * Turns EventRow items into list views for the events list. Every row type uses the same layout
 * without an image, filled with the date badge, time and title of the row's event. View types come
 * from the row type's ordinal, so recycled views are only reused for rows of the same type. Rows
 * of type SIMPLE_EVENT or EVENT are enabled, and all other types are not.
 */
package com.belravel.nba.mobile.calendar.events;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nba2kleague.R;

public class EventsListAdapter extends ArrayListAdapter<EventRow>
{
    private Handler handler;
    private ImageCache.ImageCacheListener listener;

    public EventsListAdapter(Context context, Handler handler, ImageCache.ImageCacheListener listener) {
        super(context);
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    protected View getView(View convertView, EventRow item, int position) {

        switch (item.type) {
            case SIMPLE_EVENT:
                return getSimpleEventView(convertView, item);
            default:
                // Every other row type gets the simple event view too.
                return getSimpleEventView(convertView, item);
        }
    }

    private View getSimpleEventView(View convertView, EventRow row) {
        if (convertView == null) {
            // Inflated with no parent; a recycled convertView is reused and all of its fields are
            // overwritten below.
            convertView = inflate.inflate(R.layout.event_item_view_no_image, null);
        }

        View dateBadgeContainer = convertView.findViewById(R.id.date_widget);
        // Month and day text go into the date badge, found under the date_widget container.
        format.formatTextView(dateBadgeContainer, R.id.month, row.event.month_short);
        format.formatTextView(dateBadgeContainer, R.id.day, row.event.day);

        format.formatTextView(convertView, R.id.event_item_date, row.event.date_formatted);
        if (row.event.show_time) {
            format.formatTextView(convertView, R.id.event_item_date, row.event.time_formatted);
        } else {
            format.formatTextView(convertView, R.id.event_item_date, "");
        }
        format.formatTextView(convertView, R.id.event_item_title, row.event.title);
        // The tag is the event id, so a row view can be matched to its event.
        convertView.setTag(row.event.id);
        return convertView;
    }

    @Override
    public int getItemViewType(EventRow row) {
        // Together with getViewTypeCount this gives ids from 0 up to the number of Type values
        // minus one, the range the list expects.
        return row.type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return EventRow.Type.values().length;
    }

    @Override
    public boolean isEnabled(EventRow row) {
        // Disabled rows get no click and no highlight, so onItemClick only sees event rows.
        switch (row.type) {
            case SIMPLE_EVENT:
            case EVENT:
                return true;
            default:
                return false;
        }
    }
}
