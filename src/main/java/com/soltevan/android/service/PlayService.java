/*
 * Drives one MediaPlayer through a state machine kept in mPlayState. play resets the player and
 * starts async preparation, and onPrepared starts playback; pause, stop and setError move it to
 * their own states. Each state change informs the listeners, moves the GlobalInfo countdown and
 * redraws the notification. While playing, a main-thread runnable reports the position every
 * PUBLISH_INTERVAL ms. Skipping and auto-advance go through playNextPrev, which asks the server
 * before playing an item that is not downloaded.
 */
package com.soltevan.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.soltevan.android.R;
import com.soltevan.android.config.Constants;
import com.soltevan.android.download.HttpDownManager;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.DownInfo;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.media.activity.NowPlayingActivity;
import com.soltevan.android.utils.JsonUtils;
import com.soltevan.android.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Plays GlobalInfo's music list: the downloaded file when there is one, else the stream url.
 * The notification buttons come back as service intents with Constants.ACTION_MEDIA_*.
 */
public class PlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * mPlayState holds one of these values. play sets PREPARING after prepareAsync; start sets
     * PLAYING, pause PAUSE, stop IDLE and setError ERROR. playPause and the is* queries branch on
     * them.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_ERROR = 4;

    /**
     * The same id serves startForeground and NotificationManager.notify, so the ongoing and the
     * clearable notification replace each other instead of stacking.
     */
    private static final int NOTIFICATION_ID = 0x111;
    private static final long PUBLISH_INTERVAL = 100;

    private MediaPlayer mPlayer;
    private int mPlayState = STATE_IDLE;
    /**
     * Stays -1 until the first play. playPause while idle then calls play(-1), which returns at
     * once on its range check.
     */
    private int mPlayingPosition = -1;
    private AudioItem mPlayingMusic;
    private boolean mPlayDownload;
    private boolean mAutoPlayNext = true;
    /**
     * Each broadcast loops over a copy of this list, so a listener may remove itself inside its
     * callback without a ConcurrentModificationException.
     */
    private final List<OnPlayerEventListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case Constants.ACTION_MEDIA_PLAY_PAUSE:
                    playPause();
                    break;
                case Constants.ACTION_MEDIA_NEXT:
                    next();
                    break;
                case Constants.ACTION_MEDIA_PREVIOUS:
                    prev();
                    break;
                default:
                    break;
            }
        }
        // With START_NOT_STICKY, the system does not recreate the service after killing its
        // process.
        return START_NOT_STICKY;
    }

    public void setOnPlayEventListener(OnPlayerEventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnPlayEventListener(OnPlayerEventListener listener) {
        mListeners.remove(listener);
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        mAutoPlayNext = autoPlayNext;
    }

    public void play(int position) {
        ArrayList<AudioItem> list = GlobalInfo.getInstance().getMusicList();
        // Out-of-range positions leave playback and state untouched. This covers the initial -1
        // and the -1 that indexOf returns for a missing item.
        if (position < 0 || position >= list.size()) {
            return;
        }
        // Stops the previous item's ticks first, so no old position is published after onChange
        // for the new item.
        mHandler.removeCallbacks(mPublishRunnable);
        mPlayingPosition = position;
        mPlayingMusic = list.get(position);
        // A downloaded copy wins over the stream. An item whose radio_url matches a finished
        // download plays from its save path, and mPlayDownload becomes true.
        String path = getDownloadedPath(mPlayingMusic.getRadio_url());
        mPlayDownload = path != null;
        if (path == null) {
            path = mPlayingMusic.getRadio_url();
        }
        for (OnPlayerEventListener listener : new ArrayList<>(mListeners)) {
            listener.onChange(mPlayingMusic);
        }
        JsonUtils.saveAudioToHistory(mPlayingMusic);
        GlobalInfo.getInstance().playNumsAdd(mPlayingMusic);
        try {
            mPlayer.reset();
            mPlayer.setDataSource(path);
            // prepareAsync returns at once, and onPrepared starts playback later. The state is set
            // only after these calls succeed; a thrown exception leads to setError instead.
            mPlayer.prepareAsync();
            mPlayState = STATE_PREPARING;
            updateNotification();
        } catch (Exception e) {
            e.printStackTrace();
            setError();
        }
    }

    /**
     * Returns the save path of the first downloaded record whose url equals the given one, or
     * null. A null url matches nothing, because equals(null) is false.
     */
    private String getDownloadedPath(String url) {
        for (DownInfo info : HttpDownManager.getInstance().getDownloadedList()) {
            if (info.getUrl() != null && info.getUrl().equals(url)) {
                return info.getSavePath();
            }
        }
        return null;
    }

    public void playPause() {
        // Preparing cancels through stop, playing pauses and paused resumes. Idle or error replays
        // mPlayingPosition; after an error on item 2, for example, a tap plays item 2 again.
        if (isPreparing()) {
            stop();
        } else if (isPlaying()) {
            pause();
        } else if (isPausing()) {
            start();
        } else {
            play(mPlayingPosition);
        }
    }

    public void next() {
        // stopIfRefused is false here, so a refused or failed request leaves the current item as
        // it is.
        playNextPrev(false, false);
    }

    public void prev() {
        playNextPrev(true, false);
    }

    /**
     * Plays the next or previous item once the server allows it (a downloaded one at once), as a
     * tap on a list does; a refused one shows the server's message and is not played, and after a
     * finished program (stopIfRefused) the player stops.
     */
    private void playNextPrev(boolean pre, final boolean stopIfRefused) {
        final ArrayList<AudioItem> list = GlobalInfo.getInstance().getMusicList();
        if (list.isEmpty()) {
            return;
        }
        final AudioItem item = GlobalInfo.getInstance().getNextPrevAudio(pre);
        if (HttpDownManager.getInstance().isDownloaded(item.getRadio_url())) {
            // indexOf gives -1 when the item is not in the list, and play then ignores it.
            play(list.indexOf(item));
            return;
        }
        // The answer arrives later on a callback, which is why list and item are captured as
        // final. item.getId() is the value sent with the request.
        RequestManager.getInstance().isCanPlayRequest(new RequestCallback<BasicResult<String>>() {
            @Override
            public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
                super.onResponse(call, response);
                if (response.body() != null && response.body().getStatus() == 1) {
                    // The list can change while the request is out, so the item is looked up again
                    // and skipped if it is gone.
                    if (list.contains(item)) {
                        play(list.indexOf(item));
                    }
                    return;
                }
                if (response.body() != null && !TextUtils.isEmpty(response.body().getMsg())) {
                    Toast.makeText(PlayService.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    // 不能播放，从history表中删除该数据
                    JsonUtils.deleteAudioFromHistory(item);
                }
                // With stopIfRefused false, the player keeps its current state, so a refused
                // manual skip does not interrupt what is playing.
                if (stopIfRefused) {
                    stop();
                }
            }

            @Override
            public void onFailure(Call<BasicResult<String>> call, Throwable t) {
                super.onFailure(call, t);
                if (stopIfRefused) {
                    stop();
                }
            }
        }, item.getId());
    }

    private void start() {
        mPlayer.start();
        mPlayState = STATE_PLAYING;
        mHandler.removeCallbacks(mPublishRunnable);
        mHandler.post(mPublishRunnable);
        for (OnPlayerEventListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayerStart();
        }
        // The GlobalInfo countdown runs only while playing; pause, stop and setError all pause it.
        GlobalInfo.getInstance().startCountDown();
        updateNotification();
    }

    private void pause() {
        mPlayer.pause();
        mPlayState = STATE_PAUSE;
        mHandler.removeCallbacks(mPublishRunnable);
        for (OnPlayerEventListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayerPause();
        }
        GlobalInfo.getInstance().pauseCountDown();
        updateNotification();
    }

    private void stop() {
        // reset drops the loaded source. mPlayingMusic and mPlayingPosition stay, so playPause can
        // play the same item again.
        mPlayer.reset();
        mPlayState = STATE_IDLE;
        mHandler.removeCallbacks(mPublishRunnable);
        for (OnPlayerEventListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayerPause();
        }
        GlobalInfo.getInstance().pauseCountDown();
        updateNotification();
    }

    private void setError() {
        mPlayState = STATE_ERROR;
        mHandler.removeCallbacks(mPublishRunnable);
        for (OnPlayerEventListener listener : new ArrayList<>(mListeners)) {
            listener.onError();
        }
        GlobalInfo.getInstance().pauseCountDown();
        updateNotification();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts only while still preparing; any other state means a stop or an error came first.
        if (isPreparing()) {
            start();
        }
    }

    /**
     * Goes on with the next item unless auto play is off or the sleep timer ends with this program.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mAutoPlayNext && !GlobalInfo.getInstance().isTimeOffThisProgram()) {
            // stopIfRefused is true, so if the next item is refused or the request fails, the
            // player stops instead of resting in its completed state.
            playNextPrev(false, true);
        } else {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setError();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion, which would try the next item.
        return true;
    }

    private final Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself only while playing, so pausing or any other state ends
            // the chain at the next tick.
            if (isPlaying()) {
                int progress = mPlayer.getCurrentPosition();
                for (OnPlayerEventListener listener : new ArrayList<>(mListeners)) {
                    listener.onPublish(progress);
                }
                mHandler.postDelayed(this, PUBLISH_INTERVAL);
            }
        }
    };

    public boolean isPlaying() {
        return mPlayState == STATE_PLAYING;
    }

    public boolean isPausing() {
        return mPlayState == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return mPlayState == STATE_PREPARING;
    }

    public boolean isIdle() {
        return mPlayState == STATE_IDLE;
    }

    public boolean isError() {
        return mPlayState == STATE_ERROR;
    }

    public boolean isPlayDownload() {
        return mPlayDownload;
    }

    public int getPlayingPosition() {
        return mPlayingPosition;
    }

    public AudioItem getPlayingMusic() {
        return mPlayingMusic;
    }

    /**
     * Position in ms; 0 unless playing or paused.
     */
    public long getCurrentPosition() {
        // The player is asked for position or duration only while playing or paused; in every
        // other state 0 comes back without touching it.
        if (isPlaying() || isPausing()) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getCurrentDuration() {
        if (isPlaying() || isPausing()) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Foreground while playing or preparing; otherwise the notification stays and can be cleared.
     */
    private void updateNotification() {
        if (mPlayingMusic == null) {
            return;
        }
        // Preparing counts as playing, so the pause icon and the foreground state appear while the
        // stream loads.
        boolean playing = isPlaying() || isPreparing();
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_play);
        remoteViews.setTextViewText(R.id.tv_notify_title, mPlayingMusic.getName());
        remoteViews.setImageViewResource(R.id.iv_notify_play,
                playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Each button gets its own action and request code (1, 2, 3), so the three PendingIntents
        // do not overwrite one another.
        remoteViews.setOnClickPendingIntent(R.id.iv_notify_play, getActionIntent(Constants.ACTION_MEDIA_PLAY_PAUSE, 1));
        remoteViews.setOnClickPendingIntent(R.id.iv_notify_next, getActionIntent(Constants.ACTION_MEDIA_NEXT, 2));
        remoteViews.setOnClickPendingIntent(R.id.iv_notify_prev, getActionIntent(Constants.ACTION_MEDIA_PREVIOUS, 3));

        Intent intent = new Intent(this, NowPlayingActivity.class);
        intent.putExtra("extra_info", mPlayingMusic);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT swaps in the new extras, so tapping the notification opens the item
        // playing now, not an earlier one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (playing) {
            Notification notification = NotificationUtils.getInstance().getPlayNotification(NotificationUtils.PLAY_ID,
                    contentIntent, Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR, remoteViews);
            // Foreground with an ongoing, non-clearable notification keeps the service running
            // while audio plays or loads.
            startForeground(NOTIFICATION_ID, notification);
        } else {
            Notification notification = NotificationUtils.getInstance().getPlayNotification(NotificationUtils.PLAY_ID,
                    contentIntent, 0, remoteViews);
            // stopForeground(false) leaves the notification up. notify then replaces it with the
            // version without flags, which the user can clear.
            stopForeground(false);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }

    private PendingIntent getActionIntent(String action, int requestCode) {
        Intent intent = new Intent(this, PlayService.class);
        intent.setAction(action);
        return PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        // Ticks are removed before release because the runnable calls getCurrentPosition on the
        // player.
        mHandler.removeCallbacks(mPublishRunnable);
        mPlayer.release();
        stopForeground(true);
        super.onDestroy();
    }
}
