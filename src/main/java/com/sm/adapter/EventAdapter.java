/*
 * Shows a list of Event beans as rows built from the adapter_event layout, inflating a row only
 * when no recycled view is given and caching its child views in a ViewHolder tag. Binding loads
 * the event image through the shared ImageLoader and fills labelled text for organiser, time span,
 * introduction, follower count and status. The list is held by reference, so the widget must be
 * told to refresh after it changes.
 */
package com.sm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.bean.Event;
import com.sm.cheplus.R;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Event> list;

	private View.OnClickListener mOnClickListener;

	public EventAdapter(Context context, ArrayList<Event> list) {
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
		Event data = getList().get(position);
		ViewHolder holder;
		// Only a freshly inflated row gets a new holder; a recycled row's holder comes from its
		// tag.
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.adapter_event, null);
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

	public ArrayList<Event> getList() {
		return list;
	}

	public void setList(ArrayList<Event> list) {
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
		h.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
		h.title = (TextView) convertView.findViewById(cn.smssdk.R.id.tv_title);
		h.author = (TextView) convertView.findViewById(R.id.tv_author);
		h.hdsj = (TextView) convertView.findViewById(R.id.tv_hdsj);
		h.discri = (TextView) convertView.findViewById(R.id.tv_discri);
		h.attentions = (TextView) convertView.findViewById(R.id.tv_attentions);
		h.status = (TextView) convertView.findViewById(R.id.tv_status);

		return h;
	}

	private class ViewHolder {
		ImageView photo;
		TextView title;
		TextView author;
		TextView hdsj;
		TextView attentions;
		TextView status;
		TextView discri;
	}

	private void bindData2View(Event item, ViewHolder h, int position) {
		Event data = getList().get(position);
		// The ImageLoader singleton must be set up beforehand; the image is fetched from the
		// event's URL into this row's ImageView.
		ImageLoader.getInstance().displayImage(data.getImageURL(), h.photo);
		h.title.setText(data.getTitle());
		h.author.setText("发起人：" + data.getAuthor());
		// The time span is the start and end strings joined by a hyphen; for example, a start "A"
		// and end "B" give "活动时间：A-B".
		h.hdsj.setText("活动时间：" + data.getStartDT() + "-" + data.getEndDT());
		h.discri.setText("简介：" + data.getIntroduction());
		// The follower count is formatted with %s, so any value type works, and null prints as
		// "null".
		h.attentions.setText(String.format("%s人关注", data.getAttention()));
		h.status.setText(data.getStatus());
	}
}
