/*
 * Lists the answers of the user given by setUserId in a RecyclerView, ten per page, with
 * swipe-to-refresh and scroll-to-bottom paging. Tapping an answer opens CommentDetailActivity for
 * a result, and onActivityResult then updates that item's counts or removes it. Each successful
 * page goes through updateList and also passes the returned user to the listener set by the host.
 * setUserId must be called before onCreateView, because initView chooses the empty text from
 * mUserId and getList sends it.
 */
package com.soltevan.android.ui.profile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.listener.ClickItemListener;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.network.model.UserAnswer;
import com.soltevan.android.ui.media.activity.CommentDetailActivity;
import com.soltevan.android.ui.profile.activity.UserQuestionActivity;
import com.soltevan.android.ui.profile.adapter.UserAnswerAdapter;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class UserAnswerFragment extends BaseFragment {
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycleview)
    RecyclerView mRecyclerView;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;
    @BindView(R.id.llyt_empty)
    View mEmptyView;

    UserAnswerAdapter mAdapter;

    /**
     * The last tapped item; the detail screen's result is applied to this item.
     */
    private CommentItem mClickItem;
    private UserQuestionActivity.SetUserSimple mSetUserSimpleListener;
    private String mUserId;
    private ArrayList<CommentItem> mDataList;
    private LinearLayoutManager mLinearLayoutManager;
    private int mPageId = 1;
    /**
     * mIsInitData turns true after the first successful updateList and is read through isLoad.
     */
    private boolean mPullToLoad = false, mCanLoadMore = false, mIsInitData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_user_question);
        initView();
        return mRootView;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setUserSimpleListener(UserQuestionActivity.SetUserSimple listener) {
        mSetUserSimpleListener = listener;
    }

    /**
     * Resets to page 1 and requests it, the same as refreshData.
     */
    public void loadFirst() {
        mPageId = 1;
        getList();
    }

    public boolean isLoad() {
        return mIsInitData;
    }

    public void refreshData() {
        mPageId = 1;
        getList();
    }

    private void initView() {
        mPageId = 1;
        mDataList = new ArrayList<>();
        mAdapter = new UserAnswerAdapter(mActivity, mDataList);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires when the last visible position reaches the end, e.g. item count 10 and
                // last visible 9 gives 10 <= 10. It only fires on a downward scroll (dy > 0) while
                // mCanLoadMore is set.
                if (manager.getItemCount() <= manager.findLastVisibleItemPosition() + 1) {
                    if (mCanLoadMore && dy > 0) {
                        mPageId++;
                        mPullToLoad = true;
                        // Footer state 0 is shown while a page is loading, before mCanLoadMore is
                        // cleared to block repeat requests.
                        mAdapter.updateFootView(0);
                        mCanLoadMore = false;
                        getList();
                    }
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                getList();
            }
        });
        mAdapter.setClickListener(new ClickItemListener() {
            @Override
            public void onItemClick(Object info) {
                mClickItem = (CommentItem) info;
                Intent detail = new Intent(mActivity, CommentDetailActivity.class);
                detail.putExtra("extra_info", mClickItem);
                detail.putExtra("extra_mode", 5);
                detail.putExtra("extra_program_id", mClickItem.getInterlocut_id());
                startActivityForResult(detail, IntentRequest.REQUEST_COMMENT_DETAIL);
            }
        });

        ImageView ivEmpty = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView tvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        ivEmpty.setImageResource(R.drawable.ic_no_question);
        if (SharedUtils.isMyUserId(mUserId)) {
            tvEmpty.setText(R.string.no_my_answer);
        } else {
            tvEmpty.setText(R.string.no_his_answer);
        }

        mNetworkView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        switch (viewId) {
            case R.id.llyt_network_error:
                refreshData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The returned mode decides whether comment and like counts are
        // copied, the tapped item is removed, or only the like count (an int under the same
        // "extra_info" key) is set.
        if (resultCode == -1 && requestCode == IntentRequest.REQUEST_COMMENT_DETAIL) {
            if (data != null) {
                int mode = data.getIntExtra("extra_mode", 0);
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
            // Runs for every OK result from the detail screen, even one without data, so changed
            // counts or removals are redrawn.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Page 1 replaces the list, and a page of 10 or more allows another load. The footer state is
     * 2 after a failed next-page load, 1 when paging has ended and 0 otherwise. On a failed load
     * the page index is rolled back. Two seconds later the list scrolls up one pixel and
     * mCanLoadMore is turned on again, so the user's next downward scroll retries the same page.
     */
    private void updateList(ArrayList<CommentItem> list) {
        if (mPageId == 1) {
            mDataList.clear();
        }
        if (list == null || list.isEmpty()) {
            mCanLoadMore = false;
        } else {
            mCanLoadMore = list.size() >= 10;
            mDataList.addAll(list);
        }
        int footState;
        if (mPullToLoad && list == null) {
            mPageId--;
            footState = 2;
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollBy(0, -1);
                    mCanLoadMore = true;
                }
            }, 2000);
            mPullToLoad = false;
        } else if (!mCanLoadMore) {
            footState = 1;
            mPullToLoad = false;
        } else {
            footState = 0;
            mPullToLoad = false;
        }
        mAdapter.updateFootView(footState);
        if (mDataList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        mIsInitData = true;
    }

    private void getList() {
        // The page size of 10 must match the "list.size() >= 10" test in updateList.
        RequestManager.getInstance().userAnswerRequest(mCallbackList, mUserId, mPageId, 10);
    }

    RequestCallback<UserAnswer> mCallbackList = new RequestCallback<UserAnswer>() {
        @Override
        public void onResponse(Call<UserAnswer> call, Response<UserAnswer> response) {
            super.onResponse(call, response);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            // A non-success status with no rows shows the network error view so the user can tap
            // to retry.
            if (response.body() != null && response.body().getStatus() == 1) {
                updateList(response.body().getData());
                if (mSetUserSimpleListener != null) {
                    mSetUserSimpleListener.setUserSimple(response.body().getUser());
                }
            } else {
                if (mDataList.isEmpty()) {
                    mNetworkView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFailure(Call<UserAnswer> call, Throwable t) {
            super.onFailure(call, t);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            // A failed next-page request goes through updateList(null) to roll back the page and
            // re-enable paging.
            if (mPullToLoad) {
                updateList(null);
            }
        }
    };
}
