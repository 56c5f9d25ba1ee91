/*
 * Binds a list of comments to list rows. getView inflates a row only when no recycled view is
 * passed, caches its child views in a holder stored in the view's tag, and then fills the row by
 * position. Callers choose the row layout, the default or their own. Any custom layout must
 * contain every id looked up in newViewHolder, because a missing id leaves a null field and
 * binding then fails.
 */
package com.sm.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sm.bean.Comment;
import com.sm.cheplus.R;
import com.sm.common.Common;

import java.util.List;

public class CommentAdapter extends BaseAdapter{
	private Context context;	
	private List<Comment> list;
	
	private View.OnClickListener mOnClickListener;
	private int layoutId;

	/**
	 * Uses the default comment row layout.
	 */
	public CommentAdapter(Context context, List<Comment> list)
	{
		setContext(context);
		setList(list);
		layoutId=R.layout.adapter_comment;
	}
	
	/**
	 * The layout must define the same view ids as the default layout.
	 */
	public CommentAdapter(Context context, List<Comment> list,int layoutId)
	{
		setContext(context);
		setList(list);
		this.layoutId=layoutId;
	}
    
	@Override
	public int getCount()
	{
	    // The list must not be null when the host first asks for the count.
	    return list.size();
	}

	@Override
	public Object getItem(int position)
	{
	    // Returns the position index, not the Comment, so callers read the comment itself through
	    // getList().
	    return position;
	}

	@Override
	public long getItemId(int position)
	{
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Comment data = getList().get(position);
		ViewHolder holder;

		// Setup layout
		if (convertView == null)
		{
			convertView = View.inflate(getContext(), layoutId, null);
			// The child views are looked up once per inflated row. Recycled rows reuse them from
			// the tag, which avoids repeated findViewById calls while scrolling.
			holder = newViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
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
	public List<Comment> getList() {
		return list;
	}

	public void setList(List<Comment> list) {
		this.list = list;
	}
	
	public View.OnClickListener getAttentionClick()
	{
	    return mOnClickListener;
	}
	
	public void setAttentionClick(View.OnClickListener onClickListener)
	{
	    mOnClickListener = onClickListener;
	}
	
	private ViewHolder newViewHolder(View convertView){
		ViewHolder holder = new ViewHolder();
		holder.userName=(TextView) convertView.findViewById(R.id.tv_username);
		holder.lytTitle=convertView.findViewById(R.id.pnl_title);
		holder.yhTitle = (TextView) convertView.findViewById(R.id.tv_yh_title);
		holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rk_p_score);		
		holder.scoreService=(TextView) convertView.findViewById(R.id.tv_service_count);
		holder.scorePrice=(TextView) convertView.findViewById(R.id.tv_service_price);
		holder.scoreEnvironment=(TextView) convertView.findViewById(R.id.tv_service_surroundings);		
		holder.comment=(TextView) convertView.findViewById(R.id.tv_comment);		
		holder.commentDT=(TextView) convertView.findViewById(R.id.tv_comment_dt);
		holder.lytReply =convertView.findViewById(R.id.pnl_reply);		 	 
		holder.reply = (TextView)convertView.findViewById(R.id.tv_reply);
		holder.replyDT=(TextView) convertView.findViewById(R.id.tv_reply_dt);
		return holder;
	}
	/**
	 * Rows are recycled, so each optional panel sets its visibility in both branches. Otherwise a
	 * row reused from a comment with a title or reply would keep showing it.
	 */
	private void bindData2View(Comment dataORI, ViewHolder holder, int position){		
		Comment data = getList().get(position);
		holder.userName.setText(data.getUserName());
		if(Common.isNullOrEmpty(data.getTitle())){
			holder.lytTitle.setVisibility(View.GONE);
		}else{
			holder.yhTitle.setText(data.getTitle());
			holder.lytTitle.setVisibility(View.VISIBLE);
		}
		// The average score goes through Common.formatRatting before it is given to the rating
		// bar.
		holder.ratingBar.setRating(Common.formatRatting(data.getAverageScore()));
		// The labels read "service", "price" and "environment". %s prints whatever string form
		// each score getter returns.
		holder.scoreService.setText(String.format("服务:%s",data.getServiceScore()));
		holder.scorePrice.setText(String.format("价格:%s",data.getPriceScore()));
		holder.scoreEnvironment.setText(String.format("环境:%s",data.getEnvironmentScore()));
		holder.comment.setText(data.getInfo());
		holder.commentDT.setText(data.getCreateTime());
		
		if(!Common.isNullOrEmpty(data.getReplyInfo())){			
			// The prefix, shown in orange, reads "merchant reply:". The reply text is joined
			// inside the same HTML string, so any markup it contains is rendered as well.
			holder.reply.setText(Html.fromHtml("<font  color='#ff7b33'>商家回复:</font>" +data.getReplyInfo()));
			holder.replyDT.setText(data.getReplyTime());
			holder.lytReply.setVisibility(View.VISIBLE);
		}else{			
			holder.lytReply.setVisibility(View.GONE);
		}
	}
    private class ViewHolder{
        TextView userName;
        View lytTitle;
        TextView yhTitle;
        RatingBar ratingBar;
        TextView scoreService;
        TextView scorePrice;
        TextView scoreEnvironment;        
		TextView comment;
		TextView commentDT;
		View lytReply;
		TextView reply;
		TextView replyDT;
    }
}
