/*
 * Supplies a ViewPager with one ImageView per BannerItem, loading each banner picture from its URL
 * with a placeholder. The pager calls instantiateItem to create and attach a page, and destroyItem
 * to detach it. Because the page key is the view itself, isViewFromObject is a simple identity
 * check.
 */
package com.soltevan.android.ui.article.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltevan.android.R;
import com.soltevan.android.network.model.BannerItem;
import com.soltevan.android.utils.ImageUtils;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<BannerItem> list;

    public BannerPagerAdapter(Context context, ArrayList<BannerItem> list) {
        mContext = context;
        this.list = list;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is built for every page, and no view is reused after destroyItem.
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageUtils.setImageViewWithUrl(mContext, list.get(position).getBanner_pic(), imageView,
                R.drawable.ic_placeholder_750x400);
        // 添加view到viewpager中
        container.addView(imageView);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem returned as this page's key.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == o;
    }
}
