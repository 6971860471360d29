/*
 * Shows in-progress downloads in rows inflated from item_downloading and keeps each row's bar,
 * speed text and size text in step with HttpDownManager. Every bind stores the item in the
 * holder's mItem, redraws the row from the item's state and lengths, and registers a listener
 * built by listenerFor with the manager. That listener forwards callbacks to the holder's
 * mListener only while its item is still the bound one, since the list reuses holders for other
 * items. Tapping a row pauses an active download or resumes a paused or failed one after checking
 * the network and the Wi-Fi-only setting.
 */
package com.soltevan.android.ui.profile.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevan.android.R;
import com.soltevan.android.download.DownState;
import com.soltevan.android.download.HttpDownManager;
import com.soltevan.android.download.listener.HttpProgressOnNextListener;
import com.soltevan.android.network.model.DownInfo;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;

import java.util.ArrayList;

/**
 * 下载中列表数据适配器
 */
public class DownloadingListAdapter extends BaseAdapter {

    /**
     * Read by updateUI and updateProgress whenever download callbacks arrive; the casts there
     * require this context to be an Activity.
     */
    private volatile Context mContext;
    private ArrayList<DownInfo> mDataList;
    private LayoutInflater mInflater;
    /**
     * Taken once from HttpDownManager.getInstance() and used for starting, pausing, stopping and
     * listener registration.
     */
    private HttpDownManager mHttpDownManager;

    public DownloadingListAdapter(Context mContext, ArrayList<DownInfo> dataList) {
        this.mContext = mContext;
        Log.d("dldebug", mContext.toString());
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mDataList = dataList;
        mHttpDownManager = HttpDownManager.getInstance();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_downloading, parent, false);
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
        private TextView mColumnNameView;
        private ImageView mDeleteView;

        /**
         * Highest percentage drawn by updateProgress for the bound item. initValue resets it to 0
         * when the holder is rebound to a different item.
         */
        private int progress = 0;
        private ProgressBar mProgressBar;
        private TextView mSpeedView;
        private TextView mPercentView;

