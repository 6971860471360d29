/*
 * Hosts five bottom tabs in a pager that cannot be swiped and is driven by a radio group, and
 * refreshes the selected tab's fragment when it is selected and on resume. It starts and binds the
 * play service, publishes it through GlobalInfo, and shows a rotating floating cover while audio
 * plays. It also checks for a newer app version, routes a push payload carried as a GetuiBean
 * extra to the matching screen, and listens for download broadcasts while in front to refresh the
 * media tab's list. mTabs is the shared fragment list that the adapter, tab selection and back
 * handling all index with the TAB_ constants.
 */
package com.soltevan.android.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.listener.PopupColumnListener;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.GetuiBean;
import com.soltevan.android.network.model.UpdateVersion;
import com.soltevan.android.service.PlayService;
import com.soltevan.android.service.SimplePlayEventListener;
import com.soltevan.android.ui.article.ArticleFragment;
import com.soltevan.android.ui.article.activity.ArticleDetailActivity;
import com.soltevan.android.ui.calendar.fragment.CalendarIndexFragment;
import com.soltevan.android.ui.media.FMFragment;
import com.soltevan.android.ui.media.activity.NowPlayingActivity;
import com.soltevan.android.ui.profile.ProfileFragment;
import com.soltevan.android.ui.profile.activity.IncomeActivity;
import com.soltevan.android.ui.profile.activity.MessageQuestionActivity;
import com.soltevan.android.ui.profile.activity.OrderDetailActivity;
import com.soltevan.android.ui.question.QuestionTabFragment;
import com.soltevan.android.ui.question.activity.QuestionDetailActivity;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;
import com.soltevan.android.utils.UpdateManager;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 主界面：底部五个标签页、悬浮播放按钮、播放服务绑定、版本检查和推送跳转
 */
public class MainActivity extends BaseActivity implements PopupColumnListener {

    @BindView(R.id.radiogroup)
    NestRadioGroup mRadioGroup;
    @BindView(R.id.vp_home)
    CustomViewPager mViewPager;
    @BindView(R.id.llyt_float_playing)
    View mFloatPlayingView;
    @BindView(R.id.iv_float_playing)
    ImageView mFloatImageView;

    // Tab positions, in the order of the radio buttons and of createTabs()
    private static final int TAB_ARTICLE = 0;
    private static final int TAB_MEDIA = 1;
    private static final int TAB_QUESTION = 2;
    private static final int TAB_CALENDAR = 3;
    private static final int TAB_PROFILE = 4;

