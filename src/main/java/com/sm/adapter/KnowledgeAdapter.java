/*
 * Shows a list of Knowledge beans as simple rows from the adapter_knowledge layout: an image
 * loaded by the shared ImageLoader, then a title, author and creation date. Recycled rows are
 * reused, and their child views are cached in a ViewHolder stored as the view's tag. The list is
 * held by reference and must be non-null whenever the widget asks for a count or a row.
 */
package com.sm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.bean.Knowledge;
import com.sm.cheplus.R;

import java.util.ArrayList;

public class KnowledgeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Knowledge> list;

	public KnowledgeAdapter(Context context, ArrayList<Knowledge> list) {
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
		Knowledge data = getList().get(position);
		ViewHolder holder;
		// A new row is inflated, and its views looked up, only when the widget has no recycled
		// view to offer.
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.adapter_knowledge, null);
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

	public ArrayList<Knowledge> getList() {
		return list;
	}

	public void setList(ArrayList<Knowledge> list) {
		this.list = list;
	}

	private ViewHolder newViewHolder(View convertView) {
		ViewHolder h = new ViewHolder();
		h.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
		h.title = (TextView) convertView.findViewById(cn.smssdk.R.id.tv_title);
		h.author = (TextView) convertView.findViewById(R.id.tv_author);
		h.datetime = (TextView) convertView.findViewById(R.id.tv_date);

		return h;
	}

	private class ViewHolder {
		ImageView photo;
		TextView title;
		TextView author;
		TextView datetime;
	}

	private void bindData2View(Knowledge item, ViewHolder h, int position) {
		Knowledge data = getList().get(position);
		// The image loads asynchronously into the row's ImageView, and the ImageLoader singleton
		// must be initialised before this runs.
		ImageLoader.getInstance().displayImage(data.getImageUrl(), h.photo);
		h.title.setText(data.getTitle());
		h.author.setText(data.getAuthor());
		// The creation date is shown exactly as the bean supplies it, with no formatting here.
		h.datetime.setText(data.getCreateDT());
	}
}
