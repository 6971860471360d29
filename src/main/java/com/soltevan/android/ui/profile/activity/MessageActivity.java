/*
 * Serves two screens from one layout. In category mode it takes the initial unread counts from
 * intent extras, refreshes them from the red-hint request on every resume, and routes taps on the
 * six categories to other screens. In reply mode it hides the categories, hosts one
 * ReplyMessageFragment in the container, and gives it the mask view, so a tap on the mask or the
 * back key closes the fragment's reply editor. The article, activity and program categories open a
 * new instance of this same activity in reply mode.
 */
package com.soltevan.android.ui.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.RedHintBean;
import com.soltevan.android.ui.profile.fragment.ReplyMessageFragment;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的消息. Without "extra_mode" it lists the message categories with a red dot per unread count;
 * started with "extra_mode" 1 (activity), 2 (article) or 3 (program) it hosts the
 * ReplyMessageFragment of that type.
 */
public class MessageActivity extends BaseActivity {

    /**
     * Keys for the initial unread counts, read as ints in category mode; a missing key counts as
     * zero.
     */
    public static final String EXTRA_ARTICLE_MSG = "extra_article_msg";
    public static final String EXTRA_SYSTEM_MSG = "extra_system_msg";
    public static final String EXTRA_ACTIVITY_MSG = "extra_activity_msg";
    public static final String EXTRA_PROGRAM_MSG = "extra_program_msg";
    public static final String EXTRA_QUESTION_MSG = "extra_question_msg";
    public static final String EXTRA_ANSWER_MSG = "extra_answer_msg";

    /**
     * Mode values carried in extra_mode; they also set the fragment's message type.
     */
    private static final int TYPE_ACTIVITY = 1;
    private static final int TYPE_ARTICLE = 2;
    private static final int TYPE_PROGRAM = 3;

    /**
     * 0: category list; 1, 2, 3: the reply message list of that type.
     */
    private int mType = 0;

    /**
     * Unread counts per category; the views only care whether each one is above zero.
     */
    private int mArticleCount;
    private int mSystemCount;
    private int mActivityCount;
    private int mProgramCount;
    private int mQuestionCount;
    private int mAnswerCount;

    /**
     * Found only in reply mode and shared with the fragment; a tap on it closes the reply editor.
     */
    View mMaskView;
    private ReplyMessageFragment mReplyFragment;