    /**
     * Filled by createTabs. instantiateItem may later replace an entry with a fragment the system
     * restored, so code that indexes this list reaches the fragment actually shown.
     */
    private final ArrayList<Fragment> mTabs = new ArrayList<>();
    private Unbinder mUnbinder;
    /**
     * Holds the result of bindService; onDestroy removes the listener and unbinds only when it is
     * true.
     */
    private boolean mBound = false;
    /**
     * Rotation of the floating cover in degrees, kept in the range 0 to 358.
     */
    private int mFloatDegree = 0;
    /**
     * Replaced by a new receiver on every resume and unregistered on every pause.
     */
    private DownloadBroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 新版本首次运行先显示引导页，引导页最后一页再打开主界面
        if (SharedUtils.isFirstRunNewVersion()) {
            // In this case the activity finishes before setContentView, so onDestroy later sees
            // mBound false and mUnbinder null.
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        mUnbinder = ButterKnife.bind(this);

        initView();
        startPlayService();
        checkVersion();
        // Handled after the views and the service are set up, because some actions open screens or
        // start playback.
        handleGetuiAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the newest intent rather than the one that first
        // launched the activity.
        setIntent(intent);
        handleGetuiAction(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so list refreshes happen only while this
        // screen is in front.
        registerBroadcast();
        updateFloatView();
        // 登录状态可能已改变，刷新当前标签页
        onTabSelected(mViewPager.getCurrentItem());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerBroadcast in onResume, which always runs before onPause.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        if (mBound) {
            // The listener is removed before unbinding, so the service no longer calls into a
            // destroyed activity.
            if (GlobalInfo.getInstance().getPlayService() != null) {
                GlobalInfo.getInstance().getPlayService().removeOnPlayEventListener(mPlayListener);
            }
            unbindService(mConnection);
        }
        // Null when onCreate returned early for the guide screen.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }

    private void createTabs() {
        // The order must match the TAB_ constants and the order of the radio buttons.
        mTabs.add(new ArticleFragment());
        mTabs.add(new FMFragment());
        mTabs.add(new QuestionTabFragment());
        mTabs.add(new CalendarIndexFragment());
        mTabs.add(new ProfileFragment());
    }

    private void initView() {
        createTabs();
        // Swiping is off, so only the radio group changes pages and onTabSelected sees every
        // change.
        mViewPager.setPagingEnabled(false);
        // 五个页面都保留，切换时不重建
        mViewPager.setOffscreenPageLimit(mTabs.size() - 1);
        mViewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        mRadioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                // The tab index is the checked button's position among the group's children. For
                // example, the third button gives 2, which is TAB_QUESTION.
                int index = group.indexOfChild(group.findViewById(checkedId));
                mViewPager.setCurrentItem(index, false);
                onTabSelected(index);
            }
        });
    }

    /**
     * 标签页选中时调用对应页面的初始化和刷新
     */
    private void onTabSelected(int index) {
        // 页面视图还未创建时不处理
        if (mTabs.get(index).getView() == null) {
            return;
        }
        // TAB_CALENDAR has no case, so selecting it triggers nothing. The media and question tabs
        // load their content once, and the profile tab refreshes on every selection.
        switch (index) {
            case TAB_ARTICLE:
                ((ArticleFragment) mTabs.get(TAB_ARTICLE)).getBanner();
                break;
            case TAB_MEDIA: {
                FMFragment fragment = (FMFragment) mTabs.get(TAB_MEDIA);
                // Lets the fragment's column popup hide and show the tab bar through
                // showPopColumn.
                fragment.setPopupListener(this);
                if (!fragment.isInitContent()) {
                    fragment.initContent();
                }
            }
            break;
            case TAB_QUESTION: {
                QuestionTabFragment fragment = (QuestionTabFragment) mTabs.get(TAB_QUESTION);
                if (!fragment.isInitContent()) {
                    fragment.initContent();
                }
                fragment.updateWriteBtn();
            }
            break;
            case TAB_PROFILE:
                ((ProfileFragment) mTabs.get(TAB_PROFILE)).refreshUserInfo();
                break;
        }
    }

    @Override
    public void showPopColumn(boolean on) {
        // 专栏弹窗显示时隐藏底部标签栏
        mRadioGroup.setVisibility(on ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the media column or the calendar image view when one is open; only
        // otherwise does the activity handle it.
        int index = mViewPager.getCurrentItem();
        if (index == TAB_MEDIA && ((FMFragment) mTabs.get(TAB_MEDIA)).isShowColumn()) {
            ((FMFragment) mTabs.get(TAB_MEDIA)).showColumn(false);
            return;
        }
        if (index == TAB_CALENDAR && ((CalendarIndexFragment) mTabs.get(TAB_CALENDAR)).isImageShow()) {
            ((CalendarIndexFragment) mTabs.get(TAB_CALENDAR)).backCalendar();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.llyt_float_playing) {
            Intent intent = new Intent(mContext, NowPlayingActivity.class);
            // Without a playing item, no extra is sent and NowPlayingActivity falls back to the
            // service's playing music itself.
            if (GlobalInfo.getInstance().getPlayService() != null &&
                    GlobalInfo.getInstance().getPlayService().getPlayingMusic() != null) {
                intent.putExtra("extra_info", GlobalInfo.getInstance().getPlayService().getPlayingMusic());
            }
            startActivity(intent);
        }
    }

    private void updateFloatView() {
        // 更新悬浮窗
        if (GlobalInfo.getInstance().getPlayService() != null &&
                GlobalInfo.getInstance().getPlayService().getPlayingMusic() != null &&
                GlobalInfo.getInstance().getPlayService().isPlaying()) {
            ImageUtils.setImageViewWithUrl(mContext, GlobalInfo.getInstance().getPlayService().getPlayingMusic().getRadio_pic(), mFloatImageView, R.drawable.ic_placeholder_float);
            mFloatPlayingView.setVisibility(View.VISIBLE);
            mFloatPlayingView.setOnClickListener(this);
        } else {
            mFloatPlayingView.setVisibility(View.GONE);
        }
    }

    private SimplePlayEventListener mPlayListener = new SimplePlayEventListener() {
        @Override
        public void onPlayerStart() {
            updateFloatView();
        }

        @Override
        public void onPlayerPause() {
            updateFloatView();
        }

        @Override
        public void onPublish(int progress) {
            // Each progress tick turns the cover 2 degrees and wraps at 360: 358 becomes 0. The
            // pivot is set again each time because the view's size is only known after layout.
            mFloatDegree = (mFloatDegree + 2) % 360;
            mFloatImageView.setPivotX(mFloatImageView.getWidth() / 2);
            mFloatImageView.setPivotY(mFloatImageView.getHeight() / 2);
            mFloatImageView.setRotation(mFloatDegree);
        }
    };

    /**
     * 启动并绑定播放服务，退出主界面后服务继续播放
     */
    private void startPlayService() {
        Intent intent = new Intent(this, PlayService.class);
        // Started before binding, so the service keeps running after the binding ends in
        // onDestroy.
        startService(intent);
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PlayService playService = ((PlayService.PlayBinder) service).getService();
            // GlobalInfo holds the service for the other screens, such as NowPlayingActivity.
            GlobalInfo.getInstance().setPlayService(playService);
            playService.setOnPlayEventListener(mPlayListener);
            // onResume may have run before the connection existed, so the floating view is
            // refreshed once the service arrives.
            updateFloatView();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that other screens see no service after it disconnects.
            GlobalInfo.getInstance().setPlayService(null);
        }
    };

    private void checkVersion() {
        // Sends the installed app version; the answer arrives in mCallbackVersion.
        RequestManager.getInstance().updateVersionRequest(mCallbackVersion, SystemUtils.getAppVersion(this));
    }

    /**
     * 服务器有新版本时给出下载地址，force为1时强制更新
     */
    private RequestCallback<UpdateVersion> mCallbackVersion = new RequestCallback<UpdateVersion>() {
        @Override
        public void onResponse(Call<UpdateVersion> call, Response<UpdateVersion> response) {
            super.onResponse(call, response);
            // A reply that arrives while the activity is closing is ignored.
            if (isFinishing()) {
                return;
            }
            UpdateVersion version = response.body();
            // An update is offered only with status 1 and a non-empty download url.
            if (version != null && version.getStatus() == 1 && !TextUtils.isEmpty(version.getDown_url())) {
                new UpdateManager(mContext, version.getDown_url(), version.getForce() == 1, version.getInfo()).checkUpdateInfo();
            }
        }

        @Override
        public void onFailure(Call<UpdateVersion> call, Throwable t) {
            super.onFailure(call, t);
        }
    };

    /**
     * 点击推送通知后，按action打开对应界面
     */
    private void handleGetuiAction(Intent intent) {
        // The push payload arrives as a serializable GetuiBean under the "getui_action" extra.
        GetuiBean bean = (GetuiBean) intent.getSerializableExtra("getui_action");
        if (bean == null || bean.getAction() == null) {
            return;
        }
        // 处理一次后移除，避免重建时再次跳转
        intent.removeExtra("getui_action");
        Intent target = null;
        // An unknown action leaves target null, so nothing opens. The program action plays audio
        // instead of opening a screen.
        switch (bean.getAction()) {
            case Constants.ACTION_GETUI_ACTIVITY:
            case Constants.ACTION_GETUI_ARTICLE:
                // 活动为类型1，文章为类型2
                target = new Intent(mContext, ArticleDetailActivity.class);
                target.putExtra("extra_program_id", bean.getMulti_id());
                // The two actions share one screen and differ only in the mode extra.
                target.putExtra("extra_mode", Constants.ACTION_GETUI_ACTIVITY.equals(bean.getAction()) ? Constants.TYPE_ACTIVITY : Constants.TYPE_ARTICLE);
                break;
            case Constants.ACTION_GETUI_PROGRAM: {
                ArrayList<AudioItem> list = new ArrayList<>();
                // The program JSON is parsed into one AudioItem and played as a one-item list from
                // index 0.
                list.add(new Gson().fromJson(bean.getProgramJson(), AudioItem.class));
                GlobalInfo.getInstance().playListAudio(mContext, list, 0);
            }
            break;
            case Constants.ACTION_GETUI_ORDER:
                target = new Intent(mContext, OrderDetailActivity.class);
                target.putExtra("extra_program_id", bean.getMulti_id());
                break;
            case Constants.ACTION_GETUI_INVITE:
            case Constants.ACTION_GETUI_WANTED:
                target = new Intent(mContext, QuestionDetailActivity.class);
                target.putExtra("extra_program_id", bean.getMulti_id());
                target.putExtra("extra_mode", true);
                break;
            case Constants.ACTION_GETUI_MESSAGE:
                target = new Intent(mContext, MessageQuestionActivity.class);
                // answer_type arrives as a string and is converted to an int for the mode extra.
                target.putExtra("extra_mode", SystemUtils.strToInt(bean.getAnswer_type()));
                break;
            case Constants.ACTION_GETUI_INCOME:
                target = new Intent(mContext, IncomeActivity.class);
                break;
        }
        if (target != null) {
            startActivity(target);
        }
    }

    private void registerBroadcast() {
        mBroadcastReceiver = new DownloadBroadcastReceiver();
        // Listens only for Constants.DOWNLOAD_ACTION.
        registerReceiver(mBroadcastReceiver, new IntentFilter(Constants.DOWNLOAD_ACTION));
    }

    /**
     * 下载完成或删除后刷新节目列表的下载状态
     */
    public class DownloadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((FMFragment) mTabs.get(TAB_MEDIA)).refreshList();
        }
    }

    public class TabAdapter extends FragmentPagerAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment created in createTabs for that position.
            return mTabs.get(position);
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 系统回收后恢复的页面不经过getItem，用恢复的实例替换
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Replacing the entry keeps onTabSelected, back handling and the receiver working on
            // the restored instance.
            mTabs.set(position, fragment);
            return fragment;
        }
    }
}
