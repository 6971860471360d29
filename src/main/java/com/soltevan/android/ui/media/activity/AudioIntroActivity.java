/*
 * Shows one audio program's details (play count, title, update time and an HTML introduction) in
 * two list headers above a paged list of its comments, with play/pause and comment-writing
 * controls. initData picks the program id from the intent or from the track the shared PlayService
 * is playing, and getContent requests the detail. When the detail comes back playable, page 1 of
 * comments is requested, and mCallbackComment feeds updateComment and updateCommentNum. An idle
 * scroll near the end requests the next page of 10, and a posted comment or a login reloads from
 * page 1. Between onResume and onPause the activity listens to PlayService events and turns off
 * its auto-play of the next track.
 */
package com.soltevan.android.ui.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.download.HttpDownManager;
import com.soltevan.android.listener.DeleteCommentListener;
import com.soltevan.android.listener.SimpleTextWatcher;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.AudioDetail;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.network.model.CommentList;
import com.soltevan.android.network.model.PlayAudioDetail;
import com.soltevan.android.service.PlayService;
import com.soltevan.android.service.SimplePlayEventListener;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.media.adapter.CommentListAdapter;
import com.soltevan.android.ui.profile.activity.LoginActivity;
import com.soltevan.android.utils.JsonUtils;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;
import com.soltevan.android.view.ScrollWebView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 音频介绍（相关信息和评论）
 */

public class AudioIntroActivity extends BaseActivity {
    /**
     * Holds two header views, then the comment rows, then a loading footer, so a comment's list
     * position is its index in mCommentList plus 2.
     */
    @BindView(R.id.list_commment)
    ListView mCommentListView;

    /**
     * These header views are filled in initHeaderView from inflated layouts that are added to the
     * list, so ButterKnife does not bind them.
     */
    View mHeaderView;
    TextView mMediaCountView;
    TextView mMediaNameView;
    TextView mMediaTimeView;
    ScrollWebView mIntroWebView;
    View mCommentParentLayout;
    View mNoCommentView;
    TextView mNoCommentTextView;
    TextView mAllCommentView;
    ImageView mWriteCommentView;
    /**
     * The footer shows either a text line (load complete, or pull to load more) or a progress bar;
     * updateComment chooses which.
     */
    View mFootView;
    TextView mLoadCompleteFootView;
    View mLoadingFootView;

    @BindView(R.id.llyt_network_error)
    View mNetworkView;

    @BindView(R.id.iv_play_pause)
    ImageView mPlayPauseBtn;
    @BindView(R.id.et_write_comment)
    EditText mBottomCommentView;

    @BindView(R.id.llyt_float_comment)
    View mFloatCommentView;
    @BindView(R.id.iv_float_write_comment)
    ImageView mFloatWriteCommentView;
    @BindView(R.id.tv_float_all_comment)
    TextView mFloatAllCommentView;

    /**
     * True only after a page came back with at least 10 items. The scroll listener clears it when
     * it starts a request, so one idle scroll cannot start two page loads.
     */
    private boolean mCanLoadMore = false;
    /**
     * Set when the scroll listener starts a next-page request, so updateComment can roll mPageId
     * back if that request fails and passes a null list.
     */
    private boolean mPullToLoad = false;
    /**
     * Mirrors the playtype of the detail response. While false, opening the comment box and
     * sending are blocked and mToastMsg is shown instead.
     */
    private boolean mCanPlay = true;    //可以播放和评论

    /**
     * Total comment count taken from the server's allComments, then decremented here on local
     * deletions.
     */
    private int mCommentCount = 0;
    /**
     * 1-based page index sent with the comment list request; it is reset to 1 whenever the whole
     * list must be reloaded.
     */
    private int mPageId = 1;
    private final int mType = Constants.TYPE_PROGRAM;    //表示对音频进行评论

