/*
 * Shows a paged list of questions, ten per page, either for one category id or, once
 * initWantedType sets a non-negative type, from the wanted-question request. The host sets the
 * category with initInfo and starts the first load with initContent, checking isInitContent so the
 * load is not repeated. initView wires the list, footer, item clicks, swipe refresh and
 * bottom-of-list paging. Every request goes through getList, whose single callback passes results
 * to updateList to rebuild mDataList and the footer and empty views. A detail screen opened from a
 * row can report a deletion, which reloads the list from page 1.
 */
package com.soltevan.android.ui.question.fragment;

import android.app.Activity;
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
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.QuestionItem;
import com.soltevan.android.ui.question.activity.QuestionDetailActivity;
import com.soltevan.android.ui.question.adapter.QuestionListAdapter;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class QuestionFragment extends BaseFragment {

    @BindView(R.id.listview)
    protected ListView mListView;

    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.llyt_network_error)
    View mNetworkView;

    @BindView(R.id.llyt_empty)
    View mEmptyView;

    private QuestionListAdapter mAdapter;

    View mFootView;
    View mLoadingFootView;
    TextView mLoadCompleteFootView;

    /**
     * Set true only in updateList and never cleared. A first-page response whose status is not 1
     * leaves it false.
     */
    private boolean mInitContent = false;
    private String mName;
    private int mId;

    private int mPageId = 1;
    private boolean mCanLoadMore = false;  // 是否可以加载更多，根据返回条数判断
    private boolean mPullToLoad = false; // 是否上拉加载更多

    private ArrayList<QuestionItem> mDataList;

    /**
     * The default of -1 selects the category list; any value of 0 or more switches getList to the
     * wanted-question request.
     */
    private int mWantedType = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setContentView(R.layout.fragment_master);
        initView();
        return mRootView;
    }

    public void initInfo(int id, String name) {
        mId = id;
        mName = name;
    }

    public void initWantedType(int type) {
        mWantedType = type;
    }

    public boolean isInitContent() {
        return mInitContent;
    }

    /**
     * Full reload of page 1. It is also run when the detail screen reports a deletion.
     */
    public void initContent() {
        mPageId = 1;
        mPullToLoad = false;
        showProgressDialog();
        getList();
    }


    /**
     * Both requests use a page size of 10, which matches the threshold in updateList. A wanted
     * type of 0 already takes the second branch.
     */
    private void getList() {
        if (mWantedType < 0) {
            RequestManager.getInstance().questionListRequest(mCallbackList, mId, mPageId, 10);
        } else {
            RequestManager.getInstance().wantedQuestionListRequest(mCallbackList, mWantedType, mPageId, 10);
        }
    }


    private void initView() {
        mDataList = new ArrayList<>();
        // Footer inflated without a parent and added before setAdapter. It holds the progress bar
        // and the end or retry text.
        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.view_foot_loading_grey, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        mListView.addFooterView(mFootView);

        mAdapter = new QuestionListAdapter(mActivity, mDataList);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at position mDataList.size(), so this check ignores taps on
                // it.
                if (position < mDataList.size()) {
                    Intent intent = new Intent(mActivity, QuestionDetailActivity.class);
                    intent.putExtra("extra_program_id", mDataList.get(position).getInterlocut_id());
                    // A wanted type above 0 always sends extra_mode true. Otherwise the row
                    // decides, and only a row type equal to 6 gives true, so a wanted type of 0
                    // still uses the per-row check.
                    boolean CompleteMode = mWantedType > 0;
                    intent.putExtra("extra_mode", CompleteMode ? CompleteMode : mDataList.get(position).getType() == 6);
                    // Started for a result so that onActivityResult can reload after a deletion.
                    startActivityForResult(intent, IntentRequest.REQUEST_QUESTION_DETAIL);
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe always restarts as a full load of page 1, so updateList clears the list.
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
                    // The footer counts in getLastVisiblePosition, so seeing the last row or the
                    // footer triggers paging. Clearing mCanLoadMore stops repeat requests while
                    // this one is pending.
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
        emptyText.setText(R.string.no_question_in_cate);

    }


    RequestCallback<BasicResult<ArrayList<QuestionItem>>> mCallbackList
            = new RequestCallback<BasicResult<ArrayList<QuestionItem>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<QuestionItem>>> call,
                Response<BasicResult<ArrayList<QuestionItem>>> response) {
            super.onResponse(call, response);
            // Returns before touching any view if the activity is gone by the time the reply
            // arrives.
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
                // A status other than 1 leaves the list as it is and is treated like a failed
                // next-page request; any message is still shown.
                if (response.body().getStatus() == 1) {
                    updateList(response.body().getData(), false);
                    return;
                }
            }
            if (mPullToLoad) {
                updateList(null, true);
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<QuestionItem>>> call, Throwable t) {
            super.onFailure(call, t);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // The error view appears only when no rows are loaded, so a failed refresh keeps the
            // existing list.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad) {
                updateList(null, true);
            }
        }
    };



    private void updateList(ArrayList<QuestionItem> data, boolean failure) {
        // Page 1 replaces the list; later pages append to it.
        if (mPageId == 1) {
            mDataList.clear();
        }
        if (data != null && !data.isEmpty()) {
            mDataList.addAll(data);
            // For example, a page of 10 keeps paging enabled, while a page of 4 ends it.
            mCanLoadMore = data.size() >= 10;
        } else {
            mCanLoadMore = false;
        }

        mAdapter.notifyDataSetChanged();

        // The end text shows only past page 1, so a single short first page has no end line.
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

        // Rolls back a failed next-page load. For example, a failed page 3 returns mPageId to 2,
        // enables paging again and shows the retry text, so the next scroll to the bottom asks for
        // page 3 again.
        if (mPullToLoad && data == null && failure) {
            mCanLoadMore = true;
            mPageId--;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }

        // An empty list hides the footer and shows only the empty view.
        if (mDataList.isEmpty()) {
            mFootView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mFootView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
        mInitContent = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen whose extra_mode equals DO_DELETE reloads the
        // list; any other mode or a null intent leaves it unchanged.
        if (Activity.RESULT_OK == resultCode && requestCode == IntentRequest.REQUEST_QUESTION_DETAIL) {
            if (data != null) {
                int mode = data.getIntExtra("extra_mode", 0);
                if (mode == Constants.DO_DELETE) {
                    initContent();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Retries from page 1 with a progress dialog, which the callback dismisses on success or
        // failure.
        if (v.getId() == R.id.llyt_network_error) {
            mPageId = 1;
            showProgressDialog();
            getList();
        }
    }
}