        /**
         * The holder's own progress handler. It is not registered with the manager directly;
         * callbacks reach it only through the wrappers made by listenerFor. Start, complete and
         * next do nothing here, while error and pause run the base handling and then redraw the
         * row from the item's state.
         */
        private volatile HttpProgressOnNextListener mListener = new HttpProgressOnNextListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Object obj) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                updateUI();
            }

            @Override
            public void onPause() {
                super.onPause();
                updateUI();
            }

            @Override
            public void updateProgress(long read, long count) {
                if (mContext != null && !((Activity) mContext).isFinishing()) {
                    // Integer percentage, e.g. read 512 of count 2048 gives 51200 / 2048 = 25. The
                    // multiplication happens in long before the cast to int.
                    int value = (int) (read * 100 / count);
                    // Only forward moves repaint the bar, so a late callback reporting 20 after 25
                    // leaves the bar at 25.
                    if (value > progress) {
                        progress = value;
                        mProgressBar.setProgress(progress);
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_seekbar_progress);
                        mProgressBar.setProgressDrawable(drawable);
                    }
                    // While bytes arrive, the size text shows the total length and the delete icon
                    // is hidden, the same layout updatePercentView uses for DOWN.
                    mPercentView.setText(SystemUtils.formatFileSize(count));
                    mPercentView.setVisibility(View.VISIBLE);
                    mDeleteView.setVisibility(View.GONE);
                    if (mItem != null) {
                        mSpeedView.setText(mItem.getSpeed());
                    }
                }
            }
        };

        /**
         * The item this holder currently shows. initValue and the listenerFor wrappers compare it
         * by reference, not with equals.
         */
        private DownInfo mItem;

        private ViewHolder() {
        }

        private void initView(View convertView) {
            mParentView = convertView;
            mTitleView = (TextView) convertView.findViewById(R.id.tv_item_title);
            mDurationView = (TextView) convertView.findViewById(R.id.tv_duration);
            mColumnNameView = (TextView) convertView.findViewById(R.id.tv_column_name);
            mCoverView = (ImageView) convertView.findViewById(R.id.iv_cover);
            mDeleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
            mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            mSpeedView = (TextView) convertView.findViewById(R.id.tv_speed);
            mPercentView = (TextView) convertView.findViewById(R.id.tv_left_percent);
        }

        private void initValue(final DownInfo item, int position) {
            // Rebinding the same object keeps the progress high-water mark. A different object
            // restarts it at 0, so the new item's bar can rise from its own value.
            if (mItem != item) {
                progress = 0;
            }
            mItem = item;
            mTitleView.setText(item.getName());
            mDurationView.setText(mContext.getString(R.string.duration) + item.getBurning_time());
            mColumnNameView.setText(item.getColumn_name());
            ImageUtils.setImageViewWithUrl(mContext, item.getRadio_pic(), mCoverView);
            // Draws the state text, bar, size and icon visibility from the item right away, before
            // any download callback arrives.
            updateUI();

            mDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                            .setMessage(R.string.delete_download)
                            .setTitle(R.string.warning_title)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Uses mItem, the item bound when the dialog is confirmed,
                                    // which can differ from item if the row was rebound while the
                                    // dialog was open.
                                    mHttpDownManager.stopDown(mItem);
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
                    // DOWN pauses and PAUSE or ERROR tries to resume. START and any other state
                    // only reach the redraw at the end.
                    if (mItem.getState() == DownState.DOWN) {
                        mHttpDownManager.pause(mItem);

                    } else if (mItem.getState() == DownState.PAUSE ||
                            mItem.getState() == DownState.ERROR) {
                        if (SystemUtils.isNetworkConnected(mContext)) {
                            // On Wi-Fi the download restarts at once. On another network the
                            // Wi-Fi-only setting decides whether a confirmation dialog comes
                            // first; with the setting off, it restarts directly.
                            if (SystemUtils.isWiFiConnected(mContext)) {
                                doDownload();
                            } else {
                                if (SharedUtils.getDownloadOnlyWifi()) {
                                    AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                            .setMessage(R.string.wifi_off_downloading_warning)
                                            .setTitle(R.string.warning_title)
                                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    doDownload();
                                                }
                                            })
                                            .setNegativeButton(R.string.cancel, null)
                                            .create();
                                    alertDialog.show();
                                } else {
                                    doDownload();
                                }
                            }
                        } else {
                            // With no network, the item is marked ERROR so the row shows the error
                            // text and grey bar instead of staying paused.
                            Toast.makeText(mContext, R.string.network_error2,
                                    Toast.LENGTH_SHORT).show();
                            mItem.setState(DownState.ERROR);
                            updateUI();
                        }
                    }
                    // Redraws after every branch so a pause or state change shows immediately; the
                    // no-network branch has already redrawn once.
                    updateUI();
                }
            });

            // A fresh wrapper is registered on each bind; a wrapper from an earlier bind whose
            // target is no longer mItem ignores every callback.
            if (item != null && mHttpDownManager != null) {
                mHttpDownManager.setProgressListener(item, listenerFor(item));
            }
        }

        /**
         * Passes callbacks to mListener only while target is still the item bound to this row.
         */
        private HttpProgressOnNextListener listenerFor(final DownInfo target) {
            // target is fixed when the wrapper is built, while mItem is read at callback time, so
            // the same wrapper stops forwarding as soon as the holder is rebound.
            return new HttpProgressOnNextListener() {
                @Override
                public void onStart() {
                    if (target == mItem) mListener.onStart();
                }

                @Override
                public void onComplete() {
                    if (target == mItem) mListener.onComplete();
                }

                @Override
                public void onNext(Object obj) {
                    if (target == mItem) mListener.onNext(obj);
                }

                @Override
                public void onError(Throwable e) {
                    if (target == mItem) mListener.onError(e);
                }

                @Override
                public void onPause() {
                    if (target == mItem) mListener.onPause();
                }

                @Override
                public void updateProgress(long read, long count) {
                    if (target == mItem) mListener.updateProgress(read, count);
                }
            };
        }

        private void doDownload() {
            // The download is started first and the listener registered afterwards. The listener
            // is wrapped by listenerFor like the one from initValue, so it also goes quiet once
            // the row shows another item.
            mHttpDownManager.startDown(mItem);
            Log.d("dldebug", "doDownload listener=" + mListener.toString());
            Log.d("dldebug", "doDownload context=" + mContext.toString());
            mHttpDownManager.setProgressListener(mItem, listenerFor(mItem));
        }

        private void updateSpeedView() {
            // Maps the state to the speed line: error text, waiting for START, paused text, or the
            // item's live speed for DOWN. Any other state leaves the previous text in place.
            if (mItem.getState() == DownState.ERROR) {
                mSpeedView.setText(R.string.download_error);
            } else if (mItem.getState() == DownState.START) {
                mSpeedView.setText(R.string.waiting);
            } else if (mItem.getState() == DownState.PAUSE) {
                mSpeedView.setText(R.string.download_paused);
            } else if (mItem.getState() == DownState.DOWN) {
                mSpeedView.setText(mItem.getSpeed());
            }
        }

        private void updatePercentView() {
            // A total length of 0 means the size is not known yet, so the bar shows 0 and the size
            // text is blank. Otherwise, e.g. read 300 of 1200 gives 25.
            if (mItem.getCountLength() != 0) {
                int progress = (int) (mItem.getReadLength() * 100 / mItem.getCountLength());
                mProgressBar.setProgress(progress);
                mPercentView.setText(SystemUtils.formatFileSize(mItem.getCountLength()));
            } else {
                mProgressBar.setProgress(0);
                mPercentView.setText("");
            }

            // Only DOWN shows the size text and hides delete; every other state shows the delete
            // icon in its place.
            if (mItem.getState() == DownState.DOWN) {
                mPercentView.setVisibility(View.VISIBLE);
                mDeleteView.setVisibility(View.GONE);
            } else {
                mPercentView.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.VISIBLE);
            }

            Drawable drawable = null;
            // ERROR and PAUSE get the grey drawable; every other state gets the normal progress
            // drawable.
            if (mItem.getState() == DownState.ERROR || mItem.getState() == DownState.PAUSE) {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_seekbar_progress_grey);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_seekbar_progress);
            }
            mProgressBar.setProgressDrawable(drawable);

        }

        private void updateUI() {
            // Skips all drawing when the context is null or the Activity is finishing, so
            // callbacks that arrive after the screen closes touch no views.
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                updateSpeedView();
                updatePercentView();
            }
        }
    }
}
