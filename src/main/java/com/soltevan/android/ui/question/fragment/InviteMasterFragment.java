/*
 * Shows a paged list of masters that can be invited, fetched ten at a time through RequestManager,
 * and marks the one the host has chosen. The host must call initInfo before the view is built,
 * because initView reads the type, listener and selected id only once while wiring the list,
 * footer, swipe refresh and scroll listener. Pull-to-refresh, the network-error view and scrolling
 * to the bottom all set mPageId and mPullToLoad and then call getList. The single callback for
 * getList passes results to updateList, which fills mDataList and sets the footer, empty view and
 * mIsLoad.
 */
package com.soltevan.android.ui.question.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.soltevan.android.config.Constants;
import com.soltevan.android.listener.ClickItemListener;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.UserSimple;
import com.soltevan.android.ui.question.adapter.InviteListAdapter;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class InviteMasterFragment extends BaseFragment {

    @BindView(R.id.listview)
    ListView mListView;
    private InviteListAdapter mAdapter;
    /**
     * Backing list shared with the adapter, so it is changed in place and each change is followed
     * by notifyDataSetChanged.
     */
    ArrayList<UserSimple> mDataList;

    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.llyt_empty)
    View mEmptyView;

    @BindView(R.id.llyt_network_error)
    View mNetworkView;

    /**
     * Footer row under the list. Its progress bar shows while another page may follow, and its
     * text line shows either the end-of-list text or the retry text.
     */
    View mFootView;
    View mLoadingFootView;
    TextView mLoadCompleteFootView;

    private int mType;
    /**
     * 1-based page sent to the server. Page 1 replaces the list and higher pages append to it; a
     * failed next-page request steps it back by one.
     */
    private int mPageId = 1;
    private boolean mCanLoadMore = false;  // 是否可以加载更多，根据返回条数判断
    private boolean mPullToLoad = false; // 是否上拉加载更多

    /**
     * Set true by updateList and never cleared, so isLoadData tells the host that a result has
     * been applied at least once.
     */
    private boolean mIsLoad = false;
    private ClickItemListener mSelectItemListener;

    /**
     * Empty string means no master is selected; otherwise updateList flags the row whose master_id
     * matches.
     */
    private String mSelectMasterId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setContentView(R.layout.fragment_master);
        initView();
        return mRootView;
    }

    /**
     * Must run before onCreateView: initView hands the listener and selected id to the adapter and
     * picks the empty text from the type, and it does so only once.
     */
    public void initInfo(int type, ClickItemListener listener, UserSimple master) {
        mType = type;
        mSelectItemListener = listener;
        setSelectMaster(master);
    }

    public void setSelectMaster(UserSimple master) {
        if (master != null) {
            mSelectMasterId = master.getMaster_id();
        } else {
            mSelectMasterId = "";
        }
    }

    /**
     * Does nothing before the view exists, while mAdapter is still null; otherwise it gives the
     * adapter the id before asking it to clear its selection.
     */
    public void cleanSelect(String masterId) {
        if (mAdapter != null) {
            mAdapter.setSelectedMaster(masterId);
            mAdapter.cleanSelect();
        }
    }

    public boolean isLoadData() {
        return mIsLoad;
    }

    /**
     * Requests the current mPageId; the callback dismisses the progress dialog on both success and
     * failure.
     */
    public void refreshData() {
        showProgressDialog();
        getList();
    }


    private void initView() {
        mDataList = new ArrayList<>();
        mAdapter = new InviteListAdapter(mActivity, mDataList);
        // The footer is inflated without a parent and added before setAdapter, which older
        // platform ListViews require for footers.
        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        mListView.addFooterView(mFootView);

        mAdapter.setClickListener(mSelectItemListener);
        if (!TextUtils.isEmpty(mSelectMasterId)) {
            mAdapter.setSelectedMaster(mSelectMasterId);
        }
        mListView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe always restarts as a full load of page 1, so updateList clears the list
                // before adding rows.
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
                    // getLastVisiblePosition counts the footer, so with 10 rows (positions 0 to 9,
                    // footer at 10) reaching position 9 or 10 loads the next page. mCanLoadMore is
                    // cleared after the request so that later idle events cannot ask for the same
                    // page again before the callback runs.
                    if (mCanLoadMore && view.getLastVisiblePosition() >= mDataList.size() - 1) {
                        // 加载更多
                        mPageId++;
                        mPullToLoad = true;
                        mLoadCompleteFootView.setVisibility(View.GONE);
                        mLoadingFootView.setVisibility(View.VISIBLE);
                        getList();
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

        ImageView emptyImage = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView emptyText = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        emptyImage.setImageResource(R.drawable.ic_no_question);
        // Only the follow type gets its own empty text; every other type value uses the recommend
        // text.
        if (mType == Constants.INVITE_FOLLOW) {
            emptyText.setText(R.string.no_invite_follow_master);
        } else {
            emptyText.setText(R.string.no_invite_recommend_master);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the network-error view retries from page 1.
        if (v.getId() == R.id.llyt_network_error) {
            mPageId = 1;
            getList();
        }
    }


    /**
     * The page size is fixed at 10, and updateList uses the same 10 to decide whether another page
     * may exist.
     */
    private void getList() {
        RequestManager.getInstance().inviteMasterListRequest(mCallbackList, mType, mPageId, 10);
    }


    RequestCallback<BasicResult<ArrayList<UserSimple>>> mCallbackList
            = new RequestCallback<BasicResult<ArrayList<UserSimple>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<UserSimple>>> call,
                Response<BasicResult<ArrayList<UserSimple>>> response) {
            super.onResponse(call, response);
            // The callback can arrive after the activity has finished, so it returns before
            // touching any view.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            if (response.body() != null) {
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                // A status other than 1 leaves the list as it was and is handled like a failed
                // next-page request. Any message is still shown as a toast.
                if (response.body().getStatus() == 1) {
                    updateList(response.body().getData(), false);
                    return;
                }
            }
            // A first-page request ends here without updating the list; only a next-page request
            // is rolled back.
            if (mPullToLoad) {
                updateList(null, true);
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<UserSimple>>> call, Throwable t) {
            super.onFailure(call, t);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // The error view covers the list only when there are no rows to show, so rows already
            // loaded stay visible after a failed refresh.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad) {
                updateList(null, true);
            }
        }
    };


    private void updateList(ArrayList<UserSimple> data, boolean failure) {
        if (mPageId == 1) {
            mDataList.clear();
        }
        if (data != null && !data.isEmpty()) {
            mDataList.addAll(data);
            // A full page suggests more may follow. For example, 10 rows keep paging enabled,
            // while 7 rows end it.
            mCanLoadMore = data.size() >= 10;
        } else {
            mCanLoadMore = false;
        }
        // Only the first row whose id matches is flagged. The flag is set on the data object
        // itself, so it stays in place while later pages are appended.
        if (!TextUtils.isEmpty(mSelectMasterId)) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (mSelectMasterId.equals(mDataList.get(i).getMaster_id())) {
                    mDataList.get(i).setFocus_status(1);
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();

        // The end text appears only past page 1, so a single short first page shows no end line.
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

        mLoadCompleteFootView.setText(R.string.load_complete);

        // Rolls back a failed next-page load. For example, a failed request for page 2 first runs
        // the no-data branch above, then comes here: mPageId goes back to 1, paging is enabled
        // again and the retry text is shown, so the next scroll to the bottom asks for page 2
        // again.
        if (mPullToLoad && data == null && failure) {
            mCanLoadMore = true;
            mPageId--;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }

        // With no rows, the footer is hidden so that only the empty view shows.
        if (mDataList.isEmpty()) {
            mFootView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
        }
        mIsLoad = true;
    }

}
