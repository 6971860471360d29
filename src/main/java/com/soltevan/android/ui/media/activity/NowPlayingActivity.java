/*
 * Shows one audio program: cover and play count in a list header, paged comments below, and
 * controls for the shared play service, plus a share sheet, a comment box and a download entry.
 * showProgram is the single way to switch programs; it is reached from the launch intent,
 * onNewIntent, the play listener's onChange, and onResume when the playing item changed while the
 * screen was paused. Comments load ten per page through getComments, with mPageId and mCanLoadMore
 * shared by the scroll listener, updateComment and the comment callbacks. The play listener is
 * attached in onResume and removed in onPause, so only the visible screen follows playback.
 */
package com.soltevan.android.ui.media.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import butterknife.Unbinder;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.download.HttpDownManager;
import com.soltevan.android.listener.SimpleTextWatcher;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.AudioDetail;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.network.model.DownInfo;
import com.soltevan.android.network.model.PlayAudioDetail;
import com.soltevan.android.service.PlayService;
import com.soltevan.android.service.SimplePlayEventListener;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.media.adapter.CommentListAdapter;
import com.soltevan.android.ui.profile.activity.LoginActivity;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.OneKeyShareManager;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 正在播放：节目信息、播放控制、评论、分享和下载
 */
public class NowPlayingActivity extends BaseActivity {

    @BindView(R.id.llyt_share_bottom)
    View mShareBottomLayout;
    @BindView(R.id.iv_share)
    ImageView mShareBtn;
    @BindView(R.id.iv_prev)
    ImageView mPrevBtn;
    @BindView(R.id.iv_play_pause)
    ImageView mPlayPauseBtn;
    @BindView(R.id.iv_next)
    ImageView mNextBtn;
    @BindView(R.id.list_commment)
    ListView mCommentListView;

    //评论框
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

    @BindView(R.id.llyt_download)
    View mDownloadLayout;

    //分享
    @BindView(R.id.tv_share_weibo)
    TextView mWeiboView;
    @BindView(R.id.tv_share_wechat_moment)
    TextView mWechatCommentView;
    @BindView(R.id.tv_share_wechat)
    TextView mWechatView;
    @BindView(R.id.tv_share_qq)
    TextView mQQView;
    @BindView(R.id.tv_cancel_share)
    TextView mCancelView;

    @BindView(R.id.v_topbar_bg)
    View mTopBar;
    @BindView(R.id.llyt_float_comment)
    View mFloatCommentView;
    @BindView(R.id.tv_float_all_comment)
    TextView mFloatAllCommentView;
    @BindView(R.id.iv_float_write_comment)
    ImageView mFloatWriteCommentView;

    /**
     * The header and footer views are inflated in initView, not bound.
     */
    View mHeaderView;
    ImageView mCoverView;
    TextView mPlayCountView;
    View mFootView;
    TextView mLoadCompleteFootView;
    View mLoadingFootView;

    private final int mType = Constants.TYPE_PROGRAM;    //节目的评论和分享类型
    private Unbinder mUnbinder;
    /**
     * Read again from GlobalInfo in onCreate and onResume; it is null while no service is
     * connected.
     */
    private PlayService mPlayService;
    private AudioItem mAudioItem;
    /**
     * Id of the program on screen; showProgram compares against it to skip reloading the same
     * program.
     */
    private String mProgramId;
    /**
     * Id playing when the screen was created or last paused; onResume compares against it to
     * follow a change made in the background.
     */
    private String mPlayingIdOnPause;
    /**
     * Built from the AudioItem first, then replaced by the server detail. snsShare reads its share
     * data from here.
     */
    private PlayAudioDetail mAudioDetail;

