/*
 * Image picker screen. It queries the media store for image file paths, newest first, and shows
 * them in a grid where the user toggles selections up to a limit. The selection lives in
 * mSelectImages, which the adapter reads for check marks and the done label reads for its count,
 * so every toggle refreshes both. The title-bar button returns the result: the whole list in multi
 * mode, or in single mode the first image, optionally centre-cropped into a saved JPEG, written
 * back into the incoming ImageStorage.
 */
package com.soltevan.android.ui.profile.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentExtra;
import com.soltevan.android.network.model.ImageOptions;
import com.soltevan.android.network.model.ImageStorage;
import com.soltevan.android.utils.BitmapUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.fireking.app.imagelib.entity.ImageBean;

/**
 * 图片选择
 * extra_image_file is either an ArrayList<ImageBean> (multi pick, result "images") or an
 * ImageStorage (single pick, result "extra_image_file", cropped when its options ask for it).
 */
public class ChooseImageActivity extends BaseActivity {

    private GridView mGridView;
    private TextView mDoneView;

    /**
     * Every existing image file path from the media store; grid positions index into this list.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();
    /**
     * The current selection, matched to grid cells by path; in multi mode it starts from the
     * caller's list.
     */
    private ArrayList<ImageBean> mSelectImages = new ArrayList<>();
    /**
     * Non-null only in single-pick mode; it also receives the chosen path and file name on return.
     */
    private ImageStorage mImageStorage;
    /**
     * Selection limit in multi mode; single mode keeps the default of 1, which the done label
     * shows.
     */
    private int mMaxPhoto = 1;
    private ImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_image);

        Serializable extra = getIntent().getSerializableExtra(IntentExtra.EXTRA_IMAGE_STORE_FILE);
        if (extra instanceof ImageStorage) {
            mImageStorage = (ImageStorage) extra;
        } else {
            // Any other extra type, or no extra, starts multi mode with an empty selection.
            if (extra instanceof ArrayList) {
                mSelectImages.addAll((ArrayList<ImageBean>) extra);
            }
            // If the limit extra is missing, the limit falls back to one photo.
            mMaxPhoto = getIntent().getIntExtra(IntentExtra.EXTRA_MAX_PHOTO, 1);
        }

        // initView must run first, because loadImages notifies the adapter that initView creates.
        initView();
        loadImages();
    }

    private void initView() {
        setTitleBar(R.string.qp_choose_image);
        mDoneView = (TextView) findViewById(R.id.tv_right);
        mDoneView.setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.gv_images);
        mAdapter = new ImageAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                toggleImage(mImagePaths.get(pos));
            }
        });
        updateDoneView();
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Only the file path column is read, sorted by modification date descending so the newest
        // images come first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is no longer on disk are skipped, so every grid cell points at a
                // real file.
                if (path != null && new File(path).exists()) {
                    mImagePaths.add(path);
                }
            }
        } finally {
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search by path; it returns -1 when the path is not selected.
     */
    private int indexOfSelected(String path) {
        for (int i = 0; i < mSelectImages.size(); i++) {
            if (path.equals(mSelectImages.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tapping a selected image always unselects it. Otherwise single mode replaces the selection,
     * multi mode adds while under the limit, and at the limit a toast shows the maximum instead.
     */
    private void toggleImage(String path) {
        int index = indexOfSelected(path);
        if (index >= 0) {
            mSelectImages.remove(index);
        } else if (mImageStorage != null) {
            // Single pick: the new image replaces the old one.
            mSelectImages.clear();
            addImage(path);
        } else if (mSelectImages.size() < mMaxPhoto) {
            addImage(path);
        } else {
            showToast(getString(R.string.qp_max_photo_format, mMaxPhoto));
        }
        mAdapter.notifyDataSetChanged();
        updateDoneView();
    }

    private void addImage(String path) {
        ImageBean bean = new ImageBean();
        bean.setPath(path);
        mSelectImages.add(bean);
    }

    private void updateDoneView() {
        mDoneView.setText(getString(R.string.qp_done_format, mSelectImages.size(), mMaxPhoto));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_right) {
            doneChoose();
        }
    }

    private void doneChoose() {
        Intent data = new Intent();
        if (mImageStorage == null) {
            // Multi mode returns RESULT_OK even when nothing is selected, as an empty list.
            data.putExtra("images", mSelectImages);
        } else {
            if (mSelectImages.isEmpty()) {
                // Single mode with no selection finishes without setting a result, so the caller
                // gets the default cancelled result.
                finish();
                return;
            }
            String path = mSelectImages.get(0).getPath();
            ImageOptions options = mImageStorage.getOptions();
            if (options != null && options.isNeedCrop) {
                try {
                    path = cropImage(path, options.cropWidth, options.cropHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.qp_crop_failed);
                    // On a crop failure the screen stays open, so the user can try again or pick
                    // another image.
                    return;
                }
            }
            mImageStorage.setFilePath(path);
            mImageStorage.setFileName(new File(path).getName());
            data.putExtra(IntentExtra.EXTRA_IMAGE_STORE_FILE, mImageStorage);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Cuts the centre of the image to the crop ratio, scales it to width x height and saves it
     * as a JPEG in the cache directory.
     */
    private String cropImage(String path, int width, int height) throws Exception {
        Bitmap source = BitmapUtils.revisionImageSize(path);
        int w = source.getWidth();
        int h = source.getHeight();
        // Trims the longer side to match the target ratio. For example, a 4000x3000 source cropped
        // to 300x300 gives 4000*300 > 3000*300, so w becomes 3000*300/300 = 3000 and h stays 3000.
        if (w * height > h * width) {
            w = h * width / height;
        } else {
            h = w * height / width;
        }
        // The kept region is centred: in the example above the x offset is (4000 - 3000) / 2 = 500
        // and the y offset is 0.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, width, height, true);
        // A timestamped name keeps successive crops from overwriting each other in the cache
        // directory.
        String outPath = Constants.CACHE_PATH + "crop_" + System.currentTimeMillis() + ".jpg";
        BitmapUtils.saveBitmap2File(outPath, scaled);
        return outPath;
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mImagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_image, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            ImageView checkView = (ImageView) convertView.findViewById(R.id.iv_check);
            String path = mImagePaths.get(position);
            Glide.with(mContext).load(new File(path)).placeholder(R.drawable.ic_placeholder_default).centerCrop().dontAnimate().into(imageView);
            // The check mark is recomputed on every bind, so recycled cells never keep a stale
            // selection state.
            checkView.setSelected(indexOfSelected(path) >= 0);
            return convertView;
        }
    }
}
