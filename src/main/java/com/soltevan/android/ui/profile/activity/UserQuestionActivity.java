/*
 * Shows one user's questions and answers in a two-tab pager under a collapsing profile header. The
 * user id comes from the intent and is handed to both fragments as the adapter creates or restores
 * them. The adapter also gives each fragment mUserInfoListener, through which the fragments push
 * the user's profile back to fill the header. The radio group and the pager follow each other:
 * checking a tab moves the pager, and swiping checks the matching tab, which in turn refreshes a
 * fragment that has not loaded yet. The edit icon and the profile shortcuts open other screens,
 * and an OK return from settings refreshes the visible tab.
 */
package com.soltevan.android.ui.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.network.model.UserSimple;
import com.soltevan.android.ui.profile.fragment.UserAnswerFragment;
import com.soltevan.android.ui.profile.fragment.UserQuestionFragment;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

public class UserQuestionActivity extends BaseActivity {

    @BindView(R.id.v_toolbar_bg) View mToolbarBgView;
    @BindView(R.id.tv_toolbar_name) TextView mToolbarNameView;
    @BindView(R.id.iv_edit_info) ImageView mEditInfoView;

    @BindView(R.id.iv_avatar_login) ImageView mAvatarLoginView;
    @BindView(R.id.iv_range_logo) ImageView mRangeLogoView;
    @BindView(R.id.iv_range_name) ImageView mRangeNameView;
    @BindView(R.id.tv_name_login) TextView mNameView;
    @BindView(R.id.tv_description_login) TextView mDescView;
    @BindView(R.id.llyt_network_error2) View mNetworkView;
    @BindView(R.id.rg_group) NestRadioGroup mRadioGroup;
    @BindView(R.id.clyt_layout) View mInfoLayout;
    @BindView(R.id.rb_question) TextView mQuestionTitleView;
    @BindView(R.id.rb_answer) TextView mAnswerTitleView;
    @BindView(R.id.pager) protected CustomViewPager mViewPager;

