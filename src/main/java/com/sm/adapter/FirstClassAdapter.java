/*
 * Renders the left-hand column of a filter popup from a list of FirstClassItem. The row at
 * selectedPosition is drawn white with orange text, and every other row grey. Callers move the
 * highlight with setSelectedPosition, but rows repaint only when the list redraws them, for
 * example after notifyDataSetChanged.
 */
package com.sm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sm.bean.FirstClassItem;
import com.sm.cheplus.R;
import com.sm.common.Common;

import java.util.List;

/**
 * Left-hand list of a filter popup. The first row starts selected: the popup opens showing the
 * first row's sub-list, and a tap there reads the selected row as its parent.
 */
public class FirstClassAdapter extends BaseAdapter {

	private Context context;
	private List<FirstClassItem> list;
	/**
	 * There is no bounds check: a value past the end matches no position, so no row is
	 * highlighted.
	 */
	private int selectedPosition = 0;

	public FirstClassAdapter(Context context, List<FirstClassItem> list) {
		super();
		setContext(context);
		setList(list);
	}

	@Override
	public int getCount() {
		// list must be non-null, since the constructor stores it exactly as given.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id follows its position and changes if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row carries its ViewHolder in the tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.left_listview_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.left_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(getList().get(position).getName());
		// the selected row is white with orange text, the others grey
		if (position == selectedPosition) {
			convertView.setBackgroundColor(0xffffffff);
			holder.name.setTextColor(Common.getResourcesColor(getContext(), R.color.text_orange));
		} else {
			convertView.setBackgroundColor(0xfff2f2f2);
			holder.name.setTextColor(0xff333333);
		}
		return convertView;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<FirstClassItem> getList() {
		return list;
	}

	public void setList(List<FirstClassItem> list) {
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
