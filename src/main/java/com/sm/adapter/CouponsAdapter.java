/*
 * Shows a list of Coupon beans as rows built from the adapter_coupons layout. getView inflates a
 * row only when the widget offers no recycled view. It caches the row's child views in a
 * ViewHolder stored as the view's tag, then bindData2View fills those views from the coupon at
 * that position. The list is kept by reference and read on every call, so changes to it appear
 * once the widget redraws its rows.
 */
package com.sm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sm.bean.Coupon;
import com.sm.cheplus.R;

import java.util.ArrayList;

public class CouponsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Coupon> list;

	private View.OnClickListener mOnClickListener;

	public CouponsAdapter(Context context, ArrayList<Coupon> list) {
		super();
		setContext(context);
		setList(list);
	}

	@Override
	public int getCount() {
		// The list must be set and non-null before the widget asks for a count; an empty list
		// gives zero rows, and getView is then never called.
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
		Coupon data = getList().get(position);
		ViewHolder holder;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// holder attached as the tag. A reused row already carries its holder, so findViewById
		// runs only once per inflated row.
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.adapter_coupons, null);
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

	public ArrayList<Coupon> getList() {
		return list;
	}

	public void setList(ArrayList<Coupon> list) {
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
		h.flag = (ImageView) convertView.findViewById(R.id.iv_flag);
		h.title = (TextView) convertView.findViewById(cn.smssdk.R.id.tv_title);
		h.storeName = (TextView) convertView.findViewById(R.id.tv_store);
		h.type = (TextView) convertView.findViewById(R.id.tv_type);
		h.price = (TextView) convertView.findViewById(R.id.tv_price);

		h.yhCode = (TextView) convertView.findViewById(R.id.tv_yhcode);
		h.yxq = (TextView) convertView.findViewById(R.id.tv_yxq);

		h.address = (TextView) convertView.findViewById(R.id.tv_address);

		return h;
	}

	private class ViewHolder {
		ImageView flag;
		TextView title;
		TextView storeName;
		TextView type;
		TextView price;

		TextView yhCode;
		TextView yxq;

		TextView address;
	}

	private void bindData2View(Coupon item, ViewHolder h, int position) {
		// The coupon is read again from the list by position; getState() and getType() must not
		// return null, because equals is called on them.
		Coupon data = getList().get(position);
		// State "0", "1", "4" and "5" each pick a badge drawable. Any other code leaves 0, and
		// setImageResource(0) shows no image, so a recycled row does not keep the previous
		// coupon's badge.
		int resourceID = 0;
		if(data.getState().equals("0")){
			resourceID = R.drawable.wduihuan;
		}else if(data.getState().equals("1")){
			resourceID = R.drawable.yguoqi;
		}else if(data.getState().equals("4")){
			resourceID = R.drawable.ypj;
		}else if(data.getState().equals("5")){
			resourceID = R.drawable.wddpj;
		}
		// Visibility is set in both branches because a recycled row may still hold the last
		// coupon's setting; only type "2" shows the type line.
		if(data.getType().equals("2")){
			h.type.setVisibility(View.VISIBLE);
		}else{
			h.type.setVisibility(View.GONE);
		}
		h.flag.setImageResource(resourceID);
		h.title.setText(data.getTitle());
		h.storeName.setText(data.getBusinessName());
		// The type text is filled in even when the line is hidden, so it is already correct if
		// visibility changes.
		h.type.setText(String.format("类型：%s", data.getTypeDiscri()));
		h.price.setText("价格：" + data.getPrice());

		h.yhCode.setText(data.getNumber());
		h.yxq.setText("有效期：" + data.getEndDT());

		h.address.setText("地址：" + data.getAddress());
	}
}
