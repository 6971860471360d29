/*
 * Shows the images passed in the "images" extra as swipeable pages, starting at "position", with a
 * title of the form current/total. When the "isdel" flag is set, a delete button removes the page
 * on screen and hands the remaining list back as the activity result. When "show_download" is set,
 * a download button has Glide fetch the image file and copies it into the download directory. The
 * activity and the adapter share mImages, so any change to it must be followed by
 * notifyDataSetChanged. Existing local files load through Glide, and all other paths go through
 * ImageUtils.
 */
package com.soltevan.android.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.utils.FileUtil;
import com.soltevan.android.utils.ImageUtils;

import org.fireking.app.imagelib.entity.ImageBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Description: 图片浏览，可删除（isdel，结果放在 M_LIST）或保存图片（show_download）
 */
public class ImageBrowserActivity extends BaseActivity {

    /**
     * Its adapter reads mImages directly, so the page count always follows the list.
     */
    private ViewPager mViewPager;
    private View mGifView;

    /**
     * Never null after initView, and deletions change it in place, so the adapter sees them.
     */
    private ArrayList<ImageBean> mImages;
    /**
     * Also controls whether the indicator view can appear.
     */
    private boolean mShowDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);
        mViewPager = (ViewPager) findViewById(R.id.vp_images);
        mGifView = findViewById(R.id.tv_gif);
        initView();
    }

    @SuppressWarnings("unchecked")
    private void initView() {
        Intent intent = getIntent();
        // A missing extra gives an empty list, which means zero pages, and updatePageInfo then
        // leaves the title unset.
        mImages = (ArrayList<ImageBean>) intent.getSerializableExtra("images");
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        int position = intent.getIntExtra("position", 0);
        mShowDownload = intent.getBooleanExtra("show_download", false);

        View deleteView = findViewById(R.id.iv_delete);
        View downloadView = findViewById(R.id.iv_download);
        // A button gets a click listener only when its flag is on.
        if (intent.getBooleanExtra("isdel", false)) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(this);
        }
        if (mShowDownload) {
            downloadView.setVisibility(View.VISIBLE);
            downloadView.setOnClickListener(this);
        }

        mViewPager.setAdapter(new ImagePagerAdapter());
        // Refreshes the title and indicator on every page change.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageInfo();
            }
        });
        // For position 0 the current item does not change, so the listener may not fire, and the
        // direct call after this sets the first title.
        mViewPager.setCurrentItem(position, false);
        updatePageInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_delete:
                deleteCurrentImage();
                break;
            case R.id.iv_download:
                downloadCurrentImage();
                break;
        }
    }

    /**
     * 标题显示 "当前/总数"，gif 图在可下载时显示标志
     */
    private void updatePageInfo() {
        // Guards the get(current) below against an empty list.
        if (mImages.isEmpty()) {
            return;
        }
        int current = mViewPager.getCurrentItem();
        // Example: on the second of five images current is 1, so 2 and 5 are formatted into
        // tool_page_format.
        setTitleBar(getString(R.string.tool_page_format, current + 1, mImages.size()));
        mGifView.setVisibility(mShowDownload && mImages.get(current).isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * The remaining list is handed back under M_LIST after every deletion; an empty list closes
     * the screen.
     */
    private void deleteCurrentImage() {
        if (mImages.isEmpty()) {
            return;
        }
        // The index is valid because the pager count equals the list size.
        mImages.remove(mViewPager.getCurrentItem());
        Intent data = new Intent();
        data.putExtra("M_LIST", mImages);
        // The result is replaced after each deletion, so the latest list reaches the caller
        // however the screen closes.
        setResult(RESULT_OK, data);
        // Deleting the last image closes the screen, and the result set above still carries the
        // empty list.
        if (mImages.isEmpty()) {
            finish();
            return;
        }
        // getItemPosition returns POSITION_NONE, so every page is rebuilt. This must run before
        // updatePageInfo so the title reads the pager's position after the change.
        mViewPager.getAdapter().notifyDataSetChanged();
        updatePageInfo();
    }

    /**
     * Glide fetches the original bytes (gif included) into its cache, and the file is copied
     * to DOWNLOAD_PIC_PATH.
     */
    private void downloadCurrentImage() {
        if (mImages.isEmpty()) {
            return;
        }
        final String path = mImages.get(mViewPager.getCurrentItem()).getPath();
        if (path == null) {
            showToast(R.string.download_error);
            return;
        }
        // downloadOnly gives Glide's cached file rather than a decoded bitmap. Relative remote
        // paths become full URLs first.
        Glide.with(this).load(toImageUrl(path)).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                File dir = new File(Constants.DOWNLOAD_PIC_PATH);
                dir.mkdirs();
                // The saved name comes from the last path segment, without any query part.
                File outFile = new File(dir, fileName(path));
                try {
                    FileUtil.copyFile(resource, outFile);
                    showToast(getString(R.string.download_success, outFile.getAbsolutePath()));
                } catch (IOException e) {
                    showToast(R.string.download_error);
                }
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                showToast(R.string.download_error);
            }
        });
    }

    /**
     * Only a file that exists on the device counts as local, and null does not.
     */
    private static boolean isLocalFile(String path) {
        return path != null && new File(path).exists();
    }

    // Same rule as ImageUtils.setImageViewWithUrlNoCrop, which shows the remote pictures.
    private static String toImageUrl(String path) {
        // Example: "/upload/a.jpg" that is not on disk gets the media host prefixed, while a full
        // URL or an existing local path is returned unchanged.
        if (!isLocalFile(path) && path.startsWith("/")) {
            return "http://www.media.example" + path;
        }
        return path;
    }

    private static String fileName(String path) {
        String name = path;
        // Example: "/img/p/a.png?w=100" is cut at '?' to "/img/p/a.png", then after the last '/'
        // becomes "a.png". With no '/', lastIndexOf gives -1 and the whole name is kept. A
        // trailing '/' leaves an empty name, which falls back to the current millis plus ".jpg".
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            name = System.currentTimeMillis() + ".jpg";
        }
        return name;
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object returned by instantiateItem is the page view itself.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a deletion.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A full-width picture in a vertical LinearLayout (setImageViewWithUrlNoCrop sets
            // LinearLayout params on it), scrolling when it is taller than the screen.
            ScrollView scrollView = new ScrollView(mContext);
            // fillViewport lets the layout fill the screen height, so CENTER gravity centres short
            // images vertically.
            scrollView.setFillViewport(true);
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            scrollView.addView(layout, new ScrollView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView imageView = new ImageView(mContext);
            // With full width and wrap_content height, the height follows the image's aspect
            // ratio, so tall images exceed the screen and scroll.
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            layout.addView(imageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            String path = mImages.get(position).getPath();
            // Existing files load from disk with a placeholder on error, and everything else goes
            // through ImageUtils.
            if (isLocalFile(path)) {
                Glide.with(mContext).load(new File(path)).error(R.drawable.ic_placeholder_default).dontAnimate().fitCenter().into(imageView);
            } else {
                ImageUtils.setImageViewWithUrlNoCrop(mContext, path, imageView);
            }
            // The same view is added and returned, which is what isViewFromObject compares
            // against.
            container.addView(scrollView);
            return scrollView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ScrollView built in instantiateItem.
            container.removeView((View) object);
        }
    }
}
