/*
 * Binds a list of audio items to ListView rows that show title, duration, publish time and a
 * download icon, and highlights the item the play service is playing. getView reuses rows through
 * a ListItemHolder kept in each view's tag, and every bind rewires that row's click listeners to
 * its current item. A row tap goes to the optional ClickAudioItemListener. A tap on the download
 * icon of an idle item checks network and storage permission, then asks the server whether the
 * item may be played. Only after that does it start a download through HttpDownManager, asking
 * first when Wi-Fi-only downloading is set and Wi-Fi is off.
 */
package com.soltevan.android.ui.media.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class AudioListAdapter extends BaseAdapter {

    /**
     * The caller's list object itself is kept, so changes the caller makes show up only after
     * notifyDataSetChanged.
     */
    private ArrayList<AudioItem> mList;
    private Context mContext;
    /**
     * May stay null, in which case row taps do nothing.
     */
    private ClickAudioItemListener mListener;
    private LayoutInflater mInflater;

    public AudioListAdapter(Context context, ArrayList<AudioItem> list) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
    }

    public void setListener(ClickAudioItemListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        if (position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder;
        // A null convertView means there is no row to recycle: one is inflated against the parent
        // without attaching, and its holder is stored in the tag so recycled rows skip the
        // findViewById lookups.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_audio_list,parent,false);
            holder = new ListItemHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ListItemHolder) convertView.getTag();
        }
        // Binding runs for recycled rows too, replacing the text, icon, selection state and
        // listeners left by the item the row showed before.
        holder.bind((AudioItem) getItem(position),position);
        return convertView;
    }

    /**
     * Caches one row's child views and holds that row's click logic; as an inner class it reads
     * the adapter's mContext and mListener.
     */
    private class ListItemHolder{

        private View itemView;
        private TextView titleView;
        private TextView durationView;
        private TextView updateTimeView;
        private ImageView coverView;
        private ImageView downloadView;

        private void bindViews(View view) {
            itemView = view;
            titleView = view.findViewById(R.id.tv_item_title);
            durationView = view.findViewById(R.id.tv_duration);
            updateTimeView = view.findViewById(R.id.tv_update_time);
            coverView = view.findViewById(R.id.iv_cover);
            downloadView = view.findViewById(R.id.iv_download);
        }

        /**
         * item and position are captured as final by the listeners, so a tap reports the position
         * the row had when it was bound.
         */
        private void bind(final AudioItem item,final int position) {
            titleView.setText(item.getName());
            durationView.setText(mContext.getString(R.string.duration) + item.getBurning_time());
            updateTimeView.setText(SystemUtils.stampToDate(item.getShowup_time()));
            updateDownloadIcon(item);
            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored unless the item's download state is idle, so a running,
                    // paused or finished download is not started again.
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

            // Without a play service no row is highlighted. Items are matched by id, so a
            // different instance of the playing item is still highlighted.
            AudioItem nowItem = null;
            if (GlobalInfo.getInstance().getPlayService() != null){
                nowItem =GlobalInfo.getInstance().getPlayService().getPlayingMusic();
            }
            if (nowItem!= null && nowItem.getId().equals(item.getId())){
                // Both branches set selection explicitly, because a recycled row may still carry
                // the highlight of its previous item.
                coverView.setSelected(true);
                titleView.setSelected(true);
            }else {
                coverView.setSelected(false);
                titleView.setSelected(false);
            }
        }

        /**
         * Storage permission is checked before any request, and the download itself begins only
         * inside the server response callback.
         */
        private void onDownloadClick(final AudioItem item) {
            if (!SystemUtils.checkStoragePermission(mContext)){
                Toast.makeText(mContext, R.string.storage_permission, Toast.LENGTH_SHORT).show();
                return;
            }

            RequestCallback callback = new RequestCallback<BasicResult<String>>(){

                @Override
                public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
                    // A missing body ends the flow with no toast and no download.
                    if (response.body() == null){
                        return;
                    }

                    if (response.body().getStatus() == 1){
                        // With Wi-Fi-only downloads on and no Wi-Fi, the user must confirm; cancel
                        // closes the dialog without downloading.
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
                        // history; a refusal with an empty message does nothing.
                        if (!TextUtils.isEmpty(response.body().getMsg())){
                            Toast.makeText(mContext,response.body().getMsg(),Toast.LENGTH_SHORT).show();
                            JsonUtils.deleteAudioFromHistory(item);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BasicResult<String>> call, Throwable throwable) {
                    super.onFailure(call,throwable);
                }
            };
            RequestManager.getInstance().isCanPlayRequest(callback,item.getId());
        }

        private void startDownload(AudioItem item) {
            DownInfo info = new DownInfo(item);
            // The current time in milliseconds is appended to DOWNLOAD_PATH, so the file name
            // comes from the moment the download starts.
            info.setSavePath(Constants.DOWNLOAD_PATH + System.currentTimeMillis());
            HttpDownManager.getInstance().startDown(info);
            // The icon switches to downloading at once, without waiting for the next bind to read
            // the manager's state.
            downloadView.setImageResource(R.drawable.ic_list_downloading);
            Toast.makeText(mContext, R.string.download_start, Toast.LENGTH_SHORT).show();
        }

        private void updateDownloadIcon(final AudioItem item) {
            // 0: not downloaded, 1 or 3: in progress, any other state: downloaded
            int state = HttpDownManager.getInstance().getDownloadState(item.getRadio_url());
            // Any state other than idle, downloading or paused falls through to the downloaded
            // icon.
            if (state == Constants.DOWNLOAD_IDLE) {
                downloadView.setImageResource(R.drawable.ic_list_download);
            } else if (state == Constants.DOWNLOADING || state == Constants.DOWNLOAD_PAUSE) {
                downloadView.setImageResource(R.drawable.ic_list_downloading);
            } else {
                downloadView.setImageResource(R.drawable.ic_list_downloaded);
            }
        }


    }
}
