/*
 * Backs an account-number dropdown or list. Each row is a single text view filled from a string
 * list that the adapter holds by reference. Inflated rows are reused through a holder kept in the
 * view tag, and removeItem deletes from that same list and then refreshes the view.
 */
package com.letv.lecloud.disk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.view.scaleview.ScaleArrayAdapter;

import java.util.ArrayList;

public class AutoCompleteAdapter extends ScaleArrayAdapter {

	/**
	 * This is the list object the caller passed in, not a copy, so removals made here are also
	 * seen by the caller.
	 */
	private ArrayList<String> mList;
	private Context mContext;

	public AutoCompleteAdapter(Context con, int resouce,
			ArrayList<String> list) {
		super(con, resouce);
		mList = list;
		mContext = con;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The position must be between 0 and size-1, or ArrayList.remove throws. The notify call makes
	 * the attached view query getCount again and redraw.
	 */
	public void removeItem(int position) {
		mList.remove(position);
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getScaleView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.acount_num_list_item,
					null);
			holder = new ViewHolder();
			holder.accountNum = (TextView) convertView
					.findViewById(R.id.record_account);
			convertView.setTag(holder);
		}

		holder.accountNum.setText(mList.get(position));
		return convertView;
	}

	class ListViewButtonListener implements android.view.View.OnClickListener {
		private int position;
		private ViewHolder holder;

		ListViewButtonListener(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			if (vid != holder.accountNum.getId()
					&& vid == holder.delButton.getId()) {
				removeItem(position);
			}
		}
	}

	public final class ViewHolder {
		public TextView accountNum;
		public Button delButton;
	}
}
