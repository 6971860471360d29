/*
 * Process-wide holder for the playback queue, the bound PlayService, a tap-to-play flow and a
 * sleep timer, reached through the synchronized getInstance. A tap goes through playListAudio,
 * which records the context, list and position and shows a progress indicator. It then either
 * calls doPlay at once for a downloaded URL or asks the server through isCanPlayRequest, whose
 * callback calls doPlay on status 1. doPlay copies the list into the queue, asks the service to
 * play and opens NowPlayingActivity. The timer counts mLeftTime down by 1000 every second on a
 * main-thread Handler, broadcasting each tick and pausing playback at zero.
 */
package com.soltevan.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.soltevan.android.BaseApplication;
import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.download.HttpDownManager;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.DownInfo;
import com.soltevan.android.network.model.PlayAudioDetail;
import com.soltevan.android.network.model.ShareBean;
import com.soltevan.android.service.PlayService;
import com.soltevan.android.ui.media.activity.NowPlayingActivity;
import com.soltevan.android.utils.JsonUtils;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class GlobalInfo {

    /**
     * Final, so a reference returned by getMusicList sees later replacements, because the setters
     * clear and refill this same object.
     */
    private final ArrayList<AudioItem> mMusicList = new ArrayList<>();
    public ArrayList<AudioItem> getMusicList() {
        return mMusicList;
    }
    public void setMusicList(ArrayList<AudioItem> audioList) {
        mMusicList.clear();
        if (audioList != null && !audioList.isEmpty()) {
            mMusicList.addAll(audioList);
        }
    }
    /**
     * Converts each DownInfo, in order, to an AudioItem whose radio URL is the download's URL, so
     * downloaded audio can use the same queue as online items.
     */
    public void setDownloadedMusicList(ArrayList<DownInfo> audioList) {
        mMusicList.clear();
        for (DownInfo item : audioList) {
            AudioItem audioItem = new AudioItem();
            audioItem.setName(item.getName());
            audioItem.setRadio_pic(item.getRadio_pic());
            audioItem.setBurning_time(item.getBurning_time());
            audioItem.setId(item.getId());
            audioItem.setRadio_url(item.getUrl());
            mMusicList.add(audioItem);
        }
    }
    private PlayService mPlayService;
    public void setPlayService(PlayService service) {
        mPlayService = service;
    }
    public PlayService getPlayService() {
        return mPlayService;
    }

    /**
     * Steps one place from the service's playing position and wraps around. With 3 items, next
     * from index 2 gives 3, which wraps to 0, and previous from 0 gives -1, which wraps to 2. With
     * no service the start is 0, so next returns index 1. The queue must be non-empty.
     */
    public AudioItem getNextPrevAudio(boolean pre) {
        int position = 0;
        if (mPlayService != null) {
            position = mPlayService.getPlayingPosition();
        }
        if (pre) {
            position--;
        } else {
            position++;
        }
        if (position < 0) {
            position = mMusicList.size() - 1;
        } else if (position >= mMusicList.size()) {
            position = 0;
        }
        return mMusicList.get(position);
    }
    private static GlobalInfo mInstance;

    public static synchronized GlobalInfo getInstance() {
        if (mInstance == null) {
            mInstance = new GlobalInfo();
        }
        return mInstance;
    }
    /**
     * Shared by the counter, experience and client-id requests; both handlers are empty, so their
     * results and failures are dropped.
     */
    private RequestCallback<BasicResult<String>> mCallback = new RequestCallback<BasicResult<String>>() {

        @Override
        public void onResponse(Call<BasicResult<String>> call, retrofit2.Response<BasicResult<String>> response) {

        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {

        }
    };

    /**
     * Reports a play only when the network is up and the id is non-empty, and also grants play
     * experience. Download, share and goods counts grant none.
     */
    public void playNumsAdd(AudioItem item) {
        if (SystemUtils.isNetworkConnected(BaseApplication.getInstance()) && !TextUtils.isEmpty(item.getId())) {
            RequestManager.getInstance().playNumsRequest(mCallback, item.getId());
            addExperience(Constants.EXPERIENCE_PLAY_AUDIO);
        }
    }
    public void followNumsAdd(String id) {
        if (SystemUtils.isNetworkConnected(BaseApplication.getInstance()) && !TextUtils.isEmpty(id)) {
            RequestManager.getInstance().followNumsRequest(mCallback, id);
            addExperience(Constants.EXPERIENCE_FOLLOW_PROGRAM);
        }
    }
    public void downloadNumsAdd(DownInfo item) {
        if (SystemUtils.isNetworkConnected(BaseApplication.getInstance()) && !TextUtils.isEmpty(item.getId())) {
            RequestManager.getInstance().downloadNumsRequest(mCallback, item.getId());
        }
    }
    public void shareNumsAdd(ShareBean item, int from) {
        if (SystemUtils.isNetworkConnected(BaseApplication.getInstance()) && !TextUtils.isEmpty(item.getId())) {
            RequestManager.getInstance().shareNumsRequest(mCallback, from, item.getId());
        }
    }
    public void goodsNumAdd(PlayAudioDetail.GoodsItem item) {
        if (SystemUtils.isNetworkConnected(BaseApplication.getInstance()) && !TextUtils.isEmpty(item.getId())) {
            RequestManager.getInstance().goodsClickNumsRequest(mCallback, item.getId());
        }
    }

    /**
     * Sends its request without the network check the counter methods use.
     */
    public void addExperience(int type) {
        RequestManager.getInstance().addExperienceRequest(mCallback, type);
    }

    public void cleanClientId() {
        RequestManager.getInstance().deleteClientIdeRequest(mCallback);
    }

    public void updateClientId(String id) {
        RequestManager.getInstance().updateClientIdeRequest(mCallback, id);
    }

    /**
     * Clears the local token, liked entries and sign-in date, then asks the server to delete the
     * client id.
     */
    public void logout() {
        SharedUtils.setAccessToken("");
        SharedUtils.clearAllLikePref();
        SharedUtils.setSignInDate("");
        cleanClientId();
    }

    /**
     * Tells broadcast receivers for this action that the set of downloads changed.
     */
    public void downloadChange() {
        Intent intent = new Intent();
        intent.setAction("com.soltevan.android.DOWNLOAD_FINISHED");
        BaseApplication.getInstance().sendBroadcast(intent);
    }

    private Context mContextClick;
    private ArrayList<AudioItem> mListClick;
    /**
     * -1 marks that no tap-to-play is pending. A repeat tap on the same index is ignored until a
     * callback resets this to -1.
     */
    private int mPositionClick = -1;
    private View mRootView;
    /**
     * Server answer for a tap on a not-yet-downloaded item. Status 1 plays it; any other status
     * with a message shows that message.
     */
    private RequestCallback<BasicResult<String>> mCallbackPlay = new RequestCallback<BasicResult<String>>() {
        @Override
        public void onResponse(Call<BasicResult<String>> call, retrofit2.Response<BasicResult<String>> response) {
            // The progress UI is dismissed and the position reset even when the body is null.
            if (response.body() != null) {
                if (response.body().getStatus() == 1) {
                    doPlay();
                } else {
                    if (!TextUtils.isEmpty(response.body().getMsg())) {
                        Toast.makeText(mContextClick, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        // 不能播放，从history表中删除该数据
                        JsonUtils.deleteAudioFromHistory(mListClick.get(mPositionClick));
                    }
                }
            }
            dismissDialog();
            mPositionClick = -1;
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
            // Base failure handling runs first, then the progress UI is cleared and the pending
            // marker reset, so the next tap is accepted.
            super.onFailure(call, t);
            dismissDialog();
            mPositionClick = -1;
        }
    };

    /**
     * Progress-dialog variant. Passing -1 returns at once, because it equals the idle marker.
     * Downloaded items skip the server check and play directly.
     */
    public void playListAudio(Context context, ArrayList<AudioItem> list, int position) {
        if (list != null && list.size() > position) {
            if (position == mPositionClick) {
                return;
            }
            AudioItem item = list.get(position);
            mContextClick = context;
            mListClick = list;
            mPositionClick = position;
            if (mContextClick != null && mContextClick instanceof BaseActivity) {
                ((BaseActivity) mContextClick).showProgressDialog();
            }
            if (HttpDownManager.getInstance().isDownloaded(item.getRadio_url())) {
                doPlay();
            } else {
                RequestManager.getInstance().isCanPlayRequest(mCallbackPlay, item.getId());
            }
        }
    }
    /**
     * Variant for a screen without a dialog: shows R.id.progressBar inside root. mRootView stays
     * set afterwards, so later dismissDialog calls hide that bar too.
     */
    public void playListAudio(View root, ArrayList<AudioItem> list, int position) {
        if (list != null && list.size() > position) {
            if (position == mPositionClick) {
                return;
            }
            AudioItem item = list.get(position);
            mRootView = root;
            mContextClick = root.getContext();
            mListClick = list;
            mPositionClick = position;
            if (mRootView != null && mRootView.findViewById(R.id.progressBar) != null) {
                mRootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            }
            if (HttpDownManager.getInstance().isDownloaded(item.getRadio_url())) {
                doPlay();
            } else {
                RequestManager.getInstance().isCanPlayRequest(mCallbackPlay, item.getId());
            }
        }
    }

    private void startNowPlayingActivity(Context context, AudioItem item) {
        Intent intent = new Intent(context, NowPlayingActivity.class);
        intent.putExtra("extra_info", item);
        context.startActivity(intent);
    }

    /**
     * Fills the queue first, so the play index refers to the tapped list. Playback restarts only
     * if the service is idle or a different URL is playing; tapping the current item just reopens
     * the player screen.
     */
    private void doPlay() {
        getInstance().setMusicList(mListClick);
        // If the service is not bound yet or the index is out of range, only the progress UI is
        // dismissed.
        if (mPositionClick >= 0 && mPositionClick < mListClick.size() && mPlayService != null) {
            AudioItem item = mListClick.get(mPositionClick);
            if (mPlayService.isIdle() || (mPlayService.getPlayingMusic() != null && !item.getRadio_url().equals(mPlayService.getPlayingMusic().getRadio_url()))) {
                mPlayService.play(mPositionClick);
            }
            startNowPlayingActivity(mContextClick, item);
            mPositionClick = -1;
            dismissDialog();
        } else {
            dismissDialog();
        }
    }

    /**
     * Handles both progress styles, since either overload may have started the request.
     */
    private void dismissDialog() {
        if (mContextClick != null && mContextClick instanceof BaseActivity) {
            ((BaseActivity) mContextClick).dismissProgressDialog();
        }
        if (mRootView != null && mRootView.findViewById(R.id.progressBar) != null) {
            mRootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }
    }
    private Handler mHandler = new Handler();
    /**
     * Remaining time in milliseconds, since each one-second tick subtracts 1000.
     */
    private int mLeftTime;
    private int mTimeIndex;

    public int getLeftTime() {
        return mLeftTime;
    }
    public int getTimeIndex() {
        return mTimeIndex;
    }
    public boolean isTimeOffThisProgram() {
        // Index 1 means stop when the current program ends; cleanTimer sets 0.
        return mTimeIndex == 1;
    }
    public void setTimeIndex(int index) {
        mTimeIndex = index;
    }

    /**
     * Removing the pending runnable first keeps a single tick chain running. The immediate
     * broadcast shows the start value; 60000, for example, reaches zero after 60 ticks.
     */
    public void startCountDown(int index, int time) {
        mTimeIndex = index;
        mLeftTime = time;
        mHandler.removeCallbacks(runnable);
        sendTimeBroadcast();
        mHandler.postDelayed(runnable, 1000);
    }

    /**
     * Restarts end-of-program mode with duration minus position as the remaining time, and only
     * while something is playing.
     */
    public void startCountDown() {
        if (isTimeOffThisProgram() && mPlayService != null && mPlayService.getPlayingMusic() != null && mPlayService.isPlaying()) {
            mLeftTime = (int) (mPlayService.getCurrentDuration() - mPlayService.getCurrentPosition());
            mHandler.removeCallbacks(runnable);
            sendTimeBroadcast();
            mHandler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Only end-of-program mode stops ticking on pause, because its remaining time follows the
     * track; fixed timers keep running.
     */
    public void pauseCountDown() {
        if (isTimeOffThisProgram()) {
            mHandler.removeCallbacks(runnable);
        }
    }

    public void cleanTimer() {
        mHandler.removeCallbacks(runnable);
        mLeftTime = 0;
        mTimeIndex = 0;
    }

    /**
     * After a seek, the caller passes the new remaining time; the running ticks carry on from it.
     */
    public void seekCountDown(int time) {
        if (isTimeOffThisProgram()) {
            mLeftTime = time;
            sendTimeBroadcast();
        }
    }

    /**
     * At zero, playback is paused only if it is playing, since playPause toggles and would
     * otherwise resume. A fixed timer then resets its index to 0, while end-of-program mode keeps
     * 1 for the next program. A value such as 1500 goes 500, then -500, then is set to 0.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            mLeftTime -= 1000;
            sendTimeBroadcast();
            if (mLeftTime > 0) {
                mHandler.postDelayed(this, 1000);
            } else {
                if (mPlayService != null && mPlayService.getPlayingMusic() != null && mPlayService.isPlaying()) {
                    mPlayService.playPause();
                }
                if (!isTimeOffThisProgram()) {
                    mTimeIndex = 0;
                }
                mLeftTime = 0;
            }
        }
    };

    /**
     * Carries no extras; receivers read getLeftTime and getTimeIndex.
     */
    private void sendTimeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.soltevan.android.UPDATE_TIME");
        BaseApplication.getInstance().sendBroadcast(intent);
    }
}
