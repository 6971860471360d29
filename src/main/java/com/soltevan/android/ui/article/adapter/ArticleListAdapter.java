/*
 * Feeds a ListView with ArticleItem rows, choosing one of two row layouts per item. getView
 * inflates a layout only when no recycled view is passed in, and caches a ViewHolder in the view's
 * tag. On every call it refills the holder from the item at that position. The list is kept by
 * reference, so changes the caller makes to it show after the list view is refreshed.
 */
package com.soltevan.android.ui.article.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevan.android.R;
import com.soltevan.android.network.model.ArticleItem;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.SharedUtils;

import java.util.ArrayList;

public class ArticleListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<ArticleItem> mDataList;

    /**
     * ListView requires view type values in the range 0 to getViewTypeCount() - 1, so these two
     * must stay 0 and 1 while that count is 2.
     */
    private final int IMAGE_TYPE = 0;
    private final int TEXT_TYPE = 1;

    /**
     * Checked on each bind, so a change affects only rows bound afterwards.
     */
    private boolean mGreyMode = false;

    public ArticleListAdapter(Context context, ArrayList<ArticleItem> data) {
        mContext = context;
        mDataList = data;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setGreyMode(boolean mode) {
        mGreyMode = mode;
    }

    @Override public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override public int getCount() {
        return mDataList.size();
    }

    @Override public int getItemViewType(int position) {
        // An item gets the image layout only if pic_style is 1 and pic is non-empty. For example,
        // pic_style 1 with an empty pic gives the text layout, and pic_style 2 always does.
        if (mDataList.get(position).getPic_style() == 1
                && !TextUtils.isEmpty(mDataList.get(position).getPic())) {
            return IMAGE_TYPE;
        }
        return TEXT_TYPE;
    }

    @Override public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;

        // ListView recycles views only within the same view type, so a recycled view's tag always
        // holds a holder built for the matching layout.
        if (view == null) {

            if (getItemViewType(i) == IMAGE_TYPE) {
                view = mInflater.inflate(R.layout.item_article_list_img, viewGroup, false);
            } else {
                view = mInflater.inflate(R.layout.item_article_list_text, viewGroup, false);
            }

            mHolder = new ViewHolder();
            mHolder.initView(view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        mHolder.initValue((ArticleItem) getItem(i), i);

        return view;
    }

    /**
     * The position doubles as the id, so ids are not stable when the list changes.
     */
    @Override public long getItemId(int i) {
        return i;
    }

    @Override public int getViewTypeCount() {
        return 2;
    }

    public class ViewHolder {

        private TextView countView, authorView, titleView;
        private ImageView imageView;

        private ViewHolder() {}

        private void initView(View view) {
            authorView = (TextView) view.findViewById(R.id.tv_author_name);
            // findViewById returns null when the inflated layout has no iv_cover, which is why
            // initValue checks imageView before use.
            imageView = (ImageView) view.findViewById(R.id.iv_cover);
            countView = (TextView) view.findViewById(R.id.tv_read_count);
            titleView = (TextView) view.findViewById(R.id.tv_item_title);
        }

        private void initValue(ArticleItem articleItem, int position) {
            titleView.setText(articleItem.getTitle());
            // Uses the same test as getItemViewType, so images load only into image-type rows.
            if (imageView != null && !TextUtils.isEmpty(articleItem.getPic())
                    && articleItem.getPic_style() == 1) {
                ImageUtils.setImageViewWithUrl(mContext, articleItem.getPic(), imageView,
                        R.drawable.ic_placeholder_236x184);
            }

            // The format string receives the view count first and the comment count second.
            String content = mContext.getString(R.string.format_article_num);
            countView.setText(String.format(content, articleItem.getViews(),
                    articleItem.getComment_nums()));

            authorView.setText(articleItem.getAuthor());

            // Both branches set a color because recycled rows keep the color of whatever item they
            // last showed.
            if (mGreyMode && SharedUtils.isArticleRead(articleItem.getId())) {
                titleView.setTextColor(mContext.getResources().getColor(R.color.grey_99));
            } else {
                titleView.setTextColor(mContext.getResources().getColor(R.color.black_33));
            }
        }
    }
}
