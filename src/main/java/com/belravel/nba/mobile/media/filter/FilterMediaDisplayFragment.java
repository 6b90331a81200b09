/*
 * Shows a list of media items fetched for a filter preset and lets the user switch presets from a
 * dropdown. setData, a dropdown choice or a pull-to-refresh all lead to searchWithPreset. That
 * method builds one request per query value in the preset and fetches each one off the main
 * thread. The results are merged, de-duplicated and sorted, then handed to the recycler adapter on
 * the main thread. The host context supplies query parameter names and refresh handling through
 * VideoDisplayInterface, and a one-time overlay is remembered in default shared preferences.
 */
package com.belravel.nba.mobile.media.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.filter.data.Preset;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FilterMediaDisplayFragment
        extends YinzSupportFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
    /**
     * Single shared instance, created on the first getInstance call and returned unchanged after
     * that.
     */
    private static FilterMediaDisplayFragment fragment = null;

    private Context mContext;
    /**
     * Set only when the attaching context implements the interface. searchWithPreset calls it
     * without a null check, so any preset search needs a host that implements it.
     */
    private VideoDisplayInterface mListener;

    // Member variables
    private CopyOnWriteArrayList<Preset> userPresets;
    /**
     * Stays null until setSuggestedPresets is called. The dropdown adapter reads it only when
     * hasSuggested is true.
     */
    private CopyOnWriteArrayList<Preset> suggestedPresets;
    private TextView filterDescription;
    /**
     * Last preset searched. onRefresh re-runs it instead of asking the host.
     */
    private Preset currentPreset;

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView presetButton;
    private ImageView overlay;

    private LinearLayoutManager layoutManager;
    private MediaRecyclerViewAdapter adapter;
    private SharedPreferences preferences;
    /**
     * Preference key for the overlay. Once it is stored as true, setData no longer shows the
     * overlay.
     */
    private String LIST_OVERLAY_ACKED = "list overlay acked";
    private Subscription mediaItemSubscription;

    /**
     * One observable per query value of the current preset. It is cleared at the start of every
     * search, so the merge sees only the newest preset.
     */
    private ArrayList<Observable<ArrayList<MediaItem>>> nodeObservables;
    /**
     * These two flags are recomputed by both preset setters and decide the dropdown's row count,
     * row contents and row types.
     */
    boolean hasSuggested;
    boolean hasUser;

    public static FilterMediaDisplayFragment getInstance()
    {
        if (fragment == null)
        {
            fragment = new FilterMediaDisplayFragment();
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mContext = context;
        // The listener stays null if the context does not implement VideoDisplayInterface.
        if (context instanceof VideoDisplayInterface)
        {
            mListener = (VideoDisplayInterface) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        layoutManager = new LinearLayoutManager(getContext());
        // Uses mContext, which onAttach sets, so onAttach must run before onCreate.
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        hasUser = false;
        hasSuggested = false;

        nodeObservables = new ArrayList<>();
        // Creates an empty list only when none exists, so presets given through setUserPresets
        // before onCreate are kept.
        if (userPresets == null)
        {
            userPresets = new CopyOnWriteArrayList<>();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // After detach, code that reads mContext (popup, dropdown rows, tinted icon) would get
        // null.
        mContext = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Views are looked up and wired only when the base class returned a root view.
        if (rootView != null)
        {
            ButterKnife.bind(this, rootView);

            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.filter_video_recycler_view);

            if (recyclerView != null)
            {
                recyclerView.setLayoutManager(layoutManager);
                adapter = new MediaRecyclerViewAdapter();
                // Starts empty and is filled once the first search finishes.
                adapter.setItems(new MediaItem[0]);
                recyclerView.setAdapter(adapter);
            }

            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.filter_video_swipe_refresh_layout);
            if (swipeRefreshLayout != null)
            {
                swipeRefreshLayout.setOnRefreshListener(this);
            }

            overlay = (ImageView) rootView.findViewById(R.id.filter_video_display_overlay);
            if (overlay != null)
            {
                overlay.setOnClickListener(this);
            }

            filterDescription = (TextView) rootView.findViewById(R.id.filter_description);

            presetButton = (TextView) rootView.findViewById(R.id.filter_media_preset_button);
            if (presetButton != null)
            {
                presetButton.setOnClickListener(this);
                // Hidden until setUserPresets or setSuggestedPresets finds at least one preset.
                presetButton.setVisibility(View.GONE);
                presetButton.setText(R.string.my_presets);

                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_down_arrow_no_border);
                DrawableCompat.wrap(drawable);
                // mutate() gives this drawable its own state, so the tint does not reach other
                // users of the same icon resource.
                DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(mContext, R.color.team_primary));
                // Scales the arrow to 40% of its intrinsic size, for example 50x30 px becomes
                // 20x12. setCompoundDrawables needs explicit bounds like these.
                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.4), (int) (drawable.getIntrinsicHeight() * 0.4));
                presetButton.setCompoundDrawables(null, null, drawable, null);
            }
        }

        return rootView;
    }

    /**
     * Wraps the filter map (filter name to query values) in a new Preset named by the title and
     * searches with it. Needs onCreateView to have run, because swipeRefreshLayout, overlay and
     * preferences are used without null checks.
     */
    public void setData(HashMap<String, LinkedList<String>> data, String title)
    {
        if (swipeRefreshLayout.isRefreshing())
        {
            swipeRefreshLayout.setRefreshing(false);
        }

        // The overlay stays visible until the user taps it, which stores the acknowledgement.
        if (!preferences.getBoolean(LIST_OVERLAY_ACKED, false))
        {
            overlay.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(title) && filterDescription != null)
        {
            filterDescription.setText(title);
        }

        searchWithPreset(new Preset(title, data));
    }

    /**
     * Source-only marker for getItemViewType's return value; the int constants below are the
     * values it stands for.
     */
    @Retention(RetentionPolicy.SOURCE)
    public static @interface Type
    {

    }

    /**
     * HEADER doubles as position 0, the first header row in the dropdown.
     */
    public static final int HEADER = 0;
    public static final int PRESET = 1;

    /**
     * Recomputes both flags, so whichever setter runs last reflects both lists. The button is only
     * ever made visible here, never hidden again.
     */
    public void setUserPresets(CopyOnWriteArrayList<Preset> presets)
    {
        userPresets = presets;

        hasSuggested = suggestedPresets != null && suggestedPresets.size() > 0;
        hasUser = userPresets != null && userPresets.size() > 0;

        if ((hasSuggested || hasUser) && presetButton != null)
        {
            presetButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flag and visibility logic as setUserPresets, with the suggested list replaced instead.
     */
    public void setSuggestedPresets(CopyOnWriteArrayList<Preset> presets)
    {
        suggestedPresets = presets;

        hasSuggested = suggestedPresets != null && suggestedPresets.size() > 0;
        hasUser = userPresets != null && userPresets.size() > 0;

        if ((hasSuggested || hasUser) && presetButton != null)
        {
            presetButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh()
    {
        // Before any preset has been searched, the refresh is passed to the host listener.
        if (currentPreset != null)
        {
            searchWithPreset(currentPreset);
        }
        else
        {
            if (mListener != null)
            {
                mListener.onRefresh();
            }
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.filter_media_display_fragment;
    }

    /**
     * Converts with the screen's horizontal physical dpi rather than the display density. For
     * example, xdpi 320 gives a factor of 320/160 = 2, so 250 dp becomes 500 px.
     */
    private int convertDpToPx(int dp)
    {
        return Math.round(dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);

        // Tapping the overlay hides it and records the acknowledgement, so setData will not show
        // it again.
        if (view.getId() == overlay.getId())
        {
            view.setVisibility(View.GONE);
            preferences.edit().putBoolean(LIST_OVERLAY_ACKED, true).apply();
            return;
        }

        // Each tap builds a new list, popup and adapter, so the dropdown reflects the flags and
        // lists at that moment.
        if (view.getId() == presetButton.getId())
        {
            final ListView listView = new ListView(mContext);

            final PopupWindow window = new PopupWindow(mContext);

            listView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.black)));
            listView.setDividerHeight(convertDpToPx(1));
            listView.setAdapter(getAdapter());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                {
                    // Header rows are disabled through isEnabled, so a clicked position always
                    // holds a Preset. The button then shows that preset's name.
                    searchWithPreset((Preset) listView.getAdapter().getItem(position));
                    presetButton.setText(((Preset) listView.getAdapter().getItem(position)).name);
                    window.dismiss();
                }
            });

            window.setFocusable(true);
            window.setWidth(convertDpToPx(250));
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setContentView(listView);
            // Anchored below the preset button and shifted 5 px to the left.
            window.showAsDropDown(presetButton, -5, 0);
        }
    }

    private void searchWithPreset(Preset newPreset)
    {
        // Observables from the previous preset are discarded so that only the new preset's queries
        // are merged. The previous subscription is unsubscribed here, so an earlier search
        // still in flight cannot finish later and overwrite the list.
        if (mediaItemSubscription != null)
        {
            mediaItemSubscription.unsubscribe();
        }
        nodeObservables.clear();

        currentPreset = newPreset;

        for (String key : newPreset.data.keySet())
        {
            // The host maps each filter name to the URL path segment used in the query.
            String path = mListener.getQueryParamForName(key);

            LinkedList<String> queryValues = newPreset.data.get(key);

            for (String queryValue : queryValues)
            {
                // Each query value becomes its own request, so a key with two values produces two
                // observables. The base URL uses the activity's league override when the activity
                // is a YinzActivity. Each request runs on a new thread and delivers on the main
                // thread.
                Observable<ArrayList<MediaItem>> nodeObservable =
                        getMediaItemsForFilter(((getActivity() != null && getActivity() instanceof YinzActivity) ? Config.getBaseUrl
                                (((YinzActivity) getActivity()).getOverrideLeagueString()) : Config.getBaseUrl()) +
                                String.format(getString(R.string.LOADING_PATH_FILTER_MEDIA_ITEM), path, queryValue))
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers
                                        .mainThread());

                nodeObservables.add(nodeObservable);
            }
        }

        // Runs at most five requests at once and flattens each result list into single items.
        // distinct drops items equal to one already seen. toSortedList waits for every request and
        // then emits one list in the items' natural order. If the preset has no values, an empty
        // list is emitted and the adapter is cleared.
        mediaItemSubscription = Observable.merge(nodeObservables, 5)
                .flatMap(new Func1<ArrayList<MediaItem>, Observable<MediaItem>>()
                {
                    @Override
                    public Observable<MediaItem> call(ArrayList<MediaItem> list)
                    {
                        return Observable.from(list);
                    }
                }).distinct().toSortedList().subscribe(new Action1<List<MediaItem>>()
                {
                    @Override
                    public void call(List<MediaItem> list)
                    {
                        for (int i = 0; i < list.size(); i++)
                        {
                            final MediaItem item = list.get(i);
                            // The minor resource is the item's position after sorting, so the
                            // third item gets "2".
                            item.setResourceMinor(Integer.toString(i));
                            item.setResourceMajor(getAnalyticsMajorString());
                        }

                        // Runs on the main thread because of observeOn, so the adapter can be
                        // updated directly.
                        adapter.setItems(list);
                        adapter.notifyDataSetChanged();

                        if (swipeRefreshLayout.isRefreshing())
                        {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * With both lists present, the rows are: position 0 is the user header, then the user presets,
     * then the suggested header at userPresets.size()+1, then the suggested presets. For 2 user
     * and 3 suggested presets, the count is 7, the suggested header is at position 3, and position
     * 5 maps to suggested index 5-2-2=1.
     */
    private BaseAdapter getAdapter()
    {
        return new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                // Each non-empty list adds its own size plus one header row. With neither list,
                // the count is 0.
                int count = 0;
                if (hasUser)
                {
                    count = count + userPresets.size() + 1;
                }
                if (hasSuggested)
                {
                    count = count + suggestedPresets.size() + 1;
                }

                return count;
            }

            @Override
            public Object getItem(int i)
            {
                // Header rows are plain Strings and preset rows are Preset objects. isEnabled and
                // getView rely on this difference.
                Object item = null;
                if (hasSuggested && hasUser)
                {
                    if (i == HEADER)
                    {
                        item = "User Presets";
                    }
                    else if (i == userPresets.size() + 1)
                    {
                        item = "Suggested Presets";
                    }
                    else if (i < userPresets.size() + 1)
                    {
                        item = userPresets.get(i - 1);
                    }
                    else
                    {
                        item = suggestedPresets.get(i - userPresets.size() - 2);
                    }
                }
                else if (hasSuggested)
                {
                    if (i == HEADER)
                    {
                        item = "Suggested Presets";
                    }
                    else
                    {
                        item = suggestedPresets.get(i - 1);
                    }
                }
                else if (hasUser)
                {
                    if (i == HEADER)
                    {
                        item = "User Presets";
                    }
                    else
                    {
                        item = userPresets.get(i - 1);
                    }
                }

                return item;
            }

            @Override
            public long getItemId(int i)
            {
                // Every id is 0; the click handler works from the position and does not use the
                // id.
                return 0;
            }

            @Type
            @Override
            public int getItemViewType(int position)
            {
                // With both lists there are two header positions. Otherwise only position 0 is a
                // header.
                int type = HEADER;
                if (hasUser && hasSuggested)
                {
                    if (position != HEADER && position != userPresets.size() + 1)
                    {
                        type = PRESET;
                    }
                }
                else
                {
                    if (position != HEADER)
                    {
                        type = PRESET;
                    }
                }

                return type;
            }

            @Override
            public int getViewTypeCount()
            {
                return 2;
            }

            @Override
            public boolean isEnabled(int position)
            {
                // Disables the header rows so they cannot be clicked.
                return !(getItem(position) instanceof String);
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup)
            {
                if (view == null)
                {
                    // Rows may be recycled, so both branches below set the text color each time
                    // rather than relying on the inflated default.
                    view = LayoutInflater.from(mContext).inflate(R.layout.filter_media_preset_selector_dropdown_row, viewGroup, false);
                }

                TextView textView = (TextView) view.findViewById(R.id.filter_media_preset_selector_dropdown_row_text);
                if (textView != null)
                {
                    switch (getItemViewType(i))
                    {
                        case HEADER:
                            textView.setText((CharSequence) getItem(i));
                            textView.setTextColor(ContextCompat.getColor(mContext, android.R.color.darker_gray));
                            break;
                        case PRESET:
                            Preset preset = (Preset) getItem(i);
                            if (preset != null)
                            {
                                textView.setTextColor(ContextCompat.getColor(mContext, android.R.color.black));
                                // The leading spaces indent preset names under their header.
                                textView.setText("    " + preset.name);
                            }
                    }
                }

                return view;
            }

            @Override
            public boolean areAllItemsEnabled()
            {
                // Tells the ListView that some rows (the headers) are disabled.
                return false;
            }
        };
    }

    private Observable<ArrayList<MediaItem>> getMediaItemsForFilter(final String url)
    {
        // Nothing runs until subscription. The GET then blocks on the subscribing thread, which
        // searchWithPreset sets to a new thread.
        return Observable.create(new Observable.OnSubscribe<ArrayList<MediaItem>>()
        {
            @Override
            public void call(Subscriber<? super ArrayList<MediaItem>> subscriber)
            {
                ArrayList<MediaItem> items = new ArrayList<>();

                Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null,
                        null, null, true, true, true);
                // A failed response or missing body still emits an empty list rather than an
                // error, so the merged search goes on with the other requests.
                if (connection.data != null && connection.successfulResponse())
                {
                    Node node = NodeFactory.nodeFromBytes(connection.data);

                    MediaData mediaData = new MediaData(node);

                    // Flattens every group's items into one list, keeping group order.
                    for (MediaGroup group : mediaData)
                    {
                        for (MediaItem item : group)
                        {
                            items.add(item);
                        }
                    }
                }

                subscriber.onNext(items);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Contract for the host context: a fallback refresh when no preset exists, and the mapping
     * from a filter name to its query parameter.
     */
    public interface VideoDisplayInterface
    {

        public void onRefresh();

        public String getQueryParamForName(String name);
    }
}
