/*
 * Shows one kind of reply message as a paged list with pull-to-refresh and scroll-to-bottom
 * loading, and lets the user answer an item through an inline comment box. getList picks a request
 * from mType (and mAnswerType for questions) and asks for 10 items at page mPageId. mCallbackList
 * passes each successful page to updateList, which merges it into mDataList, sets mCanLoadMore and
 * the footer state, and then cleanUnread is sent. Tapping reply in an adapter row stores the
 * target id, name and position, which doReply reads later to build the reply request. setType and
 * setAnswerType must be set before any getList call, and loadFirst only takes effect if it is
 * called before onCreateView.
 */
package com.soltevan.android.ui.profile.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.config.Constants;
import com.soltevan.android.listener.ReplyCommentListener;
import com.soltevan.android.listener.SimpleTextWatcher;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.MessageItem;
import com.soltevan.android.ui.profile.adapter.MessageListAdapter;
import com.soltevan.android.utils.SystemUtils;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 消息界面-回復我的
 */

public class ReplyMessageFragment extends BaseFragment {

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.llyt_empty)
    View mEmptyView;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;
    @BindView(R.id.llyt_comment_layout)
    View mWriteCommentLayout;
    @BindView(R.id.tv_comment_title)
    TextView mWriteCommentTitleView;
    @BindView(R.id.et_comment_content)
    EditText mCommentEditText;
    @BindView(R.id.tv_cancel_comment)
    TextView mCancelCommentView;
    @BindView(R.id.tv_send_comment)
    TextView mSendCommentView;

    private int mType; //1活动 2文章 3课程 5问答
    private int mAnswerType; //问答消息的子类型
    private String mReplyCommentPostId; //回复时的对象Id
    private String mReplyCommentPostName; //回复时的对象姓名
    private int mReplyPosition; //回复时的列表位置
    private MessageListAdapter mAdapter;
    ArrayList<MessageItem> mDataList;

    /**
     * Starts at 1; while it is 1, updateList replaces the list contents instead of appending to
     * them.
     */
    private int mPageId = 1; //页码
    private boolean mCanLoadMore = false; //可以加载更多
    private boolean mPullToLoad = false; //上拉加载更多
    /**
     * Becomes true after the first list response with status 1 and is never reset here.
     */
    private boolean mIsLoad = false; //数据是否已经加载
    /**
     * Read once in initView: when true, the list loads as soon as the views exist; otherwise the
     * host must call refreshData.
     */
    private boolean mLoadFirst = false; //是否第一次加载

    /**
     * Optional overlay supplied by the host through setMaskView; it is null-checked at each use,
     * so the comment box works without it.
     */
    View mMaskView;

    //ListView底部刷新提示
    View mFootView;
    /**
     * Both footer children are toggled by the scroll listener and updateList; at most one of them
     * is meant to be visible at a time.
     */
    TextView mLoadCompleteFootView;
    View mLoadingFootView;

    public void setType(int type) {
        mType = type;
    }

    public void setAnswerType(int answerType) {
        mAnswerType = answerType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView reads the bound views and mRootView, so it has to run after setContentView.
        setContentView(R.layout.fragment_message_reply);
        initView();
        return mRootView;
    }

    private void initView() {
        mDataList = new ArrayList<>();
        mAdapter = new MessageListAdapter(mActivity, mDataList);
        // Inflated with no parent because the ListView takes ownership of it in addFooterView.
        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        // The footer is added before setAdapter, which older platform versions require for
        // ListView footers.
        mListView.addFooterView(mFootView);

        // Stores the target of the tapped row; doReply later reads these three fields, so a second
        // tap before sending replaces the first target.
        mAdapter.setReplyCommentListener(new ReplyCommentListener() {
            @Override
            public void clickComment(int position, String answerId, String commenterName) {
                mReplyCommentPostId = answerId;
                mReplyPosition = position;
                mReplyCommentPostName = commenterName;
                showCommentLayout(true);
            }
        });

        // Send is enabled for any non-empty text, including only spaces; doReply trims the text
        // and rejects that case with a toast.
        mCommentEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (mCommentEditText.getText().length() > 0) {
                    mSendCommentView.setEnabled(true);
                } else {
                    mSendCommentView.setEnabled(false);
                }
            }
        });

        mListView.setAdapter(mAdapter);

        // A pull resets paging to page 1 and clears load-more mode, so the response replaces the
        // list.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                getList();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            //int scrollState，在滚动过程中，滚动状态的改变----也就是，由滚动到不滚动，和由不滚动到滚动这种
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //如果滚动状态改变了，停止滚动的时候，scrollState = SCROLL_STATE_IDLE，也就是等于0；
                if (scrollState == SCROLL_STATE_IDLE) {
                    //如果可以获取更多数据（数据源没被拉到底）
                    if (mCanLoadMore) {
                        //判断列表可视范围内的最后一项是否已经到了数据的底部
                        if (view.getLastVisiblePosition() >= mDataList.size() - 1) {
                            // The footer sits after the data rows, so this test passes when the
                            // last data row or the footer is visible; with 10 items, position 9 or
                            // 10 triggers loading page 2.
                            mPageId++; //当前页码数+1
                            mPullToLoad = true; //上拉加载更多状态为true
                            mLoadCompleteFootView.setVisibility(View.GONE); //隐藏“加载完成”状态
                            mLoadingFootView.setVisibility(View.VISIBLE); //显示“加载中”状态
                            getList(); //获取数据
                            mCanLoadMore = false; //获取数据的条件恢复初始，等下确定能不能加载更多数据的时候再变更
                        }
                    }
                }
            }

            //在滚动过程中，“滚动”状态一直被调用
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        // The fragment itself is the click listener; the clicks are handled in onClick below.
        mNetworkView.setOnClickListener(this);
        mSendCommentView.setOnClickListener(this);
        mCancelCommentView.setOnClickListener(this);
        // Tapping the blank area outside the box closes the comment box, the same as cancel.
        mRootView.findViewById(R.id.v_blank).setOnClickListener(this);

        ImageView emptyIcon = mEmptyView.findViewById(R.id.iv_empty);
        TextView emptyTextView = mEmptyView.findViewById(R.id.tv_empty);
        emptyIcon.setImageResource(R.drawable.ic_no_message);
        emptyTextView.setText(R.string.no_message);

        // showProgressDialog is called here and again inside refreshData.
        if (mLoadFirst) {
            showProgressDialog();
            refreshData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llyt_network_error:
                // Retrying after a network error restarts from page 1 without showing the progress
                // dialog.
                mPageId = 1;
                getList();
                break;
            case R.id.tv_cancel_comment:
            case R.id.v_blank:
                showCommentLayout(false);
                break;
            case R.id.tv_send_comment:
                doReply();
                break;
        }
    }

    /**
     * Sends the typed text as a reply to the row stored by the adapter's reply listener.
     */
    private void doReply() {
        String commentContent = mCommentEditText.getText().toString().trim();
        if (commentContent.isEmpty()) {
            showToast(R.string.content_not_empty);
            return;
        }
        // Silently stops if no target was stored, or if the stored position no longer points to a
        // loaded item, for example after a refresh shortened the list.
        if (TextUtils.isEmpty(mReplyCommentPostId) || mDataList.isEmpty() || mReplyPosition >= mDataList.size() ||
                mDataList.get(mReplyPosition) == null ||
                mDataList.get(mReplyPosition).getInfo() == null) {
            return;
        }

        showProgressDialog();
        // The box and keyboard close before the request is sent; the typed text stays until the
        // box is opened again, because opening it clears the text.
        showCommentLayout(false);

        String replyTargetId = mDataList.get(mReplyPosition).getInfo().getId();
        // For question messages the reply targets the item's interlocut id rather than its own id.
        if (mType == Constants.TYPE_QUESTION) {
            replyTargetId = mDataList.get(mReplyPosition).getInfo().getInterlocut_id();
        }

        RequestManager.getInstance().replyCommentRequest(mCallbackReply, mReplyCommentPostId,
                replyTargetId, mDataList.get(mReplyPosition).getType(), commentContent);
    }

    /**
     * Opening clears the text, sets the hint and title, shows the box and mask, and focuses the
     * field; closing hides the keyboard first and then the box and mask.
     */
    private void showCommentLayout(boolean show) {
        if (!show) {
            SystemUtils.hideKeyboard(mActivity, mCommentEditText);
            mWriteCommentLayout.setVisibility(View.GONE);

            if (mMaskView != null) {
                mMaskView.setVisibility(View.GONE);
            }
        } else {
            mCommentEditText.setText("");
            // Hint and title change only when a name is known; otherwise the previous hint stays.
            if (!TextUtils.isEmpty(mReplyCommentPostName)) {
                mCommentEditText.setHint(getString(R.string.reply) + mReplyCommentPostName);
                mWriteCommentTitleView.setText(R.string.reply_comment);
            }
            mWriteCommentLayout.setVisibility(View.VISIBLE);

            if (mMaskView != null) {
                mMaskView.setVisibility(View.VISIBLE);
            }

            // Posted to the layout's queue so the keyboard is requested after the current call
            // returns and the layout has just been made visible.
            mWriteCommentLayout.post(new Runnable() {
                @Override
                public void run() {
                    SystemUtils.showKeyboard(mActivity, mCommentEditText);
                }
            });
            mCommentEditText.requestFocus();
        }
    }

    public void refreshData() {
        showProgressDialog();
        getList();
    }

    public boolean isLoad() {
        return mIsLoad;
    }

    /**
     * isShown is true only when the box and all of its ancestors are visible and attached.
     */
    public boolean isShowEdit() {
        return mWriteCommentLayout.isShown();
    }

    public void hideShowEdit() {
        showCommentLayout(false);
    }

    public void loadFirst() {
        mLoadFirst = true;
    }

    /**
     * Each request asks for 10 items at mPageId; updateList uses the same 10 to decide whether
     * more pages exist. For any other type, or a question type with a sub-type other than 1 or 2,
     * no request is sent.
     */
    private void getList() {
        if (mType == Constants.TYPE_ARTICLE) {
            RequestManager.getInstance().articleMessageRequest(mCallbackList, mPageId, 10);
        } else if (mType == Constants.TYPE_ACTIVITY) {
            RequestManager.getInstance().activityMessageRequest(mCallbackList, mPageId, 10);
        } else if (mType == Constants.TYPE_PROGRAM) {
            RequestManager.getInstance().programMessageRequest(mCallbackList, mPageId, 10);
        } else if (mType == Constants.TYPE_QUESTION) {
            if (mAnswerType == 2) {
                RequestManager.getInstance().questionMessageRequest(mCallbackList, mPageId, 10);
            } else if (mAnswerType == 1) {
                RequestManager.getInstance().answerMessageRequest(mCallbackList, mPageId, 10);
            }
        }
    }

    /**
     * Uses the same type and sub-type as the list request; its response is ignored.
     */
    private void cleanUnread() {
        RequestManager.getInstance().cleanUnreadRequest(mCallbackCleanUnread, mType, mAnswerType);
    }

    /**
     * Handles every list request, whether it comes from a first load, a refresh, a retry or a
     * load-more.
     */
    RequestCallback<BasicResult<ArrayList<MessageItem>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<MessageItem>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<MessageItem>>> call, Response<BasicResult<ArrayList<MessageItem>>> response) {
            super.onResponse(call, response);

            dismissProgressDialog();
            checkAccountInfo(mActivity, response.body());
            // Stops before touching views once the host activity is gone or finishing.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);

            // Only a body with status 1 updates the list and triggers cleanUnread, which happens
            // after every such page, including load-more pages.
            if (response.body() != null && response.body().getStatus() == 1) {
                mIsLoad = true;
                updateList(response.body().getData());
                cleanUnread();
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<MessageItem>>> call, Throwable throwable) {
            super.onFailure(call, throwable);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // The error view appears only when there is nothing to show; a failed refresh keeps
            // the old rows.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            // Passing null lets updateList undo the page increment made by the scroll listener.
            if (mPullToLoad) { //上拉加载更多未加载成功
                updateList(null);
            }
        }
    };

    RequestCallback<BasicResult<String>> mCallbackCleanUnread = new RequestCallback<BasicResult<String>>() {

        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {

        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable throwable) {

        }
    };

    /**
     * Shows any message the server returns; the list is not reloaded after a reply.
     */
    RequestCallback<BasicResult<String>> mCallbackReply = new RequestCallback<BasicResult<String>>() {
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            checkAccountInfo(mActivity, response.body());
            if (response.body() == null) {
                return;
            }
            if (!TextUtils.isEmpty(response.body().getMsg())) {
                showToast(response.body().getMsg());
            }
            if (response.body().getStatus() == 1) {
            }
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable throwable) {
            super.onFailure(call, throwable);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
        }
    };

    /**
     * Replaces the list on page 1 and appends on later pages. A page with exactly 10 items allows
     * another load; fewer or none ends paging.
     */
    private void updateList(ArrayList<MessageItem> dataList) {
        if (mPageId == 1) {
            mDataList.clear();
        }

        if (dataList == null || dataList.isEmpty()) {
            mCanLoadMore = false;
        } else {
            mDataList.addAll(dataList);
            // For example, page 1 with 10 items sets mCanLoadMore, and page 2 with 4 items clears
            // it and shows "load complete", because mPageId is now above 1.
            if (dataList.size() < 10) {
                mCanLoadMore = false;
            } else {
                mCanLoadMore = true;
            }
        }
        mAdapter.notifyDataSetChanged();

        //如果不可加载可更多，就显示“加载完成”
        if (!mCanLoadMore) {
            // On page 1 the "load complete" text stays hidden, so a short single page shows no end
            // marker.
            if (mPageId > 1) { //如果当前页面是二页或二页以上的数据，才显示“加载完成”状态
                mLoadCompleteFootView.setVisibility(View.VISIBLE);
            } else { //当前页面只有一页数据，隐藏“加载完成”状态
                mLoadCompleteFootView.setVisibility(View.GONE);
            }
            mLoadingFootView.setVisibility(View.GONE);
        } else { //如果可加载可更多，就显示“加载中”
            mLoadCompleteFootView.setVisibility(View.GONE);
            mLoadingFootView.setVisibility(View.VISIBLE);
        }
        mLoadCompleteFootView.setText(R.string.load_complete);

        //当因为网络失败，上拉加载更多未成功的时候，dataList为空
        if (mPullToLoad && dataList == null) {
            mCanLoadMore = true; //由于加载数据失败，这里要重新判定“可加载更多”为true
            // Undoes the scroll listener's increment: a failed request for page 3 leaves mPageId
            // at 2, so the next scroll asks for page 3 again.
            mPageId--;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }

        // The footer is hidden whenever the list is empty, so only the empty view shows.
        if (mDataList.isEmpty()) {
            mFootView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The host calls this to supply the mask; passing null turns the mask off.
     */
    public void setMaskView(View maskView) {
        mMaskView = maskView;
    }
}