    FrameLayoutAdapter mAdapter;
    private String mUserId;//问答用户的id
    /**
     * True until the first profile callback arrives, so that only a failure on that first callback
     * shows the network error view.
     */
    private boolean mFirstCallApi = true;
    /**
     * Set by whichever of getItem or instantiateItem first sees the page 0 fragment and left alone
     * after that; it is null until the pager builds that page.
     */
    UserQuestionFragment mQuestionFragment;
    UserAnswerFragment mAnswerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_question);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {
        // The id is read under the key extra_program_id; when it is absent only a toast is shown,
        // and the id stays null for the fragments and for the ownership checks below.
        mUserId = getIntent().getStringExtra("extra_program_id");
        if (mUserId == null) {
            showToast("用户id错误！");
        }
    }

    private void initView() {
        // Without a connection the header is hidden but keeps its space; mUserInfoListener makes
        // it visible again once a profile arrives.
        if (!SystemUtils.isNetworkConnected(mContext)) {
            mInfoLayout.setVisibility(View.INVISIBLE);
        }
        mViewPager.setPagingEnabled(true);
        // With only two pages, a limit of one keeps both fragments alive, so switching tabs does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        mAdapter = new FrameLayoutAdapter(fragmentManager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        //编辑按钮
        if (SharedUtils.isMyUserId(mUserId)) {
            mEditInfoView.setVisibility(View.VISIBLE);
            mQuestionTitleView.setText(R.string.my_question);
            mAnswerTitleView.setText(R.string.my_answer);
        } else {
            mEditInfoView.setVisibility(View.GONE);
            mQuestionTitleView.setText(R.string.his_question);
            mAnswerTitleView.setText(R.string.his_answer);
        }
        mEditInfoView.setOnClickListener(this);
        // Swiping only checks the matching radio button; the radio listener below then sets the
        // page (already current here) and does the lazy refresh, so both input paths share one
        // loading rule.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    mRadioGroup.check(R.id.rb_question);
                } else {
                    mRadioGroup.check(R.id.rb_answer);
                }
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup radioGroup, int id) {
                if (id == R.id.rb_question) {
                    mViewPager.setCurrentItem(0);
                    // isLoad being false triggers a fetch; a tab that has already loaded keeps its
                    // data.
                    if(mQuestionFragment!=null && !mQuestionFragment.isLoad()){
                        mQuestionFragment.refreshData();
                    }
                } else {
                    mViewPager.setCurrentItem(1);
                    if(mAnswerFragment!=null && !mAnswerFragment.isLoad()){
                        mAnswerFragment.refreshData();
                    }
                }
            }
        });
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fully expanded header (offset 0) gives a toolbar background with 0 as its first
                // argument and a hidden toolbar name.
                if (verticalOffset == 0) {
                    mToolbarBgView.setBackgroundColor(SystemUtils.getColorWithAlpha(0, 0xFFFFFF));
                    mToolbarNameView.setAlpha(0);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    mToolbarBgView.setBackgroundColor(SystemUtils.getColorWithAlpha(1.0f, 0xFFFFFF));
                    mToolbarNameView.setAlpha(1.0f);
                } else {
                    // For example, a scroll range of 400 and an offset of -100 give 0.25 as the
                    // first argument to getColorWithAlpha, while the name stays hidden.
                    float percentage = Math.abs((float) verticalOffset) / (float) appBarLayout.getTotalScrollRange();
                    mToolbarBgView.setBackgroundColor(SystemUtils.getColorWithAlpha(percentage, 0xFFFFFF));
                    mToolbarNameView.setAlpha(0);
                }
            }
        });
        // Both the avatar block and the name row lead to startUserGrowInfoActivity.
        mNetworkView.setOnClickListener(this);
        findViewById(R.id.rlyt_avatar).setOnClickListener(this);
        findViewById(R.id.llyt_name).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first, then the switch handles this screen's ids; any other id falls
        // to default and does nothing here.
        super.onClick(view);
        switch (view.getId()) {

            case R.id.iv_toolbar_back:
                finish();
                break;

            case R.id.iv_edit_info:
                startUserSettingActivity();
                break;

            case R.id.rlyt_avatar:
            case R.id.llyt_name:
                startUserGrowInfoActivity();
                break;

            // Retrying from the error view refreshes only the question fragment, and only if it
            // has not loaded.
            case R.id.llyt_network_error2:
                if(mQuestionFragment!=null && !mQuestionFragment.isLoad()){
                    mQuestionFragment.refreshData();
                }
                break;

            default:
                break;
        }
    }

    private void startUserGrowInfoActivity() {
        // Opens only on the signed-in user's own page and only when that user is not a master;
        // otherwise the click does nothing.
        if (SharedUtils.isMyUserId(mUserId) && !SharedUtils.isMaster()) {
            Intent intent = new Intent(mContext, UserGrowInfoActivity.class);
            startActivity(intent);
        }
    }

    private void startUserSettingActivity() {
        Intent intent = new Intent(mContext, UserSettingActivity.class);
        // Started for a result so that onActivityResult can refresh the lists after settings
        // change.
        startActivityForResult(intent, IntentRequest.REQUEST_USER_SETTING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs an OK result, the settings request code and a logged-in user; then only the
        // visible tab refreshes, and the other keeps its data.
        if (RESULT_OK == resultCode && IntentRequest.REQUEST_USER_SETTING == requestCode) {
            if (SharedUtils.isUserLogin()) {
                //更新我的问题
                if (mViewPager.getCurrentItem() == 0 && mQuestionFragment != null) {
                    mQuestionFragment.refreshData();
                }
                //更新我的回答
                else if (mViewPager.getCurrentItem() == 1 && mAnswerFragment != null) {
                    mAnswerFragment.refreshData();
                }
            }
        }
    }

    /**
     * Callback through which the tab fragments hand the profile they received back to this
     * activity.
     */
    public interface SetUserSimple {

        void setUserSimple(UserSimple userSimple);

    }

    /**
     * Both fragments share this one listener, so whichever reports first fills the header and a
     * later report overwrites it.
     */
    SetUserSimple mUserInfoListener = new SetUserSimple() {
        @Override
        public void setUserSimple(UserSimple userSimple) {
            if (userSimple != null) {
                ImageUtils.setAvatarWithUrl(mContext, userSimple.getAvatar(), mAvatarLoginView);
                mNameView.setText(userSimple.getNickname());
                mToolbarNameView.setText(userSimple.getNickname());
                if (!TextUtils.isEmpty(userSimple.getSignature())) {
                    mDescView.setText(userSimple.getSignature());
                } else {
                    mDescView.setText(R.string.signature_default);
                }
                // A master gets the logo plus the master image; any other user has the logo hidden
                // and an image chosen from their level.
                if (userSimple.getUser_type() == Constants.USER_MASTER) {
                    mRangeLogoView.setVisibility(View.VISIBLE);
                    mRangeNameView.setImageResource(R.drawable.ic_master_comment);
                } else {
                    mRangeLogoView.setVisibility(View.GONE);
                    mRangeNameView.setImageResource(ImageUtils.getLevelResourceId(userSimple.getLv()));
                }
                mNetworkView.setVisibility(View.GONE);
                mInfoLayout.setVisibility(View.VISIBLE);
            } else {
                // A null profile shows the error view only on the first call; after any call,
                // later nulls leave the views as they are.
                if (mFirstCallApi) {
                    mNetworkView.setVisibility(View.VISIBLE);
                }
            }
            mFirstCallApi = false;
        }
    };

    /**
     * Two fixed pages: the question fragment at position 0 and the answer fragment at position 1.
     */
    public class FrameLayoutAdapter extends FragmentPagerAdapter {

        public FrameLayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already held by the FragmentManager when one
            // exists, such as after the activity is recreated, and calls getItem only otherwise.
            // Capturing that fragment here keeps the fields pointing at the fragment actually
            // shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != null) {
                switch (position) {
                    case 0:
                        // This is skipped when getItem has just set the field, so the setup runs
                        // once per fragment.
                        if(mQuestionFragment==null){
                            mQuestionFragment = (UserQuestionFragment) fragment;
                            mQuestionFragment.setUserId(mUserId);
                            mQuestionFragment.setUserSimpleListener(mUserInfoListener);
                            // Only the tab that is currently checked starts loading; the other
                            // waits for the radio listener's refresh.
                            if (mRadioGroup.getCheckedRadioButtonId() == R.id.rb_question) {
                                mQuestionFragment.loadFirst();
                            }
                        }
                        break;

                    case 1:
                        if(mAnswerFragment==null){
                            mAnswerFragment = (UserAnswerFragment) fragment;
                            mAnswerFragment.setUserId(mUserId);
                            mAnswerFragment.setUserSimpleListener(mUserInfoListener);
                            if (mRadioGroup.getCheckedRadioButtonId() == R.id.rb_answer) {
                                mAnswerFragment.loadFirst();
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0 or 1, which a count of 2 keeps out of
            // range.
            BaseFragment baseFragment = null;
            switch (position) {
                case 0:
                    if(mQuestionFragment==null){
                        mQuestionFragment = new UserQuestionFragment();
                        mQuestionFragment.setUserId(mUserId);
                        mQuestionFragment.setUserSimpleListener(mUserInfoListener);
                        if (mRadioGroup.getCheckedRadioButtonId() == R.id.rb_question) {
                            mQuestionFragment.loadFirst();
                        }
                    }
                    baseFragment = mQuestionFragment;
                    break;

                case 1:
                    if(mAnswerFragment==null){
                        mAnswerFragment = new UserAnswerFragment();
                        mAnswerFragment.setUserId(mUserId);
                        mAnswerFragment.setUserSimpleListener(mUserInfoListener);
                        if (mRadioGroup.getCheckedRadioButtonId() == R.id.rb_answer) {
                            mAnswerFragment.loadFirst();
                        }
                    }
                    baseFragment = mAnswerFragment;
                    break;
            }
            return baseFragment;
        }
    }

}
