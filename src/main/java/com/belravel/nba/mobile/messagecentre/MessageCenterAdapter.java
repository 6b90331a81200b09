/*
 * Shows Message items as alert text and receive time, from its own copy of the list given to
 * setMessageList. Tapping a row parses the message's JSON payload and passes its "action" string
 * to YCUrlResolver, using the context captured when the adapter was attached to a RecyclerView.
 */
package com.belravel.nba.mobile.messagecentre;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class MessageCenterAdapter extends RecyclerView.Adapter<MessageCenterAdapter.MessageViewHolder>
{
    private List<Message> mMessageList;
    private Context mContext;


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for the click handler; rows can only be clicked once the adapter is attached, so it
        // is set by then.
        mContext = recyclerView.getContext();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater
                .from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position)
    {
        holder.bind(mMessageList.get(position));
    }

    @Override
    public int getItemCount()
    {
        // Before setMessageList is first called the list is null, and the adapter reports zero
        // rows.
        return mMessageList == null ? 0 : mMessageList.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        private TextView mTimeTextView;
        private TextView mAlertTextView;

        MessageViewHolder(View itemView)
        {
            super(itemView);
            itemView.setOnClickListener(this);
            mAlertTextView = itemView.findViewById(R.id.alert);
            mTimeTextView = itemView.findViewById(R.id.time);
        }

        @Override
        public void onClick(View view)
        {
            final Message message = mMessageList.get(getAdapterPosition());

            try
            {
                if (message.getPayload()!= null)
                {
                    // The payload is a JSON string; if it is not valid JSON or has no "action"
                    // key, JSONException is caught below and the tap does nothing.
                    JSONObject messagePayload = new JSONObject(message.getPayload());
                    final String action = messagePayload.getString("action");
                    YCUrlResolver.get().resolveUrl(action, mContext);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        void bind(Message message)
        {
            mAlertTextView.setText(message.getAlert());
            // The receive time is used as epoch milliseconds and shown in Date's default toString
            // format.
            mTimeTextView.setText(new Date(message.getReceiveTime()).toString());
        }
    }


    void setMessageList(List<Message> messageList)
    {
        // Copies the caller's list, so later edits to it do not reach the adapter until this is
        // called again; every row is then rebound.
        this.mMessageList = new ArrayList<>(messageList);
        notifyDataSetChanged();
    }
}
