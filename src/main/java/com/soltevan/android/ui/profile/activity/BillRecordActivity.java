/*
 * Shows the user's bill records as a paged list. Pages of 10 are requested by page number; a
 * pull-down refresh starts again at page 1, and scrolling to the end while idle asks for the next
 * page. One callback passes every result to updateList, which clears the list on page 1, appends
 * rows, decides from the page size whether more may follow, and sets the footer and empty views.
 * mPageId, mCanLoadMore and mPullToLoad are shared by the scroll listener, the refresh listener
 * and the callback, and a failed load-more is rolled back to the previous page.
 */
package com.soltevan.android.ui.profile.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.BillItem;
import com.soltevan.android.ui.profile.adapter.BillListAdapter;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 账单记录页
 */

public class BillRecordActivity extends BaseActivity {

    /**
     * One-based page to request next; page 1 replaces the list and later pages append.
     */
    private int mPageId = 1;
    private BillListAdapter mAdapter;
    /**
     * True only after a full page arrives; cleared when a load-more starts, so one idle scroll
     * sends one request.
     */
    private boolean mCanLoadMore = false;
    /**
     * True while a load-more request is outstanding; it tells the callback to roll back on
     * failure.
     */
    private boolean mPullToLoad = false;

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.llyt_empty)
    View mEmptyView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;

    ArrayList<BillItem> mDataList;
    View mFootView;
    TextView mLoadCompleteFootView;
    View mLoadingFootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_record);
        ButterKnife.bind(this);
        initView();
        showProgressDialog();
        getList();
    }

    private void initView(){
        setTitleBar(R.string.bill_records);
        mDataList = new ArrayList<>();
        mAdapter = new BillListAdapter(mContext, mDataList);
        mFootView = LayoutInflater.from(mContext).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = (TextView)mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        // The footer holds both the loading spinner and the load-complete text, and updateList
        // switches between them.
        mListView.addFooterView(mFootView);
        mListView.setAdapter(mAdapter);


        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and is not a load-more, so a failure does not move
                // the page back.
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                getList();
            }
        });


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 10 rows at positions 0–9 and the footer at 10, stopping with row 9
                // visible starts the next page.
                if (scrollState == SCROLL_STATE_IDLE
                        && mCanLoadMore
                        && view.getLastVisiblePosition() >= mDataList.size() - 1) {
                    mPageId++;
                    mPullToLoad = true;
                    mLoadCompleteFootView.setVisibility(View.GONE);
                    mLoadingFootView.setVisibility(View.VISIBLE);
                    getList();
                    // Cleared so further idle events send nothing until updateList decides whether
                    // more pages remain.
                    mCanLoadMore = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        mNetworkView.setOnClickListener(this);

        ImageView imgView = (ImageView)mEmptyView.findViewById(R.id.iv_empty);
        TextView textView = (TextView)mEmptyView.findViewById(R.id.tv_empty);
        imgView.setImageResource(R.drawable.ic_no_question);
        textView.setText(R.string.no_bill);


    }


    private void getList(){
        // The page size of 10 must match the size check in updateList that decides whether more
        // pages follow.
        RequestManager.getInstance().billListRequest(mCallbackList, mPageId, 10);
    }

    private void updateList(ArrayList<BillItem> billList, boolean netWorkError){
        if (mPageId == 1) mDataList.clear();
        if (billList != null && !billList.isEmpty()) {
            mDataList.addAll(billList);
            // A full page of 10 allows another load; 7 rows mean the last page has arrived.
            mCanLoadMore = billList.size() >= 10;
        } else {
            mCanLoadMore = false;
        }

        mAdapter.notifyDataSetChanged();
        // 底部提示是正在加载更多还是全部加载完毕,是否隐藏
        if (!mCanLoadMore) {
            // The load-complete text appears only after paging past page 1; a single short first
            // page shows no footer text.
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
        // Rollback example: page 2 fails, so mPageId goes back to 1 and mCanLoadMore becomes true;
        // the next idle scroll then asks for page 2 again, and the footer invites the user to
        // pull.
        if (mPullToLoad && billList == null && netWorkError){
            mCanLoadMore = true;
            mPageId--;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }

        // With no rows, the footer hides and the empty-state image and text show.
        if (mDataList.isEmpty()){
            mFootView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }else{
            mEmptyView.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.llyt_network_error){
            // A retry from the error view restarts at page 1, which clears any rows before the new
            // page is added.
            mPageId = 1;
            showProgressDialog();
            getList();
        }
    }

    RequestCallback<BasicResult<ArrayList<BillItem>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<BillItem>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<BillItem>>> call, Response<BasicResult<ArrayList<BillItem>>> response) {
            super.onResponse(call, response);
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            checkAccountInfo(mContext, response.body());
            if (response.body() != null){
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                // Status 1 feeds the page to updateList and returns, so the rollback below runs
                // only for error statuses or an empty body.
                if (response.body().getStatus() == 1) {
                    updateList(response.body().getData(), false);
                    return;
                }
            }
            // An error status or empty body rolls back a pending load-more like a failed request.
            if (mPullToLoad){
                updateList(null, true);
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<BillItem>>> call, Throwable t) {
            super.onFailure(call, t);
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // The error view appears only when no rows are shown; rows already loaded stay visible
            // after a failure.
            if (mDataList.isEmpty()){
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad){
                updateList(null, true);
            }
        }
    };
}