    private ArrayList<CommentItem> mCommentList;
    private CommentListAdapter mCommentAdapter;
    /**
     * One-based page of the last comment request.
     */
    private int mPageId = 1;
    /**
     * True only after a full page arrived or a failed page was rolled back. It is cleared before
     * the next request, so one scroll cannot ask twice.
     */
    private boolean mCanLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode keeps the comment box above the keyboard, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_now_playing);
        mUnbinder = ButterKnife.bind(this);

        mPlayService = GlobalInfo.getInstance().getPlayService();
        // Recorded before showing anything, so the first onResume comparison matches unless
        // playback changes meanwhile.
        mPlayingIdOnPause = getPlayingId();
        initView();

        AudioItem item = (AudioItem) getIntent().getSerializableExtra("extra_info");
        //未传入音频时，显示正在播放的音频
        if (item == null && mPlayService != null) {
            item = mPlayService.getPlayingMusic();
        }
        showProgram(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A missing extra gives null, which showProgram ignores, so the current program stays.
        showProgram((AudioItem) intent.getSerializableExtra("extra_info"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayService = GlobalInfo.getInstance().getPlayService();
        if (mPlayService != null) {
            // Attached on every resume, because onPause removes it.
            mPlayService.setOnPlayEventListener(mPlayListener);
            //不在前台时切换了音频，显示最新播放的内容
            if (!TextUtils.equals(getPlayingId(), mPlayingIdOnPause)) {
                showProgram(mPlayService.getPlayingMusic());
            }
        }
        // Runs even without a service, which shows the play icon.
        updatePlayBtn();
    }

    private String getPlayingId() {
        // Returns null when there is no service or nothing is playing, so TextUtils.equals
        // compares null safely.
        AudioItem playing = mPlayService == null ? null : mPlayService.getPlayingMusic();
        return playing == null ? null : playing.getId();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayingIdOnPause = getPlayingId();
        if (mPlayService != null) {
            mPlayService.removeOnPlayEventListener(mPlayListener);
        }
    }

    @Override
    protected void onDestroy() {
        mUnbinder.unbind();
        super.onDestroy();
    }

    private void initView() {
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_now_playing_header, null);
        mCoverView = (ImageView) mHeaderView.findViewById(R.id.iv_cover);
        mPlayCountView = (TextView) mHeaderView.findViewById(R.id.tv_media_count);
        // Header and footer are added before setAdapter, which older ListView versions require.
        mCommentListView.addHeaderView(mHeaderView);

        mFootView = LayoutInflater.from(mContext).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        // The text is set once here; updateComment only changes the footer's visibility.
        mLoadCompleteFootView.setText(R.string.load_complete);
        mCommentListView.addFooterView(mFootView);

        mCommentList = new ArrayList<>();
        mCommentAdapter = new CommentListAdapter(mContext, mCommentList, mType);
        mCommentListView.setAdapter(mCommentAdapter);
        mCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //列表有一个headerView，position要减去1
                if (position >= 1 && position <= mCommentList.size()) {
                    // Position 3 opens comment index 2. The footer's position, size + 1, fails the
                    // range check.
                    if (SharedUtils.isUserLogin()) {
                        Intent intent = new Intent(mContext, CommentDetailActivity.class);
                        intent.putExtra("extra_info", mCommentList.get(position - 1));
                        intent.putExtra("extra_mode", mType);
                        intent.putExtra("extra_program_id", mProgramId);
                        // Uses a request code so that onActivityResult reloads the comments when
                        // the detail screen reports a change.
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
                // 滚动到底部时加载下一页
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mCanLoadMore
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    // Cleared first so further idle events do not request the same page; the
                    // comment callbacks set it again.
                    mCanLoadMore = false;
                    mPageId++;
                    getComments();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateTopBar();
            }
        });
        mCommentEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled only when there is text; doReply still trims and rejects content that is
                // only whitespace.
                mSendCommentView.setEnabled(mCommentEditText.getText().length() > 0);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.v_blank).setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mPrevBtn.setOnClickListener(this);
        mPlayPauseBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mDownloadLayout.setOnClickListener(this);
        mShareBottomLayout.setOnClickListener(this);
        mWeiboView.setOnClickListener(this);
        mWechatCommentView.setOnClickListener(this);
        mWechatView.setOnClickListener(this);
        mQQView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
        mCancelCommentView.setOnClickListener(this);
        mSendCommentView.setOnClickListener(this);
        mFloatAllCommentView.setOnClickListener(this);
        mFloatWriteCommentView.setOnClickListener(this);
        // Sets the initial alpha before any scroll event.
        updateTopBar();
    }

    /**
     * 显示节目，与当前显示的是同一节目时不重新加载
     */
    private void showProgram(AudioItem item) {
        if (item == null || TextUtils.equals(item.getId(), mProgramId)) {
            return;
        }
        mAudioItem = item;
        mProgramId = item.getId();
        // A placeholder detail made from the item, so sharing has data until the server reply
        // replaces it.
        mAudioDetail = new PlayAudioDetail(item);
        setTitleBar(item.getName());
        ImageUtils.setImageViewWithUrl(mContext, item.getRadio_pic(), mCoverView, R.drawable.ic_placeholder_750x350);
        // The play count stays empty until mCallbackDetail fills it.
        mPlayCountView.setText("");

        showProgressDialog();
        RequestManager.getInstance().playRadioRequest(mCallbackDetail, mProgramId);
        // The page resets before the request, and updateComment clears the old program's comments
        // when page 1 arrives.
        mPageId = 1;
        getComments();
    }

    /**
     * 标题栏背景随封面滚出而变为不透明
     */
    private void updateTopBar() {
        float alpha = 1f;
        // Alpha is the part of the header scrolled off screen. A 600 px header with top at -150
        // gives 0.25; at the top it is 0. Once the header has left the first position, or before
        // layout when its height is 0, alpha stays 1.
        if (mCommentListView.getFirstVisiblePosition() == 0 && mHeaderView.getHeight() > 0) {
            alpha = Math.min(1f, -mHeaderView.getTop() / (float) mHeaderView.getHeight());
        }
        mTopBar.setBackgroundColor(SystemUtils.getColorWithAlpha(alpha, 0xffffff));
    }

    private void updatePlayBtn() {
        // Preparing counts as playing, so the pause icon shows while audio is buffering.
        if (mPlayService != null && (mPlayService.isPlaying() || mPlayService.isPreparing())) {
            mPlayPauseBtn.setImageResource(R.drawable.ic_playing_pause);
        } else {
            mPlayPauseBtn.setImageResource(R.drawable.ic_playing_play);
        }
    }

    private SimplePlayEventListener mPlayListener = new SimplePlayEventListener() {
        @Override
        public void onChange(AudioItem item) {
            // When the service switches items, this screen follows through showProgram.
            showProgram(item);
        }

        @Override
        public void onPlayerStart() {
            updatePlayBtn();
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
                // The toggle is allowed when playing, when paused, with a network, or when playing
                // a download; otherwise the tap does nothing.
                if (mPlayService != null && (mPlayService.isPlaying() || mPlayService.isPausing()
                        || SystemUtils.isNetworkConnected(mContext) || mPlayService.isPlayDownload())) {
                    mPlayService.playPause();
                    updatePlayBtn();
                }
                break;
            case R.id.iv_prev:
                if (mPlayService != null) {
                    // The new item arrives later through the listener's onChange, which updates
                    // the screen.
                    mPlayService.prev();
                }
                break;
            case R.id.iv_next:
                if (mPlayService != null) {
                    mPlayService.next();
                }
                break;
            case R.id.llyt_download:
                download();
                break;
            case R.id.iv_share:
                showShareLayout(true);
                break;
            case R.id.tv_cancel_share:
            // Tapping the sheet's background closes it like the cancel button.
            case R.id.llyt_share_bottom:
                showShareLayout(false);
                break;
            case R.id.tv_share_wechat:
                snsShare(Wechat.NAME);
                break;
            case R.id.tv_share_wechat_moment:
                snsShare(WechatMoments.NAME);
                break;
            case R.id.tv_share_qq:
                snsShare(QQ.NAME);
                break;
            case R.id.tv_share_weibo:
                snsShare(SinaWeibo.NAME);
                break;
            case R.id.tv_float_all_comment: {
                //节目简介和全部评论
                Intent intent = new Intent(mContext, AudioIntroActivity.class);
                intent.putExtra("extra_info", mAudioItem);
                startActivity(intent);
            }
            break;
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

    @Override
    public void onBackPressed() {
        // Back closes the comment box first, then the share sheet, and only then the activity.
        if (mWriteCommentLayout.isShown()) {
            showCommentLayout(false);
            return;
        }
        if (mShareBottomLayout.isShown()) {
            showShareLayout(false);
            return;
        }
        super.onBackPressed();
    }

    private void download() {
        // 只有未下载的节目可以开始下载
        if (mAudioItem == null || HttpDownManager.getInstance().getDownloadState(mAudioItem.getRadio_url()) != Constants.DOWNLOAD_IDLE) {
            return;
        }
        if (!SystemUtils.isNetworkConnected(mContext)) {
            showToast(R.string.network_error2);
            return;
        }
        if (!SystemUtils.checkStoragePermission(mContext)) {
            showToast(R.string.storage_permission);
            return;
        }
        // With the Wi-Fi-only setting on and no Wi-Fi, the user must confirm; cancel starts
        // nothing.
        if (SharedUtils.getDownloadOnlyWifi() && !SystemUtils.isWiFiConnected(mContext)) {
            new AlertDialog.Builder(mContext).setMessage(R.string.wifi_off_downloading_warning).setTitle(R.string.warning_title)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownload();
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
        } else {
            startDownload();
        }
    }

    private void startDownload() {
        DownInfo info = new DownInfo(mAudioItem);
        // The file name is the current time in milliseconds, so each start gets a new file under
        // DOWNLOAD_PATH.
        info.setSavePath(Constants.DOWNLOAD_PATH + System.currentTimeMillis());
        HttpDownManager.getInstance().startDown(info);
        showToast(R.string.download_start);
    }

    private void showShareLayout(boolean show) {
        // Opening the sheet needs a network; closing it is always allowed.
        if (show && !SystemUtils.isNetworkConnected(mContext)) {
            showToast(R.string.network_error2);
            return;
        }
        mShareBottomLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void snsShare(String platform) {
        showShareLayout(false);
        // 分享数据来自节目详情，未加载时由OneKeyShareManager提示
        OneKeyShareManager.showShare(mContext, platform, mAudioDetail.getShare(), mType);
    }

    private void showCommentLayout(boolean show) {
        if (!show) {
            // The keyboard is hidden before the box goes away.
            SystemUtils.hideKeyboard(mContext, mCommentEditText);
            mWriteCommentLayout.setVisibility(View.GONE);
        } else {
            // A user who is not logged in is sent to login instead; onActivityResult then reloads
            // the comments.
            if (!SharedUtils.isUserLogin()) {
                startLoginActivity();
                return;
            }
            mCommentEditText.setText("");
            mWriteCommentTitleView.setText(R.string.write_comment);
            mCommentEditText.setHint(R.string.write_comment_hint2);
            mWriteCommentLayout.setVisibility(View.VISIBLE);
            // The keyboard is shown only after the box has been laid out; requestFocus runs before
            // the posted runnable.
            mWriteCommentLayout.post(new Runnable() {
                @Override
                public void run() {
                    SystemUtils.showKeyboard(mContext, mCommentEditText);
                }
            });
            mCommentEditText.requestFocus();
        }
    }

    private void doReply() {
        // Trimmed, so text that is only whitespace is rejected.
        String content = mCommentEditText.getText().toString().trim();
        if (content.isEmpty()) {
            showToast(R.string.content_not_empty);
            return;
        }
        showProgressDialog();
        // The box closes before the request is sent; its text is cleared the next time it opens.
        showCommentLayout(false);
        RequestManager.getInstance().postCommentRequest(mCallbackReply, mProgramId, content);
    }

    private void startLoginActivity() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivityForResult(intent, IntentRequest.REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录或评论详情有变化后重新加载评论
        if (resultCode == Activity.RESULT_OK && (requestCode == IntentRequest.REQUEST_LOGIN || requestCode == IntentRequest.REQUEST_COMMENT_DETAIL)) {
            mPageId = 1;
            getComments();
        }
    }

    private void getComments() {
        // The page size of 10 must match the full-page test in updateComment.
        RequestManager.getInstance().commentListRequest(mCallbackComment, mProgramId, mPageId, 10);
    }

    private void updateComment(ArrayList<CommentItem> list) {
        // Page 1 replaces the list, and later pages append to it.
        if (mPageId == 1) {
            mCommentList.clear();
        }
        if (list != null) {
            mCommentList.addAll(list);
        }
        // 每页10条，满页时可以继续加载
        mCanLoadMore = list != null && list.size() >= 10;
        // Ten items turn on the loading footer for another page. A short page after page 1, such
        // as 7 on page 3, shows "load complete"; a short first page shows neither footer.
        mLoadingFootView.setVisibility(mCanLoadMore ? View.VISIBLE : View.GONE);
        mLoadCompleteFootView.setVisibility(!mCanLoadMore && mPageId > 1 ? View.VISIBLE : View.GONE);
        mCommentAdapter.notifyDataSetChanged();
    }

    RequestCallback<AudioDetail> mCallbackDetail = new RequestCallback<AudioDetail>() {
        @Override
        public void onResponse(Call<AudioDetail> call, Response<AudioDetail> response) {
            super.onResponse(call, response);
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            if (response.body() != null) {
                // Any server message is shown, whether or not the request succeeded.
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1 && response.body().getData() != null) {
                    // Replaces the placeholder detail, so sharing now uses the server's data.
                    mAudioDetail = response.body().getData();
                    mPlayCountView.setText(String.format(getString(R.string.play_times), mAudioDetail.getPlay_nums()));
                }
            }
        }

        @Override
        public void onFailure(Call<AudioDetail> call, Throwable t) {
            super.onFailure(call, t);
            if (isFinishing()) {
                return;
            }
            // On failure the placeholder detail and the empty play count stay.
            dismissProgressDialog();
        }
    };

    RequestCallback<BasicResult<ArrayList<CommentItem>>> mCallbackComment = new RequestCallback<BasicResult<ArrayList<CommentItem>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<CommentItem>>> call, Response<BasicResult<ArrayList<CommentItem>>> response) {
            super.onResponse(call, response);
            if (isFinishing()) {
                return;
            }
            if (response.body() != null && response.body().getStatus() == 1) {
                updateComment(response.body().getData());
            } else if (mPageId > 1) {
                mPageId--;
                mCanLoadMore = true;
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<CommentItem>>> call, Throwable t) {
            super.onFailure(call, t);
            if (isFinishing()) {
                return;
            }
            // 加载下一页失败时退回页码，滚动到底部可重试
            if (mPageId > 1) {
                mPageId--;
                mCanLoadMore = true;
            }
        }
    };

    RequestCallback<BasicResult<String>> mCallbackReply = new RequestCallback<BasicResult<String>>() {
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            // The server message is shown only when checkAccountInfo returns true.
            boolean valid = checkAccountInfo(mContext, response.body());
            if (response.body() != null) {
                if (valid && !TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    // On success the comments reload from page 1, so the new comment appears.
                    mPageId = 1;
                    getComments();
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
            super.onFailure(call, t);
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
        }
    };
}
