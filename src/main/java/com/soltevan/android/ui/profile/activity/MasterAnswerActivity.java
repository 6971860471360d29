/*
 * Shows the answers of one user in a paged list, ten items per request, with pull-to-refresh,
 * loading the next page at the list end, footer states, an empty view and a tap-to-retry network
 * error view. getList requests page mPageId for mUserId, and mCallbackList passes the result to
 * updateList, which replaces or extends mDataList and sets the footer. The scroll listener, the
 * refresh listener and the retry click share mPageId, mCanLoadMore and mPullToLoad, and updateList
 * rolls them back when a next-page load fails. Tapping an item opens question or comment detail,
 * and results from comment detail update or remove the tapped item in place.
 */
package com.soltevan.android.ui.profile.activity;

import android.content.Intent;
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
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.listener.ClickItemListener;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.network.model.UserAnswer;
import com.soltevan.android.ui.media.activity.CommentDetailActivity;
import com.soltevan.android.ui.profile.adapter.WantedAnswerAdapter;
import com.soltevan.android.ui.question.activity.QuestionDetailActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 所有专家的回复
 */
public class MasterAnswerActivity extends BaseActivity {
    @BindView(R.id.llyt_empty)
    View mEmptyView;
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;

    /**
     * Shared with the adapter and changed in place, so each change is followed by
     * notifyDataSetChanged.
     */
    ArrayList<CommentItem> mDataList;
    View mFootView;
    TextView mLoadCompleteFootView;
    View mLoadingFootView;

    private String mUserId;
    /**
     * Set only after a full page of 10 arrives, and cleared when a next-page load starts so
     * another idle scroll does not send a second request.
     */
    private boolean mCanLoadMore = false;
    /**
     * True once a next-page load has started; it lets the callbacks undo the page step when that
     * load fails.
     */
    private boolean mPullToLoad = false;
    private WantedAnswerAdapter mAdapter;
    private int mPageId = 1;
    /**
     * Item last opened in comment detail, which onActivityResult updates or removes.
     */
    private CommentItem mClickItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {
        // The user id arrives under the "extra_program_id" key.
        mUserId = getIntent().getStringExtra("extra_program_id");
    }

