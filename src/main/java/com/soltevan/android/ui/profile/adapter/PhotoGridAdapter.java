/*
 * Feeds image thumbnails to a grid, in one of two modes. In add mode the images are local files
 * loaded with Glide, and a trailing add tile follows them until the maximum count is reached.
 * Otherwise each path is handed to ImageUtils, with no add tile.
 */
package com.soltevan.android.ui.profile.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soltevan.android.R;
import com.soltevan.android.utils.ImageUtils;

import java.io.File;
import java.util.List;

import org.fireking.app.imagelib.entity.ImageBean;

public class PhotoGridAdapter extends BaseAdapter {

    private List<ImageBean> mSelectedImages;
    /**
     * Rounded corners are the default; the flag only chooses which layout is inflated.
     */
    private boolean mAddPhoto, mIsRoundCorner = true;
    private int mMaxPhoto;
    private LayoutInflater mInflater;
    private Context mContext;

    public PhotoGridAdapter(Context context, List<ImageBean> selectedImages, int maxPhoto, boolean addPhoto) {
        mSelectedImages = selectedImages;
        mContext=context;
        mInflater = LayoutInflater.from(context);
        mMaxPhoto=maxPhoto;
        mAddPhoto=addPhoto;
    }

    public void setRoundCorner(boolean round) {
        mIsRoundCorner = round;
    }

    /**
     * In add mode with a max of 9, three images give 4 cells, the last being the add tile, while
     * nine images give 9 cells and no add tile. An empty list gives 0 cells, so no add tile is
     * shown.
     */
    @Override
    public int getCount() {
        if(mAddPhoto){
            int size;
            int n=mSelectedImages.size();
            if(n==0){
                size=0;
            }else if (n < mMaxPhoto) {
                size=n + 1;
            } else {
                size=mMaxPhoto;
            }
            return size;
        }else{
            return mSelectedImages.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mSelectedImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout is chosen only when a row is inflated, so changing the corner setting
            // later affects new cells and not recycled ones.
            int layoutId = mIsRoundCorner ? R.layout.item_photo_grid : R.layout.item_photo_grid_noround;
            convertView = mInflater.inflate(layoutId,
                    parent, false);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.initValue(position);

        return convertView;
    }

    public class ViewHolder {

        public ImageView imageView;

        private void initView(View parentView) {
            imageView=(ImageView)parentView.findViewById(R.id.item_grid_image);
        }

        private void initValue(int position){
            if(mAddPhoto){
                // The cell at index size is the add tile, which only exists while the count is
                // below the maximum.
                if(position==mSelectedImages.size()){
                    imageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_feedback_add));
                }else{
                    ImageBean bean=mSelectedImages.get(position);
                    Glide.with(mContext).load(new File(bean.getPath())).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).dontAnimate().fitCenter().into(imageView);
                }
            }else{
                // Outside add mode, each path goes through ImageUtils' URL loader rather than
                // being read as a local file.
                ImageBean bean=mSelectedImages.get(position);
                ImageUtils.setImageViewWithUrl(mContext, bean.getPath(), imageView);
            }
        }
    }

}