    private CommentListAdapter mCommentAdapter;
    private ArrayList<CommentItem> mCommentList;
    /**
     * The exact object taken from mCommentList, so a result from the detail screen can patch it in
     * place or remove it from the list.
     */
    private CommentItem mClickItem;    //列表中点击的评论


    private PlayAudioDetail mAudioDetail;
    /**
     * Sent with every detail, comment-list and write-comment request.
     */
    private String mProgramId;

    //评论框
    @BindView(R.id.llyt_comment_layout)
    View mWriteCommentLayout;
    @BindView(R.id.et_comment_content)
    EditText mCommentEditText;
    @BindView(R.id.tv_cancel_comment)
    TextView mCancelCommentView;
    @BindView(R.id.tv_send_comment)
    TextView mSendCommentView;
    @BindView(R.id.tv_comment_title)
    TextView mWriteCommentTitleView;

    /**
     * Set once in initView from GlobalInfo and may be null, so most uses check it first.
     */
    PlayService mPlayService;
    /**
     * onChange sets this; while it stays set, each onPlayerStart also calls playPause on the
     * service. A tap on the play button clears it.
     */
    boolean bChange = false;    //播放的音频发生了切换
    /**
     * Last non-empty msg of the detail response, used as the toast and the no-comment text when
     * commenting is blocked.
     */
    private String mToastMsg;	//局部评论未开启的提示信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the layout when the keyboard opens, so the comment box stays
        // visible; STATE_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_audio_intro);
        ButterKnife.bind(this);

