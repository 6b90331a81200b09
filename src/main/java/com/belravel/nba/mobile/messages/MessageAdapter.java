/*
 * Draws MessageRow items for MessageActivity's ListView and picks a layout by row type: a
 * placeholder for NONE, a message item for MESSAGE and a removable item for REMOVE. The view type
 * is the type's enum ordinal, and the NONE placeholder is reported as disabled.
 */
package com.belravel.nba.mobile.messages;

import android.content.Context;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.nba2kleague.R;

public class MessageAdapter extends ArrayListAdapter<MessageRow> {
	
	private StatGroupHeaderCell.StatsGroupHeaderCellListener listener;
	
	private boolean rowsAreClickable;
	
	public MessageAdapter(Context context) {
		super(context);
	}
	
	/**
	 * One view type per enum constant, so each ordinal from 0 up to the count minus one is a valid
	 * type.
	 */
	public int getViewTypeCount() {
		return MessageRow.Type.values().length;
	}
	
	public int getItemViewType(MessageRow info) {
		return info.type.ordinal();
	}
	
	/**
	 * NONE returns false, so the placeholder row is not reported as clickable; both message types
	 * are.
	 */
	public boolean isEnabled(MessageRow info) {
		
		switch (info.type) {
			case NONE: return false;
			case MESSAGE: return true;
			case REMOVE: return true;
			default: return false;
		}
		
	}
	
	protected View getView(View reuse, MessageRow info, int position) {
		
		switch (info.type) {
			case NONE: return getNoMessagesView(reuse, info);
			case MESSAGE: return getMessageView(reuse, info);
			case REMOVE: return getRemoveMessageView(reuse, info);
			// With no matching case the reused view is returned unchanged.
			default: return reuse;
		}
	}
	
	private View getNoMessagesView(View reuse, MessageRow info) {
		
		View noMessages;
		// The placeholder has no row data to bind, so a reused view is returned as it is.
		if (reuse == null) noMessages = inflate.inflate(R.layout.messages_no_messages_item, null);
		else noMessages = reuse;
		
		return noMessages;
	}
	
	private View getMessageView(View reuse, MessageRow info) {
		
		View message;
		if (reuse == null) message = inflate.inflate(R.layout.messages_message_item, null);
		else message = reuse;
		
		format.formatTextView(message, R.id.message_list_item_date, info.message.date_formatted);
		format.formatTextView(message, R.id.message_list_item_title, info.message.title);
		
		// Visibility is set in both branches because views are reused: a row that showed a
		// description hides it when the next message has none.
		if (info.message.description != null && info.message.description.length() != 0) {
			format.setViewVisibility(message, R.id.message_list_item_description, View.VISIBLE);
			format.formatTextView(message, R.id.message_list_item_description, info.message.description);
		} else {
			format.setViewVisibility(message, R.id.message_list_item_description, View.GONE);
		}
		
		return message;
	}
	
	private View getRemoveMessageView(View reuse, MessageRow info) {
		
		View message;
		// Binds date, title and description just as getMessageView does, but into the remove
		// layout used in edit mode.
		if (reuse == null) message = inflate.inflate(R.layout.messages_remove_message_item, null);
		else message = reuse;
		
		format.formatTextView(message, R.id.message_list_item_date, info.message.date_formatted);
		format.formatTextView(message, R.id.message_list_item_title, info.message.title);
		
		if (info.message.description != null && info.message.description.length() != 0) {
			format.setViewVisibility(message, R.id.message_list_item_description, View.VISIBLE);
			format.formatTextView(message, R.id.message_list_item_description, info.message.description);
		} else {
			format.setViewVisibility(message, R.id.message_list_item_description, View.GONE);
		}
		
		return message;
	}
	
}