    private RequestCallback<RedHintBean> mCallbackRedHint = new RequestCallback<RedHintBean>() {
        @Override
        public void onResponse(Call<RedHintBean> call, Response<RedHintBean> response) {
            super.onResponse(call, response);
            // The reply may arrive after the screen has started closing; in that case the views
            // are left alone.
            if (isFinishing()) {
                return;
            }
            RedHintBean result = response.body();
            // Counts are replaced only when the body passes checkAccountInfo and has status 1;
            // otherwise the earlier counts stay.
            if (result != null && checkAccountInfo(mContext, result) && result.getStatus() == 1) {
                mArticleCount = result.getArticle_c_status();
                mSystemCount = result.getFeed_status();
                mActivityCount = result.getActive_c_status();
                mProgramCount = result.getProgram_c_status();
                mQuestionCount = result.getAnswer_rp_status();
                mAnswerCount = result.getAnswer_tp_status();
                updateUnreadViews();
            }
        }

        @Override
        public void onFailure(Call<RedHintBean> call, Throwable t) {
            // A failed request leaves the current counts and dots unchanged.
            super.onFailure(call, t);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Any non-zero mode takes the reply path, and initReplyView gives every value other than 1
        // and 2 the program title.
        mType = getIntent().getIntExtra("extra_mode", 0);
        if (mType == 0) {
            initData();
            initCategoryView();
        } else {
            // The reply editor of the fragment needs the resize mode, as in MessageQuestionActivity.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            initReplyView(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading a category clears its unread state on the server, so the dots are asked for
        // again on every return.
        if (mType == 0) {
            // The request is not sent in reply mode, where the category views are hidden.
            RequestManager.getInstance().redHintRequest(mCallbackRedHint);
        }
    }

    /**
     * These starting values let the dots appear before the first red-hint reply arrives.
     */
    private void initData() {
        Intent intent = getIntent();
        mArticleCount = intent.getIntExtra(EXTRA_ARTICLE_MSG, 0);
        mSystemCount = intent.getIntExtra(EXTRA_SYSTEM_MSG, 0);
        mActivityCount = intent.getIntExtra(EXTRA_ACTIVITY_MSG, 0);
        mProgramCount = intent.getIntExtra(EXTRA_PROGRAM_MSG, 0);
        mQuestionCount = intent.getIntExtra(EXTRA_QUESTION_MSG, 0);
        mAnswerCount = intent.getIntExtra(EXTRA_ANSWER_MSG, 0);
    }

    private void initCategoryView() {
        setTitleBar(R.string.label_message);
        findViewById(R.id.llyt_category).setVisibility(View.VISIBLE);
        findViewById(R.id.flyt_container).setVisibility(View.GONE);
        findViewById(R.id.llyt_msg_system).setOnClickListener(this);
        findViewById(R.id.llyt_msg_question).setOnClickListener(this);
        findViewById(R.id.llyt_msg_answer).setOnClickListener(this);
        findViewById(R.id.llyt_msg_article).setOnClickListener(this);
        findViewById(R.id.llyt_msg_activity).setOnClickListener(this);
        findViewById(R.id.llyt_msg_program).setOnClickListener(this);
        updateUnreadViews();
    }

    private void updateUnreadViews() {
        setUnread(R.id.iv_system_unread, mSystemCount);
        setUnread(R.id.iv_question_unread, mQuestionCount);
        setUnread(R.id.iv_answer_unread, mAnswerCount);
        setUnread(R.id.iv_article_unread, mArticleCount);
        setUnread(R.id.iv_activity_unread, mActivityCount);
        setUnread(R.id.iv_program_unread, mProgramCount);
    }

    /**
     * A zero or negative count hides the dot; a count of 3, for example, shows the dot without
     * showing the number.
     */
    private void setUnread(int viewId, int count) {
        findViewById(viewId).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private void initReplyView(Bundle savedInstanceState) {
        // Only the title differs per type; the layout swap below is the same for all three.
        if (mType == TYPE_ACTIVITY) {
            setTitleBar(R.string.pm_msg_activity);
        } else if (mType == TYPE_ARTICLE) {
            setTitleBar(R.string.pm_msg_article);
        } else {
            setTitleBar(R.string.pm_msg_program);
        }
        findViewById(R.id.llyt_category).setVisibility(View.GONE);
        findViewById(R.id.flyt_container).setVisibility(View.VISIBLE);
        mMaskView = findViewById(R.id.v_mask);
        mMaskView.setVisibility(View.GONE);
        mMaskView.setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        // After a restore the FragmentManager has already re-added its own instance.
        if (savedInstanceState != null) {
            mReplyFragment = (ReplyMessageFragment) fm.findFragmentById(R.id.flyt_container);
        }
        // A fresh fragment is created when there was no saved state, or when the manager had none
        // in the container.
        if (mReplyFragment == null) {
            mReplyFragment = new ReplyMessageFragment();
            mReplyFragment.setType(mType);
            mReplyFragment.setMaskView(mMaskView);
            // The type and mask view are set before loadFirst is called and before the fragment is
            // added.
            mReplyFragment.loadFirst();
            fm.beginTransaction().add(R.id.flyt_container, mReplyFragment).commit();
        } else {
            // A restored instance gets the type and mask again, because after recreation this
            // activity has a new mask view.
            mReplyFragment.setType(mType);
            mReplyFragment.setMaskView(mMaskView);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.llyt_msg_system:
                startActivity(new Intent(mContext, MessageSystemActivity.class));
                break;
            case R.id.llyt_msg_question:
                startMessageQuestionActivity(2);
                break;
            case R.id.llyt_msg_answer:
                startMessageQuestionActivity(1);
                break;
            case R.id.llyt_msg_article:
                startReplyMessage(TYPE_ARTICLE);
                break;
            case R.id.llyt_msg_activity:
                startReplyMessage(TYPE_ACTIVITY);
                break;
            case R.id.llyt_msg_program:
                startReplyMessage(TYPE_PROGRAM);
                break;
            // The mask is only clickable in reply mode, where mReplyFragment is set.
            case R.id.v_mask:
                mReplyFragment.hideShowEdit();
                break;
        }
    }

    /**
     * MessageQuestionActivity reads the two unread flags as booleans; mode 2 opens its question
     * page, 1 its answer page.
     */
    private void startMessageQuestionActivity(int mode) {
        Intent intent = new Intent(mContext, MessageQuestionActivity.class);
        intent.putExtra(MessageQuestionActivity.EXTRA_QUESTION_MSG, mQuestionCount > 0);
        intent.putExtra(MessageQuestionActivity.EXTRA_ANSWER_MSG, mAnswerCount > 0);
        intent.putExtra("extra_mode", mode);
        startActivity(intent);
    }

    private void startReplyMessage(int type) {
        // Opens a new instance of this same activity in reply mode for the given type.
        Intent intent = new Intent(mContext, MessageActivity.class);
        intent.putExtra("extra_mode", type);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // An open reply editor is closed first.
        if (mReplyFragment != null && mReplyFragment.isShowEdit()) {
            mReplyFragment.hideShowEdit();
        } else {
            super.onBackPressed();
        }
    }
}
