/*
 * Shows Discount beans in compact rows from the adapter_yh_simple layout: a store logo, a title,
 * the current and struck-through old price, and a corner badge chosen by type. It takes any List
 * rather than only an ArrayList. Rows are reused through a ViewHolder kept in the view's tag, and
 * the list is held by reference.
 */
package com.sm.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.bean.Discount;
import com.sm.cheplus.R;

import java.util.List;

public class YHSimpleAdapter extends BaseAdapter {

	private Context context;
	private List<Discount> list;

	private View.OnClickListener mOnClickListener;

	public YHSimpleAdapter(Context context, List<Discount> list) {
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
		Discount data = getList().get(position);
		ViewHolder holder;
		// Only a new row is inflated, has its views looked up and has its old-price paint set up;
		// recycled rows reuse the tagged holder.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.adapter_yh_simple, null);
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

	public List<Discount> getList() {
		return list;
	}

	public void setList(List<Discount> list) {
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
		h.price = (TextView) convertView.findViewById(R.id.tv_price);
		h.oldPrice = (TextView) convertView.findViewById(R.id.tv_price_old);
		h.discri = (TextView) convertView.findViewById(R.id.tv_discri);
		h.jiaoBiao = (ImageView) convertView.findViewById(R.id.iv_jibiao);

		// the old price is shown struck through
		h.oldPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		h.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// Anti-aliasing is set after setFlags because setFlags replaces every paint flag,
		// including anti-aliasing.
		h.oldPrice.getPaint().setAntiAlias(true);

		return h;
	}

	private class ViewHolder {
		ImageView photo;
		TextView title;
		
		TextView price;
		TextView oldPrice;
		TextView discri;
		ImageView jiaoBiao;
	}

	private void bindData2View(Discount item, ViewHolder h, int position) {
		Discount data = getList().get(position);
		ImageLoader.getInstance().displayImage(data.getStoreLogo(), h.photo);
		
		h.title.setText(data.getTitle());
		// For example, a price of 99 shows as "¥99元".
		h.price.setText("¥" + data.getOurPrice() + "元");
		h.oldPrice.setText("¥原价：" + data.getOldPrice() + "元");
		// getType() must not be null here. Type "5" and type "2" each get a badge, and any other
		// type clears the image so a recycled row does not keep an old badge.
		if(data.getType().equals("5")){
			h.jiaoBiao.setImageResource(R.drawable.miaosha);
		}else if(data.getType().equals("2")){
			h.jiaoBiao.setImageResource(R.drawable.tejia);
		}else{
			h.jiaoBiao.setImageDrawable(null);
		}
	}
}
