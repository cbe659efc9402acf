/*
 * Shows message titles and creation times in a ListView, one row per MessageData. setData swaps in
 * a whole new list and refreshes the view. getView inflates message_item only when no recycled row
 * is offered and caches the row's two TextViews in a holder, so scrolling reuses rows without
 * repeated lookups.
 */
package com.obvaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvaza.data.MessageData;
import com.obvaza.iobusiness.R;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 and the list shows nothing until setData is called.
	 */
	private ArrayList<MessageData> messList = new ArrayList<MessageData>();

	public MessageAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/** list 是 MessageActivity 随消息送来的副本，不会再被后台线程改动 */
	public void setData(ArrayList<MessageData> list) {
		messList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messList.size();
	}

	@Override
	public Object getItem(int position) {
		return messList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so ids are not stable when setData replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder viewHolder;
		// A null convertView means no row can be recycled, so a new row and holder are built and
		// the holder is stored as the row's tag for later reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item, null);
			viewHolder = new MessageViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.mess_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.mess_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MessageViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(messList.get(position).getsTitle());
		viewHolder.time.setText(messList.get(position).getDtCreateDate());
		return convertView;
	}

	private static class MessageViewHolder {
		private TextView title;
		private TextView time;
	}
}
