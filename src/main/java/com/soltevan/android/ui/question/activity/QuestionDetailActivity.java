/*
 * Shows one question with its answers. The launch extras choose between a regular question and a
 * "wanted" request, and that choice sets which endpoints and adapter type are used. onCreate reads
 * the extras and builds a list with two header views and a loading footer, then requests the
 * detail. Only a successful detail response with nonzero status draws the header and requests page
 * 1 of answers. updateComment appends 10-item answer pages and drives load-more, the footer and
 * the empty state through mPageId, mCanLoadMore and mPullToLoad. onActivityResult patches the
 * shared lists, counters and mDetail with results from the answer-detail, login and invite
 * screens.
 */
package com.soltevan.android.ui.question.activity;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.listener.AcceptAnswerListener;
import com.soltevan.android.listener.DeleteCommentListener;
import com.soltevan.android.listener.SimpleTextWatcher;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.AnswerList;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.network.model.QuestionDetail;
import com.soltevan.android.network.model.UserSimple;
import com.soltevan.android.ui.media.activity.CommentDetailActivity;
import com.soltevan.android.ui.media.adapter.CommentListAdapter;
import com.soltevan.android.ui.profile.activity.LoginActivity;
import com.soltevan.android.ui.profile.activity.MasterCenterActivity;
import com.soltevan.android.ui.profile.activity.UserQuestionActivity;
import com.soltevan.android.ui.profile.adapter.PhotoGridAdapter;
import com.soltevan.android.ui.tool.ImageBrowserActivity;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.OneKeyShareManager;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;
import com.soltevan.android.view.GridViewForScrollView;
import com.soltevan.android.view.ListViewForScrollView;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.fireking.app.imagelib.entity.ImageBean;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description: 求助问答详情
 */
public class QuestionDetailActivity extends BaseActivity {

