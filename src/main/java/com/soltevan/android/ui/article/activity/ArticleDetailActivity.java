/*
 * Shows one article or activity page: it fetches the detail, renders its HTML body in a bridged
 * WebView placed as the list's first header, and pages comments of ten beneath it in a ListView.
 * The detail callback fills the header and then starts comment page 1; the comment callback merges
 * pages through updateComment, which also drives the loading footer and the no-comment view.
 * Images in the body are first drawn as sized grey placeholders, downloaded on a worker thread,
 * and swapped in through a main-thread Handler that calls into the page's JavaScript. The activity
 * also handles liking, favoriting, writing comments, sharing, and opening a customer-service chat
 * that is sent an article card once it connects.
 */
package com.soltevan.android.ui.article.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.listener.DeleteCommentListener;
import com.soltevan.android.listener.SimpleTextWatcher;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.ArticleDetail;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.network.model.CommentList;
import com.soltevan.android.network.model.LikeResult;
import com.soltevan.android.network.model.UserInfo;
import com.soltevan.android.ui.media.activity.CommentDetailActivity;
import com.soltevan.android.ui.media.adapter.CommentListAdapter;
import com.soltevan.android.ui.profile.activity.LoginActivity;
import com.soltevan.android.ui.tool.ImageBrowserActivity;
import com.soltevan.android.utils.OneKeyShareManager;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.umeng.analytics.MobclickAgent;
import com.v5kf.client.lib.V5ClientAgent;
import com.v5kf.client.lib.V5ClientConfig;
import com.v5kf.client.lib.entity.V5ArticleBean;
import com.v5kf.client.lib.entity.V5ArticlesMessage;
import com.v5kf.client.lib.entity.V5Message;
import com.v5kf.client.ui.ClientChatActivity;
import com.v5kf.client.ui.callback.ChatActivityFuncIconClickListener;
import com.v5kf.client.ui.callback.OnChatActivityListener;
import com.v5kf.client.ui.callback.OnURLClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.fireking.app.imagelib.entity.ImageBean;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the chat SDK's activity listener so it can send the article card on connect and
 * retitle the chat window as the serving status changes. Click events from every bound view arrive
 * in onClick, registered in setClickEvent.
 */
public class ArticleDetailActivity extends BaseActivity implements OnChatActivityListener {
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;
    @BindView(R.id.tv_write_comments)
    TextView mCommentHintView;
    @BindView(R.id.llyt_comment_layout)
    View mWriteCommentLayout;
    @BindView(R.id.tv_comment_title)
    TextView mWriteCommentTitleView;
    @BindView(R.id.tv_cancel_comment)
    TextView mCancelCommentView;
    @BindView(R.id.tv_send_comment)
    TextView mSendCommentView;
    @BindView(R.id.et_comment_content)
    EditText mCommentEditText;
    @BindView(R.id.llyt_share_bottom)
    View mShareBottomLayout;
    @BindView(R.id.llyt_empty)
    View mEmptyView;

    private View mHeaderView;
    private TextView mTitleView;
    private TextView mAuthorView;
    private TextView mUpdateTimeView;
    private TextView mLikeNumView;
    private TextView mViewsNumView;
    private TextView mAllCommentView;
    private BridgeWebView mWebView;
    @BindView(R.id.iv_share)
    ImageView mShareBtn;

    @BindView(R.id.iv_float_ding)
    ImageView mLikeBtn;
    @BindView(R.id.iv_float_collect)
    ImageView mFavoriteBtn;
    @BindView(R.id.iv_client_service)
    ImageView mClientBtn;

    @BindView(R.id.tv_share_weibo)
    protected TextView mWeiboView;
    @BindView(R.id.tv_share_wechat_moment)
    protected TextView mWechatCommentView;
    @BindView(R.id.tv_share_qq)
    protected TextView mQQView;
    @BindView(R.id.tv_share_wechat)
    protected TextView mWechatView;
    @BindView(R.id.tv_cancel_share)
    protected TextView mCancelView;
    /**
     * Detail from the last successful fetch. It stays null until the first response with status 1,
     * so the share, favorite and chat paths check it first.
     */
    ArticleDetail mDetail;
    CommentListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. List positions are offset by the two header views, so
     * comment k sits at list position k + 2.
     */
    private ArrayList<CommentItem> mCommentList;

    /**
     * True only after a page came back with a full ten items; the scroll listener clears it while
     * a request is pending so one idle scroll cannot start two loads.
     */
    private boolean mCanLoadMore = false;
    /**
     * One-based page of comments most recently requested. Resetting it to 1 before getCommentList
     * makes updateComment replace the list instead of appending to it.
     */
    private int mPageId = 1;
    /**
     * Total comment count reported by the server; local deletions decrement it so the labels
     * change without a refetch.
     */
    private int mCommentCount = 0;
    /**
     * Marks a request started by scrolling to the end, so a failed or empty response can roll
     * mPageId back and show the retry footer.
     */
    private boolean mPullToLoad = false;
    /**
     * Set while a posted comment is pending so the refreshed list scrolls to the comment header;
     * every comment response clears it, as does a failure.
     */
    private boolean mDoReply = false;

    View mFootView;
    TextView mLoadCompleteFootView;
    View mLoadingFootView;
    private String mId;
    /**
     * Content type from the intent extra, defaulting to an article. It selects the analytics page
     * name, which buttons are shown, and is passed to every request.
     */
    private int mType;
    private String mBannerPicUrl;  // 横幅图地址

    @BindView(R.id.iv_all_comments)
    ImageView mAllCommentBtn;
    @BindView(R.id.llyt_comment_bar_article)
    View mBottomCommentBar;
    @BindView(R.id.tv_float_comment_num)
    TextView mBottomCommentNumView;
    @BindView(R.id.llyt_comment_bar)
    View mCommentBarLayout;
    private View mCommentHeaderView;
    private View mNoCommentView;

