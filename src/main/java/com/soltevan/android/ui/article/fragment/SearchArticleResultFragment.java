/*
 * Shows paged search results for a keyword, with pull-to-refresh and load-more on scroll. A caller
 * sets the keyword with `setKeyword`, and may call `searchFirst` so the first search starts once
 * the view is built. `doSearch` requests page `mPageId` of `PAGE_SIZE` (10) items. Every reply
 * goes through `mCallbackList` into `updateList`, which clears or appends depending on the page
 * number. `updateList` also decides whether more pages may load and which footer, empty or error
 * view shows. The scroll listener, the refresh listener, the callback and `updateList` all share
 * `mPageId`, `mPullToLoad` and `mCanLoadMore`.
 */
package com.soltevan.android.ui.article.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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

public class SearchArticleResultFragment extends BaseFragment {
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.llyt_empty)
    View mEmptyView;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;
    TextView mLoadCompleteFootView;
    View mLoadingFootView;
    View mFootView;
    private ArticleListAdapter mAdapter;
    private ArrayList<ArticleItem> mDataList;
    private String mKeyword;
    /**
     * Gates the scroll listener. It is set by `updateList` and cleared as soon as a load-more
     * request is sent, so a second request cannot start while one is pending.
     */
    private boolean mCanLoadMore = false;
    /**
     * True while the pending request is a load-more. The failure paths use it to roll the page
     * number back.
     */
    private boolean mPullToLoad = false;
    private int mPageId = 1;
    private static final int PAGE_SIZE = 10;
    /**
     * Read only in `initView`, so `searchFirst` has an effect only if called before the view is
     * created.
     */
    private boolean mNeedSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_search_result);
        initView();
        return mRootView;

    }

    /**
     * Resets paging to the first page but sends no request; `doSearch` must follow for new
     * results.
     */
    public void setKeyword(String keywood) {
        mPageId = 1;
        mKeyword = keywood;
        mPullToLoad = false;
    }

    private void initView() {
        mDataList = new ArrayList<>();
        mAdapter = new ArticleListAdapter(mActivity, mDataList);
        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        // The footer follows the last article, so any position at or beyond `mDataList.size()` is
        // the footer. The click handler below filters those positions out.
        mListView.addFooterView(mFootView);
        mListView.setAdapter(mAdapter);
        if (mNeedSearch) {
            showProgressDialog();
            doSearch();
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < mDataList.size()) {
                    startArticleDetailActivity(mDataList.get(position));
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops near the end. For example, with 10 items, a last
                // visible position of 9, or 10 for the footer, meets the `>= 9` test.
                if (scrollState == SCROLL_STATE_IDLE && mCanLoadMore && view.getLastVisiblePosition() >= mDataList.size() - 1) {
                    mPageId++;
                    mPullToLoad = true;
                    mLoadCompleteFootView.setVisibility(View.GONE);
                    mLoadingFootView.setVisibility(View.VISIBLE);
                    doSearch();
                    mCanLoadMore = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing restarts at page 1, so `updateList` replaces the list instead of
                // appending.
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                doSearch();
            }
        });
        ImageView emptyImage = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView emptyText = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        emptyImage.setImageResource(R.drawable.ic_no_search);
        emptyText.setText(R.string.no_search);
        mNetworkView.setOnClickListener(this);
    }

    RequestCallback<BasicResult<ArrayList<ArticleItem>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<ArticleItem>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<ArticleItem>>> call, Response<BasicResult<ArrayList<ArticleItem>>> response) {
            super.onResponse(call, response);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            dismissProgressDialog();
            if (response.body() != null) {
                // Any server message is toasted, whatever the status.
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    updateList(response.body().getData());
                    return;
                }
            }
            // A non-success reply during load-more is routed through `updateList(null)` so the
            // page rollback runs. On page 1 the list stays unchanged.
            if (mPullToLoad) {
                updateList(null);
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<ArticleItem>>> call, Throwable e) {
            super.onFailure(call, e);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            mRefreshLayout.setRefreshing(false);
            dismissProgressDialog();
            // The error view appears only when no results are showing. Earlier pages stay visible
            // otherwise.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad) {
                updateList(null);
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.llyt_network_error) {
            // Retries with the current page and keyword, without showing the progress dialog.
            doSearch();
        }
    }

    private void updateList(ArrayList<ArticleItem> list) {

        // Page 1 replaces the results; later pages append to them.
        if (mPageId == 1) {
            mDataList.clear();
        }
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
            // A full page suggests more may follow. 10 items keeps loading open; 7 items closes
            // it.
            mCanLoadMore = list.size() >= PAGE_SIZE;
        } else {
            mCanLoadMore = false;
        }
        mAdapter.notifyDataSetChanged();
        if (!mCanLoadMore) {
            // The "load complete" text appears only after paging past page 1. A short first page
            // shows no end text.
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
        mLoadCompleteFootView.setText(R.string.load_complete);
        // A failed load-more restores the previous page so the user can retry
        if (mPullToLoad && list == null) {
            mCanLoadMore = true;
            // For example, if page 3 fails, the page drops back to 2 and the next scroll asks for
            // 3 again. A successful status whose data is null also takes this path, because the
            // list is null.
            mPageId--;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }
        // With no results, the footer hides and the empty view shows.
        if (mDataList.isEmpty()) {
            mFootView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
        }
    }

    public void doSearch() {
        // Uses whatever `mKeyword` and `mPageId` hold at call time. Callers set the page before
        // calling.
        RequestManager.getInstance().searchArticleRequest(mCallbackList, mKeyword, mPageId, PAGE_SIZE);
    }

    public void searchFirst() {
        mNeedSearch = true;
    }

    public void startArticleDetailActivity(ArticleItem item) {
        Intent intent = new Intent(mActivity, ArticleDetailActivity.class);
        intent.putExtra("extra_program_id", item.getId());
        intent.putExtra("extra_mode", Constants.TYPE_ARTICLE);
        startActivity(intent);
    }
}
