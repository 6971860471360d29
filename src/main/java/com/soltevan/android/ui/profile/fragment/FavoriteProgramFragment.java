/*
 * Shows the user's favourite audio programs as a paged list with pull-to-refresh and load-more. It
 * loads page 1 with a progress dialog as soon as its view is built. getList requests page mPageId,
 * and mCallbackList hands the reply to updateList. updateList marks each item followed, merges it
 * into mDataList, and sets the footer, the empty view and mCanLoadMore. The scroll, refresh and
 * retry listeners share mPageId, mPullToLoad and mCanLoadMore with the callback, the same way as
 * in FavoriteArticleFragment.
 */
package com.soltevan.android.ui.profile.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.AudioList;
import com.soltevan.android.ui.profile.adapter.FavoriteListAdapter;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FavoriteProgramFragment extends BaseFragment {

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;
    @BindView(R.id.llyt_empty)
    View mEmptyView;
    View mFootView;
    TextView mLoadCompleteFootView;
    View mLoadingFootView;

    ArrayList<AudioItem> mDataList;
    private FavoriteListAdapter mAdapter;
    /**
     * Set by updateList from the size of the last page, and cleared while a load-more is pending.
     */
    private boolean mCanLoadMore = false;
    private boolean mPullToLoad = false;
    /**
     * 1-based page sent with each request: raised by load-more, reset by refresh and retry, and
     * lowered when a load-more fails.
     */
    private int mPageId = 1;

    RequestCallback<AudioList> mCallbackList = new RequestCallback<AudioList>() {
        @Override
        public void onResponse(Call<AudioList> call, Response<AudioList> response) {
            super.onResponse(call, response);
            // Replies that land after the host activity closes are dropped before any view is
            // touched.
            if (null == mActivity || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            checkAccountInfo(mActivity, response.body());
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            // A null body or a status other than 1 leaves the list as it was; a pending load-more
            // is rolled back like a failed request.
            if (null != response.body() && response.body().getStatus() == 1) {
                updateList(response.body().getData());
            } else if (mPullToLoad) {
                updateList(null);
            }
        }

        @Override
        public void onFailure(Call<AudioList> call, Throwable t) {
            super.onFailure(call, t);
            if (null == mActivity || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // The network error view only replaces an empty list; already loaded favourites remain
            // on screen.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad) {
                updateList(null);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_favorite);
        initView();
        return mRootView;
    }

    private void initView() {
        mDataList = new ArrayList<>();
        mAdapter = new FavoriteListAdapter(mActivity, mDataList);

        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        mListView.addFooterView(mFootView);

        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mCanLoadMore) {
                    // The footer takes position size(), so this is true once the last favourite or
                    // the footer is in view; with 20 items, that is a last visible position of 19
                    // or 20.
                    if (view.getLastVisiblePosition() >= mDataList.size() - 1) {
                        mPageId++;
                        mPullToLoad = true;
                        mLoadCompleteFootView.setVisibility(View.GONE);
                        mLoadingFootView.setVisibility(View.VISIBLE);
                        getList();
                        // Turned off after sending so further idle events cannot ask for the same
                        // page before the reply.
                        mCanLoadMore = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 with the load-more flag off makes updateList replace the list rather than
                // append to it.
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                getList();
            }
        });
        mNetworkView.setOnClickListener(this);
        ImageView mIvEmpty = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView mTvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        mIvEmpty.setImageResource(R.drawable.ic_no_favorite);
        mTvEmpty.setText(R.string.no_favorite);

        // The first load happens here, unlike FavoriteArticleFragment, which waits for a caller.
        showProgressDialog();
        getList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llyt_network_error:
                showProgressDialog();
                mPageId = 1;
                getList();
                break;
        }
    }

    private void getList() {
        // Requests 10 items per page; the check against 10 in updateList relies on this size.
        RequestManager.getInstance().collectProgramListRequest(mCallbackList, 3, mPageId, 10);
    }

    private void updateList(ArrayList<AudioItem> list) {
        if (mPageId == 1) {
            mDataList.clear();
        }
        if (null != list && !list.isEmpty()) {
            // Each returned item is flagged followed before it reaches the adapter.
            for (AudioItem audio : list) {
                audio.setFollowed(true);
            }
            mDataList.addAll(list);
            // Example: a page of 10 keeps paging on; a page of 4 ends it.
            mCanLoadMore = list.size() >= 10;
        } else {
            mCanLoadMore = false;
        }
        mAdapter.notifyDataSetChanged();

        if (!mCanLoadMore) {
            // After paging ends, the end text shows only if more than one page was loaded.
            if (mPageId > 1) {
                mLoadCompleteFootView.setVisibility(View.VISIBLE);
            } else {
                mLoadCompleteFootView.setVisibility(View.GONE);
            }
            mLoadingFootView.setVisibility(View.GONE);
        } else {
            mLoadCompleteFootView.setVisibility(View.GONE);
            mLoadingFootView.setVisibility(View.VISIBLE);
        }
        // Restores the end text each time, since the rollback block below may have switched it to
        // the retry text.
        mLoadCompleteFootView.setText(R.string.load_complete);

        // A failed page load rolls back to the previous page so the user can retry
        if (mPullToLoad && null == list) {
            // Example: page 3 fails with 20 items loaded. Nothing is cleared and mPageId goes back
            // to 2. The retry text shows and load-more is re-enabled, so the next idle scroll at
            // the bottom asks for page 3 again.
            mCanLoadMore = true;
            mPageId--;
            mPullToLoad = false;

            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }
        // With no favourites the footer is hidden, so only the empty-state view shows.
        if (mDataList.isEmpty()) {
            mFootView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
        }
    }
}
