/*
 * Renders the right-hand column of a filter popup from SecondClassItem rows. The text of the row
 * at selectedPosition is coloured orange and the rest dark grey, and the background is never
 * changed here. The three-argument constructor lets a caller reopen the list with an earlier
 * choice already highlighted.
 */
package com.sm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sm.bean.SecondClassItem;
import com.sm.cheplus.R;
import com.sm.common.Common;

import java.util.List;

/**
 * Right-hand list of a filter popup. selectedPosition -1 means no row is selected.
 */
public class SecondClassAdapter extends BaseAdapter {

	private Context context;
	private List<SecondClassItem> list;
	/**
	 * Any value outside the row range behaves like -1, because getView only compares it with each
	 * position.
	 */
	private int selectedPosition = -1;

	public SecondClassAdapter(Context context, List<SecondClassItem> list) {
		super();
		setContext(context);
		setList(list);
	}

	public SecondClassAdapter(Context context, List<SecondClassItem> list, int selectedPosition) {
		// Runs the two-argument constructor first, so the context and list are set before the
		// selection.
		this(context, list);
		setSelectedPosition(selectedPosition);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.right_listview_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.right_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(getList().get(position).getName());
		// The colour is set on every bind, because a recycled row would otherwise keep the orange
		// of a row it showed earlier.
		holder.name.setTextColor(position == selectedPosition ? Common.getResourcesColor(getContext(), R.color.text_orange) : 0xff333333);
		return convertView;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<SecondClassItem> getList() {
		return list;
	}

	public void setList(List<SecondClassItem> list) {
		this.list = list;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	private class ViewHolder {
		TextView name;
	}
}
