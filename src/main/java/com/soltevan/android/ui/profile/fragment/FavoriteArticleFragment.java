/*
 * Shows the user's favourite articles as a paged list, with pull-to-refresh at the top and
 * load-more at the bottom. onCreateView only builds the view, so the first page comes from
 * refreshData or a user action. getList asks for page mPageId, and mCallbackList passes the reply
 * to updateArticleList. updateArticleList merges the reply into mDataList, sets the footer and
 * empty views, and decides whether another page may exist. The scroll, refresh and retry listeners
 * share mPageId, mPullToLoad and mCanLoadMore with the callback.
 */
package com.soltevan.android.ui.profile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.config.Constants;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.ArticleItem;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.ui.article.activity.ArticleDetailActivity;
import com.soltevan.android.ui.article.adapter.ArticleListAdapter;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FavoriteArticleFragment extends BaseFragment {

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;
    @BindView(R.id.llyt_empty)
    View mEmptyView;
    /**
     * Footer under the list: its spinner shows while a page loads, and its text shows at the end
     * of the list or after a failed page.
     */
    View mFootView;
    TextView mLoadCompleteFootView;
    View mLoadingFootView;

    ArrayList<ArticleItem> mDataList;
    ArticleListAdapter mArticleAdapter;

    /**
     * 1-based page last requested: reset by refresh and retry, raised by load-more, and lowered
     * again if that page fails.
     */
    private int mPageId = 1;
    /**
     * True only after a full page of 10; cleared while a load-more is pending so scrolling cannot
     * start another.
     */
    private boolean mCanLoadMore = false;
    /**
     * Marks the pending request as a load-more, so a failed reply is rolled back.
     */
    private boolean mPullToLoad = false;
    private boolean mIsLoadData = false;

    RequestCallback<BasicResult<ArrayList<ArticleItem>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<ArticleItem>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<ArticleItem>>> call, Response<BasicResult<ArrayList<ArticleItem>>> response) {
            super.onResponse(call, response);
            // A reply can arrive after the host activity is gone or closing, so no view is touched
            // then.
            if (null == mActivity || mActivity.isFinishing()) {
                return;
            }
            checkAccountInfo(mActivity, response.body());
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            // A null body or a status other than 1 leaves the list as it was; a pending load-more
            // is rolled back like a failed request.
            if (null != response.body() && response.body().getStatus() == 1) {
                updateArticleList(response.body().getData());
            } else if (mPullToLoad) {
                updateArticleList(null);
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<ArticleItem>>> call, Throwable t) {
            super.onFailure(call, t);
            if (null == mActivity || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // The error view replaces the list only when nothing is loaded; existing items stay
            // visible.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad) {
                updateArticleList(null);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_favorite);
        initView(inflater);
        return mRootView;
    }

    /**
     * Turns true once any reply has been applied to the list.
     */
    public boolean isLoadData() {
        return mIsLoadData;
    }

    public void refreshData() {
        showProgressDialog();
        getList();
    }

    private void getList() {
        // Asks for 10 items of page mPageId; updateArticleList reads a reply of 10 or more as a
        // sign that another page may exist.
        RequestManager.getInstance().collectArticleListRequest(mCallbackList, 2, mPageId, 10);
    }

    private void initView(LayoutInflater inflater) {
        mDataList = new ArrayList<>();
        mFootView = inflater.inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        mListView.addFooterView(mFootView);
        mArticleAdapter = new ArticleListAdapter(mActivity, mDataList);
        mListView.setAdapter(mArticleAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at position mDataList.size(), so this check keeps taps on it
                // from opening a detail screen.
                if (position < mDataList.size()) {
                    Intent intent = new Intent(mActivity, ArticleDetailActivity.class);
                    intent.putExtra("extra_program_id", mDataList.get(position).getId());
                    intent.putExtra("extra_mode", Constants.TYPE_ARTICLE);
                    startActivity(intent);
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1 with the load-more flag off, so updateArticleList replaces the
                // old items instead of appending.
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                getList();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mCanLoadMore) {
                    // The footer is at index size(), so this holds once the last item or the
                    // footer is in view; with 10 items, that is a last visible position of 9 or
                    // 10.
                    if (view.getLastVisiblePosition() >= mDataList.size() - 1) {
                        mPageId++;
                        mPullToLoad = true;
                        mLoadCompleteFootView.setVisibility(View.GONE);
                        mLoadingFootView.setVisibility(View.VISIBLE);
                        getList();
                        // Cleared after sending so further idle events cannot request the same
                        // page before its reply arrives.
                        mCanLoadMore = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        mNetworkView.setOnClickListener(this);
        ImageView mIvEmpty = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView mTvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        mIvEmpty.setImageResource(R.drawable.ic_no_favorite);
        mTvEmpty.setText(R.string.no_favorite);
    }

    private void updateArticleList(ArrayList<ArticleItem> list) {
        if (mPageId == 1) {
            mDataList.clear();
        }
        if (null != list && !list.isEmpty()) {
            mDataList.addAll(list);
            // A full page of 10 may have a successor; a short page such as 7 ends paging.
            mCanLoadMore = list.size() >= 10;
        } else {
            mCanLoadMore = false;
        }
        mArticleAdapter.notifyDataSetChanged();

        // The end text shows only after more than one page; a single short page leaves the footer
        // text hidden.
        if (!mCanLoadMore) {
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
        // Reset each time because the rollback below may have left the retry text in place.
        mLoadCompleteFootView.setText(R.string.load_complete);

        // A failed page load rolls back to the previous page so the user can retry
        if (mPullToLoad && null == list) {
            // Example: page 2 fails with 10 items shown. Nothing was cleared and the end text went
            // up. This block then returns mPageId to 1, shows the retry text and re-enables
            // load-more, so the next idle scroll asks for page 2 again.
            mCanLoadMore = true;
            mPageId--;
            mPullToLoad = false;

            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }
        // With no items the footer is hidden, so only the empty-state view shows.
        if (mDataList.isEmpty()) {
            mFootView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
        }
        mIsLoadData = true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llyt_network_error:
                mPageId = 1;
                getList();
                break;
        }
    }
}