        // initView must run before initData, because initData reads mPlayService, which initView
        // assigns.
        initView();
        initData();
    }

    private void initView() {
        // Headers are added before setAdapter below, giving them list positions 0 and 1.
        initHeaderView();

        mPlayService = GlobalInfo.getInstance().getPlayService();

        mFootView = LayoutInflater.from(mContext).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        mCommentListView.addFooterView(mFootView);

        mCommentList = new ArrayList<>();
        mCommentAdapter = new CommentListAdapter(mContext, mCommentList, mType);
        // A delete made through the adapter only updates the count and the no-comment view here,
        // through updateCommentNum.
        mCommentAdapter.setDeleteListener(new DeleteCommentListener() {
            @Override
            public void onDeleteComment(String commentId, int type) {
                mCommentCount--;
                updateCommentNum(mCommentCount);
            }
        });
        mCommentListView.setAdapter(mCommentAdapter);
        mCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //由于在listView添加了两个headerView，所以position要减去2
                if (position >= 2 && position <= mCommentList.size() + 1) {
                    // Users who are not logged in go to login instead; that result reloads the
                    // comments from page 1.
                    if (SharedUtils.isUserLogin()) {
                        mClickItem = mCommentList.get(position - 2);
                        Intent intent = new Intent(mContext, CommentDetailActivity.class);
                        intent.putExtra("extra_info", mClickItem);
                        intent.putExtra("extra_mode", mType);
                        intent.putExtra("extra_program_id", mProgramId);
                        startActivityForResult(intent, IntentRequest.REQUEST_COMMENT_DETAIL);
                    } else {
                        startLoginActivity();
                    }
                }
            }
        });
        mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The floating bar is re-evaluated on every state change and on every onScroll
                // call.
                updateFloatComment();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mCanLoadMore) {
                    // Positions count the two headers. With 20 comments, which sit at positions 2
                    // to 21, the check passes once position 19 or later is visible.
                    if (view.getLastVisiblePosition() >= mCommentList.size() - 1) {
                        // The page is bumped before the request and mCanLoadMore is cleared after
                        // it. updateComment then decides whether more loads are allowed, or undoes
                        // the bump on failure.
                        mPageId++;
                        mPullToLoad = true;
                        mLoadCompleteFootView.setVisibility(View.GONE);
                        mLoadingFootView.setVisibility(View.VISIBLE);
                        getHotComment();
                        mCanLoadMore = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateFloatComment();
            }
        });
        mCommentEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Send is enabled while the box holds any text; doReply still trims and rejects
                // content that is only whitespace.
                if (mCommentEditText.getText().length() > 0) {
                    mSendCommentView.setEnabled(true);
                } else {
                    mSendCommentView.setEnabled(false);
                }
            }
        });

        // Sets the initial icon from the service state before any play event arrives.
        updatePlayBtn();
        setClickEvent();
    }

    /**
     * 更新浮动栏显示
     */
    private void updateFloatComment() {
        // Position 0 is the details header; once it scrolls past the top, the floating bar with
        // the count and a write button replaces the in-list comment header.
        if (mCommentListView.getFirstVisiblePosition() >= 1) {
            mFloatCommentView.setVisibility(View.VISIBLE);
        } else {
            mFloatCommentView.setVisibility(View.GONE);
        }
    }

    private void initHeaderView() {
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_audio_intro_header, null);
        mMediaCountView = (TextView) mHeaderView.findViewById(R.id.tv_media_count);
        mMediaNameView = (TextView) mHeaderView.findViewById(R.id.tv_media_name);
        mMediaTimeView = (TextView) mHeaderView.findViewById(R.id.tv_media_time);
        mIntroWebView = (ScrollWebView) mHeaderView.findViewById(R.id.webView);

        mCommentParentLayout = LayoutInflater.from(mContext).inflate(R.layout.view_audio_intro_comment_header, null);
        mNoCommentView = mCommentParentLayout.findViewById(R.id.llyt_no_comment);
        mNoCommentTextView = (TextView) mCommentParentLayout.findViewById(R.id.tv_no_commment);
        mAllCommentView = (TextView) mCommentParentLayout.findViewById(R.id.tv_all_comment);
        mWriteCommentView = (ImageView) mCommentParentLayout.findViewById(R.id.iv_write_comment);

        // Order matters: details at position 0 and the comment header at 1, which setSelection(1)
        // and the offset of 2 in the item click handler rely on.
        mCommentListView.addHeaderView(mHeaderView);
        mCommentListView.addHeaderView(mCommentParentLayout);
    }

    private void setClickEvent() {
        // The activity itself is the listener; onClick dispatches by view id.
        mSendCommentView.setOnClickListener(this);
        mCancelCommentView.setOnClickListener(this);
        // A tap on the blank area around the comment box closes it.
        findViewById(R.id.v_blank).setOnClickListener(this);
        mNetworkView.setOnClickListener(this);
        mWriteCommentView.setOnClickListener(this);
        mPlayPauseBtn.setOnClickListener(this);
        mBottomCommentView.setOnClickListener(this);
        mFloatWriteCommentView.setOnClickListener(this);
        mFloatCommentView.setOnClickListener(this);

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

    private void initData() {
        // An AudioItem in "extra_info" seeds both the id and a provisional detail, so
        // initContent(null) can still fill the header if the request fails.
        AudioItem item = (AudioItem) getIntent().getSerializableExtra("extra_info");
        if (item != null) {
            mProgramId = item.getId();
            mAudioDetail = new PlayAudioDetail(item);
        }
        //未传入音频时，显示正在播放的音频
        if (mProgramId == null && mPlayService != null && mPlayService.getPlayingMusic() != null) {
            mProgramId = mPlayService.getPlayingMusic().getId();
        }
        // Both paths of mCallbackContent dismiss this dialog.
        showProgressDialog();
        getContent();
    }

    /**
     * 加载本地webview内容
     */
    private void updateIntroUI() {
        //更新简介内容（支持webView）
        if (!TextUtils.isEmpty(mAudioDetail.getAudio_introduce())) {
            mIntroWebView.loadDataWithBaseURL(null, getIntroWebContent(), "text/html", "utf-8", null);
            // The default bridge handler ignores incoming data and never calls the callback
            // function.
            mIntroWebView.setDefaultHandler(new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                }
            });
        }
    }

    private String getIntroWebContent() {
        //这里设置img标签的width:auto和max-width:100%。保证媒体简介中图片可以控制横/竖屏的尺寸
        return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, " +
                "user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style>\n" +
                "</head><body>" + mAudioDetail.getAudio_introduce() + "</body>\n" + "</html>";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers here and removes in onPause, so play events are handled only while the screen
        // is in front.
        if (mPlayService != null) {
            mPlayService.setAutoPlayNext(false);//只播放当前音频，不进行列表中音频的自动播放
            mPlayService.setOnPlayEventListener(mPlayListener);
            updatePlayBtn();
            //当正在播放的音频id不同时，需要更新，显示最新播放的内容
            if (mProgramId != null && mPlayService.getPlayingMusic() != null
                    && !mProgramId.equals(mPlayService.getPlayingMusic().getId())) {
                mProgramId = mPlayService.getPlayingMusic().getId();
                showProgressDialog();
                getContent();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayService != null) {
            // Restores auto-play of the next track once this screen leaves the front.
            mPlayService.setAutoPlayNext(true);
            mPlayService.removeOnPlayEventListener(mPlayListener);
        }
    }

    /**
     * 显示音频信息，detail为null时沿用已有的信息
     */
    private void initContent(PlayAudioDetail detail) {
        // With no new detail and no earlier one, nothing can be shown, and the headers keep their
        // current text.
        if (detail == null && mAudioDetail == null) {
            return;
        }
        if (detail != null) {
            mAudioDetail = detail;
        }
        mMediaCountView.setText(String.format(getString(R.string.play_times), mAudioDetail.getPlay_nums()));
        mMediaNameView.setText(mAudioDetail.getName());
        // A showup_time of zero or less hides the time row; a positive value is passed to
        // stampToDate.
        if (mAudioDetail.getShowup_time() > 0) {
            mMediaTimeView.setText(SystemUtils.stampToDate(mAudioDetail.getShowup_time()) + getString(R.string.update));
            mMediaTimeView.setVisibility(View.VISIBLE);
        } else {
            mMediaTimeView.setVisibility(View.GONE);
        }
        // Runs last because updateIntroUI reads the mAudioDetail that may have just been replaced.
        updateIntroUI();
    }

    /**
     * 更新评论内容
     */
    private void updateComment(ArrayList<CommentItem> list) {
        // Page 1 replaces the list; later pages append to it.
        if (mPageId == 1) {
            mCommentList.clear();
        }
        if (list == null || list.isEmpty()) {
            mCanLoadMore = false;
        } else {
            mCommentList.addAll(list);
            // A full page means more may exist. The page size of 10 matches getHotComment, so 10
            // items allow another load and 7 mark the end.
            mCanLoadMore = list.size() >= 10;
        }
        // At the end, the footer text shows only if more than one page was loaded. The spinner
        // shows only while more pages may come.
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
        // A null list means a failed request, while an empty list means the end. For example, if
        // page 3 fails, mPageId drops back to 2 and loading is re-enabled, so the next idle scroll
        // asks for page 3 again.
        if (mPullToLoad && list == null) {
            mCanLoadMore = true;
            mPageId--;
            mPullToLoad = false;

            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }
        // Cleared every time, so a later null list from another request does not roll the page
        // back.
        mPullToLoad = false;

        if (!mCanPlay && !TextUtils.isEmpty(mToastMsg)) {
            //局部评论未开启，返回对应的提示信息
            mNoCommentTextView.setText(mToastMsg);
        } else {
            mNoCommentTextView.setText(R.string.quick_to_comment);
        }
        // With no comments, network state decides between the no-comment prompt and the error
        // view, and the footer is hidden.
        if (mCommentList.isEmpty()) {
            if (SystemUtils.isNetworkConnected(mContext)) {
                mCommentParentLayout.setVisibility(View.VISIBLE);
                mNoCommentView.setVisibility(View.VISIBLE);
                mNetworkView.setVisibility(View.GONE);
            } else {
                mNetworkView.setVisibility(View.VISIBLE);
                mCommentParentLayout.setVisibility(View.GONE);
                mNoCommentView.setVisibility(View.GONE);
            }
            mFootView.setVisibility(View.GONE);
        } else {
            mNoCommentView.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
        }
        // mResetPos is set after a login while the user was deep in the list. The post runs the
        // scroll to the comment header after the list lays out the reloaded rows.
        if (mResetPos) {
            mCommentListView.post(new Runnable() {
                @Override
                public void run() {
                    mCommentListView.setSelection(1);
                }
            });
            mResetPos = false;
        }
        // Notified last, after every change to mCommentList above.
        mCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Attached to the service in onResume and detached in onPause.
     */
    private SimplePlayEventListener mPlayListener = new SimplePlayEventListener() {

        @Override
        public void onChange(AudioItem item) {
            bChange = true;
        }

        @Override
        public void onPlayerStart() {
            updatePlayBtn();
            if (bChange && null != mPlayService) {
                mPlayService.playPause();
            }
        }

        @Override
        public void onPlayerPause() {
            updatePlayBtn();
        }

        @Override
        public void onError() {
            updatePlayBtn();
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_play_pause:
                if (mPlayService != null) {
                    // An active or paused track toggles at once; starting otherwise needs a
                    // network or a downloaded track, and a tap that meets neither test does
                    // nothing.
                    if (mPlayService.isPlaying() || mPlayService.isPausing()) {
                        bChange = false;
                        mPlayService.playPause();
                        updatePlayBtn();
                    } else if (SystemUtils.isNetworkConnected(mContext) || mPlayService.isPlayDownload()) {
                        bChange = false;
                        mPlayService.playPause();
                        updatePlayBtn();
                    }
                }
                break;
            case R.id.llyt_network_error:
                // Retries the full load: detail first, then comments if the detail is playable.
                showProgressDialog();
                getContent();
                break;
            case R.id.et_write_comment:
            // All three entry points go through the same checks, for playability and login, in
            // showCommentLayout(true).
            case R.id.iv_write_comment:
            case R.id.iv_float_write_comment:
                showCommentLayout(true);
                break;
            case R.id.tv_cancel_comment:
            case R.id.v_blank:
                showCommentLayout(false);
                break;
            case R.id.tv_send_comment:
                doReply();
                break;
            default:
                break;
        }
    }

    private void updatePlayBtn() {
        if (mPlayService != null) {
            // The preparing state also shows the pause icon, so the icon switches as soon as
            // loading starts.
            if (mPlayService.isPlaying() || mPlayService.isPreparing()) {
                mPlayPauseBtn.setImageResource(R.drawable.ic_playing_pause);
            } else {
                mPlayPauseBtn.setImageResource(R.drawable.ic_playing_play);
            }
        }
    }

    private void getContent() {
        RequestManager.getInstance().audioIntroRequest(mCallbackContent, mProgramId);
    }

    /**
     * 获得评论列表
     */
    private void getHotComment() {
        // The page size of 10 here must match the size test in updateComment.
        RequestManager.getInstance().allCommentListRequest(
                mCallbackComment, mProgramId, mType, mPageId, 10);
    }

    /**
     * 回复
     */
    private void doReply() {
        // When commenting is blocked, the server's message is shown and nothing is sent.
        if (!mCanPlay) {
            //音频的局部评论未开启，则直接返回Toast
            showToast(mToastMsg);
            return;
        }
        // Trimmed, so content that is only whitespace is rejected below.
        String content = mCommentEditText.getText().toString().trim();
        if (content.isEmpty()) {
            showToast(R.string.content_not_empty);
            return;
        }
        showProgressDialog();
        // Set before the request; it tells mCallbackComment to scroll to the comment header once
        // the reloaded list arrives.
        mDoReply = true;
        // The box closes and the keyboard hides before the request; the typed text is cleared the
        // next time the box opens.
        showCommentLayout(false);
        RequestManager.getInstance().writeCommentRequest(mCallbackReply, mProgramId, mType, content);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open comment box instead of leaving the screen.
        if (mWriteCommentLayout.isShown()) {
            showCommentLayout(false);
            return;
        }
        super.onBackPressed();
    }

    private void showCommentLayout(boolean show) {
        if (!show) {
            SystemUtils.hideKeyboard(mContext, mCommentEditText);
            mWriteCommentLayout.setVisibility(View.GONE);
        } else {
            if (!mCanPlay) {
                //音频的局部评论未开启，则直接返回Toast
                showToast(mToastMsg);
                return;
            }
            if (!SharedUtils.isUserLogin()) {
                startLoginActivity();
                return;
            }
            // Each opening starts from an empty box, so a draft does not outlive closing it.
            mCommentEditText.setText("");
            mWriteCommentTitleView.setText(R.string.write_comment);
            mCommentEditText.setHint(R.string.write_comment_hint2);
            mWriteCommentLayout.setVisibility(View.VISIBLE);
            // The keyboard is shown in a post, after the now-visible layout is measured;
            // requestFocus below runs before that post.
            mWriteCommentLayout.post(new Runnable() {
                @Override
                public void run() {
                    SystemUtils.showKeyboard(mContext, mCommentEditText);
                }
            });
            mCommentEditText.requestFocus();
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivityForResult(intent, IntentRequest.REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored, so the adapter is not refreshed for them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == IntentRequest.REQUEST_LOGIN) {
            // After login the list reloads from page 1. If the user was on a later page past
            // position 2, such as page 3 with position 15 at the top, the view scrolls back to the
            // comment header when the reload lands.
            if (mPageId > 1 && mCommentListView != null
                    && mCommentListView.getFirstVisiblePosition() > 2) {
                mResetPos = true;
            }
            showProgressDialog();
            mPageId = 1;
            getHotComment();
            // Passes the login on to whoever started this screen.
            setResult(Activity.RESULT_OK);
        } else if (requestCode == IntentRequest.REQUEST_COMMENT_DETAIL) {
            if (data != null) {
                // "extra_mode" tells which change happened on the detail screen.
                int result = data.getIntExtra("extra_mode", 0);
                if (result == Constants.DO_REFRESH_COUNT) {
                    //mode为1时说明可能点赞了或者回复了，更新评论数和点赞数
                    CommentItem item = (CommentItem) data.getSerializableExtra("extra_info");
                    // mClickItem is the object held in mCommentList, so setting its counts and
                    // calling notifyDataSetChanged updates that row.
                    if (mClickItem != null && item != null) {
                        mClickItem.setComments(item.getComments());
                        mClickItem.setLikes(item.getLikes());
                    }
                } else if (result == Constants.DO_DELETE) {
                    if (mClickItem != null) {
                        // Removed by object identity, and the displayed total drops by one.
                        mCommentList.remove(mClickItem);

                        mCommentCount--;
                        updateCommentNum(mCommentCount);
                    }
                } else if (result == Constants.DO_REFRESH_LIKE) {
                    // For this mode the same "extra_info" key carries an int like count instead of
                    // a CommentItem.
                    int likes = data.getIntExtra("extra_info", 0);
                    if (mClickItem != null) {
                        mClickItem.setLikes(String.valueOf(likes));
                    }
                }
            }
            // Runs for every OK result of this request, including one with no data.
            mCommentAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Writes the same text to the comment header and the floating bar. A count of 0, for example
     * after deleting the last comment, brings back the no-comment view.
     */
    private void updateCommentNum(int commentCount) {
        String format = getString(R.string.all_comment_format);
        mAllCommentView.setText(String.format(format, commentCount));
        mFloatAllCommentView.setText(String.format(format, commentCount));

        if (commentCount > 0) {
            mNoCommentView.setVisibility(View.GONE);
        } else {
            mNoCommentView.setVisibility(View.VISIBLE);
        }
    }

    private boolean mDoReply = false;
    RequestCallback<AudioDetail> mCallbackContent = new RequestCallback<AudioDetail>() {
        @Override
        public void onResponse(Call<AudioDetail> call, Response<AudioDetail> response) {
            super.onResponse(call, response);
            // Responses that arrive after the screen starts finishing are dropped before any view
            // is touched.
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mNetworkView.setVisibility(View.GONE);
            mCommentParentLayout.setVisibility(View.VISIBLE);

            if (response.body() != null) {
                // Any non-empty msg is stored and shown, even on a successful status.
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    mToastMsg = response.body().getMsg();
                    showToast(mToastMsg);
                }
                // For any other status, only the dialog is dismissed and the message shown; the
                // header and comments keep their earlier state.
                if (response.body().getStatus() == 1) {//请求成功
                    initContent(response.body().getData());
                    //是否可以播放和评论
                    if (response.body().getPlaytype() == 1) {
                        mCanPlay = true;
                        mPageId = 1;  //获得数据时，更新评论
                        getHotComment();
                        //如果处于播放状态，并且播放失败了，重新播放
                        if (mPlayService.getPlayingMusic() != null && mPlayService.isError()) {
                            mPlayService.play(mPlayService.getPlayingPosition());
                        }
                    } else {
                        // Otherwise comments are not fetched. updateComment(null) shows the empty
                        // state, with mToastMsg as its text if one came.
                        mCanPlay = false;
                        //该音频不可播放时删除历史记录，已下载的不删除
                        if (mAudioDetail != null && !HttpDownManager.getInstance().isDownloaded(mAudioDetail.getRadio_url())){
                            JsonUtils.deleteAudioFromHistory(mAudioDetail.getId());
                        }
                        updateComment(null);
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<AudioDetail> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            // Shows the provisional detail from the intent, if any, then swaps the comment header
            // for the network error view.
            initContent(null);
            updateComment(null);

            mNetworkView.setVisibility(View.VISIBLE);
            mCommentParentLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Set in onActivityResult after a login and consumed once by updateComment.
     */
    boolean mResetPos = false;
    RequestCallback<CommentList> mCallbackComment = new RequestCallback<CommentList>() {
        @Override
        public void onResponse(Call<CommentList> call, Response<CommentList> response) {
            super.onResponse(call, response);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mCommentParentLayout.setVisibility(View.VISIBLE);

            if (response.body() != null) {
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    // updateComment runs first and may show the no-comment view for an empty page;
                    // updateCommentNum then decides it again from the server total.
                    updateComment(response.body().getData());

                    mCommentCount = response.body().getAllComments();
                    updateCommentNum(mCommentCount);

                    // After a posted reply, the list scrolls to the comment header at position 1,
                    // where page 1 starts.
                    if (mDoReply) {
                        //如果是增加了评论，让ListView滚动到评论顶部
                        mCommentListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mCommentListView.setSelection(1);
                            }
                        });
                    }
                }
                // Cleared for any response with a body, whatever its status.
                mDoReply = false;
            }
        }

        @Override
        public void onFailure(Call<CommentList> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            // Failure goes through updateComment(null), which undoes a next-page bump. The error
            // view replaces the header only when no comments are shown, so a failed later page
            // keeps the rows already loaded.
            updateComment(null);
            if (mCommentList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
                mCommentParentLayout.setVisibility(View.GONE);
            }
            mDoReply = false;
        }
    };

    RequestCallback<BasicResult<String>> mCallbackReply = new RequestCallback<BasicResult<String>>() {
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            if (response.body() != null) {
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    // Success reloads page 1 so the new comment appears, and mDoReply makes that
                    // reload scroll to the top. RESULT_OK tells the caller that comments changed.
                    mPageId = 1;  //获得数据时，更新评论
                    getHotComment();
                    setResult(Activity.RESULT_OK);
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext == null || isFinishing()) {
                return;
            }
            // On failure only the dialog goes away; the box was already closed in doReply.
            dismissProgressDialog();
        }
    };
}
