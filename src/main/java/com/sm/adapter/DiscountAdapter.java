/*
 * Shows a list of Discount beans as rows built from the adapter_discount layout, reusing recycled
 * rows through a ViewHolder kept in each view's tag. Each row binds a store logo, which the shared
 * ImageLoader loads into an ImageView, along with title, store, distance, prices, claim count and
 * a star rating. A line with the remaining count is shown only for type "5". The list is held by
 * reference and read on every getView call.
 */
package com.sm.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.bean.Discount;
import com.sm.cheplus.R;
import com.sm.common.Common;

import java.util.ArrayList;

public class DiscountAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Discount> list;

	private View.OnClickListener mOnClickListener;

	public DiscountAdapter(Context context, ArrayList<Discount> list) {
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
		// Views are looked up only when a row is first inflated; later calls take the cached
		// holder from the tag, so the paint flags below are applied once per row view.
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.adapter_discount, null);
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

	public ArrayList<Discount> getList() {
		return list;
	}

	public void setList(ArrayList<Discount> list) {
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
		h.ratingBar = (RatingBar) convertView.findViewById(R.id.rating);
		
		h.title = (TextView) convertView.findViewById(cn.smssdk.R.id.tv_title);
		h.storeName = (TextView) convertView.findViewById(R.id.tv_store);
		h.distance = (TextView) convertView.findViewById(R.id.tv_distance);

		h.price = (TextView) convertView.findViewById(R.id.tv_price);
		h.oldPrice = (TextView) convertView.findViewById(R.id.tv_price_old);
		h.discri = (TextView) convertView.findViewById(R.id.tv_discri);
		h.buyNumber = (TextView) convertView.findViewById(R.id.tv_buynum);

		// the old price is shown struck through
		h.oldPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		h.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// setFlags replaces the paint's whole flag set, which clears anti-aliasing, so it is
		// switched back on after the flags are set.
		h.oldPrice.getPaint().setAntiAlias(true);

		return h;
	}

	private class ViewHolder {
		ImageView photo;
		RatingBar ratingBar;
		TextView title;
		TextView storeName;
		TextView distance;
		
		TextView price;
		TextView oldPrice;
		TextView discri;
		TextView buyNumber;
	}

	private void bindData2View(Discount item, ViewHolder h, int position) {
		Discount data = getList().get(position);
		// The ImageLoader singleton must be initialised before the first row binds; the image
		// arrives later, into whichever row view is passed here.
		ImageLoader.getInstance().displayImage(data.getStoreLogo(), h.photo);
		h.title.setText(data.getTitle());
		h.storeName.setText(data.getStoreName());
		// Formatting with %s turns the distance into text whatever its type, so a null distance
		// prints as "null" rather than throwing.
		h.distance.setText(String.format("%s", data.getDistance()));
		h.price.setText(data.getOurPrice() + "元");
		h.oldPrice.setText(data.getOldPrice() + "元");
		h.buyNumber.setText(String.format("累计领取%s张", data.getBuyNum()));
		// The score is turned into the float the RatingBar takes by Common.formatRatting.
		h.ratingBar.setRating(Common.formatRatting(data.getScore()));
				
		// "5".equals(...) is false for a null type instead of throwing. Both branches set
		// visibility because a recycled row may still show the last discount's count.
		if("5".equals(data.getType())){
			h.discri.setText(String.format("今日剩余%s张", data.getLeftNum()));
			h.discri.setVisibility(View.VISIBLE);
		}else{
			h.discri.setVisibility(View.GONE);
		}
	}
}
