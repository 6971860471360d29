/*
 * Shows question categories as swipeable tabs, each backed by a QuestionFragment, with buttons to
 * write a question and to open the wanted area. onCreateView builds an empty pager and then
 * requests the category list. The response callback refills mQuestionCateList, rebuilds the
 * adapter and indicator, and asks the first tab's fragment to load. mFragmentList maps each
 * category id to its fragment and is filled by both getItem and instantiateItem, so the page
 * listener, the first-tab load and the publish result can all find a tab's fragment through the id
 * at its position. Other tabs load their content only the first time they are selected.
 */
package com.soltevan.android.ui.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.QuestionCateItem;
import com.soltevan.android.ui.profile.activity.LoginActivity;
import com.soltevan.android.ui.question.activity.QuestionPublishActivity;
import com.soltevan.android.ui.question.activity.WantedQuestionActivity;
import com.soltevan.android.ui.question.fragment.QuestionFragment;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.view.CustomViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class QuestionTabFragment extends BaseFragment {

    @BindView(R.id.indicator)
    TabPageIndicator mPageIndicator;
    @BindView(R.id.pager)
    CustomViewPager mViewPager;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;
    @BindView(R.id.tv_wanted_area)
    View mWantedBtn;
    @BindView(R.id.iv_write_question)
    ImageView mWriteQuestionBtn;

    /**
     * Replaced with a new instance on every updateTabs call, and the pager and indicator are
     * pointed at the new one each time.
     */
    FrameLayoutAdapter mAdapter;
    /**
     * Categories in tab order, so a tab position is an index into this list. It is created in
     * initView before the first adapter reads it, and afterwards only cleared and refilled in
     * place, so the adapter keeps seeing the same reference.
     */
    private ArrayList<QuestionCateItem> mQuestionCateList;
    /**
     * Keyed by category id rather than by position, so a fragment stays tied to its category and
     * survives adapter rebuilds.
     */
    private HashMap<Integer, QuestionFragment> mFragmentList;
    /**
     * Set only once a non-empty category list has been applied; an empty, bodyless or failed
     * response leaves it false.
     */
    private boolean mInitData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_question_tab);
        // initView must run before initContent because it creates the lists that the adapter and
        // the callback read.
        initView();
        initContent();
        return mRootView;
    }

    public boolean isInitContent() {
        return mInitData;
    }

    /**
     * Asynchronous; the result arrives in mCallbackList. It is also called on a network-error
     * retry and from instantiateItem when page 0 is re-registered.
     */
    public void initContent() {
        RequestManager.getInstance().questionCateRequest(mCallbackList);
    }

    public void updateWriteBtn() {
        // The button is hidden only for a logged-in user for whom isMaster is true; every other
        // state shows it.
        if (SharedUtils.isUserLogin() && SharedUtils.isMaster()) {
            mWriteQuestionBtn.setVisibility(View.GONE);
        } else {
            mWriteQuestionBtn.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mQuestionCateList = new ArrayList<>();
        mFragmentList = new HashMap<>();
        updateTabs();
        mWriteQuestionBtn.setOnClickListener(this);
        mNetworkView.setOnClickListener(this);
        mWantedBtn.setOnClickListener(this);
    }

    private void updateTabs() {
        mAdapter = new FrameLayoutAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Keeps every created page alive while switching tabs, e.g. 5 categories give a limit of
        // 4.
        mViewPager.setOffscreenPageLimit(mQuestionCateList.size() - 1);
        updatePageIndicator();
    }

    private void updatePageIndicator() {
        mPageIndicator.setViewPager(mViewPager);
        mPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Looks up the fragment by the category id at this position. It is null if the
                // pager has not created that page yet; otherwise the fragment loads once, on first
                // selection.
                QuestionFragment fragment = mFragmentList.get(mQuestionCateList.get(position).getId());
                if (fragment != null && !fragment.isInitContent()) {
                    fragment.initContent();
                }
            }
        });

        // The indicator's first child is the strip holding one TextView per tab; the cast below
        // assumes its layout params are LinearLayout ones.
        final ViewGroup tabStrip = (ViewGroup) mPageIndicator.getChildAt(0);
        // Posted so it runs after notifyDataSetChanged below has rebuilt the tab views in the
        // strip; doing it now would resize the tabs that are about to be replaced.
        mPageIndicator.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    TextView tabView = (TextView) tabStrip.getChildAt(i);
                    // Let each tab take the width of its own text
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tabView.setLayoutParams(layoutParams);

                }
            }
        });

        // Rebuilds the tab views from the adapter's titles.
        mPageIndicator.notifyDataSetChanged();
    }

    private void updateContent(ArrayList<QuestionCateItem> list) {
        // A null or empty list leaves the current tabs and mInitData unchanged.
        if (list != null && !list.isEmpty()) {
            mQuestionCateList.clear();
            mQuestionCateList.addAll(list);
            updateTabs();

            // Deferred until the pager has attached its pages, so the first category's fragment is
            // in mFragmentList. Page 0 gets no onPageSelected at start, so it is loaded here.
            mPageIndicator.post(new Runnable() {
                @Override
                public void run() {
                    QuestionFragment fragment = mFragmentList.get(mQuestionCateList.get(0).getId());
                    fragment.initContent();
                }
            });

            mInitData = true;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_write_question:
                startQuestionPublishActivity();
                break;
            case R.id.llyt_network_error:
                // Retry path: either callback method dismisses this dialog.
                showProgressDialog();
                initContent();
                break;
            case R.id.tv_wanted_area:
                startWantedQuestionActivity();
                break;
        }
    }

    private void startQuestionPublishActivity() {
        // A logged-out user goes to login instead; with no categories loaded, the click does
        // nothing.
        if (!SharedUtils.isUserLogin()) {
            startLoginActivity();
        } else if (mQuestionCateList != null && mQuestionCateList.size() > 0) {
            Intent intent = new Intent(mActivity, QuestionPublishActivity.class);
            // Sends the whole category list and, under the extra_program_id key, the current tab
            // position; onActivityResult reads the same key back as a position.
            intent.putExtra("extra_info", mQuestionCateList);
            intent.putExtra("extra_program_id", mViewPager.getCurrentItem());
            startActivityForResult(intent, IntentRequest.REQUEST_PUBLISH);
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        startActivity(intent);
    }

    private void startWantedQuestionActivity() {
        Intent intent = new Intent(mActivity, WantedQuestionActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == IntentRequest.REQUEST_PUBLISH) {
            if (data != null) {
                int index = data.getIntExtra("extra_program_id", -1);
                // The returned value is treated as a tab position, and that tab reloads only if it
                // is still the one shown, e.g. published from position 2 while position 2 is
                // current. A missing extra gives -1 and skips the reload.
                if (index >= 0 && mViewPager.getCurrentItem() == index) {
                    QuestionFragment fragment = mFragmentList.get(mQuestionCateList.get(index).getId());
                    if (fragment != null) {
                        fragment.initContent();
                    }
                }
            }
        }
    }

    RequestCallback<BasicResult<ArrayList<QuestionCateItem>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<QuestionCateItem>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<QuestionCateItem>>> call, Response<BasicResult<ArrayList<QuestionCateItem>>> response) {
            super.onResponse(call, response);
            // Drops the response if the host activity is gone or finishing, since the dialog,
            // toast and views below need it.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            dismissProgressDialog();
            // Any response, even one without a body, hides the error view.
            mNetworkView.setVisibility(View.GONE);
            if (response.body() != null) {
                // A server message is toasted whatever the data holds.
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                updateContent(response.body().getData());
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<QuestionCateItem>>> call, Throwable t) {
            super.onFailure(call, t);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            dismissProgressDialog();
            // Shows the retry view; clicking it goes through onClick to initContent again.
            mNetworkView.setVisibility(View.VISIBLE);
        }
    };

    public class FrameLayoutAdapter extends FragmentPagerAdapter {

        public FrameLayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // An out-of-range position returns null instead of throwing.
            if (mQuestionCateList == null || position >= mQuestionCateList.size()) {
                return null;
            }

            int id = mQuestionCateList.get(position).getId();
            String name = mQuestionCateList.get(position).getName();
            // A fragment is created only for a category id seen for the first time; a repeated id
            // reuses the existing fragment.
            if (mFragmentList.get(id) == null) {
                QuestionFragment fragment = new QuestionFragment();
                fragment.initInfo(id, name);
                mFragmentList.put(id, fragment);
            }

            return mFragmentList.get(id);
        }

        @Override
        public int getCount() {
            return mQuestionCateList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (mQuestionCateList == null || position >= mQuestionCateList.size()) {
                return "";
            }

            return mQuestionCateList.get(position).getName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may hand back a fragment that the FragmentManager already holds
            // under this page's tag instead of calling getItem, e.g. after fragment state is
            // restored. Such a fragment is not yet in mFragmentList.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment == null || !(fragment instanceof QuestionFragment)) {
                return fragment;
            }
            int id = mQuestionCateList.get(position).getId();
            String name = mQuestionCateList.get(position).getName();
            // Registers that reused fragment under the current category id and gives it this
            // category's id and name.
            if (mFragmentList.get(id) == null) {
                ((QuestionFragment) fragment).initInfo(id, name);
                mFragmentList.put(id, (QuestionFragment) fragment);
                if (position == 0) {
                    // This calls the outer fragment's initContent, which requests the whole
                    // category list again rather than loading the page.
                    initContent();
                }
            }
            return fragment;
        }
    }
}
