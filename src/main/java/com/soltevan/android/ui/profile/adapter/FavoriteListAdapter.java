/*
 * Binds a list of AudioItem favorites to rows of an AdapterView, reusing each row's child views
 * through a ViewHolder kept in the row's tag. The adapter holds the caller's list by reference, so
 * count and rows follow whatever the caller puts in it once the view is refreshed. Each bind wires
 * two click handlers. The heart icon sends a collect or cancel request through RequestManager,
 * showing a progress dialog when the context is a BaseActivity, and flips the item's followed flag
 * only when the reply has status 1. Tapping the row hands the whole list and the row position to
 * GlobalInfo to start playback.
 */
package com.soltevan.android.ui.profile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.utils.ImageUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FavoriteListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<AudioItem> mDataList;

    public FavoriteListAdapter(Context context, ArrayList<AudioItem> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so an id names a slot in the list rather than a particular
        // AudioItem.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means no recycled row is available, so one is inflated, its children are
        // looked up once and the holder is parked in the tag. Otherwise the holder is read back
        // from the tag. Binding runs in both cases, so every field and listener must be reset for
        // the new item.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_favorite, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.initView(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The position is passed along so the row click can start playback at this index.
        viewHolder.initValue((AudioItem) getItem(i), i);

        return view;
    }

    public class ViewHolder {
        private View parentView;
        private TextView columnNameView;
        private TextView programNameView;
        private TextView durationView;
        private ImageView programImgView;
        private ImageView favoriteView;

        private ViewHolder() {}

        private void initView(View view) {
            parentView = view;
            columnNameView = (TextView) view.findViewById(R.id.tv_column_name);
            programImgView = (ImageView) view.findViewById(R.id.iv_cover);
            programNameView = (TextView) view.findViewById(R.id.tv_program_name);
            favoriteView = (ImageView) view.findViewById(R.id.iv_favorite);
            durationView = (TextView) view.findViewById(R.id.tv_duration);
        }

        /**
         * Every text, image and listener is set on each bind. Listeners are replaced rather than
         * added, so a recycled row acts on the item it now shows.
         */
        private void initValue(final AudioItem item, final int i) {
            columnNameView.setText(item.getColumn_name());
            programNameView.setText(item.getName());
            // The duration label is the localized prefix followed directly by the raw burning time
            // value, with no separator added here.
            durationView.setText(mContext.getString(R.string.duration) + item.getBurning_time());

            ImageUtils.setImageViewWithUrl(mContext, item.getRadio_pic(), programImgView);
            favoriteView.setSelected(item.isFollowed());
            favoriteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestCallback<BasicResult<String>> requestCallback = new RequestCallback<BasicResult<String>>() {
                        @Override
                        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
                            super.onResponse(call, response);
                            // The dialog is dismissed on both reply and failure, pairing with the
                            // show that runs before the request is sent.
                            if (mContext instanceof BaseActivity) {
                                ((BaseActivity) mContext).dismissProgressDialog();
                            }
                            // This runs before the body null check, so it receives whatever body
                            // the reply carries, possibly null.
                            checkAccountInfo(mContext, response.body());

                            if (response.body() != null) {
                                if (!TextUtils.isEmpty(response.body().getMsg())) {
                                    Toast.makeText(mContext, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                }
                                // Status 1 is the only case that changes state: the flag flips and
                                // the icon is redrawn in place. Any other status leaves the item
                                // as it was, after the server message is shown if there is one.
                                if (response.body().getStatus() == 1) {
                                    item.setFollowed(!item.isFollowed());
                                    favoriteView.setSelected(item.isFollowed());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
                            // On failure only the dialog is closed; the followed flag and icon
                            // stay unchanged.
                            super.onFailure(call, t);
                            if (mContext instanceof BaseActivity) {
                                ((BaseActivity) mContext).dismissProgressDialog();
                            }
                        }
                    };

                    if (mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).showProgressDialog();
                    }
                    // The current flag picks the call. A followed item gets a cancel request and
                    // an unfollowed one a collect request, both keyed by the item id.
                    if (item.isFollowed()) {
                        RequestManager.getInstance().cancelCollectRequest(requestCallback, item.getId());
                    } else {
                        RequestManager.getInstance().collectProgramRequest(requestCallback, item.getId());
                    }
                }
            });
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full list and this row's position are passed, so playback starts at the
                    // tapped item within the list being shown.
                    GlobalInfo.getInstance().playListAudio(mContext, mDataList, i);
                }
            });
        }
    }
}
