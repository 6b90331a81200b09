/*
 * Assigns MessageCenterActivity's list and empty-text view fields by id from a view hierarchy, and
 * sets them back to null on unbind; a second unbind throws IllegalStateException.
 */
package com.belravel.nba.mobile.messagecentre;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba2kleague.R;

public class MessageCenterActivity_ViewBinding implements Unbinder
{
    private MessageCenterActivity target;

    public MessageCenterActivity_ViewBinding(MessageCenterActivity target)
    {
        // Searches the whole window through its decor view, so the content view must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public MessageCenterActivity_ViewBinding(MessageCenterActivity target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field in the message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.no_message, "field 'mTextView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        MessageCenterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later unbind call fails the null check
        // above.
        this.target = null;

        target.mRecyclerView = null;
        target.mTextView = null;
    }
}
