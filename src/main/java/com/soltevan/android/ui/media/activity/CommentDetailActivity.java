/*
 * Shows one parent comment or answer as a list header with its paged replies below, and lets a
 * signed-in user reply to it or to any reply, like it, or delete it. initData reads the intent
 * extras and initView builds the headers, footer and listeners. getCommentList picks the request
 * by mType, and mCallbackComment passes each page to updateComment, then refreshes the header
 * through initParentValue and updateCommentNum. mPageId, mPullToLoad and mCanLoadMore are shared
 * by the scroll listener, pull-to-refresh and the callbacks to control paging. Successful changes
 * are reported to the caller with setResult, and writing or liking first sends a logged-out user
 * to LoginActivity.
 */
package com.soltevan.android.ui.media.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.listener.DeleteCommentListener;
import com.soltevan.android.listener.SimpleTextWatcher;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.CommentDetail;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.network.model.LikeResult;
import com.soltevan.android.ui.media.adapter.CommentListAdapter;
import com.soltevan.android.ui.profile.activity.LoginActivity;
import com.soltevan.android.ui.profile.activity.MasterCenterActivity;
import com.soltevan.android.ui.profile.activity.UserQuestionActivity;
import com.soltevan.android.ui.question.activity.QuestionDetailActivity;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

// 评论详情 包括回复评论
public class CommentDetailActivity extends BaseActivity {

