/*
 * Reads the stored play history on every resume, reverses it so the newest entry comes first, and
 * shows it through an AudioListAdapter that shares the same list. Tapping a row hands the whole
 * displayed list and the tapped position to the global player. The title-bar button wipes the
 * stored history and reloads. Whether the list is empty decides if the empty view or the clear
 * button is visible.
 */
package com.soltevan.android.ui.profile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.listener.ClickAudioItemListener;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.media.adapter.AudioListAdapter;
import com.soltevan.android.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 最近播放: the local play history, newest first, with a clear button.
 */
public class HistoryActivity extends BaseActivity {

    ListView mListView;
    View mEmptyView;
    TextView mCleanBtn;

    /**
     * The adapter holds this same list, so it is refilled in place.
     */
    ArrayList<AudioItem> mDataList;
    private AudioListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        mListView = (ListView) findViewById(R.id.listview);
        mEmptyView = findViewById(R.id.llyt_empty);
        mCleanBtn = (TextView) findViewById(R.id.tv_right);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume: playing adds to the history, and the adapter marks the
        // playing row.
        loadHistory();
    }

    private void initView() {
        setTitleBar(R.string.label_play_history);
        mCleanBtn.setText(R.string.pm_clean_history);
        mCleanBtn.setOnClickListener(this);

        mDataList = new ArrayList<>();
        mAdapter = new AudioListAdapter(mContext, mDataList);
        mAdapter.setListener(new ClickAudioItemListener() {
            @Override
            public void onItemClick(AudioItem audioItem, int position) {
                // The list passed is in display order, newest first, so the position matches the
                // tapped row.
                GlobalInfo.getInstance().playListAudio(mContext, mDataList, position);
            }
        });
        mListView.setAdapter(mAdapter);

        // The shared empty layout is given this screen's own icon and text.
        ImageView iv = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView tv = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        iv.setImageResource(R.drawable.ic_no_download);
        tv.setText(R.string.pm_no_history);
    }

    private void loadHistory() {
        // The list is cleared and refilled rather than replaced, so the adapter keeps pointing at
        // the same data.
        mDataList.clear();
        mDataList.addAll(JsonUtils.getHistoryAudioList());
        // The file keeps the oldest entry first.
        Collections.reverse(mDataList);
        updateList();
    }

    private void updateList() {
        mAdapter.notifyDataSetChanged();
        // When the list is empty the clear button is hidden, since there is nothing to clear.
        if (mDataList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mCleanBtn.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mCleanBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_right) {
            // Reloading after the wipe empties the list and switches to the empty view.
            JsonUtils.cleanAudioHistory();
            loadHistory();
        }
    }
}
