/*
 * Lists system messages from the server in pages of ten in a ListView, with swipe-to-refresh,
 * scroll-to-bottom paging and an edit mode for deleting checked messages. getList requests page
 * mPageId, mCallbackList passes each successful page to updateList and then asks the server to
 * clear unread messages. updateList merges the page into mDataList and sets the footer and empty
 * views. mPageId, mCanLoadMore and mPullToLoad are shared between the scroll listener, the
 * callbacks and updateList to track paging. A successful delete resets to page 1 and reloads the
 * list.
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

public class SystemMessageFragment extends BaseFragment {

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.llyt_empty)
    View mEmptyView;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;
    @BindView(R.id.llyt_delete)
    View mDeleteBtn;
    /**
     * One inflated footer holds both the "load complete" text and the progress bar; updateList
     * shows one of them or neither.
     */
    View mFootView, mLoadingFootView;
    TextView mLoadCompleteFootView;
    private SystemMessageAdapter mAdapter;
    ArrayList<MessageItem> mDataList;
    /**
     * Page index for the next request: 1 after a refresh, raised by scroll paging, lowered again
     * when a next-page request fails.
     */
    private int mPageId = 1;
    /**
     * mCanLoadMore gates the scroll trigger so only one next-page request runs at a time,
     * mPullToLoad marks the current request as a next-page load, and mIsLoad turns true after the
     * first successful response.
     */
    private boolean mCanLoadMore = false, mPullToLoad = false,
            mIsEditMode = false, mIsLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_message_system);
        initView();
        return mRootView;
    }

    /**
     * Reloads the current page index, which is page 1 except after paging; after a delete the
     * index is reset first so the list is rebuilt from page 1.
     */
    public void refreshData() {
        showProgressDialog();
        getList();
    }

    public boolean isLoad() {
        return mIsLoad;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Entering edit mode unchecks every item and shows the delete button disabled until a check
     * callback runs updateDeleteBtn. It needs initView to have run, since mDataList and mAdapter
     * are created there.
     */
    public void switchEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
        if (mIsEditMode) {
            for (int i = 0; i < mDataList.size(); i++) {
                mDataList.get(i).setChecked(false);
            }
            mDeleteBtn.setVisibility(View.VISIBLE);
            mDeleteBtn.setEnabled(false);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
        }
        mAdapter.setEditMode(mIsEditMode);
    }

    private void initView() {
        mDataList = new ArrayList<>();
        mAdapter = new SystemMessageAdapter(mActivity, mDataList);
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        mListView.addFooterView(mFootView);

        mAdapter.setCheckListener(new ClickItemListener() {
            @Override
            public void onItemClick(Object info) {
                updateDeleteBtn();
            }
        });
        mListView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes updateList clear the old rows before adding the new
                // ones.
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                getList();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The footer sits at position mDataList.size(), so with 10 rows a last visible
                    // position of 9 or 10 starts loading page 2.
                    if (mCanLoadMore && view.getLastVisiblePosition() >= mDataList.size() - 1) {
                        mPageId++;
                        mPullToLoad = true;
                        mLoadCompleteFootView.setVisibility(View.GONE);
                        mLoadingFootView.setVisibility(View.VISIBLE);
                        getList();
                        // Cleared so that later idle events do not request the same page again;
                        // updateList sets it again from the response.
                        mCanLoadMore = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        // The fragment is the click listener for both views, and onClick dispatches on the view
        // id.
        mNetworkView.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);

        ImageView ivEmpty = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView tvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        ivEmpty.setImageResource(R.drawable.ic_no_message);
        tvEmpty.setText(R.string.no_message);
    }

    /**
     * Enables delete as soon as one checked item is found, so the loop stops at the first match.
     */
    private void updateDeleteBtn() {
        boolean enableDelete = false;
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).isChecked()) {
                enableDelete = true;
                break;
            }
        }
        mDeleteBtn.setEnabled(enableDelete);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        switch (viewId) {
            case R.id.llyt_network_error:
                mPageId = 1;
                getList();
                break;
            case R.id.llyt_delete:
                doDelete();
                break;
            default:
                break;
        }
    }

    private void getList() {
        // The page size of 10 must match the "list.size() >= 10" test in updateList that decides
        // whether more pages may exist.
        RequestManager.getInstance().systemMsgListRequest(mCallbackList, mPageId, 10);
    }

    private void cleanUnread() {
        RequestManager.getInstance().cleanSystemUnreadMsgRequest(mCallbackCleanUnread);
    }

    /**
     * Page 1 replaces the list, and later pages append to it. A page with 10 or more items allows
     * another load, so a page of 7 ends paging and, on page 2 or later, shows "load complete". A
     * null list while mPullToLoad is set means the next-page request failed. In that case the page
     * index is rolled back and mCanLoadMore is turned on again so the next scroll retries, and the
     * footer asks the user to pull to load more.
     */
    private void updateList(ArrayList<MessageItem> list) {
        if (mPageId == 1) {
            mDataList.clear();
        }
        if (list == null || list.isEmpty()) {
            mCanLoadMore = false;
        } else {
            mDataList.addAll(list);
            mCanLoadMore = list.size() >= 10;
        }
        mAdapter.notifyDataSetChanged();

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
        // The text is reset on every call so the retry prompt set below does not stay after a
        // later success.
        mLoadCompleteFootView.setText(R.string.load_complete);

        if (mPullToLoad && list == null) {
            mCanLoadMore = true;
            mPageId--;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }

        // With no rows, the footer is hidden and the empty view with its icon and text is shown.
        if (mDataList.isEmpty()) {
            mFootView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the ids of all checked items. The button is only enabled when updateDeleteBtn has
     * found at least one.
     */
    private void doDelete() {
        ArrayList<String> idList = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).isChecked()) {
                idList.add(mDataList.get(i).getId());
            }
        }
        showProgressDialog();
        RequestManager.getInstance().systemMsgDeleteRequest(mCallbackDelete, idList);
    }

    RequestCallback<BasicResult<ArrayList<MessageItem>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<MessageItem>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<MessageItem>>> call,
                               Response<BasicResult<ArrayList<MessageItem>>> response) {
            super.onResponse(call, response);
            // Responses that arrive after the host activity is gone or finishing are ignored.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            checkAccountInfo(mActivity, response.body());
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            // Only status 1 updates the list. Any other status still stops the spinner and hides
            // the network error view, but leaves the rows as they are.
            if (response.body() != null && response.body().getStatus() == 1) {
                mIsLoad = true;
                updateList(response.body().getData());
                cleanUnread();
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<MessageItem>>> call, Throwable t) {
            super.onFailure(call, t);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // The error view is shown only when there is nothing to display. A failed next-page
            // request goes through updateList(null) so the page index is rolled back.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad) {
                updateList(null);
            }
        }
    };

    /**
     * The outcome of clearing unread messages is not used.
     */
    RequestCallback<BasicResult<String>> mCallbackCleanUnread = new RequestCallback<BasicResult<String>>() {
        @Override
        public void onResponse(Call<BasicResult<String>> call,
                               Response<BasicResult<String>> response) {
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
        }
    };

    RequestCallback<BasicResult<String>> mCallbackDelete = new RequestCallback<BasicResult<String>>() {
        @Override
        public void onResponse(Call<BasicResult<String>> call,
                               Response<BasicResult<String>> response) {
            super.onResponse(call, response);
            dismissProgressDialog();
            checkAccountInfo(mActivity, response.body());
            if (response.body() != null && response.body().getStatus() == 1) {
                // After a delete, the list reloads from page 1 so it matches the server.
                mPageId = 1;
                mPullToLoad = false;
                refreshData();
            }
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
            super.onFailure(call, t);
            dismissProgressDialog();
        }
    };
}
