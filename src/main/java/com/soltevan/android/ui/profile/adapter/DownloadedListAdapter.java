/*
 * Shows DownInfo entries in rows inflated from item_downloaded, reusing row views through a
 * ViewHolder kept in the view's tag. Each bind fills the title, duration, time and cover, and
 * attaches two click handlers. The delete icon asks for confirmation, then calls
 * HttpDownManager.stopDown on the item and GlobalInfo.downloadChange. A tap on the row hands the
 * whole list to GlobalInfo, starts playback on the PlayService only when needed, and opens
 * NowPlayingActivity for the item.
 */
package com.soltevan.android.ui.profile.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevan.android.R;
import com.soltevan.android.download.HttpDownManager;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.DownInfo;
import com.soltevan.android.service.PlayService;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.media.activity.NowPlayingActivity;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.SystemUtils;

import java.util.ArrayList;

/**
 * 已下载列表数据适配器
 */
public class DownloadedListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DownInfo> mDataList;
    private LayoutInflater mInflater;

    public DownloadedListAdapter(Context mContext, ArrayList<DownInfo> dataList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list is
        // reordered or shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches a holder only when no recycled row is given; otherwise the holder
        // stored in the tag by an earlier call is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_downloaded, parent, false);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.initValue((DownInfo) getItem(position), position);
        return convertView;
    }

    public class ViewHolder {
        private View mParentView;
        private ImageView mCoverView;
        private TextView mTitleView;
        private TextView mDurationView;
        private TextView mUpdateTimeView;
        private ImageView mDeleteView;

        private ViewHolder() {
        }

        private void initView(View convertView) {
            mParentView = convertView;
            mTitleView = (TextView) convertView.findViewById(R.id.tv_item_title);
            mDurationView = (TextView) convertView.findViewById(R.id.tv_duration);
            mUpdateTimeView = (TextView) convertView.findViewById(R.id.tv_update_time);
            mCoverView = (ImageView) convertView.findViewById(R.id.iv_cover);
            mDeleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
        }

        private void initValue(final DownInfo item, final int position) {
            mTitleView.setText(item.getName());
            // The label is the duration string resource with the raw getBurning_time value
            // appended, without any formatting in between.
            mDurationView.setText(mContext.getString(R.string.duration) + item.getBurning_time());
            mUpdateTimeView.setText(SystemUtils.stampToDateClock(item.getShowup_time()));
            ImageUtils.setImageViewWithUrl(mContext, item.getRadio_pic(), mCoverView);

            // Listeners are replaced on every bind, so on a recycled row they capture the item and
            // position of the row now shown, not the one shown before.
            mDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                            .setMessage(R.string.delete_download)
                            .setTitle(R.string.warning_title)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs only on the positive button; the cancel button has a
                                    // null listener and just closes the dialog.
                                    HttpDownManager.getInstance().stopDown(item);
                                    GlobalInfo.getInstance().downloadChange();
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create();
                    alertDialog.show();
                }
            });

            mParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter's list is registered before play(position) is called, and
                    // position is this row's index within that same list.
                    GlobalInfo.getInstance().setDownloadedMusicList(mDataList);
                    PlayService playService = GlobalInfo.getInstance().getPlayService();
                    if (playService != null) {
                        // && binds tighter than ||, so play runs if the service is idle, or if
                        // something is playing and its radio url differs from this item's url.
                        // Tapping the item already playing skips play and only opens the player
                        // screen.
                        if (playService.isIdle()
                                || playService.getPlayingMusic() != null
                                && !item.getUrl().equals(playService.getPlayingMusic().getRadio_url())) {
                            playService.play(position);
                        }
                    }
                    // Runs even when no PlayService is available, so the player screen opens
                    // without playback being started here.
                    startNowPlayingActivity(item);
                }
            });
        }

        /**
         * Wraps the DownInfo in an AudioItem and passes it to NowPlayingActivity under the key
         * extra_info.
         */
        private void startNowPlayingActivity(DownInfo item) {
            AudioItem audioItem = new AudioItem(item);
            Intent intent = new Intent(mContext, NowPlayingActivity.class);
            intent.putExtra("extra_info", audioItem);
            mContext.startActivity(intent);
        }
    }
}
