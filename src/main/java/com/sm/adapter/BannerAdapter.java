/*
 * Shows a list of banners as swipeable ViewPager pages, each page an inflated layout holding one
 * image. The constructor builds every page view up front, tags each image with its index and gives
 * it the click listener. instantiateItem then attaches the cached page, loads its image from the
 * banner's URL, and returns the page view itself as the page key. isViewFromObject and destroyItem
 * rely on that key.
 */
package com.sm.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.bean.BannerInfo;
import com.sm.cheplus.R;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {
    private ArrayList<BannerInfo> banners;
    private Context context;
    ViewGroup viewGroup;
	ArrayList<View> bitmapViews;
	View.OnClickListener _onClickListener;
	/**
	 * Banners must not be null. The page count is fixed here, one view per banner, so later
	 * changes to the list do not add or remove pages.
	 */
	public BannerAdapter(Context context,ArrayList<BannerInfo> banners, View.OnClickListener onClickListener)
    {
		setContext(context);		
		_onClickListener = onClickListener;;
		setBanners(banners);		
		for(int i=0;i< banners.size();i++){
			View view = View.inflate(getContext(), R.layout.adapter_banner, null);
			// The index tag lets a shared click listener tell which banner was tapped, by reading
			// getTag on the clicked view.
			view.findViewById(R.id.imageView).setTag(i);
			view.findViewById(R.id.imageView).setOnClickListener(onClickListener);
			getBitmapViews().add(view);			
		}		
    }
    @Override
    public int getCount()
    {
        // Counts the prebuilt views rather than the banners.
        return getBitmapViews().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView(bitmapViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, final int position)
    {
        // 这个方法用来实例化页卡
        ViewGroup viewGroup = (ViewGroup) container; 
        // Inserting at index 0 makes the new page the first child. The findViewById search below
        // visits children in order, so it reaches this page's image before any other page's image.
        viewGroup.addView(bitmapViews.get(position), 0);
        
        	ImageView imageView =(ImageView) viewGroup.findViewById(R.id.imageView); 
        	 BannerInfo banner=banners.get(position);
        	 String url = banner.getImageURL();
        	 ImageLoader.getInstance().displayImage(url, imageView);
        // Marks the image clickable and attaches the listener again each time the page is
        // attached.
        if(_onClickListener!=null){
        	 imageView.setClickable(true);
             imageView.setOnClickListener(_onClickListener);	
        }
       
        return bitmapViews.get(position);
    }

    
    
    /**
     * The list is created lazily on first use, and the constructor depends on that to add views to
     * it.
     */
    public ArrayList<View> getBitmapViews() {
        if(bitmapViews==null){
        	bitmapViews = new ArrayList<View>();
        }
		return bitmapViews;
	}

	public ArrayList<BannerInfo> getBanners() {
		return banners;
	}

	public void setBanners(ArrayList<BannerInfo> banners) {
		this.banners = banners;
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