    /**
     * Position 0 of this list is the question header and position 1 is the answer header, both
     * added in initHeaderView. Answer rows therefore start at position 2, and the loading footer
     * follows the last answer.
     */
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_all_comments)
    ImageView mAllCommentBtn;
    @BindView(R.id.iv_float_collect)
    ImageView mFavoriteBtn;
    @BindView(R.id.tv_float_comment_num)
    TextView mBottomCommentNumView;
    /**
     * Shown instead of the list when the loaded detail has status 0. The callback writes the
     * server message into mEmptyTextView so this page can say why.
     */
    @BindView(R.id.llyt_empty)
    View mEmptyView;
    /**
     * Made visible only when the very first detail load fails. Tapping it reloads from page 1, and
     * while it is shown sharing is refused.
     */
    @BindView(R.id.llyt_network_error)
    View mNetworkView;
    @BindView(R.id.tv_empty)
    TextView mEmptyTextView;
    @BindView(R.id.iv_share)
    ImageView mShareBtn;

    /**
     * Answer editor overlay. onBackPressed closes it before leaving, and opening the share sheet
     * while it is shown only closes it.
     */
    @BindView(R.id.llyt_comment_layout)
    View mWriteCommentLayout;
    @BindView(R.id.llyt_comment_bar)
    View mCommentBarLayout;
    @BindView(R.id.tv_comment_title)
    TextView mWriteCommentTitleView;
    @BindView(R.id.et_comment_content)
    EditText mCommentEditText;
    @BindView(R.id.tv_cancel_comment)
    TextView mCancelCommentView;
    @BindView(R.id.tv_send_comment)
    TextView mSendCommentView;

    @BindView(R.id.llyt_share_bottom)
    View mShareBottomLayout;
    @BindView(R.id.tv_cancel_share)
    protected TextView mCancelView;
    @BindView(R.id.tv_share_qq)
    protected TextView mQQView;
    @BindView(R.id.tv_share_wechat)
    protected TextView mWechatView;
    @BindView(R.id.tv_share_wechat_moment)
    protected TextView mWechatCommentView;
    @BindView(R.id.tv_share_weibo)
    protected TextView mWeiboView;
    /**
     * The detail callback sets this bar's visibility: always shown for regular questions, and
     * shown for wanted requests only when the current user is a master.
     */
    @BindView(R.id.llyt_comment_bar_article)
    View mBottomCommentBar;
    @BindView(R.id.tv_write_comments)
    TextView mCommentHintView;

    private View mHeaderView;
    View mFootView;
    TextView mLoadCompleteFootView;
    View mLoadingFootView;
    private View mCommentHeaderView, mNoCommentView;
    private ImageView mAvatarView, mUserLevelView, mInvitedAvatarView;
    private TextView mAuthorView, mQuestionTitleView, mQuestionContentView, mUpdateTimeView, mDeleteView, mViewsNumView, mWantedPriceView,
            mAllCommentView, mChoiceCommentView, mInviteView;
    private GridViewForScrollView mGridView;
    private View mAllCommentLayout, mChoiceLayout, mInviteLayout, mInvitedLayout;
    private CommentListAdapter mChoiceAdapter;
    /**
     * Both lists are handed to their adapters by reference, so they are changed in place and the
     * matching adapter is notified afterwards, never replaced.
     */
    private ArrayList<CommentItem> mChoiceList, mCommentList;
    private ListViewForScrollView mChoiceListView;

    private PhotoGridAdapter mPhotoGridAdapter;
    private ArrayList<ImageBean> mImgList;
    /**
     * The answer last opened in CommentDetailActivity. onActivityResult updates or removes this
     * exact object from whichever list holds it, so it must be the same instance stored there.
     */
    private CommentItem mClickItem;

    /**
     * Stays null until a detail response arrives, and several handlers return early while it is
     * null. Once set, updateContent only replaces it under the rule noted there.
     */
    QuestionDetail mDetail;
    CommentListAdapter mAdapter;

    private String mId;
    /**
     * Selects the wanted-request endpoints, header texts and invite section. initData also sets
     * mType to TYPE_WANTED from it.
     */
    private boolean mIsWanted = false;
    /**
     * True when the last page came back full. It is cleared as soon as a load-more request starts,
     * so further idle scroll events cannot send the same page twice.
     */
    private boolean mCanLoadMore = false;
    /**
     * 1-based answer page. Refresh, retry, login, reply and accept reset it to 1, which makes
     * updateComment replace the list instead of appending.
     */
    private int mPageId = 1;
    private int mType = Constants.TYPE_QUESTION;
    /**
     * Taken from the answer response and then decremented locally when an answer is deleted, so
     * the labels change without a reload.
     */
    private int mCommentCount = 0, mChoiceCount = 0;
    /**
     * mPullToLoad is true only while a load-more request is pending, and it lets a failure roll
     * back the page. mDoReply makes the list reload after a reply scroll to the answer header.
     */
    private boolean mPullToLoad = false, mDoReply = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry and lets the window resize, so the bottom answer
        // editor stays above the keyboard when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_question_detail);
        ButterKnife.bind(this);
        // initData must run before initView, because the header texts, invite section and adapter
        // type read mIsWanted and mType.
        initData();
        initView();
        getDetail();
    }

    private void initData() {
        // mId is sent with every detail, answer, favorite, delete and invite request.
        mId = getIntent().getStringExtra("extra_program_id");
        mIsWanted = getIntent().getBooleanExtra("extra_mode", false);
        if (mIsWanted) {
            mType = Constants.TYPE_WANTED;
        }
    }

    private void initView() {
        initHeaderView();

        mFootView = LayoutInflater.from(mContext).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        // A footer is added before setAdapter so the list can show the loading and load-complete
        // states below the last answer.
        mListView.addFooterView(mFootView);

        findViewById(R.id.iv_float_ding).setVisibility(View.GONE);

        mCommentList = new ArrayList<>();
        mAdapter = new CommentListAdapter(mContext, mCommentList, mType);
        mAdapter.setDeleteListener(new DeleteCommentListener() {
            @Override
            public void onDeleteComment(String id, int type) {
                // Only the counters and header sections are updated here. Removing the row itself
                // is left to the adapter that calls this listener.
                mCommentCount--;
                updateCommentNum(mChoiceCount, mCommentCount);
                updateCommentLayout();
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // mTop records whether the list is scrolled past both headers. The all-comments
                // button reads it to decide which way to jump.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (mListView.getFirstVisiblePosition() > 1) {
                        mTop = 1;
                    } else {
                        mTop = 0;
                    }
                }
                // The last visible adapter position includes the two headers. For example, with 10
                // answers, loading starts once position 9, the eighth answer, is on screen.
                if (scrollState == SCROLL_STATE_IDLE && mCanLoadMore &&
                        view.getLastVisiblePosition() >= mCommentList.size() - 1) {
                    mPageId++;
                    mPullToLoad = true;
                    mLoadCompleteFootView.setVisibility(View.GONE);
                    mLoadingFootView.setVisibility(View.VISIBLE);
                    getCommentList();
                    mCanLoadMore = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter positions 2 to size+1 are answers and map to index position-2. With 3
                // answers, positions 2 to 4 map to indices 0 to 2, and position 5 (the footer) and
                // the headers are ignored.
                if (position > 1 && position <= mCommentList.size() + 1) {
                    if (mType == Constants.TYPE_WANTED) {
                        return;  //求助详情页不能评论
                    }
                    if (SharedUtils.isUserLogin()) {
                        // Kept so the result of the detail screen can patch or remove this same
                        // item.
                        mClickItem = mCommentList.get(position - 2);
                        Intent intent = new Intent(mContext, CommentDetailActivity.class);
                        intent.putExtra("extra_info", mClickItem);
                        intent.putExtra("extra_mode", mType);
                        intent.putExtra("extra_program_id", mId);
                        startActivityForResult(intent, IntentRequest.REQUEST_COMMENT_DETAIL);
                    } else {
                        startLoginActivity();
                    }
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh reloads the detail without the progress dialog. The detail
                // callback then reloads page 1 of answers, and mPullToLoad is cleared so a failure
                // is not treated as a failed load-more.
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                getDetailNoLoading();
            }
        });

        setClickEvent();

        // The empty view is reused for the deleted or unavailable state, so its image and text are
        // replaced with the no-article ones.
        ImageView imageView = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView textView = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        imageView.setImageResource(R.drawable.ic_no_article);
        textView.setText(R.string.no_article);
    }

    private void initHeaderView() {
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_question_detail_header, null);
        mAuthorView = (TextView) mHeaderView.findViewById(R.id.tv_author_name);
        mAvatarView = (ImageView) mHeaderView.findViewById(R.id.iv_question_avatar);
        mQuestionTitleView = (TextView) mHeaderView.findViewById(R.id.tv_question_title);
        mQuestionContentView = (TextView) mHeaderView.findViewById(R.id.tv_question_content);
        mGridView = (GridViewForScrollView) mHeaderView.findViewById(R.id.gv_pics);
        mUpdateTimeView = (TextView) mHeaderView.findViewById(R.id.tv_update_time);
        mDeleteView = (TextView) mHeaderView.findViewById(R.id.tv_delete);
        mViewsNumView = (TextView) mHeaderView.findViewById(R.id.tv_views_num);
        mWantedPriceView = (TextView) mHeaderView.findViewById(R.id.tv_wanted_money);
        mUserLevelView = (ImageView) mHeaderView.findViewById(R.id.iv_range_name);

        mCommentHeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_question_detail_comment_header, null);
        mNoCommentView = mCommentHeaderView.findViewById(R.id.llyt_no_comment);
        TextView noCommentText = (TextView) mCommentHeaderView.findViewById(R.id.tv_no_commment);
        mInviteView = (TextView) mCommentHeaderView.findViewById(R.id.tv_invite);
        mInvitedLayout = mCommentHeaderView.findViewById(R.id.llyt_invited_master);
        mInvitedAvatarView = (ImageView) mCommentHeaderView.findViewById(R.id.iv_master_avatar);
        mInviteLayout = mCommentHeaderView.findViewById(R.id.llyt_wanted_invite);
        // Wanted requests show a master-specific empty text and reveal the invite section. Regular
        // questions hide that section.
        if (mIsWanted) {
            noCommentText.setText(R.string.no_master_answer);
            mInviteLayout.setVisibility(View.VISIBLE);
        } else {
            noCommentText.setText(R.string.quick_to_answer);
            mInviteLayout.setVisibility(View.GONE);
        }

        mAllCommentView = (TextView) mCommentHeaderView.findViewById(R.id.tv_all_comment);
        mAllCommentLayout = mCommentHeaderView.findViewById(R.id.llyt_all_comment);
        mChoiceLayout = mCommentHeaderView.findViewById(R.id.llyt_choice_comment);

        mChoiceList = new ArrayList<>();
        mChoiceListView = (ListViewForScrollView) mCommentHeaderView.findViewById(R.id.listview_choice);
        mChoiceCommentView = (TextView) mCommentHeaderView.findViewById(R.id.tv_choice_comment);
        // Featured answers always use TYPE_QUESTION whatever mode this screen is in. In wanted
        // mode this list is never filled, because the answer callback passes null for it.
        mChoiceAdapter = new CommentListAdapter(mContext, mChoiceList, Constants.TYPE_QUESTION);
        mChoiceAdapter.setDeleteListener(new DeleteCommentListener() {
            @Override
            public void onDeleteComment(String id, int type) {
                // When the last featured answer is deleted, both its list and its title are
                // hidden, not just emptied.
                mChoiceCount--;
                if (mChoiceCount <= 0) {
                    mChoiceListView.setVisibility(View.GONE);
                    mChoiceCommentView.setVisibility(View.GONE);
                }
                updateCommentNum(mChoiceCount, mCommentCount);
                updateCommentLayout();
            }
        });
        mChoiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (SharedUtils.isUserLogin()) {
                    // This inner list has no headers, so the click position is used as the index
                    // directly.
                    mClickItem = mChoiceList.get(position);
                    Intent intent = new Intent(mContext, CommentDetailActivity.class);
                    intent.putExtra("extra_info", mClickItem);
                    intent.putExtra("extra_mode", mType);
                    intent.putExtra("extra_program_id", mId);
                    startActivityForResult(intent, IntentRequest.REQUEST_COMMENT_DETAIL);
                } else {
                    startLoginActivity();
                }
            }
        });
        mChoiceListView.setAdapter(mChoiceAdapter);

        // The order of these two calls fixes the header positions 0 and 1 that the click, scroll
        // and jump logic depend on.
        mListView.addHeaderView(mHeaderView);
        mListView.addHeaderView(mCommentHeaderView);
    }

    private void setClickEvent() {
        // Every view registered here is dispatched by view id in onClick.
        mAvatarView.setOnClickListener(this);
        mSendCommentView.setOnClickListener(this);
        mCancelCommentView.setOnClickListener(this);
        mCommentHintView.setOnClickListener(this);
        mNetworkView.setOnClickListener(this);
        mFavoriteBtn.setOnClickListener(this);
        mAllCommentBtn.setOnClickListener(this);
        mQQView.setOnClickListener(this);
        mWechatView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
        mWechatCommentView.setOnClickListener(this);
        mWeiboView.setOnClickListener(this);
        findViewById(R.id.v_blank).setOnClickListener(this);
        findViewById(R.id.v_blank_up).setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mInviteView.setOnClickListener(this);
        mInvitedLayout.setOnClickListener(this);

        mCommentEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled for any non-empty text, including whitespace only.
                // doReply rejects that case after trimming.
                if (mCommentEditText.getText().length() > 0) {
                    mSendCommentView.setEnabled(true);
                } else {
                    mSendCommentView.setEnabled(false);
                }
            }
        });
    }

    private void updateContent(QuestionDetail detail) {
        // With nothing received, there is nothing to draw.
        if (detail == null) {
            return;
        }
        // A later status-0 response is ignored once a detail with nonzero status is shown, so a
        // refresh cannot replace loaded content with the empty page.
        if (mDetail != null && detail != null && detail.getStatus() == 0 && mDetail.getStatus() != 0) {
            return;
        }
        mDetail = detail;
        // Status 0 swaps the whole list for the empty view and removes sharing. Nothing below runs
        // in that case, and no answers are requested.
        if (mDetail.getStatus() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mShareBtn.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.GONE);
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            // For anonymous posts the real avatar, name and level are never drawn, and
            // startUserQuestionActivity only shows a toast.
            if (mDetail.getAnonymous() != Constants.ANONYMOUS_PUBLISH) {
                ImageUtils.setAvatarWithUrl(mContext, mDetail.getAvatar(), mAvatarView);
                mAuthorView.setText(mDetail.getNickname());
                if (mDetail.getUser_type() == Constants.USER_MASTER) { //大师使用特殊标签
                    mUserLevelView.setImageResource(R.drawable.ic_master_comment);
                } else {
                    mUserLevelView.setImageResource(ImageUtils.getLevelResourceId(mDetail.getLv()));
                }
            } else {
                mAuthorView.setText(R.string.anonymous_user);
                mAvatarView.setImageResource(R.drawable.ic_avatar_anonymous);
                mUserLevelView.setVisibility(View.GONE);
            }
            // Tells the answer adapter whether an answer is already accepted and who asked, using
            // accept_status 1 to mean accepted.
            mAdapter.setWantedInfo(mDetail.getAccept_status() == 1, mDetail.getUser_id());
            // The accept callback is installed only while nothing is accepted. After an accept it
            // marks the detail accepted, which hides the invite button, and reloads page 1 of
            // answers.
            if (mDetail.getAccept_status() == 0) {
                mAdapter.setAcceptListener(new AcceptAnswerListener() {
                    @Override
                    public void onAccepted(Object obj) {
                        mDetail.setAccept_status(1);
                        updateInviteLayout();
                        mPageId = 1;
                        getCommentList(); //重新获取列表
                    }
                });
            }
            mQuestionTitleView.setText(mDetail.getTitle());
            mQuestionContentView.setText(mDetail.getContent());
            if (mDetail.getPic() != null && !mDetail.getPic().isEmpty()) {
                // The picture URLs are wrapped as ImageBean paths so the same list can feed both
                // the grid and the image browser.
                mImgList = new ArrayList<>();
                for (int index = 0; index < mDetail.getPic().size(); index++) {
                    ImageBean imageBean = new ImageBean();
                    imageBean.setPath(mDetail.getPic().get(index));
                    mImgList.add(imageBean);
                }
                mPhotoGridAdapter = new PhotoGridAdapter(mContext, mImgList, Constants.QUESTION_PIC_MAX, false);
                mPhotoGridAdapter.setRoundCorner(false);
                mGridView.setAdapter(mPhotoGridAdapter);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Clicks on cells past the picture count are ignored, so only real
                        // pictures open the browser.
                        if (position < mImgList.size()) {
                            startImageBrowserActivity(position);
                        }
                    }
                });
                mGridView.setVisibility(View.VISIBLE);
            }
            mUpdateTimeView.setText(SystemUtils.stampToDate(mDetail.getCreate_time()));
            // The delete click listener is attached only when the server allows deletion.
            // Otherwise the view is hidden and never routes to deleteQuestion.
            if (mDetail.getCanDel() == 1) {
                mDeleteView.setVisibility(View.VISIBLE);
                mDeleteView.setOnClickListener(this);
            } else {
                mDeleteView.setVisibility(View.GONE);
            }
            String viewFormat = getString(R.string.read_format);
            mViewsNumView.setText(String.format(viewFormat, mDetail.getViews()));
            // Collect status 1 marks the favorite button as selected. The favorite callback flips
            // this same field.
            mFavoriteBtn.setSelected(mDetail.getCollectStatus() == 1);
            // The price is shown only for wanted requests that have a non-empty price. Otherwise
            // the view is hidden.
            if (mIsWanted && !TextUtils.isEmpty(mDetail.getPrice())) {
                mWantedPriceView.setText(String.format(getString(R.string.money_format), mDetail.getPrice()));
                mWantedPriceView.setVisibility(View.VISIBLE);
            } else {
                mWantedPriceView.setVisibility(View.GONE);
            }
            updateInviteLayout();
        }
    }

    private void updateInviteLayout() {
        // When a master is already attached, their avatar is shown and tapping it opens their
        // center. Otherwise only the asker sees the invite button, and only while no answer is
        // accepted.
        if (mIsWanted && mDetail != null) {
            mInviteLayout.setVisibility(View.VISIBLE);
            if (mDetail.getMaster_info() != null) {
                mInvitedLayout.setVisibility(View.VISIBLE);
                mInviteView.setVisibility(View.GONE);
                ImageUtils.setAvatarWithUrl(mContext, mDetail.getMaster_info().getAvatarX(), mInvitedAvatarView);
            } else {
                if (SharedUtils.isMyUserId(mDetail.getUser_id()) && mDetail.getAccept_status() != 1) {
                    mInviteView.setVisibility(View.VISIBLE);
                } else {
                    mInviteView.setVisibility(View.GONE);
                }
                mInvitedLayout.setVisibility(View.GONE);
            }
        } else {
            mInviteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Calls super first, then routes by view id. The cancel and blank-area ids share branches
        // so that tapping outside a panel closes it.
        switch (v.getId()) {
            case R.id.tv_share_weibo:
                snsShare(Constants.SNS_WEIBO);
                break;
            case R.id.tv_share_wechat_moment:
                snsShare(Constants.SNS_WECHAT_MOMENT);
                break;
            case R.id.tv_share_wechat:
                snsShare(Constants.SNS_WECHAT);
                break;
            case R.id.tv_share_qq:
                snsShare(Constants.SNS_QQ);
                break;
            case R.id.iv_question_avatar:
                startUserQuestionActivity();
                break;
            case R.id.tv_write_comments:
                showCommentLayout(true);
                break;
            case R.id.iv_float_collect:
                clickFloatFavorite();
                break;
            case R.id.tv_cancel_comment:
            case R.id.v_blank:
                showCommentLayout(false);
                break;
            case R.id.tv_send_comment:
                doReply();
                break;
            case R.id.llyt_network_error:
                // Retry starts again from page 1 with the progress dialog, just like the first
                // load.
                mPageId = 1;
                getDetail();
                break;
            case R.id.iv_all_comments:
                // Posted so the jump runs after pending layout. mTop 0 jumps to position 1 (answer
                // header) and sets mTop to 1; mTop 1 jumps back to position 0 and sets it to 0.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(1 - mTop);
                        mTop = 1 - mTop;
                    }
                });
                break;
            case R.id.iv_share:
                showShareLayout(true);
                break;
            case R.id.v_blank_up:
            case R.id.tv_cancel_share:
                showShareLayout(false);
                break;
            case R.id.tv_delete:
                deleteQuestion();
                break;
            case R.id.tv_invite:
                startInviteActivity();
                break;
            case R.id.llyt_invited_master:
                startMasterCenterActivity();
                break;
        }
    }

    private void startMasterCenterActivity() {
        // Does nothing until a detail with master info is present.
        if (mDetail != null && mDetail.getMaster_info() != null) {
            Intent intent = new Intent(mContext, MasterCenterActivity.class);
            intent.putExtra("extra_program_id", mDetail.getMaster_info().getMaster_id());
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired with onPause under the same page name, so time on this
        // screen is tracked by the analytics agent.
        MobclickAgent.onResume(mContext);
        MobclickAgent.onPageStart("问答详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("问答详情");
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onBackPressed() {
        if (mWriteCommentLayout.isShown()) {
            mWriteCommentLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == IntentRequest.REQUEST_LOGIN) {
                // After a login, if the user had paged past page 1 and scrolled below the headers,
                // mResetPos makes the page-1 reload scroll to the answer header instead of jumping
                // to the top.
                if(mPageId > 1 && mListView != null && mListView.getFirstVisiblePosition() > 1){
                    mResetPos = true;
                }
                mPageId = 1;
                getDetail();
                // RESULT_OK is reported to the caller whenever a login happened here.
                setResult(RESULT_OK);
            } else if (requestCode == IntentRequest.REQUEST_COMMENT_DETAIL) {
                if (data != null) {
                    // The answer detail screen reports one of three modes. Each mode patches the
                    // item in mClickItem rather than reloading the list.
                    int mode = data.getIntExtra("extra_mode", 0);
                    if (mode == Constants.DO_REFRESH_COUNT) { //评论
                        CommentItem item = (CommentItem) data.getSerializableExtra("extra_info");
                        if (mClickItem != null && item != null) {
                            mClickItem.setComments(item.getComments());
                            mClickItem.setLikes(item.getLikes());
                        }
                    } else if (mode == Constants.DO_DELETE) { //删除
                        if (mClickItem != null) {
                            // The deleted answer may be featured or normal. The matching list
                            // loses it and the matching counter drops by one, for example 2
                            // featured + 5 normal becomes 1 + 5.
                            if (mChoiceList.contains(mClickItem)) {
                                mChoiceList.remove(mClickItem);
                                mChoiceAdapter.notifyDataSetChanged();
                                mChoiceCount--;
                            } else {
                                mCommentList.remove(mClickItem);
                                mCommentCount--;
                            }
                            updateCommentNum(mChoiceCount, mCommentCount);
                            updateCommentLayout();
                        }
                    } else if (mode == Constants.DO_REFRESH_LIKE) {
                        int likeNum = data.getIntExtra("extra_info", 0);
                        if (mClickItem != null) {
                            mClickItem.setLikes(String.valueOf(likeNum));
                        }
                    }
                }
                // Runs for every answer-detail result, so changed comment or like counts appear in
                // the main list.
                mAdapter.notifyDataSetChanged();
            } else if (requestCode == IntentRequest.REQUEST_INVITE_MASTER && data != null) {
                UserSimple user = (UserSimple) data.getSerializableExtra("extra_info");
                // Builds master info from the chosen user's avatar, nickname and master id, so the
                // invited avatar appears without reloading the detail.
                mDetail.setMaster_info(new QuestionDetail.MasterInfoBean(user.getAvatar(),
                        user.getNickname(), user.getMaster_id()));
                updateInviteLayout();
            }
        }
    }

    RequestCallback<BasicResult<QuestionDetail>> mCallbackDetail = new RequestCallback<BasicResult<QuestionDetail>>() {
        @Override
        public void onResponse(Call<BasicResult<QuestionDetail>> call, Response<BasicResult<QuestionDetail>> response) {
            super.onResponse(call, response);
            // Skips all UI work if the activity is going away, because views and dialogs may no
            // longer be usable.
            if (mContext == null || isFinishing()) return;
            checkAccountInfo(mContext, response.body());
            dismissProgressDialog();
            mNetworkView.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(false);
            // Regular questions always show the bottom bar. Wanted requests show it only to
            // masters, with the favorite button hidden; everyone else gets no bar.
            if (!mIsWanted) {
                mBottomCommentBar.setVisibility(View.VISIBLE);
            } else if (SharedUtils.isMaster()) {
                mBottomCommentBar.setVisibility(View.VISIBLE);
                mFavoriteBtn.setVisibility(View.GONE);
            } else {
                mBottomCommentBar.setVisibility(View.GONE);
            }
            if (response.body() != null) {
                // Any server message is both toasted and written to the empty view, so a status-0
                // page can show the reason.
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                    mEmptyTextView.setText(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    QuestionDetail detail = response.body().getData();
                    updateContent(detail);
                    // Answers are requested only for a detail with nonzero status, so an empty
                    // page never loads answers.
                    if (detail != null && detail.getStatus() != 0) {
                        getCommentList();
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<QuestionDetail>> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext != null && !isFinishing()) {
                dismissProgressDialog();
                mRefreshLayout.setRefreshing(false);
                // Once some detail is shown, a failed refresh only stops the spinner and keeps the
                // old content.
                if (mDetail == null) {
                    mNetworkView.setVisibility(View.VISIBLE); //首次加载失败才显示
                }
            }
        }
    };

    private void getDetail() {
        // getDetail shows the progress dialog; pull refresh calls getDetailNoLoading directly and
        // uses the refresh spinner instead.
        showProgressDialog();
        getDetailNoLoading();
    }

    private void getDetailNoLoading() {
        // Both endpoints report to the same callback. mIsWanted alone decides which one is called.
        if (!mIsWanted) {
            RequestManager.getInstance().questionDetailRequest(mCallbackDetail, mId);
        } else {
            RequestManager.getInstance().wantedQuestionDetailRequest(mCallbackDetail, mId);
        }
    }

    private void deleteQuestion() {
        // The delete request is sent only after the user confirms. mCallbackDelete then closes
        // this screen on success.
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.delete_question)
                .setTitle(R.string.warning_title)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        RequestManager.getInstance().questionDeleteRequest(mCallbackDelete, mId);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    RequestCallback<BasicResult<AnswerList>> mCallbackAnswer = new RequestCallback<BasicResult<AnswerList>>() {
        @Override
        public void onResponse(Call<BasicResult<AnswerList>> call, Response<BasicResult<AnswerList>> response) {
            super.onResponse(call, response);
            // Cleared before any result is handled. A successful or empty response therefore ends
            // the pull-to-load state, and only onFailure can roll back the page.
            mPullToLoad = false;
            dismissProgressDialog();
            boolean isValid = checkAccountInfo(mContext, response.body());
            if (response.body() != null) {
                if (isValid && !TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1 && response.body().getData() != null) {
                    // Regular questions get featured and normal answers with separate counts.
                    // Wanted requests get a single answer list, and the featured count is forced
                    // to 0.
                    if (mType != Constants.TYPE_WANTED) {
                        updateComment(response.body().getData().getChoice(), response.body().getData().getNormal(), false);
                        mCommentCount = response.body().getData().getNormal_count();
                        mChoiceCount = response.body().getData().getChoice_count();
                        updateCommentNum(mChoiceCount, mCommentCount);
                    } else {
                        updateComment(null, response.body().getData().getAnswer_list(), false);
                        mChoiceCount = 0;
                        mCommentCount = response.body().getData().getAnswer_nums();
                        updateCommentNum(mChoiceCount, mCommentCount);
                    }
                    // After the user's own reply reloads page 1, the list is scrolled to the
                    // answer header so the new answer is in view.
                    if (mDoReply) {
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setSelection(1);
                                mTop = 1;
                            }
                        });
                        mDoReply = false;
                    }
                } else {
                    // A failed status is treated as an empty page. On page 1 this clears the
                    // answers and shows the no-answer view.
                    updateComment(null, null, false);
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<AnswerList>> call, Throwable t) {
            super.onFailure(call, t);
            dismissProgressDialog();
            // Only a failed load-more changes the list. A failed page-1 request keeps what is
            // already shown.
            if (mPullToLoad) {
                updateComment(null, null, true);
            }
        }
    };

    RequestCallback<BasicResult<String>> mCallbackReply = new RequestCallback<BasicResult<String>>() {
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);
            dismissProgressDialog();
            boolean isValid = checkAccountInfo(mContext, response.body());
            if (response.body() != null) {
                if (isValid && !TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    // A new answer reloads page 1 instead of inserting it locally, so the order
                    // and counts come from the server.
                    mPageId = 1;
                    getCommentList();
                    setResult(RESULT_OK);
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
            super.onFailure(call, t);
            dismissProgressDialog();
        }
    };

    RequestCallback<BasicResult<String>> mCallbackFavorite = new RequestCallback<BasicResult<String>>() {
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);
            dismissProgressDialog();
            boolean isValid = checkAccountInfo(mContext, response.body());
            if (response.body() != null) {
                if (isValid && !TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    // Flips collect status only after the server succeeds, so 1 becomes 0 and 0
                    // becomes 1, and the button follows.
                    mDetail.setCollectStatus(1 - mDetail.getCollectStatus());
                    if (mDetail.getCollectStatus() == 1) {
                        mFavoriteBtn.setSelected(true);
                    } else {
                        mFavoriteBtn.setSelected(false);
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
            super.onFailure(call, t);
            dismissProgressDialog();
        }
    };

    RequestCallback<BasicResult<String>> mCallbackDelete = new RequestCallback<BasicResult<String>>() {
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);
            dismissProgressDialog();
            boolean isValid = checkAccountInfo(mContext, response.body());
            if (response.body() != null) {
                if (isValid && !TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    // Reports DO_DELETE with RESULT_OK to the caller and then closes, since the
                    // question no longer exists.
                    Intent intent = new Intent();
                    intent.putExtra("extra_mode", Constants.DO_DELETE);
                    setResult(RESULT_OK, intent);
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

    private void getCommentList() {
        if (!mIsWanted) {
            // The page size of 10 here must match the threshold in updateComment that decides
            // whether more pages exist.
            RequestManager.getInstance().answerListRequest(mCallbackAnswer, mId, mPageId, 10);
        } else { //求助列表细分
            RequestManager.getInstance().wantedAnswerListRequest(mCallbackAnswer, mId, mPageId, 10);
        }
    }

    private void startImageBrowserActivity(int position) {
        if (mImgList == null || mImgList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(mContext, ImageBrowserActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("isdel", false);
        intent.putExtra("show_download", true);
        // The whole picture list is sent with the tapped index, so the browser opens at that
        // picture. Deleting is disabled and downloading is allowed.
        intent.putExtra("images", mImgList);
        startActivityForResult(intent, IntentRequest.REQUEST_BROWSE_IMAGE);
    }

    private void startLoginActivity() {
        startActivityForResult(new Intent(mContext, LoginActivity.class), IntentRequest.REQUEST_LOGIN);
    }

    private void startUserQuestionActivity() {
        if (mDetail == null) {
            return;
        }
        // Anonymous posts never open a profile. Masters open the master center and other users
        // open their question list, both keyed by the same user id.
        if (mDetail.getAnonymous() != Constants.ANONYMOUS_PUBLISH) {
            if (!TextUtils.isEmpty(mDetail.getUser_id())) {
                if (mDetail.getUser_type() != Constants.USER_MASTER) {
                    Intent intent = new Intent(mContext, UserQuestionActivity.class);
                    intent.putExtra("extra_program_id", mDetail.getUser_id());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MasterCenterActivity.class);
                    intent.putExtra("extra_program_id", mDetail.getUser_id());
                    startActivity(intent);
                }
            }
        } else {
            showToast(R.string.anonymous_user_warning);
        }
    }

    private void updateComment(ArrayList<CommentItem> choiceList, ArrayList<CommentItem> commentList, boolean error) {
        // Page 1 replaces the answers. Featured answers are replaced only when the response has
        // some; otherwise their section is just hidden and the old items stay in the list.
        if (mPageId == 1) {
            mCommentList.clear();
            if (choiceList != null && !choiceList.isEmpty()) {
                mChoiceLayout.setVisibility(View.VISIBLE);
                mChoiceList.clear();
                mChoiceList.addAll(choiceList);
                mChoiceAdapter.notifyDataSetChanged();
            } else {
                mChoiceLayout.setVisibility(View.GONE);
            }
        }
        if (commentList != null && !commentList.isEmpty()) {
            mCommentList.addAll(commentList);
            // A full page of 10 means another page may exist. For example, 10 items keep loading
            // enabled and 7 end it.
            mCanLoadMore = commentList.size() >= 10;
        } else {
            mCanLoadMore = false;
        }
        //--------------处理加载更多-------------------
        if (!mCanLoadMore) {
            // The load-complete text appears only after paging, so a single short first page shows
            // no footer text.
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
        // This branch is reached only through onFailure, because onResponse clears mPullToLoad
        // first. The page number is rolled back so the next idle scroll asks for the same page
        // again.
        if (mPullToLoad && commentList == null && error) { //加载更多失败，允许重新上拉加载
            mCanLoadMore = true;
            mPageId--;  //重置ID位置
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }
        //---------------处理空数据页---------------------
        if (mCommentList.isEmpty()) {
            // With no answers the footer is hidden and the no-answer hint is shown in the answer
            // header instead.
            mFootView.setVisibility(View.GONE);
            mNoCommentView.setVisibility(View.VISIBLE);
        } else {
            mFootView.setVisibility(View.VISIBLE);
            mNoCommentView.setVisibility(View.GONE);
        }
        updateCommentLayout();
        mAdapter.notifyDataSetChanged();
        // Consumed once, after the login reload has filled page 1, and then cleared so later
        // reloads keep their scroll position.
        if(mResetPos){
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(1);
                    mTop = 1;
                }
            });
            mResetPos = false;
        }
    }

    private void updateCommentLayout() {
        // With no normal answers, the all-answers title shows only when there are no featured
        // answers either; otherwise the featured section takes its place. Any normal answer shows
        // the title and leaves the featured section unchanged.
        if (mCommentList.isEmpty()) {
            if (mChoiceList.isEmpty()) { //两者都为空
                mChoiceLayout.setVisibility(View.GONE);
                mAllCommentLayout.setVisibility(View.VISIBLE);
            } else {
                mChoiceLayout.setVisibility(View.VISIBLE);
                mAllCommentLayout.setVisibility(View.GONE);
            }
        } else {
            mAllCommentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showCommentLayout(boolean show) {
        if (!show) {
            // Closing hides the keyboard before hiding the editor, so the keyboard is not left
            // open over the page.
            SystemUtils.hideKeyboard(mContext, mCommentEditText);
            mWriteCommentLayout.setVisibility(View.GONE);
            mCommentBarLayout.setVisibility(View.VISIBLE);
        } else {
            // Writing requires a login. Logged-out users are sent to LoginActivity, whose result
            // reloads this screen.
            if (!SharedUtils.isUserLogin()) {
                startLoginActivity();
            } else {
                mCommentEditText.setText("");
                mWriteCommentTitleView.setText(R.string.write_comment);
                mCommentEditText.setHint(R.string.write_comment_hint2);
                mWriteCommentLayout.setVisibility(View.VISIBLE);
                mCommentBarLayout.setVisibility(View.VISIBLE);
                // The keyboard is shown in a posted runnable, after the editor has become visible
                // and been laid out.
                mWriteCommentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        SystemUtils.showKeyboard(mContext, mCommentEditText);
                    }
                });
                mCommentEditText.requestFocus();
            }
        }
    }

    private void showShareLayout(boolean show) {
        if (show) {
            // A share tap while the answer editor is open only closes the editor. The sheet opens
            // on the next tap.
            if (mWriteCommentLayout.isShown()) {
                showCommentLayout(false);
                return;
            }
            // Sharing is refused while offline or while the load-error view is shown, because
            // there may be no share data yet.
            if (!SystemUtils.isNetworkConnected(mContext) || mNetworkView.isShown()) { //加载失败不允许分享
                showToast(R.string.network_error2);
                return;
            }
            mShareBottomLayout.setVisibility(View.VISIBLE);
        } else {
            mShareBottomLayout.setVisibility(View.GONE);
        }
    }

    private void snsShare(int type) {
        // Checked again here because connectivity can change after the sheet was opened.
        if (!SystemUtils.isNetworkConnected(mContext) || mNetworkView.isShown()) {
            showToast(R.string.network_error2);
            return;
        }
        if(mDetail == null) {
            showToast(R.string.no_share_data);
            return;
        }
        showShareLayout(false);
        // QQ, WeChat and WeChat Moments are matched explicitly. Any other type value, including
        // SNS_WEIBO, shares to Weibo.
        if (type == Constants.SNS_QQ) {
            OneKeyShareManager.showShare(mContext, QQ.NAME, mDetail.getShare(), mType);
        } else if (type == Constants.SNS_WECHAT) {
            OneKeyShareManager.showShare(mContext, Wechat.NAME, mDetail.getShare(), mType);
        } else if (type == Constants.SNS_WECHAT_MOMENT) {
            OneKeyShareManager.showShare(mContext, WechatMoments.NAME, mDetail.getShare(), mType);
        } else {
            OneKeyShareManager.showShare(mContext, SinaWeibo.NAME, mDetail.getShare(), mType);
        }
    }

    private void doReply() {
        // Trimmed text is checked, so an answer of only spaces is rejected even though the send
        // button was enabled.
        String content = mCommentEditText.getText().toString().trim();
        if (content.isEmpty()) {
            showToast(R.string.content_not_empty);
            return;
        }
        showProgressDialog();
        // Set before the request so the answer reload triggered by mCallbackReply scrolls to the
        // answer header.
        mDoReply = true;
        showCommentLayout(false);
        if (mType != Constants.TYPE_WANTED) {
            RequestManager.getInstance().answerSaveRequest(mCallbackReply, mId, content);
        } else {
            RequestManager.getInstance().wantedAnswerSaveRequest(mCallbackReply, mId, content);
        }
    }

    private void clickFloatFavorite() {
        if (mDetail == null) {
            return;
        }
        if (!SharedUtils.isUserLogin()) {
            startLoginActivity();
            return;
        }
        showProgressDialog();
        // The current collect status picks cancel or collect. The callback then flips the status,
        // keeping the button in step with the server.
        if (mDetail.getCollectStatus() == 1) {
            RequestManager.getInstance().questionCancelCollectRequest(mCallbackFavorite, mId);
        } else {
            RequestManager.getInstance().questionCollectRequest(mCallbackFavorite, mId);
        }
    }

    private void updateCommentNum(int choiceCount, int commentCount) {
        String allCommentFormat = getString(R.string.all_answer_format);
        // The all-answers label counts normal answers only, while the bottom badge counts both.
        // For example, 2 featured + 5 normal shows 5 in the label and 7 on the badge.
        mAllCommentView.setText(String.format(allCommentFormat, commentCount));
        int allCount = choiceCount + commentCount;
        // A total of 0 hides the badge and shows the no-answer hint.
        if (allCount > 0) {
            mBottomCommentNumView.setText(String.valueOf(allCount));
            mBottomCommentNumView.setVisibility(View.VISIBLE);
            mNoCommentView.setVisibility(View.GONE);
        } else {
            mBottomCommentNumView.setVisibility(View.GONE);
            mNoCommentView.setVisibility(View.VISIBLE);
        }
        String choiceCommentFormat = getString(R.string.choice_comment);
        mChoiceCommentView.setText(String.format(choiceCommentFormat, choiceCount));
    }

    private void startInviteActivity() {
        // The chosen master comes back through REQUEST_INVITE_MASTER and is turned into mDetail's
        // master info in onActivityResult.
        Intent intent = new Intent(mContext, InviteMasterActivity.class);
        intent.putExtra("extra_program_id", mId);
        startActivityForResult(intent, IntentRequest.REQUEST_INVITE_MASTER);
    }

    /**
     * Set by scroll idle events and flipped by the all-comments button, so each tap jumps the
     * other way.
     */
    private int mTop = 0; //0表示未拉起，1表示拉起
    /**
     * Set only after a login result and cleared by updateComment once the list has been scrolled.
     */
    private boolean mResetPos = false; // 是否需要将位置回调至最上面
}
