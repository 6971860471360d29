/*
 * Shows the download manager's in-progress downloads in a list, in the order the manager returns
 * them, with an empty-state view when there are none. The list is filled once when the view is
 * created and again whenever a caller invokes refreshList. Each fill goes through the single list
 * the adapter was built with.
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
import com.soltevan.android.ui.profile.adapter.DownloadingListAdapter;

import java.util.ArrayList;

public class DownloadingFragment extends BaseFragment {
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.llyt_empty)
    View mEmptyView;

    private DownloadingListAdapter mAdapter;
    /**
     * Assigned only in initView and changed in place, so the adapter built on it sees each update
     * once notified.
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
        mAdapter = new DownloadingListAdapter(mActivity, mDataList);
        mListView.setAdapter(mAdapter);

        ImageView mIvEmpty = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView mTvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        mIvEmpty.setImageResource(R.drawable.ic_no_download);
        mTvEmpty.setText(R.string.no_downloading);

        refresh();
    }

    /**
     * refresh only appends, so the old entries must be cleared first or they would show twice.
     */
    public void refreshList() {
        mDataList.clear();
        refresh();
    }

    private void refresh() {
        mDataList.addAll(HttpDownManager.getInstance().getDownloadingList());
        mAdapter.notifyDataSetChanged();
        if (mDataList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }
}