    private void initView() {
        setTitleBar(R.string.all_master_answer);
        mDataList = new ArrayList<>();
        mAdapter = new WantedAnswerAdapter(mContext, mDataList);
        mFootView = LayoutInflater.from(mContext).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        mListView.addFooterView(mFootView);
        mAdapter.setClickListener(new ClickItemListener() {
            @Override
            public void onItemClick(Object item) {
                CommentItem commentItem = ((CommentItem) item);
                // Type 6 opens question detail without remembering the item; any other type opens
                // comment detail and stores it in mClickItem for onActivityResult.
                boolean question = commentItem.getType() == 6;
                if (question) {
                    Intent intent = new Intent(mContext, QuestionDetailActivity.class);
                    intent.putExtra("extra_program_id", commentItem.getInterlocut_id());
                    intent.putExtra("extra_mode", question);
                    startActivityForResult(intent, IntentRequest.REQUEST_QUESTION_DETAIL);
                } else {
                    mClickItem = commentItem;
                    Intent intent = new Intent(mContext, CommentDetailActivity.class);
                    intent.putExtra("extra_info", mClickItem);
                    intent.putExtra("extra_mode", 5);
                    intent.putExtra("extra_program_id", mClickItem.getInterlocut_id());
                    startActivityForResult(intent, IntentRequest.REQUEST_COMMENT_DETAIL);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Loads the next page when scrolling stops at the last data row. Example: with
                    // 10 items, a last visible position of 9 or more (the footer counts) requests
                    // page 2.
                    if (mCanLoadMore && view.getLastVisiblePosition() >= mDataList.size() - 1) {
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, and updateList clears the old rows when that page
                // arrives.
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                getList();
            }
        });
        mNetworkView.setOnClickListener(this);
        ImageView image = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView textView = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        image.setImageResource(R.drawable.ic_no_question);
        // The empty-view text depends on whether the listed user is the signed-in user.
        if (SharedUtils.isMyUserId(mUserId)) {
            textView.setText(R.string.no_my_answer);
        } else {
            textView.setText(R.string.no_his_answer);
        }
        showProgressDialog();
        getList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case IntentRequest.REQUEST_COMMENT_DETAIL:
                        if (data != null) {
                            int mode = data.getIntExtra("extra_mode", 0);
                            // DO_REFRESH_COUNT copies the comment and like counts, DO_DELETE
                            // removes the item and shows the empty view if the list is now empty,
                            // and DO_REFRESH_LIKE sets the like count from an int.
                            if (mode == Constants.DO_REFRESH_COUNT) {
                                CommentItem item = (CommentItem) data.getSerializableExtra("extra_info");
                                if (mClickItem != null && item != null) {
                                    mClickItem.setComments(item.getComments());
                                    mClickItem.setLikes(item.getLikes());
                                }
                            } else if (mode == Constants.DO_DELETE) {
                                if (mClickItem != null) {
                                    if (mDataList.contains(mClickItem)) {
                                        mDataList.remove(mClickItem);
                                    }
                                    if (mDataList.isEmpty()) {
                                        mEmptyView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else if (mode == Constants.DO_REFRESH_LIKE) {
                                int likes = data.getIntExtra("extra_info", 0);
                                if (mClickItem != null) {
                                    mClickItem.setLikes(String.valueOf(likes));
                                }
                            }
                        }
                        // The adapter is refreshed for any OK result from comment detail, even one
                        // without data.
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                }
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.llyt_network_error:
                showProgressDialog();
                // Retry restarts from the first page.
                mPageId = 1;
                getList();
                break;
            default:
        }
    }

    private void getList() {
        // The page size of 10 must match the check in updateList that decides whether more pages
        // exist.
        RequestManager.getInstance().userAnswerRequest(mCallbackList, mUserId, mPageId, 10);
    }

    private RequestCallback<UserAnswer> mCallbackList = new RequestCallback<UserAnswer>() {
        @Override
        public void onResponse(Call<UserAnswer> call, Response<UserAnswer> response) {
            super.onResponse(call, response);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            checkAccountInfo(mContext, response.body());
            mRefreshLayout.setRefreshing(false);
            // Any reply hides the network error view, even one with a failing status.
            mNetworkView.setVisibility(View.GONE);
            if (response.body() != null) {
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    updateList(response.body().getData(), false);
                    return;
                }
            }
            // A status other than 1 leaves the list unchanged; a pending load-more is rolled back
            // like a failed request.
            if (mPullToLoad) {
                updateList(null, true);
            }
        }

        @Override
        public void onFailure(Call<UserAnswer> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext == null || isFinishing()) {
                return;
            }
            mRefreshLayout.setRefreshing(false);
            dismissProgressDialog();
            // The error view appears only when nothing is listed; rows already loaded stay
            // visible.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad) {
                updateList(null, true);
            }
        }
    };

    private void updateList(ArrayList<CommentItem> list, boolean error) {
        // Page 1 replaces the list; later pages are appended.
        if (mPageId == 1) {
            mDataList.clear();
        }
        // An empty or missing page stops paging. Example: page 3 with 4 items appends them and
        // sets mCanLoadMore to false.
        if (list == null || list.isEmpty()) {
            mCanLoadMore = false;
        } else {
            mDataList.addAll(list);
            mCanLoadMore = list.size() >= 10;
        }
        mAdapter.notifyDataSetChanged();
        if (!mCanLoadMore) {
            // The end-of-list label appears only after at least the second page; a short first
            // page shows no label.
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
        if (mPullToLoad) {
            // Rolls back a failed next-page load: the page goes back one, paging is re-enabled and
            // the footer shows the pull-to-load text. Example: page 2 fails, so mPageId returns to
            // 1 and the next idle scroll asks for page 2 again.
            if (list == null && error) {
                mCanLoadMore = true;
                mPageId--;
                mPullToLoad = false;
                mLoadCompleteFootView.setText(R.string.pull_to_load_more);
                mLoadCompleteFootView.setVisibility(View.VISIBLE);
                mLoadingFootView.setVisibility(View.GONE);
            }
        }
        // An empty list hides the footer and shows the empty view; otherwise the reverse.
        if (mDataList.isEmpty()) {
            mFootView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
        }
    }
}
