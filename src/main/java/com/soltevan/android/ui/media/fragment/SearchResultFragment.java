/*
 * Runs a paged keyword search for one author and shows the results in a list with a footer that
 * reports loading, completion or a retry hint. Every request goes through doSearch with the
 * current keyword, author and page number and a page size of 10, and all replies arrive in one
 * shared callback that hands the items to updateList. Page state lives in mPageId, mCanLoadMore
 * and mPullToLoad: pull-to-refresh resets to page 1, scrolling to the end moves to the next page,
 * and a failed next-page load rolls the page back. searchFirst has effect only if called before
 * the view is created, because initView reads mNeedSearch once.
 */
package com.soltevan.android.ui.media.fragment;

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
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.AudioList;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.media.adapter.SearchListAdapter;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 专辑搜索结果
 */
public class SearchResultFragment extends BaseFragment {

    private String mAuthorId;
    private String mKeyword;
    private SearchListAdapter mAdapter;
    private ArrayList<AudioItem> mDataList;
    /**
     * True only after a full page of 10 items arrived; the scroll listener checks it before asking
     * for the next page.
     */
    private boolean mCanLoadMore = false;
    /**
     * Marks that the pending request is a next-page load, so a failed load can be undone in
     * updateList.
     */
    private boolean mPullToLoad = false;
    /**
     * One-based page number sent with each request; page 1 replaces the list, and higher pages
     * append to it.
     */
    private int mPageId = 1;
    /**
     * Set by searchFirst and read only once, in initView.
     */
    private boolean mNeedSearch;

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.llyt_empty)
    View mEmptyView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;

    /**
     * Footer built by hand in initView rather than bound from the layout; it holds both the end
     * text and the progress indicator.
     */
    View mFootView;
    TextView mLoadCompleteFootView;
    View mLoadingFootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_search_result);
        initView();
        return mRootView;
    }

    public void setAuthorId(String authorId){
        this.mAuthorId = authorId;
    }

    public void setKeyword(String keyword){
        // A new keyword starts again from page 1, so the next reply replaces the old results
        // instead of being appended to them.
        this.mPageId = 1;
        this.mKeyword = keyword;
    }

    private void initView() {
        mDataList = new ArrayList<>();
        mAdapter = new SearchListAdapter(mActivity, mDataList);

        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);

        // The footer sits after every item, so item positions 0 to size minus 1 still match
        // indices into mDataList.
        mListView.addFooterView(mFootView);
        mListView.setAdapter(mAdapter);

        // Runs the first search only when searchFirst was called before this point; otherwise the
        // list stays empty until doSearch is called from outside.
        if(mNeedSearch){
            showProgressDialog();
            doSearch();
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GlobalInfo.getInstance().playListAudio(mRootView, mDataList, position);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mCanLoadMore){
                    // The footer takes position size, so seeing the last item at size minus 1
                    // counts as reaching the end; for example, with 10 items a last visible
                    // position of 9 or 10 requests page 2.
                    if(view.getLastVisiblePosition() >= mDataList.size() - 1){
                        mPageId ++;
                        mPullToLoad = true;
                        mLoadCompleteFootView.setVisibility(View.GONE);
                        mLoadingFootView.setVisibility(View.VISIBLE);
                        doSearch();
                        // Cleared after sending, so further idle scrolls wait until updateList
                        // decides whether another page exists.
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
                // Refresh always restarts from page 1 and is not a next-page load, so a failure
                // here does not roll the page back.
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.llyt_network_error){
            doSearch();
        }
    }

    private void updateList(ArrayList<AudioItem> list) {
        /*通知刷新列表*/
        if(mPageId == 1){
            mDataList.clear();
        }
        if(list != null && !list.isEmpty()){
            mDataList.addAll(list);
            // A full page of 10 means another page may exist, while a shorter page ends paging.
            // For example, 7 items on page 3 leaves mCanLoadMore false and shows the load complete
            // text, because the page is above 1.
            if(list.size() >= 10){
                mCanLoadMore = true;
            }else{
                mCanLoadMore = false;
            }
        }else{
            mCanLoadMore = false;
        }
        mAdapter.notifyDataSetChanged();

        if(!mCanLoadMore){
            if(mPageId > 1){
                mLoadCompleteFootView.setVisibility(View.VISIBLE);
            }else{
                mLoadCompleteFootView.setVisibility(View.GONE);
            }
            mLoadingFootView.setVisibility(View.GONE);
        }else{
            mLoadCompleteFootView.setVisibility(View.GONE);
            mLoadingFootView.setVisibility(View.VISIBLE);
        }
        mLoadCompleteFootView.setText(R.string.load_complete);
        // A failed next-page load reaches here with a null list. The page number goes back, for
        // example from 3 to 2, and paging is turned on again, so the next idle scroll at the end
        // asks for page 3 again. The footer shows the pull to load more text instead of the
        // spinner.
        if(mPullToLoad && list == null){
            mCanLoadMore = true;
            mPageId --;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }

        // With no items the whole footer is hidden, and the empty view with its no-search image
        // and text takes its place.
        if(mDataList.isEmpty()){
            mFootView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }else{
            mEmptyView.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the current page with a page size of 10; mPageId and mPullToLoad must already be set
     * for the kind of load wanted.
     */
    public void doSearch() {
        RequestManager.getInstance().programSearchRequest(mCallbackList, mKeyword, mAuthorId, mPageId, 10);
    }

    public void searchFirst(){
        mNeedSearch = true;
    }

    RequestCallback<AudioList> mCallbackList = new RequestCallback<AudioList>() {
        @Override
        public void onResponse(Call<AudioList> call, Response<AudioList> response){
            super.onResponse(call, response);
            if(null == mActivity || mActivity.isFinishing()){
                return;
            }
            // Stops the refresh spinner for every reply, whichever path started the request.
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            dismissProgressDialog();
            if(response.body() != null){
                if(!TextUtils.isEmpty(response.body().getMsg())){
                    showToast(response.body().getMsg());
                }
                if(response.body().getStatus() == 1){
                    updateList(response.body().getData());
                    // Reset only when the status is 1, after updateList has already used it.
                    mPullToLoad = false;
                }
            }
        }

        @Override
        public void onFailure(Call<AudioList> call, Throwable t) {
            super.onFailure(call, t);
            if(null == mActivity || mActivity.isFinishing()){
                return;
            }
            mRefreshLayout.setRefreshing(false);
            dismissProgressDialog();
            // The network error view appears only when there is nothing to show, so a failed later
            // page keeps the current results visible.
            if(mDataList.isEmpty()){
                mNetworkView.setVisibility(View.VISIBLE);
            }
            // A failed refresh or first search skips updateList, so the list and footer keep what
            // they showed before.
            if(mPullToLoad){
                //执行updateList()，放出空data，让UI获取上一次的状态
                updateList(null);
            }
        }
    };
}
