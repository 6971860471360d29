/*
 * Hosts a MediaFragment for the program id in the launching intent and overlays a floating
 * now-playing badge. While the activity is between onResume and onPause, a receiver for the
 * download-finished broadcast is registered, and each broadcast asks the fragment to refresh its
 * list. The badge reads the play service held by GlobalInfo. It is shown only while a track is
 * playing, and tapping it opens NowPlayingActivity. The listener in mPlayListener re-checks the
 * badge on start and pause and rotates it on each progress update.
 */
package com.soltevan.android.ui.media.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.service.SimplePlayEventListener;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.media.fragment.MediaFragment;
import com.soltevan.android.utils.ImageUtils;

public class MediaActivity extends BaseActivity {

  @BindView(R.id.llyt_float_playing)
  View              mFloatPlayingView;
  @BindView(R.id.iv_float_playing)
  ImageView         mFloatImageView;

  private String                  mMasterId;
  private MediaFragment           mMediaFragment;
  DownloadBroadcastReceiver         mBroadcastReceiver;
  /**
   * Badge rotation in degrees; onPublish keeps it to even values from 0 to 358.
   */
  private int                       mFloatDegree = 0;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_media);
    // Binding must follow setContentView, and initData must run before initView because the
    // fragment is given mMasterId.
    ButterKnife.bind(this);
    initData();
    initView();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Paired with the unregister in onPause, so broadcasts arriving while the activity is paused
    // trigger no refresh. The badge is recomputed on each resume to match the playback state at
    // that moment.
    registerBroadcast();
    updateFloatView();
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    unregisterBroadcast();
  }
  
  private void initData() {
    mMasterId = getIntent().getStringExtra("extra_program_id");
  }
  
  private void initView() {
    // Added on first create; after a recreate following a config change, the fragment the
    // manager restored is reused.
    FragmentManager  manager = getSupportFragmentManager();
    Fragment restored = manager.findFragmentById(R.id.fragment_content);
    if (restored instanceof MediaFragment) {
      mMediaFragment = (MediaFragment) restored;
      // setInfo runs on both paths, so the fragment gets this intent's id whether it is new or
      // restored.
      mMediaFragment.setInfo(mMasterId, true);
      return;
    }
    mMediaFragment = new MediaFragment();
    mMediaFragment.setInfo(mMasterId, true);
    FragmentTransaction ft = manager.beginTransaction();
    ft.add(R.id.fragment_content, mMediaFragment);
    ft.commit();
  }
  
  private void updateFloatView() {
    // 更新悬浮窗
    if (GlobalInfo.getInstance().getPlayService() != null &&
            GlobalInfo.getInstance().getPlayService().getPlayingMusic() != null &&
            GlobalInfo.getInstance().getPlayService().isPlaying()) {
      ImageUtils.setImageViewWithUrl(mContext, GlobalInfo.getInstance().getPlayService().getPlayingMusic().getRadio_pic(), mFloatImageView, R.drawable.ic_placeholder_float);
      mFloatPlayingView.setVisibility(View.VISIBLE);
      mFloatPlayingView.setOnClickListener(this);
      // The listener is attached each time the badge is shown, so later start, pause and progress
      // events drive this badge; when nothing plays, no listener is attached here.
      GlobalInfo.getInstance().getPlayService().setOnPlayEventListener(mPlayListener);
    } else {
      mFloatPlayingView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    if (view.getId() == R.id.llyt_float_playing) {
      startNowPlayingActivity();
    }
  }

  private void startNowPlayingActivity() {
    Intent intent = new Intent(mContext, NowPlayingActivity.class);
    if (GlobalInfo.getInstance().getPlayService() != null &&
            GlobalInfo.getInstance().getPlayService().getPlayingMusic() != null) {
      // When there is no current track, the activity still starts, just without this extra.
      intent.putExtra("extra_info", GlobalInfo.getInstance().getPlayService().getPlayingMusic());
    }
    startActivity(intent);
  }
  
  private void registerBroadcast() {
    // A new receiver is made on each resume, and the field keeps it so that onPause unregisters
    // the same instance.
    mBroadcastReceiver = new DownloadBroadcastReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.soltevan.android.DOWNLOAD_FINISHED");
    registerReceiver(mBroadcastReceiver, filter);
  }
  
  private void unregisterBroadcast() {
    unregisterReceiver(mBroadcastReceiver);
  }
  
  public class DownloadBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (mMediaFragment != null) {
        mMediaFragment.refreshList();
      }
    }
  }
  
  private SimplePlayEventListener mPlayListener = new SimplePlayEventListener() {
    @Override public void onPlayerStart() {
      updateFloatView();
    }
    
    @Override public void onPlayerPause() {
      updateFloatView();
    }
    
    @Override public void onPublish(int progress) {
      // Advances two degrees per progress update and wraps around, for example 358 + 2 = 360, and
      // 360 % 360 = 0.
      mFloatDegree = (mFloatDegree + 2) % 360;
      // The pivot is the center computed with integer halves, so a width of 101 gives a pivot of
      // 50.
      mFloatImageView.setPivotX(mFloatImageView.getWidth() / 2);
      mFloatImageView.setPivotY(mFloatImageView.getHeight() / 2);
      mFloatImageView.setRotation(mFloatDegree);
    }
  };

}
