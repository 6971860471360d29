package com.soltevan.android.ui.profile.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.ui.profile.fragment.ReplyMessageFragment;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

/**
 * Two-page screen: page 0 lists questions, page 1 lists answers. The radio group and the pager
 * mirror each other, and each page's fragment is kept in a field so the tabs and the back key can
 * reach it.
 */
public class MessageQuestionActivity extends BaseActivity{

    public static final String EXTRA_QUESTION_MSG = "extra_question_msg";
    public static final String EXTRA_ANSWER_MSG = "extra_answer_msg";

    @BindView(R.id.rg_group)
    NestRadioGroup mRadioGroup;
    @BindView(R.id.iv_question_unread)
    ImageView mUnreadQuestionView;
    @BindView(R.id.iv_answer_unread)
    ImageView mUnreadAnswerView;
    @BindView(R.id.pager)
    protected CustomViewPager mViewPager;
    @BindView(R.id.v_mask)
    View mMaskView;

    FrameLayoutAdapter mAdapter;

    private ReplyMessageFragment mQuestionFragment;
    private ReplyMessageFragment mAnswerFragment;
    private boolean mShowQuestionUnread = false;
    private boolean mShowAnswerUnread = false;
    /**
     * Read from the "extra_mode" intent extra. 2 opens on the question page, and any other value
     * opens on the answer page.
     */
    private int mType = 2;//2：默认选中问题页，其他：选中答案页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_question);
        // ADJUST_RESIZE lets the layout shrink when a fragment's edit box brings up the keyboard.
        // STATE_HIDDEN keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must run before initView, because initView uses the bound views right away.
        ButterKnife.bind(this);
        // initData must come first, because initView reads the unread flags and mType.
        initData();
        initView();
    }

    private void initData(){
        mShowQuestionUnread = getIntent().getBooleanExtra(EXTRA_QUESTION_MSG, false);
        mShowAnswerUnread = getIntent().getBooleanExtra(EXTRA_ANSWER_MSG, false);
        mType = getIntent().getIntExtra("extra_mode", 2);

    }

    private void initView(){
        mViewPager.setPagingEnabled(true);
        mViewPager.setOffscreenPageLimit(1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        mAdapter = new FrameLayoutAdapter(fragmentManager);
        mViewPager.setAdapter(mAdapter);
        // The real starting page is picked at the end of initView by checking a radio button.
        mViewPager.setCurrentItem(0);
        // The mask starts hidden. It is handed to both fragments and closes their edit boxes when
        // tapped.
        mMaskView.setVisibility(View.GONE);

        if(mShowQuestionUnread){
            mUnreadQuestionView.setVisibility(View.VISIBLE);
        }else{
            mUnreadQuestionView.setVisibility(View.GONE);
        }
        if(mShowAnswerUnread){
            mUnreadAnswerView.setVisibility(View.VISIBLE);
        }else{
            mUnreadAnswerView.setVisibility(View.GONE);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if(position == 0){
                    mRadioGroup.check(R.id.rb_reply_question);
                }else{
                    mRadioGroup.check(R.id.rb_reply_answer);
                }
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                // If a page's fragment has not loaded yet, switching to that tab starts the load,
                // so each page fetches its data only when it is first opened.
                if(checkedId == R.id.rb_reply_question){
                    mViewPager.setCurrentItem(0);
                    if(mQuestionFragment != null && !mQuestionFragment.isLoad()){
                        mQuestionFragment.refreshData();
                    }
                }else{
                    mViewPager.setCurrentItem(1);
                    if(mAnswerFragment != null && !mAnswerFragment.isLoad()){
                        mAnswerFragment.refreshData();
                    }
                }
            }
        });

        // Must be set before a tab is checked below, because checking a tab fires the listener and
        // that moves the pager.
        mMaskView.setOnClickListener(this);

        // This check comes after both listeners are set, so it moves the pager and starts that
        // page's first load.
        if(mType == 2){
            mRadioGroup.check(R.id.rb_reply_question);
        }else{
            mRadioGroup.check(R.id.rb_reply_answer);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.v_mask://点击mask后，隐藏编辑框
                // Both fragments are used without a null check. This assumes a mask tap can only
                // happen after getItem or instantiateItem has created both pages.
                mQuestionFragment.hideShowEdit();
                mAnswerFragment.hideShowEdit();
                break;
        }
    }

    /**
     * Back closes an open edit box first, the answer page before the question page. It leaves the
     * screen only when neither box is open.
     */
    public void onBackPressed() {
        if(mAnswerFragment != null && mAnswerFragment.isShowEdit()){
            mAnswerFragment.hideShowEdit();
        }else if(mQuestionFragment != null && mQuestionFragment.isShowEdit()){
            mQuestionFragment.hideShowEdit();
        }else{
            super.onBackPressed();
        }

    }

    /**
     * Fixed two-page adapter. getItem builds the fragments the first time. instantiateItem picks
     * up fragments the FragmentManager already holds, for example after recreation, because in
     * that case getItem is not called.
     */
    public class FrameLayoutAdapter extends FragmentPagerAdapter {
        public FrameLayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {


            switch (position) {
                case 0:
                    // Reuses the cached fragment. The config is set only when the fragment is
                    // created here, and loadFirst runs only if this tab is already checked when
                    // the page is built.
                    if(mQuestionFragment == null){
                        mQuestionFragment = new ReplyMessageFragment();
                        // Both pages use type 5. Only the answer type tells them apart: 2 for the
                        // question page, 1 for the answer page.
                        mQuestionFragment.setType(Constants.TYPE_QUESTION);
                        mQuestionFragment.setAnswerType(2);
                        mQuestionFragment.setMaskView(mMaskView);
                        if(mRadioGroup.getCheckedRadioButtonId() == R.id.rb_reply_question){
                            mQuestionFragment.loadFirst();
                        }
                    }
                    return mQuestionFragment;
                case 1:
                    if(mAnswerFragment == null){
                        mAnswerFragment = new ReplyMessageFragment();
                        mAnswerFragment.setType(Constants.TYPE_QUESTION);
                        mAnswerFragment.setAnswerType(1);
                        mAnswerFragment.setMaskView(mMaskView);
                        if(mRadioGroup.getCheckedRadioButtonId() == R.id.rb_reply_answer){
                            mAnswerFragment.loadFirst();
                        }
                    }
                    return mAnswerFragment;
            }
            // The count is always 2, so only positions 0 and 1 are ever asked for.
            return null;
        }


        @Override
        public int getCount() {
            return 2;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The superclass may return a fragment restored by the FragmentManager instead of
            // calling getItem. Caching it here keeps the fields pointing at the live instances.
            Fragment fragment = (Fragment) super.instantiateItem(container,
                    position);
            if (fragment != null) {
                switch(position){
                    case 0:
                        // Only fills an empty field, so a fragment already set up in getItem is
                        // not set up twice.
                        if(mQuestionFragment == null){
                            mQuestionFragment = (ReplyMessageFragment) fragment;
                            mQuestionFragment.setType(Constants.TYPE_QUESTION);
                            mQuestionFragment.setAnswerType(2);
                            mQuestionFragment.setMaskView(mMaskView);
                        }
                        break;
                    case 1:
                        if(mAnswerFragment == null){
                            mAnswerFragment = (ReplyMessageFragment) fragment;
                            mAnswerFragment.setType(Constants.TYPE_QUESTION);
                            mAnswerFragment.setAnswerType(1);
                            mAnswerFragment.setMaskView(mMaskView);
                        }
                        break;
                }
            }

            return fragment;
        }
    }
}
