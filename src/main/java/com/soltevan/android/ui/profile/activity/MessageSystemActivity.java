/*
 * Shows the user's system messages as a paged list with pull-to-refresh, loading of the next page
 * on scroll, and an edit mode for deleting checked messages. onCreate binds the views, builds the
 * list, footer and listeners in initView, then fetches page 1 through refreshData. Each fetch goes
 * through getList with mPageId and PAGE_SIZE. On status 1, mCallbackList hands the page to
 * updateList and then asks the server to clear unread system messages. updateList replaces or
 * extends mDataList and sets mCanLoadMore, the footer and the empty view. mPageId, mPullToLoad and
 * mCanLoadMore are shared by the scroll listener, the refresh listener and the callbacks. A delete
 * sends the ids of checked items and, on status 1, reloads from page 1.
 */
package com.soltevan.android.ui.profile.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.soltevan.android.listener.ClickItemListener;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.MessageItem;
import com.soltevan.android.ui.profile.adapter.SystemMessageAdapter;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class MessageSystemActivity extends BaseActivity{

    /**
     * This is both the size of each request and the threshold for paging: a page of 10 or more
     * items means another page may exist.
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.llyt_network_error)
    View mNetworkView;
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    /**
     * mFootView is the footer container inflated in initView rather than bound. It holds both the
     * progress bar and the end-of-list text.
     */
    View mFootView;
    View mLoadingFootView;
    TextView mLoadCompleteFootView;
    @BindView(R.id.llyt_empty)
    View mEmptyView;
    @BindView(R.id.llyt_delete)
    View mDeleteBtn;
    @BindView(R.id.iv_delete)
    ImageView mDeleteIcon;
    @BindView(R.id.tv_right)
    TextView mEditBtn;

    private SystemMessageAdapter mAdapter;

    ArrayList<MessageItem> mDataList;

    /**
     * Pages are 1-based. Page 1 replaces the list and later pages append to it, so every path that
     * reloads from scratch sets this to 1 first.
     */
    private int mPageId = 1;
    private boolean mCanLoadMore = false;//表示是否还有下一页，是否可以展示footloading
    /**
     * True only while a next-page request started by scrolling is in flight; updateList and
     * onFailure read it to roll back a failed page.
     */
    private boolean mPullToLoad = false;
    private boolean mIsEditMode = false;

    /**
     * The page number is not reset here, so callers that want the first page set mPageId to 1
     * before calling.
     */
    public void refreshData() {
        showProgressDialog();
        getList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_system);
        ButterKnife.bind(this);
        initView();
        // mIsEditMode is still false here, so the right button shows the edit label.
        updateRightBtn();
        // The edit button starts hidden; updateList shows it once there are messages.
        mEditBtn.setVisibility(View.GONE);
        refreshData();
    }

    /**
     * Entering edit mode unchecks every item, so the delete bar starts disabled. Leaving edit mode
     * only hides the bar; the checks are left as they are.
     */
    public void switchEditMode(boolean isEdit){
        mIsEditMode = isEdit;
        if(mIsEditMode){
            for (int i=0; i<mDataList.size(); i++) {
                mDataList.get(i).setChecked(false);
            }
            mDeleteBtn.setVisibility(View.VISIBLE);
            mDeleteIcon.setEnabled(false);
            mDeleteBtn.setEnabled(false);
        }else{
            mDeleteBtn.setVisibility(View.GONE);
        }
        mAdapter.setEditMode(mIsEditMode);
        updateRightBtn();
    }

    private void updateRightBtn() {
        if(mIsEditMode){
            mEditBtn.setText(R.string.cancel);
        }else{
            mEditBtn.setText(R.string.edit);
        }
    }

    private void initView(){
        mDataList = new ArrayList<>();
        mAdapter = new SystemMessageAdapter(mContext, mDataList);

        // The footer is added before setAdapter, which older ListView versions require.
        mFootView = LayoutInflater.from(mContext).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = (TextView)mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        mListView.addFooterView(mFootView);
        // Each checkbox change re-evaluates whether any item is checked.
        mAdapter.setCheckListener(new ClickItemListener() {
            @Override
            public void onItemClick(Object obj) {
                updateDeleteBtn();
            }
        });
        mListView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh restarts from page 1 and cancels any pending scroll paging, so
                // updateList will clear the list.
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                getList();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    //滚动停止时，若最后一项已在视野内且还有下一页，则加载下一页
                    if (mCanLoadMore && absListView.getLastVisiblePosition() >= mDataList.size()-1) {
                        mPageId++;
                        mPullToLoad = true;
                        mLoadCompleteFootView.setVisibility(View.GONE);
                        mLoadingFootView.setVisibility(View.VISIBLE);
                        getList();
                        // Cleared right after the request so further idle events cannot request
                        // the same page again. updateList sets it back from the response.
                        mCanLoadMore = false;
                    }
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        // All three views route to this activity's onClick below.
        mNetworkView.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mEditBtn.setOnClickListener(this);

        // The empty view layout holds a generic icon and text, set here to the no-message content.
        ImageView mNoEmailIcon = (ImageView)mEmptyView.findViewById(R.id.iv_empty);
        TextView mNoEmailText = (TextView)mEmptyView.findViewById(R.id.tv_empty);
        mNoEmailIcon.setImageResource(R.drawable.ic_no_message);
        mNoEmailText.setText(R.string.no_message);
    }

    /**
     * The scan stops at the first checked item; no checked items disables both the bar and its
     * icon.
     */
    private void updateDeleteBtn() {
        boolean isChecked = false;
        for (int i=0; i<mDataList.size(); i++) {
            if(mDataList.get(i).isChecked()){
                isChecked = true;
                break;
            }
        }
        mDeleteBtn.setEnabled(isChecked);
        mDeleteIcon.setEnabled(isChecked);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.llyt_network_error://无网络界面
                // Retrying after a network error reloads page 1 without a progress dialog.
                mPageId = 1;
                getList();
                break;
            case R.id.tv_right://编辑按钮
                switchEditMode(!mIsEditMode);
                break;
            case R.id.llyt_delete://删除按钮
                doDelete();
                break;
        }
    }



    private void getList(){
        RequestManager.getInstance().systemMsgListRequest(mCallbackList, mPageId, PAGE_SIZE);
    }

    private void cleanUnread(){
        RequestManager.getInstance().cleanSystemUnreadMsgRequest(mCallbackCleanUnread);
    }

    /**
     * Example: page 2 returns 10 items, so they are appended, mCanLoadMore becomes true and the
     * loading spinner shows. If it returns 4 items, mCanLoadMore becomes false and the
     * load-complete text shows. On page 1 with 4 items, that text stays hidden.
     */
    private void updateList(ArrayList<MessageItem> messageList){
        if (mPageId == 1){
            mDataList.clear();
        }
        if(messageList == null || messageList.isEmpty()){
            mCanLoadMore = false;//更新当前是否具有更多数据
        }else{
            mDataList.addAll(messageList);
            mCanLoadMore = messageList.size() >= PAGE_SIZE;//如果返回个数大于等于PAGESIZE，那还可以有更多数据
        }
        mAdapter.notifyDataSetChanged();
        if(!mCanLoadMore){
            if (mPageId > 1){
                mLoadCompleteFootView.setVisibility(View.VISIBLE);
            }else{
                mLoadCompleteFootView.setVisibility(View.GONE);
            }
            mLoadingFootView.setVisibility(View.GONE);
        }else{
            mLoadCompleteFootView.setVisibility(View.GONE);
            mLoadingFootView.setVisibility(View.VISIBLE);
        }
        // The text is reset on every update because the failure branch below replaces it with the
        // pull-to-load hint.
        mLoadCompleteFootView.setText(R.string.load_complete);

        // A null list while paging, as passed by onFailure, moves mPageId back a page and re-arms
        // mCanLoadMore, so the next idle scroll retries that page. Example: page 3 fails, mPageId
        // returns to 2, and the next scroll increments it to 3 again.
        if (mPullToLoad && messageList == null){
            mCanLoadMore = true;
            mPageId --;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }
        mPullToLoad = false;
        // With no data the footer is hidden so only the empty view shows.
        if (mDataList.isEmpty()) {
            mFootView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }else{
            mEmptyView.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
        }
        mEditBtn.setVisibility(mDataList.isEmpty() ? View.GONE : View.VISIBLE);
    }
    /**
     * The delete bar is only enabled while at least one item is checked, so idList normally holds
     * at least one id.
     */
    private void doDelete(){
        ArrayList<String> idList = new ArrayList<>();
        for (int i=0; i<mDataList.size(); i++) {
            if(mDataList.get(i).isChecked()){
                idList.add(mDataList.get(i).getId());
            }
        }
        showProgressDialog();
        RequestManager.getInstance().systemMsgDeleteRequest(mCallbackDelete, idList);
    }

    /**
     * Any response hides the network-error view. Only status 1 updates the list and triggers
     * clearing of unread messages.
     */
    RequestCallback<BasicResult<ArrayList<MessageItem>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<MessageItem>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<MessageItem>>> call, Response<BasicResult<ArrayList<MessageItem>>> response) {
            super.onResponse(call, response);
            dismissProgressDialog();
            checkAccountInfo(mContext, response.body());
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            if (response.body() != null) {
                if(response.body().getStatus() == 1){
                    updateList(response.body().getData());
                    cleanUnread();
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<MessageItem>>> call, Throwable t) {
            super.onFailure(call, t);
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // The error view appears only when nothing is listed; otherwise the loaded items stay
            // visible.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);

            }
            // Only a failed next-page request touches the list, through the null-list branch of
            // updateList.
            if (mPullToLoad){
                updateList(null);
            }
        }
    };

    /**
     * Both results of clearing unread messages are ignored.
     */
    RequestCallback<BasicResult<String>> mCallbackCleanUnread = new RequestCallback<BasicResult<String>>() {
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
        }
    };

    RequestCallback<BasicResult<String>> mCallbackDelete = new RequestCallback<BasicResult<String>>() {
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);
            dismissProgressDialog();
            checkAccountInfo(mContext, response.body());
            if (response.body() != null) {
                if(response.body().getStatus() == 1){
                    // A successful delete reloads the list from page 1.
                    mPageId = 1;
                    refreshData();
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
            super.onFailure(call, t);
            dismissProgressDialog();
        }
    };
}
