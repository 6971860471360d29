/*
 * Shows the download manager's finished downloads in a list, in the reverse of the order the
 * manager returns them, with an empty-state view when there are none. onCreateView builds the view
 * and fills the list once. refreshList reloads it later. Both paths fill the one list the adapter
 * holds and then notify the adapter.
 */
package com.soltevan.android.ui.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.download.HttpDownManager;
import com.soltevan.android.network.model.DownInfo;
import com.soltevan.android.ui.profile.adapter.DownloadedListAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class DownloadedFragment extends BaseFragment {

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.llyt_empty)
    View mEmptyView;

    private DownloadedListAdapter mAdapter;
    /**
     * Assigned only in initView and then changed in place, so the adapter built on it sees every
     * update once it is notified.
     */
    private ArrayList<DownInfo> mDataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_downloading);
        initView();
        return mRootView;
    }

    private void initView() {
        mDataList = new ArrayList<>();
        mAdapter = new DownloadedListAdapter(mActivity, mDataList);
        mListView.setAdapter(mAdapter);

        ImageView mIvEmpty = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView mTvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        mIvEmpty.setImageResource(R.drawable.ic_no_download);
        mTvEmpty.setText(R.string.no_downloaded);

        refresh();
    }

    /**
     * Clears first because refresh appends; without it entries would repeat, and the reverse would
     * also flip the old ones.
     */
    public void refreshList() {
        mDataList.clear();
        refresh();
    }

    private void refresh() {
        mDataList.addAll(HttpDownManager.getInstance().getDownloadedList());
        Collections.reverse(mDataList);
        mAdapter.notifyDataSetChanged();
        if (mDataList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }
}
