/*
 * Feeds audio items to a RecyclerView and adds one footer row after them, which shows either a
 * load-more spinner or an end-of-list message. RecycleItemHolder fills each audio row with title,
 * duration, publish time and a download icon, and highlights the playing item. It also forwards
 * row taps to the optional ClickAudioItemListener and starts downloads after network, permission
 * and server checks. The footer reads mLoadEnd, which callers set through updateFootView; that
 * call also redraws every row. An empty list shows neither rows nor a footer.
 */
package com.soltevan.android.ui.media.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevan.android.R;
import com.soltevan.android.config.Constants;
import com.soltevan.android.download.HttpDownManager;
import com.soltevan.android.listener.ClickAudioItemListener;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.DownInfo;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.utils.JsonUtils;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class AudioRecycleAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the same list object the caller passed in, so items the caller adds appear only
     * after a notify call.
     */
    private ArrayList<AudioItem> mDataList;
    private ClickAudioItemListener mListener;

    public static final int TYPE_ITEM_AUDIO = 0x00;
    public static final int TYPE_FOOTER = 0x01;
    /**
     * Footer mode, set by updateFootView and read by FootHolder.updateFooter; its starting value
     * of 0 shows the spinner.
     */
    private int mLoadEnd = 0;

    public AudioRecycleAdapter(Context context, ArrayList<AudioItem> list){
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mDataList = list;
    }

    public void setListener(ClickAudioItemListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM_AUDIO){
            // The row is inflated with no parent, so it is given explicit LinearLayout params to
            // fill the width and wrap its height.
            View rowView = mInflater.inflate(R.layout.item_audio_list, null);
            rowView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecycleItemHolder(rowView);
        }
        else if(viewType == TYPE_FOOTER){
            View footView = mInflater.inflate(R.layout.view_foot_loading, null);
            footView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            return new FootHolder(footView);
        }
        // getItemViewType returns only the two types above, so this return is not reached through
        // it.
        return null;
    }

    public void updateFootView(int loadEnd) {
        this.mLoadEnd = loadEnd;
        // A full notifyDataSetChanged rebinds the footer, together with every audio row, so the
        // footer picks up the new mode.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Audio holders index mDataList directly. The footer slot sits at position
        // mDataList.size() and always gets a FootHolder, so it never reaches the list lookup.
        if (holder instanceof RecycleItemHolder){
            ((RecycleItemHolder)holder).bind(mDataList.get(position),position);
        }
        else if(holder instanceof FootHolder){
            ((FootHolder)holder).updateFooter();
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields 0, so a lone footer never appears; otherwise one extra slot is
        // added, e.g. 3 items give a count of 4.
        if (mDataList.size() == 0){
            return 0;
        }else {
            return mDataList.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last slot is the footer: with 3 items, position 3 gives 3 + 1 == 4, while
        // positions 0 to 2 are audio rows.
        if (position + 1 == getItemCount()){
            return TYPE_FOOTER;
        }
        return TYPE_ITEM_AUDIO;
    }

    /**
     * Its own itemView field hides the ViewHolder field of the same name but holds the same view
     * that is passed to super.
     */
    private class RecycleItemHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView titleView;
        private TextView durationView;
        private TextView updateTimeView;
        private ImageView coverView;
        private ImageView downloadView;

        public RecycleItemHolder(View view) {
            super(view);
            itemView = view;
            titleView = view.findViewById(R.id.tv_item_title);
            durationView = view.findViewById(R.id.tv_duration);
            updateTimeView = view.findViewById(R.id.tv_update_time);
            coverView = view.findViewById(R.id.iv_cover);
            downloadView = view.findViewById(R.id.iv_download);
        }

        /**
         * Listeners are replaced on every bind, so a recycled holder acts on its new item; the
         * captured position is the one at bind time and does not follow later shifts.
         */
        private void bind(final AudioItem item,final int position) {
            titleView.setText(item.getName());
            durationView.setText(mContext.getString(R.string.duration) + item.getBurning_time());
            updateTimeView.setText(SystemUtils.stampToDate(item.getShowup_time()));
            updateDownloadIcon(item);

            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only an idle item starts a download; taps while it is downloading, paused or
                    // done are ignored.
                    if (HttpDownManager.getInstance().getDownloadState(item.getRadio_url()) == Constants.DOWNLOAD_IDLE){
                        if (SystemUtils.isNetworkConnected(mContext)) {
                            onDownloadClick(item);
                        }else {
                            Toast.makeText(mContext, R.string.network_error2, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null){
                        mListener.onItemClick(item,position);
                    }
                }
            });

            // Without a play service every row stays unhighlighted; the playing item is matched by
            // id, not by instance.
            AudioItem nowItem = null;
            if (GlobalInfo.getInstance().getPlayService() != null){
                nowItem =GlobalInfo.getInstance().getPlayService().getPlayingMusic();
            }
            if (nowItem!= null && nowItem.getId().equals(item.getId())){
                // Both branches set the state, which clears any highlight a recycled holder still
                // carries.
                coverView.setSelected(true);
                titleView.setSelected(true);
            }else {
                coverView.setSelected(false);
                titleView.setSelected(false);
            }
        }

        /**
         * Permission is checked before any request. The server check by item id must report status
         * 1 before a download starts, and that happens inside the callback.
         */
        private void onDownloadClick(final AudioItem item) {
            if (!SystemUtils.checkStoragePermission(mContext)){
                Toast.makeText(mContext, R.string.storage_permission, Toast.LENGTH_SHORT).show();
                return;
            }

            RequestCallback callback = new RequestCallback<BasicResult<String>>(){

                @Override
                public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
                    // An empty body ends the flow silently.
                    if (response.body() == null){
                        return;
                    }

                    if (response.body().getStatus() == 1){
                        // Wi-Fi-only downloads with Wi-Fi off need the user's confirmation; cancel
                        // just closes the dialog.
                        if (SharedUtils.getDownloadOnlyWifi() && !SystemUtils.isWiFiConnected(mContext)){
                            new AlertDialog.Builder(mContext).setMessage(R.string.wifi_off_downloading_warning).setTitle(R.string.warning_title)
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startDownload(item);
                                        }
                                    }).setNegativeButton(R.string.cancel,null).create().show();
                        }else {
                            startDownload(item);
                        }
                    }else {
                        // A refusal that carries a message shows it and removes the item from
                        // history; with no message nothing happens.
                        if (!TextUtils.isEmpty(response.body().getMsg())){
                            Toast.makeText(mContext,response.body().getMsg(),Toast.LENGTH_SHORT).show();
                            JsonUtils.deleteAudioFromHistory(item);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BasicResult<String>> call, Throwable throwable) {
                    // Failures get only the base callback's handling: no toast comes from here,
                    // and the icon stays as it was.
                    super.onFailure(call,throwable);
                }
            };
            RequestManager.getInstance().isCanPlayRequest(callback,item.getId());
        }

        private void startDownload(AudioItem item) {
            DownInfo info = new DownInfo(item);
            // The current time in milliseconds, appended to DOWNLOAD_PATH, names the saved file.
            info.setSavePath(Constants.DOWNLOAD_PATH + System.currentTimeMillis());
            HttpDownManager.getInstance().startDown(info);
            // The icon flips to downloading immediately, before the next bind reads the manager's
            // state.
            downloadView.setImageResource(R.drawable.ic_list_downloading);
            Toast.makeText(mContext, R.string.download_start, Toast.LENGTH_SHORT).show();
        }

        private void updateDownloadIcon(final AudioItem item) {
            // 0: not downloaded, 1 or 3: in progress, any other state: downloaded
            int state = HttpDownManager.getInstance().getDownloadState(item.getRadio_url());
            // Any state outside idle, downloading and paused shows the downloaded icon.
            if (state == Constants.DOWNLOAD_IDLE) {
                downloadView.setImageResource(R.drawable.ic_list_download);
            } else if (state == Constants.DOWNLOADING || state == Constants.DOWNLOAD_PAUSE) {
                downloadView.setImageResource(R.drawable.ic_list_downloading);
            } else {
                downloadView.setImageResource(R.drawable.ic_list_downloaded);
            }
        }

    }

    /**
     * The footer row holds a progress bar and a text view, and updateFooter shows exactly one of
     * them.
     */
    class FootHolder extends RecyclerView.ViewHolder

    {
        private TextView loadEndView;
        private ProgressBar progressBar;

        public FootHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.foot_progressbar);
            loadEndView = view.findViewById(R.id.tv_load_end);
        }

        public void updateFooter() {
            // updateFootView(1) shows the load-complete text and 2 shows the pull-to-load-more
            // text; 0 or any other value hides the text and shows the spinner.
            if (mLoadEnd == 1) {
                loadEndView.setText(R.string.load_complete);
                loadEndView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            else if (mLoadEnd == 2) {
                loadEndView.setText(R.string.pull_to_load_more);
                loadEndView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            else {
                loadEndView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }

    }

}