    /**
     * Used both as the page size sent to the server and as the threshold for paging: a page with
     * at least this many items means another page may exist.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Passed to the adapter, to every request and to the local like store. The value 5 switches
     * loading to the answer endpoints and answer fields.
     */
    private int mType;
    /**
     * One-based page number. It is reset to 1 on refresh, retry, a successful reply or login,
     * raised on scroll-to-bottom, and lowered again when that load-more fails.
     */
    private int mPageId = 1;
    /**
     * Reply count taken from the last successful load, lowered locally each time the adapter
     * reports a deleted reply.
     */
    private int mCommentCount = 0;
    /**
     * Gate for load-more. It is cleared as soon as a page request starts, so repeated idle scroll
     * events cannot send the same request twice, and set again by updateComment.
     */
    private boolean mCanLoadMore = false;
    /**
     * Marks the request in flight as a load-more, so a failure can roll back mPageId.
     */
    private boolean mPullToLoad = false;
    /**
     * True when the parent carries a non-empty interlocut id. It adds the question header, fixes
     * the title and stops the editor from opening on its own.
     */
    private boolean mFromAnswerDetail = false;
    /**
     * Id and name of the comment the next reply goes to: the parent by default, or a tapped reply.
     */
    private String mReplyId;
    private String mParentCommentId;
    private String mReplyName;
    /**
     * Starts as the item passed in the intent and is replaced by the server copy after each
     * successful load. It is what the result intent sends back.
     */
    private CommentItem mParentComment;
    private String mArticleId; // 从问答文章 点过来的
    private TextView mCommentNameView;
    private TextView mCommentTimeView;
    private TextView mDingCountView;
    /**
     * Error row inside the parent header. It is shown only when a load fails while the list is
     * empty, and tapping it reloads page 1.
     */
    View mNetworkView;
    private TextView mDeleteView;
    private TextView mCommentContentView;
    private TextView mAnswerCountView;
    private TextView mQuestionTitleView;
    private TextView mQuestionCheckView;
    private TextView mAllCommentView;
    private ImageView mAvatarView;
    private ImageView mDingView;
    private ImageView mRangeLogoView;
    private ImageView mRangeNameView;
    private View mParentCommentView;
    private View mAnswerHeaderView;
    private CommentListAdapter mAdapter;
    private ArrayList<CommentItem> mDataList;
    /**
     * Footer with a progress bar and an end-of-list text. The whole footer is hidden while the
     * list is empty.
     */
    View mFootView;
    TextView mLoadCompleteFootView;
    View mLoadingFootView;
    /**
     * Views bound by ButterKnife.bind in onCreate; they are null before that call.
     */
    @BindView(R.id.tv_comment_title)
    TextView mWriteCommentTitleView;
    @BindView(R.id.tv_cancel_comment)
    TextView mCancelCommentView;
    @BindView(R.id.tv_send_comment)
    TextView mSendCommentView;
    @BindView(R.id.et_comment_content)
    EditText mCommentEditText;
    @BindView(R.id.llyt_comment_layout)
    View mWriteCommentLayout;
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_write_comments)
    TextView mCommentHintView;
    @BindView(R.id.llyt_comment_bar)
    View mCommentBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window above the soft keyboard so the reply editor stays
        // visible; STATE_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_comment_detail);
        // Binding must come before initView, which uses the bound views right away.
        ButterKnife.bind(this);
        // initData runs first because initView reads mParentComment, mFromAnswerDetail and mType.
        initData();
        initView();
    }

    private void initData() {
        // The same extra keys are reused in the result intents this screen sends back.
        mParentComment = (CommentItem) getIntent().getSerializableExtra("extra_info");
        if (null != mParentComment) {
            mParentCommentId = mParentComment.getId();
            mFromAnswerDetail = !TextUtils.isEmpty(mParentComment.getInterlocut_id());
        }
        // Falls back to 2 when the caller sets no mode.
        mType = getIntent().getIntExtra("extra_mode", 2);
        mArticleId = getIntent().getStringExtra("extra_program_id");
    }

    private void initView() {
        mDataList = new ArrayList<>();
        mAdapter = new CommentListAdapter(mContext, mDataList, mType);
        // The adapter calls this after it deletes a reply. The count drops by one, the title and
        // label update, and the parent with the new count goes back as a DO_REFRESH_COUNT result.
        // For example, 3 replies become 2 and the title shows 2.
        mAdapter.setDeleteListener(new DeleteCommentListener() {
            @Override
            public void onDeleteComment(String id, int type) {
                mCommentCount--;
                updateCommentNum(mCommentCount);
                if (null != mParentComment) {
                    mParentComment.setComments(mCommentCount);
                }
                // 通知列表更新评论数量
                Intent intent = new Intent();
                intent.putExtra("extra_info", mParentComment);
                intent.putExtra("extra_mode", Constants.DO_REFRESH_COUNT);
                setResult(Activity.RESULT_OK, intent);
            }
        });
        // 加载更多时添加的底部刷新view
        mFootView = LayoutInflater.from(mContext).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        mListView.addFooterView(mFootView);
        initParentComment();
        // Header order is the question header (only from an answer) and then the parent comment,
        // so there are 1 or 2 headers. The item click handler depends on this count.
        if (mFromAnswerDetail) {
            initQuestionHeader();
            mListView.addHeaderView(mAnswerHeaderView);
        }
        mListView.addHeaderView(mParentCommentView);
        mListView.setAdapter(mAdapter);
        mListView.setFocusable(false);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts at page 1 with mPullToLoad cleared, so updateComment replaces the
                // list instead of appending to it.
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                getCommentList();
            }
        });
        //滑动监听
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getLastVisiblePosition counts headers, so the check is against list positions,
                // not data indexes. With 1 header and 10 replies, positions run 0 to 11 (footer
                // last), and a load fires once position 9 or later is visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mCanLoadMore) {
                    if (view.getLastVisiblePosition() >= mDataList.size() - 1) {
                        mPageId++;
                        mPullToLoad = true;
                        mLoadCompleteFootView.setVisibility(View.GONE);
                        mLoadingFootView.setVisibility(View.VISIBLE);
                        getCommentList();
                        // Cleared after the request is sent; updateComment or a failed load-more
                        // sets it again.
                        mCanLoadMore = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions include headers and the footer. With 2 headers, position 2 maps
                // to reply 0, and positions at or past size + 2 (the footer) are ignored.
                int headerCount = mListView.getHeaderViewsCount();
                if (position < headerCount || position >= (mDataList.size() + headerCount)) {
                    return;
                }
                int realPosition = position - headerCount;
                mReplyId = mDataList.get(realPosition).getId();
                mReplyName = mDataList.get(realPosition).getNickname();
                // Opens the editor aimed at the tapped reply, or sends the user to login instead.
                showCommentLayout(true);
            }
        });
        // Send is enabled for any non-empty text, even blanks; doReply trims the text and rejects
        // empty content.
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
        // These clicks go to the activity's onClick, which dispatches on the view id.
        mSendCommentView.setOnClickListener(this);
        mCancelCommentView.setOnClickListener(this);
        mCommentHintView.setOnClickListener(this);
        // mNetworkView was assigned by initParentComment a few lines above, so it is set here.
        mNetworkView.setOnClickListener(this);
        findViewById(R.id.v_blank).setOnClickListener(this);
        // The count passed in the intent decides the start. If above 0, replies load with a
        // progress dialog. Otherwise no request is sent, the reply target is the parent, and
        // outside the answer context the editor opens.
        if (mParentComment.getComments() > 0) {
            updateCommentNum(mParentComment.getComments());
            showProgressDialog();
            getCommentList();
        } else {
            updateCommentNum(mCommentCount);
            mReplyId = mParentCommentId;
            mReplyName = mParentComment.getNickname();
            if (!mFromAnswerDetail) {
                showCommentLayout(true);
                // The keyboard is requested 300 ms later, after the editor layout has been made
                // visible.
                mCommentEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SystemUtils.showKeyboard(mContext, mCommentEditText);
                    }
                }, 300);
            }
        }
        // A second watcher with the same enable rule; both run on every text change.
        mCommentEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mCommentEditText.getText().length() > 0) {
                    mSendCommentView.setEnabled(true);
                } else {
                    mSendCommentView.setEnabled(false);
                }
            }
        });
    }

    /**
     * Inflates the parent header and caches its child views. It shows delete only when getCanDel
     * is 1 and always wires the like icon, then fills the values through initParentValue.
     */
    private void initParentComment() {
        mParentCommentView = LayoutInflater.from(mContext).inflate(R.layout.view_comment_detail_header, null);
        mCommentNameView = mParentCommentView.findViewById(R.id.tv_comment_name);
        mCommentTimeView = mParentCommentView.findViewById(R.id.tv_comment_time);
        mDingCountView = mParentCommentView.findViewById(R.id.tv_ding_count);
        mDingView = mParentCommentView.findViewById(R.id.iv_ding);
        mAvatarView = mParentCommentView.findViewById(R.id.iv_avatar);
        mCommentContentView = mParentCommentView.findViewById(R.id.tv_comment_content);
        mDeleteView = mParentCommentView.findViewById(R.id.tv_delete);
        mAllCommentView = mParentCommentView.findViewById(R.id.tv_all_comment);
        mRangeLogoView = mParentCommentView.findViewById(R.id.iv_range_logo);
        mRangeNameView = mParentCommentView.findViewById(R.id.iv_range_name);
        mNetworkView = mParentCommentView.findViewById(R.id.llyt_network_error);
        if (1 == mParentComment.getCanDel()) {
            mDeleteView.setVisibility(View.VISIBLE);
            mDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickDelete(mParentComment);
                }
            });
        } else {
            mDeleteView.setVisibility(View.GONE);
        }
        // Wired for every parent; clickLike itself handles login and a like that already exists.
        mDingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 顶
                clickLike(mParentComment);
            }
        });
        initParentValue();
    }

    /**
     * Header shown only in the answer context: question title, formatted answer count, and a link
     * that opens QuestionDetailActivity with mArticleId.
     */
    private void initQuestionHeader() {
        mAnswerHeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_answer_detail_header, null);
        mQuestionTitleView = mAnswerHeaderView.findViewById(R.id.tv_question_title);
        mAnswerCountView = mAnswerHeaderView.findViewById(R.id.tv_answer_count);
        mQuestionCheckView = mAnswerHeaderView.findViewById(R.id.tv_check_question);
        mQuestionCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, QuestionDetailActivity.class);
                intent.putExtra("extra_program_id", mArticleId);
                startActivity(intent);
            }
        });
        mQuestionTitleView.setText(mParentComment.getTitle());
        String answerCountFormat = getString(R.string.answer_count_format);
        mAnswerCountView.setText(String.format(answerCountFormat, mParentComment.getAnswer_nums()));
    }

    /**
     * Runs once at setup and again after each successful load, with mParentComment replaced. Each
     * run resets the texts and badges and registers a new avatar listener.
     */
    private void initParentValue() {
        mCommentNameView.setText(mParentComment.getNickname());
        mCommentContentView.setText(mParentComment.getContent());
        // The like state comes from the local record keyed by id and type, not from the item's own
        // value. This keeps a like saved by clickLike through a reload.
        if (SharedUtils.isCommentLiked(mParentComment.getId(), mType)) {
            mParentComment.setLike_state(1);
        } else {
            mParentComment.setLike_state(0);
        }
        mDingCountView.setText(mParentComment.getLikes());
        mDingView.setSelected(1 == mParentComment.getLike_state());
        mCommentTimeView.setText(SystemUtils.getTimeLapse(mParentComment.getCreate_time()));
        ImageUtils.setAvatarWithUrl(mContext, mParentComment.getAvatar(), mAvatarView);
        // The avatar is clickable only when a user id exists. A USER_MASTER opens
        // MasterCenterActivity and any other type opens UserQuestionActivity, both with the user
        // id.
        if (!TextUtils.isEmpty(mParentComment.getUser_id())) {
            mAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mParentComment.getUser_type() != Constants.USER_MASTER) {
                        // 普通用户
                        Intent intent = new Intent(mContext, UserQuestionActivity.class);
                        intent.putExtra("extra_program_id", mParentComment.getUser_id());
                        startActivity(intent);
                    } else {
                        // 达人
                        Intent intent = new Intent(mContext, MasterCenterActivity.class);
                        intent.putExtra("extra_program_id", mParentComment.getUser_id());
                        startActivity(intent);
                    }
                }
            });
        }
        // Masters get the master badge and the extra logo; everyone else gets the level icon for
        // getLv and no logo.
        mRangeNameView.setVisibility(View.VISIBLE);
        if (mParentComment.getUser_type() == Constants.USER_MASTER) {
            mRangeNameView.setImageResource(R.drawable.ic_master_comment);
            mRangeLogoView.setVisibility(View.VISIBLE);
        } else {
            mRangeNameView.setImageResource(ImageUtils.getLevelResourceId(mParentComment.getLv()));
            mRangeLogoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_send_comment:
                // 回复评论
                doReply();
                break;
            case R.id.tv_cancel_comment:
            case R.id.v_blank:
                showCommentLayout(false);
                break;
            case R.id.tv_write_comments:
                // 写回复评论
                mReplyId = mParentCommentId;
                mReplyName = mParentComment.getNickname();
                showCommentLayout(true);
                break;
            case R.id.llyt_network_error:
                // Retry reloads from page 1 without a progress dialog; mCallbackComment hides the
                // error row on any response.
                mPageId = 1;
                getCommentList();
                break;
            default:
                break;
        }
    }

    /**
     * Merges one page into mDataList and sets the footer. Page 1 clears the list first, and any
     * non-empty page is appended. Example: page 1 returns 10, more may exist and the spinner
     * shows. Page 2 returns 4, so paging stops and the end text shows because the page is above 1.
     * If page 1 returns 4, both footer parts stay hidden.
     */
    private void updateComment(ArrayList<CommentItem> dataList, boolean failed) {
        if (mPageId == 1) {
            mDataList.clear();
        }
        mAdapter.notifyDataSetChanged();
        if (null != dataList && !dataList.isEmpty()) {
            mDataList.addAll(dataList);
            mCanLoadMore = dataList.size() >= PAGE_SIZE;
        } else {
            mCanLoadMore = false;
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
        // Reset to the end text on every call; the failure branch below may replace it.
        mLoadCompleteFootView.setText(R.string.load_complete);
        // 上拉加载失败，退回下一页
        if (mPullToLoad && null == dataList && failed) {
            mCanLoadMore = true;
            mPageId--;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }
        // Hides the whole footer when no replies exist, whatever the branches above set.
        if (mDataList.isEmpty()) {
            mFootView.setVisibility(View.GONE);
        } else {
            mFootView.setVisibility(View.VISIBLE);
        }
    }

    private void startLoginActivity() {
        // REQUEST_LOGIN is matched in onActivityResult to reload after a successful login.
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivityForResult(intent, IntentRequest.REQUEST_LOGIN);
    }

    // 有需要登陆的点击操作时，先登录
    private void showCommentLayout(boolean visible) {
        // Hiding closes the keyboard and brings back the bottom bar. Showing requires login;
        // without it, LoginActivity starts and the layout stays unchanged. Otherwise the text is
        // cleared and the hint names mReplyName.
        if (!visible) {
            SystemUtils.hideKeyboard(mContext, mCommentEditText);
            mWriteCommentLayout.setVisibility(View.GONE);
            mCommentBarLayout.setVisibility(View.VISIBLE);
        } else {
            if (!SharedUtils.isUserLogin()) {
                startLoginActivity();
                return;
            }
            mCommentEditText.setText("");
            mCommentEditText.setHint(getString(R.string.reply) + mReplyName);
            mWriteCommentTitleView.setText(R.string.reply_comment);
            mWriteCommentLayout.setVisibility(View.VISIBLE);
            mCommentBarLayout.setVisibility(View.GONE);
            // The keyboard is requested in a posted runnable, so it runs after the visibility
            // change queued here.
            mWriteCommentLayout.post(new Runnable() {
                @Override
                public void run() {
                    SystemUtils.showKeyboard(mContext, mCommentEditText);
                }
            });
            mCommentEditText.requestFocus();
        }
    }

    /**
     * Empty trimmed content shows a toast and leaves the editor open. Otherwise the editor closes
     * before the request, and mCallbackReply reloads the list on success.
     */
    private void doReply() {
        String content = mCommentEditText.getText().toString().trim();
        if (content.isEmpty()) {
            showToast(R.string.content_not_empty);
            return;
        }
        showProgressDialog();
        showCommentLayout(false);
        // Uses mReplyId as chosen by the last click, and mArticleId as read from the intent.
        RequestManager.getInstance().replyCommentRequest(mCallbackReply, mReplyId, mArticleId, mType, content);
    }

    /**
     * Type 5 uses answerDetailRequest, which takes no type; all other types use
     * commentDetailRequest. Both reply to mCallbackComment with the current page and PAGE_SIZE.
     */
    private void getCommentList() {
        if (mType != 5) {
            RequestManager.getInstance().commentDetailRequest(mCallbackComment, mParentCommentId, mType, mPageId, PAGE_SIZE);
        } else {
            RequestManager.getInstance().answerDetailRequest(mCallbackComment, mParentCommentId, mPageId, PAGE_SIZE);
        }
    }

    @Override
    public void onBackPressed() {
        // An open editor is closed first; only a press with no editor visible leaves the screen.
        if (mWriteCommentLayout.isShown()) {
            mWriteCommentLayout.setVisibility(View.GONE);
            mCommentBarLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // After a successful login, replies reload from page 1. The action that needed login is
        // not resumed, so the user taps it again.
        if (Activity.RESULT_OK == resultCode && requestCode == IntentRequest.REQUEST_LOGIN) {
            // 登陆成功后才刷新界面
            mPageId = 1;
            getCommentList();
        }
    }

    /**
     * Checks login, then refuses a repeat like with a toast. Otherwise it sends the like request
     * behind a progress dialog.
     */
    private void clickLike(final CommentItem item) {
        if (!SharedUtils.isUserLogin()) {
            startLoginActivity();
            return;
        }

        if (item.getLike_state() == 1) {
            Toast.makeText(mContext, R.string.ding_already, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestCallback<LikeResult> callback = new RequestCallback<LikeResult>() {
            @Override
            public void onResponse(Call<LikeResult> call, Response<LikeResult> response) {
                super.onResponse(call, response);
                dismissProgressDialog();
                // checkAccountInfo is called with the body before the null check; the server
                // message is shown only when it reports a normal account.
                boolean accountNormal = this.checkAccountInfo(mContext, response.body());
                if (null != response.body()) {
                    if (accountNormal && !TextUtils.isEmpty(response.body().getMsg())) {
                        Toast.makeText(mContext, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    if (response.body().getStatus() == 1) {
                        // A state of 1 returned earlier, so the state here is 0 and this sets it
                        // to 1.
                        item.setLike_state(1 - item.getLike_state());
                        mDingView.setSelected(item.getLike_state() == 1);
                        String nums = response.body().getNums();
                        int numsValue = SystemUtils.strToInt(nums);
                        // Counts of 10000 or more are shown in units of ten thousand with one
                        // truncated decimal. Example: 12345 gives 1 and 2, shown as "1.2万". 20500
                        // gives 2 and 0, shown as "2万". Smaller counts show the server string
                        // unchanged.
                        if (numsValue >= 10000) {
                            int wan = numsValue / 10000;
                            int qian = numsValue % 10000 / 1000;
                            if (qian > 0) {
                                nums = wan + "." + qian + "万";
                            } else {
                                nums = wan + "万";
                            }
                        }
                        mDingCountView.setText(nums);
                        // Stored locally so initParentValue marks this comment as liked on later
                        // loads.
                        SharedUtils.saveCommentLike(item.getId(), mType);
                        // 评论点赞 通知列表更新点赞数量
                        Intent intent = new Intent();
                        intent.putExtra("extra_mode", Constants.DO_REFRESH_LIKE);
                        // Here extra_info carries the parsed count as an int, while refresh
                        // results carry the CommentItem; the caller tells them apart by
                        // extra_mode.
                        intent.putExtra("extra_info", numsValue);
                        setResult(Activity.RESULT_OK, intent);
                    }
                }
            }

            @Override
            public void onFailure(Call<LikeResult> call, Throwable t) {
                super.onFailure(call, t);
                dismissProgressDialog();
            }
        };
        showProgressDialog();
        RequestManager.getInstance().commentLikeRequest(callback, item.getId(), mType);
    }

    /**
     * Confirms, then deletes the parent comment. On status 1 it returns a DO_DELETE result and
     * closes this screen; the negative button only dismisses the dialog.
     */
    private void clickDelete(final CommentItem item) {
        new AlertDialog.Builder(mContext).setMessage(R.string.delete_comment_warning).setTitle(R.string.warning_title)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestCallback<BasicResult<String>> callback = new RequestCallback<BasicResult<String>>() {
                            @Override
                            public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
                                super.onResponse(call, response);
                                dismissProgressDialog();
                                boolean accountNormal = this.checkAccountInfo(mContext, response.body());
                                if (null != response.body()) {
                                    if (accountNormal && !TextUtils.isEmpty(response.body().getMsg())) {
                                        Toast.makeText(mContext, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                    if (response.body().getStatus() == 1) {
                                        // 通知父评论页面
                                        Intent intent = new Intent();
                                        intent.putExtra("extra_mode", Constants.DO_DELETE);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<BasicResult<String>> call, Throwable t) {
                                super.onFailure(call, t);
                                dismissProgressDialog();
                            }

                        };
                        showProgressDialog();
                        RequestManager.getInstance().deleteCommentRequest(callback, item.getId(), mType);
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
    }

    /**
     * Handles every page load. It does nothing once the activity is finishing; otherwise it stops
     * the dialog and refresh spinner and hides the error row. Status 1 with data replaces the
     * replies and the parent, then refreshes the header, title and caller result. Status 1 with no
     * data counts as an empty page.
     */
    RequestCallback<BasicResult<CommentDetail>> mCallbackComment = new RequestCallback<BasicResult<CommentDetail>>() {
        @Override
        public void onResponse(Call<BasicResult<CommentDetail>> call, Response<BasicResult<CommentDetail>> response) {
            super.onResponse(call, response);
            if (null == mContext || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            if (null != response.body()) {
                // The server message is shown whatever the status.
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    if (null != response.body().getData()) {
                        // 评论回复
                        if (mType != 5) {
                            updateComment(response.body().getData().getComment_children(), false);
                            mCommentCount = response.body().getData().getComment().getComments();
                            mParentComment = response.body().getData().getComment();
                        } else {
                            // 问答评论
                            updateComment(response.body().getData().getAnswer_child(), false);
                            mCommentCount = response.body().getData().getAnswer().getComments();
                            mParentComment = response.body().getData().getAnswer();
                        }
                        // The header is filled again because mParentComment was just replaced by
                        // the server copy.
                        initParentValue();
                        updateCommentNum(mCommentCount);
                        Intent intent = new Intent();
                        intent.putExtra("extra_mode", Constants.DO_REFRESH_COUNT);
                        intent.putExtra("extra_info", mParentComment);
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        updateComment(null, false);
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<CommentDetail>> call, Throwable t) {
            super.onFailure(call, t);
            if (null == mContext || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            if (null != mParentComment) {
                updateCommentNum(mParentComment.getComments());
            }
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad && mPageId > 1) {
                updateComment(null, true);
            }
        }
    };

    RequestCallback<BasicResult<String>> mCallbackReply = new RequestCallback<BasicResult<String>>() {
        // A successful reply reloads from page 1, so the new reply, the count and the caller
        // result all refresh through mCallbackComment.
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);
            dismissProgressDialog();
            if (null != response.body()) {
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    // 发送评论成功
                    mPageId = 1;
                    getCommentList();
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
            super.onFailure(call, t);
            dismissProgressDialog();
        }
    };

    /**
     * The all-comments label always shows the number. The title is fixed in the answer context;
     * elsewhere it shows the count, or the no-reply text when the count is 0 or below.
     */
    private void updateCommentNum(int number) {
        String allCommentFormat = getString(R.string.all_comment_format);
        mAllCommentView.setText(String.format(allCommentFormat, number));
        if (mFromAnswerDetail) {
            setTitleBar(R.string.answer_detail);
        } else {
            if (number > 0) {
                setTitleBar(String.format(getString(R.string.reply_comment_format), number));
            } else {
                setTitleBar(R.string.no_reply_comment);
            }
        }
    }

}