    /**
     * Comment opened in the detail screen; onActivityResult writes counts back onto this same
     * object or removes it from mCommentList.
     */
    private CommentItem mClickItem;

    /**
     * Image descriptors of the body; each element's id is set to its index, and that index links
     * the HTML placeholder, the cache callback and the browser position.
     */
    private ArrayList<ArticleDetail.ArticleImg> mImgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry and resizes the window when it opens, so the comment
        // editor stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_article_detail);
        ButterKnife.bind(this);
        // initData must run before initView, since the adapter, the like state and the
        // type-dependent buttons all read mId and mType.
        initData();
        initView();
        getDetail();
    }

    /**
     * Reads the id, type and banner URL from the launching intent. An empty id only shows a toast
     * and skips marking the article read; onCreate still goes on to build the views and request
     * the detail.
     */
    private void initData() {
        mId = getIntent().getStringExtra("extra_program_id");
        mType = getIntent().getIntExtra("extra_mode", Constants.TYPE_ARTICLE);
        mBannerPicUrl = getIntent().getStringExtra("extra_info");
        if (TextUtils.isEmpty(mId)) {
            showToast(R.string.article_error);
            return;
        }
        if (mType == Constants.TYPE_ARTICLE) {
            // 设置文章已读
            SharedUtils.saveArticleRead(mId);
        }

    }

    /**
     * Builds the list in a fixed order: the two headers, then the loading footer, then the
     * adapter. The item-click and scroll logic depend on the article header being at position 0
     * and the comment header at position 1.
     */
    private void initView() {
        initHeaderView();

        mFootView = LayoutInflater.from(mContext).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = (TextView) mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        mListView.addFooterView(mFootView);

        mCommentList = new ArrayList<>();

        mAdapter = new CommentListAdapter(mContext, mCommentList, mType);
        // The adapter reports a deletion through this callback, and only the count and its labels
        // are updated here.
        mAdapter.setDeleteListener(new DeleteCommentListener() {
            @Override
            public void onDeleteComment(String commentId, int type) {
                mCommentCount--;
                updateCommentNum(mCommentCount);
            }
        });
        mListView.setAdapter(mAdapter);
        // Handles two jobs when scrolling stops: it records whether the view has passed the
        // headers, and it may request the next page of comments.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 记录滑出 title bar 的位置
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // mTop becomes 1 once the first visible row is a comment (position 2 or
                    // later); the all-comments button reads it to decide which way to jump.
                    if (mListView.getFirstVisiblePosition() > 1) {
                        mTop = 1;
                    } else {
                        mTop = 0;
                    }
                }

                // Loads the next page only when scrolling is idle, more pages are expected, and
                // the last visible position has reached mCommentList.size() - 1. With 10 comments,
                // that means position 9 or later, counted with the headers.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mCanLoadMore
                        && view.getLastVisiblePosition() >= mCommentList.size() - 1) {
                    mPageId++;
                    mPullToLoad = true;
                    // 显示正在加载更多
                    mLoadCompleteFootView.setVisibility(View.GONE);
                    mLoadingFootView.setVisibility(View.VISIBLE);
                    getCommentList();
                    // Cleared after the request starts; updateComment sets it again from the size
                    // of the page that comes back.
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
                // Ignores the two headers (positions 0 and 1) and the footer. With 3 comments,
                // positions 2 to 4 map to indexes 0 to 2, and position 5 is the footer.
                if (position <= 1 || position > mCommentList.size() + 1) {
                    // 跳过 评论标题栏 和 收尾栏
                    return;
                }
                // Opening a comment needs a login; a guest is sent to the login screen and this
                // activity refreshes when the result comes back.
                if (SharedUtils.isUserLogin()) {
                    mClickItem = mCommentList.get(position - 2);
                    Intent intent = new Intent(mContext, CommentDetailActivity.class);
                    intent.putExtra("extra_info", mClickItem);
                    intent.putExtra("extra_mode", mType);
                    intent.putExtra("extra_program_id", mId);
                    // The result is handled in onActivityResult under REQUEST_COMMENT_DETAIL,
                    // which updates or removes mClickItem.
                    startActivityForResult(intent, IntentRequest.REQUEST_COMMENT_DETAIL);
                } else {
                    startLoginActivity();
                }
            }
        });
        // 点赞
        if (SharedUtils.isArticleLiked(mId, mType)) {
            mLikeBtn.setSelected(true);
        } else {
            mLikeBtn.setSelected(false);
        }
        // An activity page hides the author and favorite button and shows the customer-service
        // button; an article page does the reverse.
        if (mType == Constants.TYPE_ACTIVITY) {
            mAuthorView.setVisibility(View.INVISIBLE);
            mFavoriteBtn.setVisibility(View.GONE);
            mClientBtn.setVisibility(View.VISIBLE);
        } else {
            mAuthorView.setVisibility(View.VISIBLE);
            mFavoriteBtn.setVisibility(View.VISIBLE);
            mClientBtn.setVisibility(View.GONE);
        }
        setClickEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed to onPageStart must match the one onPause passes to onPageEnd, so
        // both use the same mType test.
        MobclickAgent.onResume(mContext);
        if (mType == Constants.TYPE_ACTIVITY) {
            MobclickAgent.onPageStart("活动详情");
        } else {
            MobclickAgent.onPageStart("文章详情");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mType == Constants.TYPE_ACTIVITY) {
            MobclickAgent.onPageEnd("活动详情");
        } else {
            MobclickAgent.onPageEnd("文章详情");
        }
        MobclickAgent.onPause(mContext);
    }

    /**
     * Inflates the article header (WebView, title, author, time, counts) and the comment-section
     * header. It also sets the empty view's icon and text, which updateContent shows for a removed
     * article.
     */
    private void initHeaderView() {
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_article_detail_header, null);
        mWebView = (BridgeWebView) mHeaderView.findViewById(R.id.webView);
        mTitleView = (TextView) mHeaderView.findViewById(R.id.tv_detail_title);
        mAuthorView = (TextView) mHeaderView.findViewById(R.id.tv_author_name);
        mUpdateTimeView = (TextView) mHeaderView.findViewById(R.id.tv_update_time);
        mViewsNumView = (TextView) mHeaderView.findViewById(R.id.tv_views_num);
        mLikeNumView = (TextView) mHeaderView.findViewById(R.id.tv_likes_num);

        mCommentHeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_article_detail_comment, null);
        mNoCommentView = mCommentHeaderView.findViewById(R.id.llyt_no_comment);
        mAllCommentView = (TextView) mCommentHeaderView.findViewById(R.id.tv_all_comment);

        ImageView emptyImageView = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView emptyTextView = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        emptyImageView.setImageResource(R.drawable.ic_no_article);
        emptyTextView.setText(R.string.no_article);

        // Order of these two calls fixes the header positions at 0 and 1.
        mListView.addHeaderView(mHeaderView);
        mListView.addHeaderView(mCommentHeaderView);
    }

    private void setClickEvent() {
        mSendCommentView.setOnClickListener(this);
        mCancelCommentView.setOnClickListener(this);
        mCommentHintView.setOnClickListener(this);
        mNetworkView.setOnClickListener(this);
        mFavoriteBtn.setOnClickListener(this);
        mLikeBtn.setOnClickListener(this);

        mAllCommentBtn.setOnClickListener(this);
        mQQView.setOnClickListener(this);
        mWechatView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
        mWechatCommentView.setOnClickListener(this);
        mWeiboView.setOnClickListener(this);
        findViewById(R.id.v_blank).setOnClickListener(this);
        findViewById(R.id.v_blank_up).setOnClickListener(this);
        mShareBtn.setOnClickListener(this);

        // Enables send for any non-empty text; whitespace-only input passes here but doReply
        // rejects it after trimming.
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
        mClientBtn.setOnClickListener(this);
    }

    private void getDetail() {
        // The progress dialog is dismissed by mCallbackDetail on both success and failure.
        showProgressDialog();
        RequestManager.getInstance().articleDetailRequest(mCallbackDetail, mId, mType);
    }

    private void getCommentList() {
        // Page size is fixed at 10, and updateComment compares against the same number to decide
        // whether another page may exist.
        RequestManager.getInstance().allCommentListRequest(mCallbackComment, mId, mType, mPageId, 10);
    }

    /**
     * Fills the header from mDetail. Status 0 means the article was deleted or does not exist, so
     * only the empty view is shown. Otherwise each image marker in the HTML is replaced by a
     * placeholder, downloads start, and the WebView is loaded.
     */
    private void updateContent() {
        if (mDetail == null) {
            return;
        }
        if (mDetail.getStatus() == 0) {
            // 该文章已被删除或不存在
            mEmptyView.setVisibility(View.VISIBLE);
            mShareBtn.setVisibility(View.GONE);
        } else {
            // 替换占位图
            mImgList = mDetail.getImgsJson();
            // Each image's ref text in the content is swapped for a grey, correctly proportioned
            // box holding a local placeholder picture. The box id "img" + i is what clickImg
            // passes to Java, and the inner img id i is what functionInJs later fills.
            if (mImgList != null && !mImgList.isEmpty()) {
                String content = mDetail.getContent();
                for (int i = 0; i < mImgList.size(); i++) {
                    // Assigns ids by index before any parsing, so images with no src or size still
                    // line up with the browser list.
                    mImgList.get(i).setId(String.valueOf(i));
                    String pixel = mImgList.get(i).getPixel();
                    if (!TextUtils.isEmpty(mImgList.get(i).getSrc())
                            && !TextUtils.isEmpty(pixel)
                            && pixel.contains("*")) {
                        try {
                            int width = Integer.parseInt(pixel.substring(0, pixel.indexOf("*")));
                            int height = Integer.parseInt(pixel.substring(pixel.indexOf("*") + 1));
                            // Box width is the screen width in dp less 30, and the height keeps
                            // the aspect ratio. For a 360 dp screen and pixel "800*600": width
                            // 330, height 330 * 600 / 800 = 247 after integer division.
                            int contentWidth = SystemUtils.px2dp(SystemUtils.getScreenWidth()) - 30;
                            int imageHeight = (contentWidth * height) / width;
                            String imageDiv = "<div class='ui-flex justify-center center' style='width:" + contentWidth
                                    + "px; height:" + imageHeight + "px; background-color:#e6e6e6;'"
                                    + " id='img" + i + "' onclick='clickImg(id)'>"
                                    + "<img id='" + i + "' src='file:///android_asset/web_placeholder.png'/></div>";
                            // A parse failure, or a zero width, throws inside this try; the stack
                            // trace is printed and that image's marker stays in the content.
                            content = content.replace(mImgList.get(i).getRef(), imageDiv);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The gif flag is taken from the URL suffix; startImageBrowserActivity
                        // passes it to the browser as the checked flag.
                        if (mImgList.get(i).getSrc().toLowerCase().endsWith("gif")) {
                            mImgList.get(i).setIs_gif(true);
                        } else {
                            mImgList.get(i).setIs_gif(false);
                        }
                    }
                }
                // The rewritten HTML is saved back onto the detail, because getHtmlContent reads
                // it from mDetail.
                mDetail.setContent(content);
                // The downloads run on a plain thread because cacheImage blocks on each one; the
                // images are fetched one after another in index order.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mImgList.size(); i++) {
                            cacheImage(mImgList.get(i));
                        }
                    }
                }).start();
            }

            mTitleView.setText(mDetail.getTitle());
            mAuthorView.setText(mDetail.getAuthor());
            // The update time is converted from a timestamp for display.
            mUpdateTimeView.setText(SystemUtils.stampToDate(mDetail.getUpdate_time()));
            mLikeNumView.setText(mDetail.getLikes());
            mViewsNumView.setText(mDetail.getViews());

            if (mDetail.getCollectStatus() == 1) {
                mFavoriteBtn.setSelected(true);
            } else {
                mFavoriteBtn.setSelected(false);
            }
            // Loaded last, after the placeholders have been put into the content.
            setWebViewContent();
        }
    }

    /**
     * Wraps the article body in a full page with reset CSS, the flex classes used by the
     * placeholder boxes, and the bridge glue. clickImg sends a tapped box id to the Java handler
     * "submitFromWeb". The "functionInJs" handler splits "id|url" on '|' and sets that element's
     * src.
     */
    private String getHtmlContent() {
        return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style type='text/css'>\n" +
                "            img{max-width: 100%; width:100%; height:auto;}\n" +
                "            html { font-family:Helvetica; color:#222; }\n" +
                "            html *{-webkit-tap-highlight-color: rgba(0,0,0,0);}\n" +
                "            form,fieldset,textarea,p,th,td {padding:0px; margin:0px;}\n" +
                "            fieldset {border: 0px solid #c0c0c0;}\n" +
                "            textarea,input{\n" +
                "                -webkit-user-select: text;\n" +
                "                border:none;\n" +
                "            }\n" +
                "        \n" +
                "            address,caption,cite,code,dfn,em,strong,th,var{ font-style:normal;}\n" +
                "            ul,li,dl,dt,ol,u,dd { list-style:none; padding:0px; margin:0px;}\n" +
                "            caption,th{text-align: left;}\n" +
                "            h1,h2,h3,h4,h5,h6 {font-weight:normal; margin:0px; padding:0px; }\n" +
                "            q:before, q:after {content:'';}\n" +
                "            body{-webkit-text-size-adjust:none;font-family:Arial,Helvetica,sans-serif;font-family:\"微软雅黑\"; margin:0px; padding:0px; color:rgb(45, 45, 45);\n" +
                "            background-color: #ffffff;height: 100%;\n" +
                "            }\n" +
                "            a{ color:rgb(45, 45, 45); text-decoration:none;}\n" +
                "            a:hover,a:active{ text-decoration:none;}\n" +
                ".ui-flex {\n" +
                "            display: -webkit-box !important;\n" +
                "            display: -webkit-flex !important;\n" +
                "            display: -ms-flexbox !important;\n" +
                "            display: flex !important;\n" +
                "            -webkit-flex-wrap: wrap;\n" +
                "            -ms-flex-wrap: wrap;\n" +
                "            flex-wrap: wrap\n" +
                "        }\n" +
                "        \n" +
                "        .ui-flex, .ui-flex *, .ui-flex :after, .ui-flex :before {\n" +
                "            box-sizing: border-box\n" +
                "        }\n" +
                "       \n" +
                "        .ui-flex.justify-center {\n" +
                "            -webkit-box-pack: center;\n" +
                "            -webkit-justify-content: center;\n" +
                "            -ms-flex-pack: center;\n" +
                "            justify-content: center\n" +
                "        }\n" +
                "        .ui-flex.center {\n" +
                "            -webkit-box-pack: center;\n" +
                "            -webkit-justify-content: center;\n" +
                "            -ms-flex-pack: center;\n" +
                "            justify-content: center;\n" +
                "            -webkit-box-align: center;\n" +
                "            -webkit-align-items: center;\n" +
                "            -ms-flex-align: center;\n" +
                "            align-items: center\n" +
                "        }\n" +
                "        </style>\n" +
                "<script>\n" +
                "function clickImg(id){\n" +
                "           window.WebViewJavascriptBridge.callHandler(\n" +
                "               'submitFromWeb', id\n" +
                "               , function(responseData) {\n" +
                "               }\n" +
                "           );\n" +
                "}\n" +
                "\n" +
                "function connectWebViewJavascriptBridge(callback) {\n" +
                "           if (window.WebViewJavascriptBridge) {\n" +
                "               callback(WebViewJavascriptBridge)\n" +
                "           } else {\n" +
                "               document.addEventListener(\n" +
                "                   'WebViewJavascriptBridgeReady'\n" +
                "                   , function() {\n" +
                "                       callback(WebViewJavascriptBridge)\n" +
                "                   },\n" +
                "                   false\n" +
                "               );\n" +
                "           }\n" +
                "       }\n" +
                "       //注册回调函数，第一次连接时调用 初始化函数\n" +
                "       connectWebViewJavascriptBridge(function(bridge) {\n" +
                "           bridge.init(function(message, responseCallback) {\n" +
                "               var responseData = '默认接收收到来自Java的数据，回传数据给你';\n" +
                "               responseCallback(responseData);\n" +
                "           });\n" +
                "\n" +
                "           bridge.registerHandler(\"functionInJs\", function(data, responseCallback) {\n" +
                "               var arr = data.split('|');\n" +
                "               document.getElementById(arr[0]).src = arr[1];\n" +
                "               var responseData = arr[1];\n" +
                "               responseCallback(responseData);\n" +
                "           });\n" +
                "       })\n" +
                "</script>\n" +
                "</head><body>"
                + mDetail.getContent()
                + "</body>\n"
                + "</html>";
    }
    /**
     * Created on the main thread with the activity, so these messages run there and can safely
     * call into the WebView. Each message's obj must be an ArticleImg that has a download path.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            ArticleDetail.ArticleImg img = (ArticleDetail.ArticleImg) msg.obj;
            mWebView.callHandler("functionInJs", img.getId() + "|file://" + img.getDownload_path(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
    };
    /**
     * Loads the HTML with no base URL and wires up the bridge. The default handler ignores any
     * message that has no name, and "submitFromWeb" opens the image browser for a tapped image.
     */
    private void setWebViewContent() {
        mWebView.loadDataWithBaseURL(null, getHtmlContent(), "text/html", "utf-8", null);
        mWebView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
            }
        });
        mWebView.registerHandler("submitFromWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The data is the box id "img" + index, so dropping the first three characters
                // leaves the index. For example, "img3" gives 3.
                String id = data.substring(3);
                startImageBrowserActivity(SystemUtils.strToInt(id));
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Shows both headers only once the page reports full progress.
                if (newProgress == 100) {
                    mHeaderView.setVisibility(View.VISIBLE);
                    mCommentHeaderView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Blocks the calling thread until Glide has downloaded the original-size file, then records
     * its path and posts the image to mHandler. Runs on the worker thread started in
     * updateContent. A download that fails or is interrupted prints its trace and that placeholder
     * is left as it is.
     */
    public void cacheImage(ArticleDetail.ArticleImg obj) {
        if (obj == null || TextUtils.isEmpty(obj.getSrc())) {
            return;
        }
        FutureTarget<File> target = Glide.with(mContext)
                .load(obj.getSrc())
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            File imageFile = target.get();
            obj.setDownload_path(imageFile.getAbsolutePath());

            Message msg = new Message();
            msg.obj = obj;
            msg.what = 1;
            mHandler.sendMessage(msg);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the browser list in the same index order as mImgList, preferring the local file and
     * falling back to the remote src if the download has not finished. position is the index the
     * web page reported.
     */
    private void startImageBrowserActivity(int position) {
        if (mImgList == null || mImgList.isEmpty()) {
            return;
        }
        ArrayList<ImageBean> images = new ArrayList<>();
        for (int i = 0; i < mImgList.size(); i++) {
            ImageBean image = new ImageBean();
            if (TextUtils.isEmpty(mImgList.get(i).getDownload_path())) {
                image.setPath(mImgList.get(i).getSrc());
            } else {
                image.setPath(mImgList.get(i).getDownload_path());
            }
            if (mImgList.get(i).isIs_gif()) {
                image.setChecked(true);
            } else {
                image.setChecked(false);
            }
            images.add(image);
        }
        Intent intent = new Intent(mContext, ImageBrowserActivity.class);
        intent.putExtra("position", position);
        // Opens the browser in view mode only, with deletion disabled.
        intent.putExtra("isdel", false);
        // 显示下载按钮 和 gif标志
        intent.putExtra("show_download", true);
        intent.putExtra("images", images);
        startActivityForResult(intent, IntentRequest.REQUEST_BROWSE_IMAGE);
    }

    private void startLoginActivity() {
        startActivityForResult(new Intent(mContext, LoginActivity.class), IntentRequest.REQUEST_LOGIN);
    }

    /**
     * Handles the detail response. It returns early if the activity is gone, then hides the
     * progress and error views and shows the comment bar. Only a body with status 1 replaces
     * mDetail. A deleted article (detail status 0) never requests comments.
     */
    RequestCallback<BasicResult<ArticleDetail>> mCallbackDetail = new RequestCallback<BasicResult<ArticleDetail>>() {
        @Override
        public void onResponse(Call<BasicResult<ArticleDetail>> call, Response<BasicResult<ArticleDetail>> response) {
            super.onResponse(call, response);
            if (mContext == null || isFinishing()) {
                return;
            }
            // Passes the body to the base class's account check before anything else uses it.
            checkAccountInfo(mContext, response.body());
            dismissProgressDialog();
            mBottomCommentBar.setVisibility(View.VISIBLE);
            mNetworkView.setVisibility(View.GONE);
            if (response.body() != null && response.body().getStatus() == 1) {
                mDetail = response.body().getData();
                updateContent();

                // 获取评论列表
                mPageId = 1;
                if (mDetail.getStatus() != 0) {
                    getCommentList();
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArticleDetail>> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            // The error view is clickable; onClick retries getDetail from page 1.
            mNetworkView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Handles every comment page request. Status 1 merges the page and replaces the total count. A
     * non-success or missing body only rolls back when the request came from scrolling. The server
     * message is shown only when the account check passed.
     */
    RequestCallback<CommentList> mCallbackComment = new RequestCallback<CommentList>() {
        @Override
        public void onResponse(Call<CommentList> call, Response<CommentList> response) {
            super.onResponse(call, response);

            dismissProgressDialog();
            boolean accountValid = checkAccountInfo(mContext, response.body());
            if (response.body() != null) {
                if (accountValid && !TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    updateComment(response.body().getData());
                    mCommentCount = response.body().getAllComments();
                    updateCommentNum(mCommentCount);
                    // After a new comment the list jumps to the comment header; posting the jump
                    // waits until the list has laid out the refreshed data.
                    if (mDoReply) {
                        // 添加评论后更新
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setSelection(1);
                                mTop = 1;
                            }
                        });
                    }
                } else if (mPullToLoad) {
                    updateComment(null);
                }
                mDoReply = false;
            } else if (mPullToLoad) {
                updateComment(null);
            }

        }

        @Override
        public void onFailure(Call<CommentList> call, Throwable t) {
            super.onFailure(call, t);

            dismissProgressDialog();

            if (mPullToLoad) {
                updateComment(null);
            }
            mDoReply = false;
        }
    };

    /**
     * After a comment is posted, status 1 reloads comments from page 1 and marks this activity's
     * result as OK so the caller can refresh.
     */
    RequestCallback<BasicResult<String>> mCallbackReply = new RequestCallback<BasicResult<String>>() {
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);

            dismissProgressDialog();
            boolean accountValid = checkAccountInfo(mContext, response.body());
            if (response.body() != null) {
                if (accountValid && !TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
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

    /**
     * On status 1 it selects the like button, shows the new count, and saves the like locally so
     * it persists across visits.
     */
    RequestCallback<LikeResult> mCallbackLike = new RequestCallback<LikeResult>() {
        @Override
        public void onResponse(Call<LikeResult> call, Response<LikeResult> response) {
            super.onResponse(call, response);

            dismissProgressDialog();
            boolean accountValid = checkAccountInfo(mContext, response.body());
            if (response.body() != null) {
                if (accountValid && !TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    mLikeBtn.setSelected(true);

                    String likeNum = response.body().getNums();
                    int likeCount = SystemUtils.strToInt(likeNum);
                    // Counts from ten thousand up are shown in units of ten thousand with one
                    // decimal digit, cut off rather than rounded. For example, 12345 gives w = 1,
                    // h = 2 and "1.2万", while 10000 gives "1万".
                    if (likeCount >= 10000) {
                        int w = likeCount / 10000;
                        int h = likeCount % 10000 / 1000;
                        if (h > 0) {
                            likeNum = w + "." + h + "万";
                        } else {
                            likeNum = w + "万";
                        }
                    }
                    mLikeNumView.setText(likeNum);
                    SharedUtils.saveArticleLike(mId, mType);
                }
            }
        }

        @Override
        public void onFailure(Call<LikeResult> call, Throwable t) {
            super.onFailure(call, t);

            dismissProgressDialog();
        }
    };

    /**
     * One callback serves both favoriting and unfavoriting; clickFloatFavorite picks which request
     * to send.
     */
    RequestCallback<BasicResult<String>> mCallbackFavorite = new RequestCallback<BasicResult<String>>() {
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);

            dismissProgressDialog();
            boolean accountValid = checkAccountInfo(mContext, response.body());
            if (response.body() != null) {
                if (accountValid && !TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    // Flips the stored status between 0 and 1 (1 - 1 = 0, 1 - 0 = 1) instead of
                    // reading it from the response, then syncs the button with it.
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

    /**
     * The first super call lets the base class handle its own views before the switch handles the
     * ones registered in setClickEvent.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Both blank areas act as tap-outside-to-close for the share panel (upper) and the
            // comment editor.
            case R.id.v_blank_up:
            case R.id.tv_cancel_share:
                showShareLayout(false);
                break;
            case R.id.v_blank:
            case R.id.tv_cancel_comment:
                showCommentLayout(false);
                break;
            case R.id.iv_share:
                showShareLayout(true);
                break;
            case R.id.tv_write_comments:
                showCommentLayout(true);
                break;
            case R.id.tv_share_weibo:
                snsShare(Constants.SNS_WEIBO);
                break;
            case R.id.tv_share_wechat_moment:
                snsShare(Constants.SNS_WECHAT_MOMENT);
                break;
            case R.id.tv_share_qq:
                snsShare(Constants.SNS_QQ);
                break;
            case R.id.tv_share_wechat:
                snsShare(Constants.SNS_WECHAT);
                break;
            case R.id.llyt_network_error:
                // Retry after a failed detail load; the page is reset so the follow-up comment
                // load replaces the list.
                mPageId = 1;
                getDetail();
                break;
            case R.id.tv_send_comment:
                doReply();
                break;
            case R.id.iv_float_ding:
                clickFloatLike();
                break;
            case R.id.iv_float_collect:
                clickFloatFavorite();
                break;
            case R.id.iv_client_service:
                startChatActivity();
                break;
            case R.id.iv_all_comments:
                // Toggles between the comment header and the top: when mTop is 0 it selects
                // position 1 and sets mTop to 1; when it is 1 it selects position 0 and sets mTop
                // to 0.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(1 - mTop);
                        mTop = 1 - mTop;
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open comment editor, and only a second press leaves the screen.
        if (mWriteCommentLayout.isShown()) {
            mWriteCommentLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results marked RESULT_OK are handled; any other result code is ignored.
        if (RESULT_OK == resultCode) {
            if (requestCode == IntentRequest.REQUEST_LOGIN) {
                // Remembers to scroll back to the comments after the reload if the user had paged
                // past page 1 and was reading below the headers.
                if (mPageId > 1 && mListView != null && mListView.getFirstVisiblePosition() > 1) {
                    mResetPos = true;
                }
                // 登录后重新刷新
                mPageId = 1;
                getDetail();
                // Passes the login on to whoever opened this screen.
                setResult(RESULT_OK);
            } else if (requestCode == IntentRequest.REQUEST_COMMENT_DETAIL) {
                if (data != null) {
                    // The detail screen returns an action code under the "extra_mode" key, and its
                    // payload under "extra_info".
                    int action = data.getIntExtra("extra_mode", 0);
                    if (action == Constants.DO_REFRESH_COUNT) {
                        // 更新 评论数/点赞数
                        CommentItem item = (CommentItem) data.getSerializableExtra("extra_info");
                        if (mClickItem != null && item != null) {
                            mClickItem.setComments(item.getComments());
                            mClickItem.setLikes(item.getLikes());
                        }
                    } else if (action == Constants.DO_DELETE) {
                        // 删除评论
                        if (mClickItem != null) {
                            // Removes by object identity and count. A second delete result with
                            // mClickItem unchanged would still decrement the count.
                            mCommentList.remove(mClickItem);
                            mCommentCount--;
                            updateCommentNum(mCommentCount);
                        }
                    } else if (action == Constants.DO_REFRESH_LIKE) {
                        // 更新赞数
                        int likeNum = data.getIntExtra("extra_info", 0);
                        if (mClickItem != null) {
                            mClickItem.setLikes(String.valueOf(likeNum));
                        }
                    }
                }

                // 更新列表
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Merges one page into mCommentList and updates the footer, the no-comment view and the scroll
     * position. Page 1 replaces the list, and later pages append. A null list means a failed
     * request; if it came from scrolling, the page number is rolled back and "pull to load more"
     * is shown so the next idle scroll retries the same page.
     */
    private void updateComment(ArrayList<CommentItem> itemList) {
        if (mPageId == 1) {
            mCommentList.clear();
        }
        if (itemList != null && !itemList.isEmpty()) {
            mCommentList.addAll(itemList);
            // Exactly 10 items (a full page) means another page may exist; 7 items, or an empty
            // list, ends paging.
            mCanLoadMore = itemList.size() >= 10;
        } else {
            mCanLoadMore = false;
        }
        mAdapter.notifyDataSetChanged();

        if (!mCanLoadMore) {
            // "Load complete" is shown only when paging stopped after page 1; a single short first
            // page shows no footer text.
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
        // Resets the text every time, because the failure branch below replaces it with the retry
        // prompt.
        mLoadCompleteFootView.setText(R.string.load_complete);
        if (mPullToLoad && itemList == null) {
            // 加载更多失败
            mCanLoadMore = true;
            // Undoes the increment made by the scroll listener. For example, a failed page 3
            // returns mPageId to 2, so the next attempt asks for page 3 again.
            mPageId--;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }
        mPullToLoad = false;

        // With no comments, the whole footer is hidden and the empty-comment view is shown
        // instead.
        if (mCommentList.isEmpty()) {
            mFootView.setVisibility(View.GONE);
            mNoCommentView.setVisibility(View.VISIBLE);
        } else {
            mFootView.setVisibility(View.VISIBLE);
            mNoCommentView.setVisibility(View.GONE);
        }
        // Set after a login reload; the jump is posted so it runs after the list has redrawn.
        if (mResetPos) {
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

    /**
     * Hiding closes the keyboard before removing the editor. Showing needs a login, clears the
     * text, and focuses the field; the keyboard opens in a post so the editor is visible first.
     */
    private void showCommentLayout(boolean show) {
        if (!show) {
            SystemUtils.hideKeyboard(mContext, mCommentEditText);
            mWriteCommentLayout.setVisibility(View.GONE);
            mCommentBarLayout.setVisibility(View.VISIBLE);
        } else {
            if (!SharedUtils.isUserLogin()) {
                startLoginActivity();
                return;
            }
            mCommentEditText.setText("");
            mWriteCommentTitleView.setText(R.string.write_comment);
            mCommentEditText.setHint(R.string.write_comment_hint2);
            mWriteCommentLayout.setVisibility(View.VISIBLE);
            mCommentBarLayout.setVisibility(View.VISIBLE);
            mWriteCommentLayout.post(new Runnable() {
                @Override
                public void run() {
                    SystemUtils.showKeyboard(mContext, mCommentEditText);
                }
            });
            mCommentEditText.requestFocus();
        }
    }

    private void showShareLayout(boolean show) {
        if (show) {
            // Pressing share while the comment editor is open only closes the editor.
            if (mWriteCommentLayout.isShown()) {
                showCommentLayout(false);
                return;
            }
            // The visible network error view means the detail never loaded, so it also blocks
            // sharing.
            if (!SystemUtils.isNetworkConnected(mContext) || mNetworkView.isShown()) {
                showToast(R.string.network_error2);
                return;
            }
            mShareBottomLayout.setVisibility(View.VISIBLE);
        } else {
            mShareBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shares mDetail's share data on the chosen platform and closes the panel first. Any type
     * other than the first three checks falls through to the final platform.
     */
    private void snsShare(int type) {
        if (!SystemUtils.isNetworkConnected(mContext) || mNetworkView.isShown()) {
            showToast(R.string.network_error2);
            return;
        }
        if (mDetail == null) {
            showToast(R.string.no_share_data);
            return;
        }
        showShareLayout(false);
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

    /**
     * Rejects blank text after trimming. It then sets mDoReply so the refreshed list scrolls to
     * the comments, and closes the editor before sending; the text stays in the field until
     * showCommentLayout(true) clears it.
     */
    private void doReply() {
        String content = mCommentEditText.getText().toString().trim();
        if (content.isEmpty()) {
            showToast(R.string.content_not_empty);
            return;
        }
        showProgressDialog();
        mDoReply = true;
        showCommentLayout(false);
        RequestManager.getInstance().writeCommentRequest(mCallbackReply, mId, mType, content);
    }

    private void clickFloatLike() {
        // A selected button means this device already liked the item, so a repeat tap only shows a
        // toast and sends no request; liking does not require a login.
        if (!mLikeBtn.isSelected()) {
            showProgressDialog();
            RequestManager.getInstance().articleLikeRequest(mCallbackLike, mId, mType);
        } else {
            showToast(R.string.ding_already);
        }
    }

    private void clickFloatFavorite() {
        if (mDetail == null) {
            return;
        }
        if (!SharedUtils.isUserLogin()) {
            startLoginActivity();
        } else {
            showProgressDialog();
            // The current favorite status decides which request is sent: 1 cancels, anything else
            // favorites.
            if (mDetail.getCollectStatus() == 1) {
                RequestManager.getInstance().articleCancelCollectRequest(mCallbackFavorite, mId, mType);
            } else {
                RequestManager.getInstance().articleCollectRequest(mCallbackFavorite, mId, mType);
            }
        }
    }

    /**
     * Writes the total into the comment header's format string. The bottom badge is shown only for
     * a positive count; zero or below hides it and shows the no-comment view.
     */
    private void updateCommentNum(int num) {
        String text = getString(R.string.all_comment_format);
        mAllCommentView.setText(String.format(text, num));
        if (num > 0) {
            mBottomCommentNumView.setText(String.valueOf(num));
            mBottomCommentNumView.setVisibility(View.VISIBLE);
            mNoCommentView.setVisibility(View.GONE);
        } else {
            mBottomCommentNumView.setVisibility(View.GONE);
            mNoCommentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires a login and a loaded detail, since onChatActivityConnect builds its article card
     * from mDetail's share data. The config is set before the chat opens, and the listeners are
     * set after the chat is launched.
     */
    private void startChatActivity() {
        if (!SharedUtils.isUserLogin()) {
            startLoginActivity();
            return;
        }
        if (mDetail == null) {
            showToast(R.string.network_error);
            return;
        }

        initV5Client();
        Bundle bundle = new Bundle();
        bundle.putInt("numOfMessagesOnRefresh", 10);
        bundle.putInt("numOfMessagesOnOpen", 10);
        bundle.putBoolean("enableVoice", true);
        bundle.putBoolean("showAvatar", true);
        // Opens the chat in the SDK's auto-human mode, loading 10 messages on open and 10 on each
        // refresh.
        bundle.putInt("clientOpenMode", V5ClientAgent.ClientOpenMode.clientOpenModeAutoHuman.ordinal());
        V5ClientAgent.getInstance().startV5ChatActivityWithBundle(getApplicationContext(), bundle);
        V5ClientAgent.getInstance().setChatActivityListener(this);
        /**
         * 设置URL链接跳转的回调函数
         */
        V5ClientAgent.getInstance().setURLClickListener(new OnURLClickListener() {
            @Override
            public boolean onURLClick(Context context, V5ClientAgent.ClientLinkType linkType, String url) {
                // 链接点击不做额外处理
                return false;
            }
        });
        // 添加功能图标的点击回调
        V5ClientAgent.getInstance().setChatActivityFuncIconClickListener(new ChatActivityFuncIconClickListener() {
            @Override
            public boolean onChatActivityFuncIconClick(String filename) {
                // Only the worker icon is handled, by requesting a human agent; returning false
                // for any other icon leaves it to the SDK.
                if (filename.equals("v5_icon_worker")) {
                    //转人工图标点击
                    V5ClientAgent.getInstance().transferHumanService(0, 0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Fills the chat SDK's global config from the stored user, with HTTPS on, a 20-second socket
     * timeout and a 30-second heartbeat. Gender "1" or "2" passes through, and any other value
     * becomes 0. With no stored user it returns early and sets nothing, but startChatActivity
     * still opens the chat.
     */
    private void initV5Client() {
        UserInfo user = SharedUtils.getUserInfo();
        if (user == null) {
            return;
        }
        V5ClientConfig config = V5ClientConfig.getInstance(mContext);
        V5ClientConfig.USE_HTTPS = true;
        V5ClientConfig.SOCKET_TIMEOUT = 20 * 1000;
        config.setHeartBeatEnable(true);
        config.setHeartBeatTime(30 * 1000);
        config.setShowLog(true);
        config.setLogLevel(Log.INFO);

        config.setNickname(user.getNickname());
        int gender = 0;
        if ("1".equals(user.getGender())) {
            gender = 1;
        } else if ("2".equals(user.getGender())) {
            gender = 2;
        }
        config.setGender(gender);
        config.setAvatar(user.getAvatar());
        config.setVip(0);
        config.setOpenId(user.getId());
    }

    @Override
    public void onChatActivityCreate(ClientChatActivity chatActivity) {

    }

    @Override
    public void onChatActivityStop(ClientChatActivity chatActivity) {

    }

    /**
     * Each time the chat connects, sends one article card built from the share name, the banner
     * URL from the intent, the share URL and the summary.
     */
    @Override
    public void onChatActivityConnect(ClientChatActivity chatActivity) {
        V5ArticlesMessage articlesMessage = new V5ArticlesMessage();
        V5ArticleBean articleBean = new V5ArticleBean(mDetail.getShare().getName(),
                mBannerPicUrl,
                mDetail.getShare().getUrl(),
                mDetail.getShare().getSummary());
        ArrayList<V5ArticleBean> list = new ArrayList<>();
        list.add(articleBean);
        articlesMessage.setArticles(list);
        V5ClientAgent.getInstance().sendMessage(articlesMessage, null);
    }

    @Override
    public void onChatActivityServingStatusChange(ClientChatActivity chatActivity, V5ClientAgent.ClientServingStatus servingStatus) {
        // Queued and robot states share one title; the worker title puts the agent name from the
        // SDK config first.
        switch (servingStatus) {
            case clientServingStatusRobot:
            case clientServingStatusQueue:
                // 更新界面显示
                chatActivity.setChatTitle("机器人服务中");
                break;
            case clientServingStatusWorker:
                chatActivity.setChatTitle(V5ClientConfig.getInstance(getApplicationContext()).getWorkerName() + "为您服务");
                break;
            case clientServingStatusInTrust:
                chatActivity.setChatTitle("机器人托管中");
                break;
        }
    }

    @Override
    public void onChatActivityStart(ClientChatActivity chatActivity) {

    }

    @Override
    public void onChatActivityDestroy(ClientChatActivity chatActivity) {

    }

    @Override
    public void onChatActivityReceiveMessage(ClientChatActivity chatActivity, V5Message v5Message) {

    }

    /**
     * Set after a login reload when the user had scrolled into later pages; updateComment consumes
     * it to jump back to the comment header.
     */
    private boolean mResetPos = false;
    /**
     * 1 when the view is at the comments, 0 at the article top; both the scroll listener and the
     * all-comments toggle write it.
     */
    private int mTop = 0;

}
