/*
 * Shows a four-page first-run guide in a ViewPager with a depth transition. Each page uses the
 * same layout with its own drawable, loaded through Glide. Only the last page's image reacts to
 * taps: it clears login state, records that this version has run and opens MainActivity. The
 * page-change callbacks are empty.
 */
package com.soltevan.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.soltevan.android.R;
import com.soltevan.android.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

import org.fireking.app.imagelib.transformer.DepthPageTransformer;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

    private LayoutInflater inflater;
    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    private List<View> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        inflater = LayoutInflater.from(this);

        initViews();
    }

    private void initViews() {
        views = new ArrayList<View>();
        // One timestamp serves as the Glide signature for all four loads. Each creation of the
        // activity gives a new cache key, so images cached on an earlier launch are not reused.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // Inflated without a parent, because the adapter adds each page to the pager later.
        View view1 = inflater.inflate(R.layout.view_guide, null);
        ImageView firstView = (ImageView) view1.findViewById(R.id.first_image);
        Glide.with(this)
                .load(R.drawable.guide1)
                .dontAnimate()
                .signature(new StringSignature(timeStamp))
                .into(firstView);
        views.add(view1);
        View view2 = inflater.inflate(R.layout.view_guide, null);
        ImageView secondView = (ImageView) view2.findViewById(R.id.first_image);
        Glide.with(this)
                .load(R.drawable.guide2)
                .dontAnimate()
                .signature(new StringSignature(timeStamp))
                .into(secondView);
        views.add(view2);
        View view3 = inflater.inflate(R.layout.view_guide, null);
        ImageView threeView = (ImageView) view3.findViewById(R.id.first_image);
        Glide.with(this)
                .load(R.drawable.guide3)
                .dontAnimate()
                .signature(new StringSignature(timeStamp))
                .into(threeView);
        views.add(view3);
        View view4 = inflater.inflate(R.layout.view_guide, null);
        ImageView fourView = (ImageView) view4.findViewById(R.id.first_image);
        Glide.with(this)
                .load(R.drawable.guide4)
                .dontAnimate()
                .signature(new StringSignature(timeStamp))
                .into(fourView);
        views.add(view4);

        // Only the fourth page leaves the guide; the first three just scroll.
        fourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears token, likes and sign-in date, so the main screen starts logged out.
                GlobalInfo.getInstance().logout();
                SharedUtils.setFirstRunNewVersion();
                goHome();
            }
        });

        vpAdapter = new ViewPagerAdapter(views);
        vp = (ViewPager) findViewById(R.id.viewpager);
        // Passing true draws pages in reverse order, which the depth effect relies on to keep the
        // incoming page beneath.
        vp.setPageTransformer(true, new DepthPageTransformer());
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(this);
    }

    /**
     * finish removes the guide from the back stack, so Back from MainActivity does not return
     * here.
     */
    public void goHome() {
        finish();
        // 跳转到主页面
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    /**
     * Serves the prebuilt page views rather than inflating per position, adding and removing the
     * same instances as pages come and go.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
