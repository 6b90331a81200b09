/*
 * Loads push notification messages from a server through the base loader's URL, path and parameter
 * observables. It merges them with messages cached from earlier loads and shows them in a
 * RecyclerView, where swiping a row deletes it. The parameter observable records the request time,
 * and onDataAvailable saves both the merged list and that time in MessageCache, so the next
 * request asks only for messages "since" the last successful load. Swipes and the clear-all menu
 * item change the cache as well as the adapter.
 */
package com.belravel.nba.mobile.messagecentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

public class MessageCenterActivity extends RxLoadingActivity<String>
{
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_message)
    TextView mTextView;
    private MessageCenterAdapter mMessageCenterAdapter;
    /**
     * Written inside the parameters callable and read in onDataAvailable; volatile makes the write
     * visible if those run on different threads.
     */
    private volatile long mRequestTimestamp;
    /**
     * The activity's own list; the adapter keeps a separate copy, so any change here has to be
     * pushed through setMessageList.
     */
    List<Message> messageList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDataAvailable(String data)
    {
        Notifications notifications = (new Gson()).fromJson(data, Notifications.class);
        // Copied into a new ArrayList so cached messages can be appended; freshly fetched messages
        // come first, older cached ones after.
        messageList = new ArrayList<>(notifications.getNotifications());

        // check for MessageCache for a previous items and add it to the list if so
        List<Message> previousMessages = MessageCache.retrieveMessageList(this);
        if (previousMessages != null)
        {
            messageList.addAll(previousMessages);
        }
        // The full merged list is stored, so the cache grows to hold everything received so far,
        // minus swiped or cleared items.
        MessageCache.storeMessageList(this, messageList);
        MessageCache.storeTimestamp(this, mRequestTimestamp);

        mMessageCenterAdapter = new MessageCenterAdapter();
        mMessageCenterAdapter.setMessageList(messageList);

        postHideSpinner();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mMessageCenterAdapter);
        // With nothing to show, the list is hidden and the "no message" text is shown instead; the
        // swipe helper is still attached below.
        if (messageList.size() == 0)
        {
            mRecyclerView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
        }
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(helperCallBack());
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.messages, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int id = item.getItemId();

        if (id == R.id.clear_all)
        {
            // Only the cached list and the adapter's copy are emptied; the stored timestamp is
            // kept, so the next load still asks only for messages newer than the last request.
            MessageCache.clearMessageList(this);
            if (mMessageCenterAdapter != null)
            {
                mMessageCenterAdapter.setMessageList(new ArrayList<Message>());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Class<String> getClazz()
    {
        return String.class;
    }

    @Override
    protected Observable<String> getLoadingUrlObservable()
    {
        return Observable.fromCallable(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                return MessageCenterActivity.this.getString(R.string.push_server_url);
            }
        });
    }

    @Override
    protected Observable<String> getLoadingPathObservable()
    {
        return Observable.fromCallable(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                return MessageCenterActivity.this.getString(R.string.path_notifications);
            }
        });
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable()
    {
        return Observable.fromCallable(new Callable<Map<String, String>>()
        {
            @Override
            public Map<String, String> call() throws Exception
            {
                Map<String, String> parametersMap = new HashMap<>();
                String tags = "";
                long timestamp = MessageCache.retrieveTimestamp(MessageCenterActivity.this);
                // "since" is the timestamp saved after the last load that delivered data.
                parametersMap.put("since", String.valueOf(timestamp));

                List<NotificationTag> notificationTags = BetterC2DMManager.getTagData();
                // Builds a comma-joined list of enabled tag ids; for enabled ids 3 and 7 this
                // gives "3,7,".
                for (NotificationTag tag : notificationTags)
                {
                    if (tag.enabled)
                    {
                        tags += tag.tag_id + ",";
                    }
                }

                // Drops the trailing comma, so "3,7," becomes "3,7"; with no enabled tags the
                // value stays empty.
                tags = tags.length() > 0 ? tags.substring(0, tags.length() - 1) : tags;

                parametersMap.put("tags", tags);
                // The request time is kept here and saved only once the data arrives, so a failed
                // request leaves "since" where it was.
                mRequestTimestamp = System.currentTimeMillis();
                return parametersMap;
            }
        });
    }

    public static Intent buildIntent(Context context)
    {
        return new Intent(context, MessageCenterActivity.class);
    }

    @Override
    public String getAnalyticsMajorString()
    {
        return "MESSAGE_CENTER";
    }

    public ItemTouchHelper.Callback helperCallBack()
    {
        // Zero drag directions and left or right swipe: rows cannot be reordered, and a swipe
        // either way deletes.
        return new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)
        {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
            {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction)
            {
                // The adapter position indexes messageList directly, because the adapter's copy is
                // made from this list in the same order.
                deleteNotification(holder.getAdapterPosition());
            }
        };
    }

    /**
     * Removes from the activity's list first, then gives the adapter a fresh copy and saves the
     * shortened list to the cache before animating the removal.
     */
    private void deleteNotification(int position)
    {
        // This removes from the activity's list, then passes it to the adapter, which holds its
        // own copy from setMessageList, and to the cache.
        Message message = messageList.get(position);

        if (message != null)
        {
            messageList.remove(position);
            mMessageCenterAdapter.setMessageList(messageList);
            MessageCache.storeMessageList(this, messageList);
            mMessageCenterAdapter.notifyItemRemoved(position);
        }
    }
}
