/*
 * Lets the user pick one master from two lists, then either returns that pick to the caller or
 * first sends an invite request for a question. A two-page pager holds a follow list at position 0
 * and a recommend list at position 1, each an InviteMasterFragment supplied by the inner adapter
 * and kept in sync with the radio group in both directions. Both fragments report taps to one
 * shared listener, which stores the pick in mInviteMaster and shows or hides the confirm button.
 * Confirm either starts the invite request, whose callback finishes on status 1, or finishes at
 * once when no question id was passed.
 */
package com.soltevan.android.ui.question.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.listener.ClickItemListener;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.UserSimple;
import com.soltevan.android.ui.question.fragment.InviteMasterFragment;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

import retrofit2.Call;
import retrofit2.Response;

public class InviteMasterActivity extends BaseActivity {

    @BindView(R.id.pager)
    protected CustomViewPager mViewPager;

    // 邀请的回调
    RequestCallback<BasicResult<String>> mCallback = new RequestCallback<BasicResult<String>>() {

        // Handles the invite reply on the response path; a failed call only closes the progress
        // dialog and leaves the screen open.
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {

            super.onResponse(call, response);
            // The progress dialog is dismissed on both the response and the failure path, so it
            // closes whatever the outcome.
            dismissProgressDialog();

            // checkAccountInfo runs before the null check on the body, and its result only decides
            // whether the server message is shown as a toast.
            boolean next = checkAccountInfo(mContext, response.body());

            if (response.body() == null) {
                return;
            }

            if (next && !TextUtils.isEmpty(response.body().getMsg())) {
                showToast(response.body().getMsg());
            }

            // Status 1 counts as a successful invite and returns the chosen master to the caller;
            // any other status keeps the screen open with the current pick.
            if (response.body().getStatus() == 1) {
                finishSetMaster();
            }
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {

            super.onFailure(call, t);
            dismissProgressDialog();
        }
    };

    @BindView(R.id.rg_group)
    NestRadioGroup mRadioGroup;
    /**
     * Supplies the two list fragments and also captures them into mFollowFragment and
     * mRecommendFragment.
     */
    FrameLayoutAdapter mAdapter;
    @BindView(R.id.tv_right)
    TextView mConfirmBtn;
    // 推荐
    private InviteMasterFragment mRecommendFragment;
    // 关注
    private InviteMasterFragment mFollowFragment;

    // 问题id
    private String mQuestionId;
    /**
     * Current pick, or null when none. It is seeded from the launching intent, passed to both
     * fragments when they are set up, and sent back in the result.
     */
    private UserSimple mInviteMaster;

    private ClickItemListener mSelectItemListener = new ClickItemListener() {
        @Override
        public void onItemClick(Object o) {

            UserSimple info = (UserSimple) o;

            // A focus status of 1 is treated as a new pick; any other value clears the pick.
            if (info.getFocus_status() == 1) {
                // 选中
                mInviteMaster = info;

                // Only the fragment on the visible page is told about the change. Page 1 is the
                // recommend list, and every other position is the follow list.
                if (mViewPager.getCurrentItem() == 1) {
                    mRecommendFragment.setSelectMaster(mInviteMaster);
                    mRecommendFragment.cleanSelect(mInviteMaster.getMaster_id());
                } else {
                    mFollowFragment.setSelectMaster(mInviteMaster);
                    mFollowFragment.cleanSelect(mInviteMaster.getMaster_id());
                }

                mConfirmBtn.setVisibility(View.VISIBLE);
            } else {
                // 取消
                mInviteMaster = null;

                if (mViewPager.getCurrentItem() == 1) {
                    mRecommendFragment.setSelectMaster(null);
                    mRecommendFragment.cleanSelect(null);
                } else {
                    mFollowFragment.setSelectMaster(null);
                    mFollowFragment.cleanSelect(null);
                }

                mConfirmBtn.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_master);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {

        // The question id decides in selectMaster whether confirming sends a request, and the
        // serialized master restores an earlier pick.
        mQuestionId = getIntent().getStringExtra("extra_program_id");
        mInviteMaster = (UserSimple) getIntent().getSerializableExtra("extra_info");
    }

    private void initView() {

        setTitleBar(R.string.invite_answer);
        mConfirmBtn.setText(R.string.confirm);
        mConfirmBtn.setTextColor(getResources().getColor(R.color.theme_color));
        mConfirmBtn.setOnClickListener(this);

        // The confirm button starts visible only when a master came in with the intent, matching
        // the listener, which shows it only while a pick exists.
        if (mInviteMaster != null) {
            mConfirmBtn.setVisibility(View.VISIBLE);
        } else {
            mConfirmBtn.setVisibility(View.GONE);
        }

        mViewPager.setPagingEnabled(true);
        // With just two pages, a limit of 1 keeps both fragments alive once created, so switching
        // tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(1);

        FragmentManager fragmentManager = getSupportFragmentManager();
        mAdapter = new FrameLayoutAdapter(fragmentManager);
        mViewPager.setAdapter(mAdapter);
        // The page listener is attached only after this call, so the first page's load is not
        // started through onPageSelected but by the posted runnable below.
        mViewPager.setCurrentItem(0);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Selecting a page checks the matching radio button and loads that list only when
                // isLoadData reports it has not been loaded yet.
                if (position == 0) {

                    mRadioGroup.check(R.id.rb_follow);

                    if (mFollowFragment != null) {

                        if (!mFollowFragment.isLoadData()) {
                            mFollowFragment.refreshData();
                        }
                    }
                } else {

                    mRadioGroup.check(R.id.rb_recommend);

                    if (mRecommendFragment != null) {

                        if (!mRecommendFragment.isLoadData()) {
                            mRecommendFragment.refreshData();
                        }
                    }
                }
            }
        });

        mRadioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {

                // Any checked id other than rb_follow maps to page 1.
                if (checkedId == R.id.rb_follow) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(1);
                }
            }
        });

        // Posting moves the first load of the follow list to a later UI-thread message, giving the
        // pager a chance to create that fragment first; if it is still null, nothing loads here.
        mRadioGroup.post(new Runnable() {
            @Override
            public void run() {

                if (mFollowFragment != null) {

                    if (!mFollowFragment.isLoadData()) {
                        mFollowFragment.refreshData();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        super.onClick(view);

        // tv_right is the confirm button set up in initView.
        if (view.getId() == R.id.tv_right) {
            selectMaster();
        }
    }

    /**
     * 弹出警告框 提示退出邀请
     */
    private void warningQuitInvite() {

        new AlertDialog.Builder(mContext).setMessage(R.string.quit_invite_master).setTitle(R.string.warning_title)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
    }

    @Override
    public void onBackPressed() {

        // Back never closes the screen directly; it only opens the dialog, and finish runs only
        // from its positive button.
        warningQuitInvite();
    }

    /**
     * 邀请大师的http请求
     */
    private void callInviteMaster() {
        // Relies on selectMaster having checked that mInviteMaster is not null.
        RequestManager.getInstance().inviteMasterRequest(mCallback, mInviteMaster.getMaster_id(), mQuestionId);
    }

    /**
     * 选择大师
     */
    private void selectMaster() {

        // Nothing happens without a pick. With a question id the invite goes to the server first;
        // with a missing or empty id the pick is returned right away.
        if (mInviteMaster != null) {

            if (!TextUtils.isEmpty(mQuestionId)) {
                // 提交请求
                callInviteMaster();
            } else {
                finishSetMaster();
            }
        }
    }

    private void finishSetMaster() {

        Intent intent = new Intent();
        // Uses the same "extra_info" key that initData reads, so a caller can pass the returned
        // master back in to preselect it.
        intent.putExtra("extra_info", mInviteMaster);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Fixed two-page adapter whose positions match the radio buttons: 0 is follow and 1 is
     * recommend.
     */
    public class FrameLayoutAdapter extends FragmentPagerAdapter {

        public FrameLayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            switch (position) {

                case 0:

                    // Each fragment is created and initialised once, then reused for later
                    // requests at the same position.
                    if (mFollowFragment == null) {
                        mFollowFragment = new InviteMasterFragment();
                        mFollowFragment.initInfo(Constants.INVITE_FOLLOW, mSelectItemListener, mInviteMaster);
                    }

                    fragment = mFollowFragment;

                    break;

                case 1:

                    if (mRecommendFragment == null) {
                        mRecommendFragment = new InviteMasterFragment();
                        mRecommendFragment.initInfo(Constants.INVITE_RECOMMEND, mSelectItemListener, mInviteMaster);
                    }
                    fragment = mRecommendFragment;

                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay in step with the two cases in getItem and instantiateItem. Any other
            // position would give a null fragment.
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // FragmentPagerAdapter can return a fragment already held by the FragmentManager
            // without calling getItem, for example after the activity is recreated. Capturing it
            // here keeps the fields and the listener wiring set in that case as well.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            if (fragment != null) {
                switch (position) {

                    case 0:

                        if (mFollowFragment == null) {
                            mFollowFragment = (InviteMasterFragment) fragment;
                            mFollowFragment.initInfo(Constants.INVITE_FOLLOW, mSelectItemListener, mInviteMaster);
                        }

                        break;

                    case 1:

                        if (mRecommendFragment == null) {
                            mRecommendFragment = (InviteMasterFragment) fragment;
                            mRecommendFragment.initInfo(Constants.INVITE_RECOMMEND, mSelectItemListener, mInviteMaster);
                        }

                        break;
                }
            }

            return fragment;
        }
    }
}
