/*
 * Shows a list of StoreCase beans as rows from the adapter_storecase layout, each with a logo
 * loaded by the shared ImageLoader and a title. A row is inflated only when no recycled view is
 * given, and its two child views are cached in a ViewHolder kept as the view's tag. The list is
 * held by reference and must be non-null when the widget queries it.
 */
package com.sm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.bean.StoreCase;
import com.sm.cheplus.R;

import java.util.ArrayList;

public class StoreCaseAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<StoreCase> list;

	public StoreCaseAdapter(Context context, ArrayList<StoreCase> list) {
		super();
		setContext(context);
		setList(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreCase data = getList().get(position);
		ViewHolder holder;
		// Without a recycled row, one is inflated and its holder tagged; otherwise the tag gives
		// back the cached views.
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.adapter_storecase, null);
			holder = newViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindData2View(data, holder, position);

		return convertView;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ArrayList<StoreCase> getList() {
		return list;
	}

	public void setList(ArrayList<StoreCase> list) {
		this.list = list;
	}

	private ViewHolder newViewHolder(View convertView) {
		ViewHolder h = new ViewHolder();
		h.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
		h.title = (TextView) convertView.findViewById(cn.smssdk.R.id.tv_title);
		return h;
	}

	private class ViewHolder {
		ImageView photo;
		TextView title;
	}

	private void bindData2View(StoreCase item, ViewHolder h, int position) {
		StoreCase data = getList().get(position);
		// The ImageLoader singleton must be initialised first; the logo loads into this row's
		// ImageView.
		ImageLoader.getInstance().displayImage(data.getLogo(), h.photo);
		h.title.setText(data.getTitle());
	}
}
