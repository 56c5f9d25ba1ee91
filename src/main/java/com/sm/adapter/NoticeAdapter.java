/*
 * Shows a list of Notice beans as text-only rows from the adapter_notice layout, each with a
 * title, a content body and a date. Rows are reused when the widget hands back a recycled view,
 * and their three TextViews are cached in a ViewHolder tag. The content is parsed as HTML before
 * display. The list is kept by reference and read on each call.
 */
package com.sm.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sm.bean.Notice;
import com.sm.cheplus.R;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Notice> list;

	private View.OnClickListener mOnClickListener;

	public NoticeAdapter(Context context, ArrayList<Notice> list) {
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
		Notice data = getList().get(position);
		ViewHolder holder;
		// Inflation and view lookup happen only for a new row; a recycled row supplies its holder
		// through getTag.
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.adapter_notice, null);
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

	public ArrayList<Notice> getList() {
		return list;
	}

	public void setList(ArrayList<Notice> list) {
		this.list = list;
	}

	public View.OnClickListener getAttentionClick() {
		return mOnClickListener;
	}

	public void setAttentionClick(View.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	private ViewHolder newViewHolder(View convertView) {
		ViewHolder h = new ViewHolder();
		h.title = (TextView) convertView.findViewById(cn.smssdk.R.id.tv_title);
		h.content = (TextView) convertView.findViewById(R.id.tv_content);
		h.datetime = (TextView) convertView.findViewById(R.id.tv_date);

		return h;
	}

	private class ViewHolder {
		TextView title;
		TextView content;
		TextView datetime;
	}

	private void bindData2View(Notice item, ViewHolder h, int position) {
		Notice data = getList().get(position);
		h.title.setText(data.getTitle());
		// Html.fromHtml turns markup in the content into styled text, so tags render as formatting
		// instead of showing as raw characters.
		h.content.setText(Html.fromHtml(data.getContent()));
		h.datetime.setText(data.getDateTime());
	}
}
