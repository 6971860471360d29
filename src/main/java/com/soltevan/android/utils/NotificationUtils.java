/*
 * Builds and posts the app's notifications through one lazily created ContextWrapper over the
 * application context. There are two channels: push (default importance, auto-cancel, posted at
 * once by sendPushNotification) and play (low importance, custom RemoteViews, returned unposted by
 * getPlayNotification). On Android O and later the platform Notification.Builder is used with a
 * channel id; below O, NotificationCompat.Builder is used instead. The push channel is registered
 * on every send, the play channel only once per instance through mPlayChannel, and the
 * NotificationManager is fetched once and cached.
 */
package com.soltevan.android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.soltevan.android.BaseApplication;

//在     O 中，通知必须属于某个渠道，且每个渠道都必须具有唯一的 ID。
public class NotificationUtils extends ContextWrapper {

    //通道id,name
    public static final String PLAY_ID = "sfys365_play";
    /**
     * Each channel uses the same string as its id and its user-visible name; the builders refer to
     * the channel by the id.
     */
    public static final String PLAY_NAME = "sfys365_play";

    public static final String PUSH_ID = "sfys365_push";
    public static final String PUSH_NAME = "sfys365_push";

    /**
     * Created on the first getInstance call from the application context, so it is not tied to any
     * activity's lifetime.
     */
    private static NotificationUtils gInstance = null;

    //通知管理器
    private NotificationManager manager;

    //播放通道
    private NotificationChannel mPlayChannel;

    private NotificationUtils(Context base) {
        super(base);
    }

    public static NotificationUtils getInstance(){
        if(gInstance == null){
            gInstance = new NotificationUtils(BaseApplication.getInstance());
        }
        return gInstance;
    }

    /**
     * 创建对应渠道
     * 播放通道的重要程度比推送通道低
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createPushNotificationChannel() {
        // Called on every push send; registering an id that already exists leaves the existing
        // channel's importance as it is.
        NotificationChannel channel = new NotificationChannel(PUSH_ID, PUSH_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        getManager().createNotificationChannel(channel);
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createPlayNotificationChannel() {
        // Kept in a field so that getPlayNotification registers the play channel only once.
        mPlayChannel = new NotificationChannel(PLAY_ID, PLAY_NAME, NotificationManager.IMPORTANCE_LOW);

        getManager().createNotificationChannel(mPlayChannel);
    }

    //获取通知管理器
    private NotificationManager getManager() {
        // Looked up on first use and reused for both channels and every notify call.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /*** 创建通知 ***/

    //创建带标题、内容、应用图标、跳转至pendingIntent、点击后自动消失的通知Builder
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getPushChannelNotification(String title, String content, PendingIntent pendingIntent) {
        // The small icon is the application's own icon from ApplicationInfo, since a notification
        // can't be built without one.
        return new Notification.Builder(getApplicationContext(), PUSH_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }

    //点击后续操作Intent pendingIntent先进行创建
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getPlayChannelNotification(PendingIntent pendingIntent, RemoteViews remoteViews) {
        return new Notification.Builder(getApplicationContext(), PLAY_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentIntent(pendingIntent)
                .setCustomContentView(remoteViews)
                //低优先级
                .setPriority(Notification.PRIORITY_LOW);
    }

    //创建带标题、内容、应用图标、跳转至pendingIntent、点击后自动消失的通知Builder
    public NotificationCompat.Builder getNotification_25(String title, String content, PendingIntent pendingIntent) {
        // Used below O, where channels don't exist, so the builder is created without a channel
        // id.
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }


    /**
     * The caller supplies the channel id; setNumber(0) sets no badge count.
     */
    public NotificationCompat.Builder getNotification_25(String channelId, PendingIntent pendingIntent,RemoteViews remoteViews) {
        return new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentIntent(pendingIntent)
                .setCustomContentView(remoteViews)
                .setNumber(0);
    }

    /*** 发送通知(标题、内容、intent、flags)，以当前时间作为通知Id ***/
    public void sendPushNotification(String title, String content, PendingIntent pendingIntent, int flag) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createPushNotificationChannel();
            Notification.Builder builder = getPushChannelNotification(title, content, pendingIntent);
            Notification notification = builder.build();
            // Assigning flags replaces every flag the builder set, including the auto-cancel flag
            // from setAutoCancel(true), so the caller's flag must include it for the notification
            // to close on tap.
            notification.flags = flag;
            // The id is the current time cut to its low 32 bits, so each send normally adds a new
            // notification; two sends in the same millisecond share an id, and the later replaces
            // the earlier.
            getManager().notify((int) System.currentTimeMillis(), notification);
        } else {
            NotificationCompat.Builder builder = getNotification_25(title, content, pendingIntent);
            Notification notification = builder.build();
            notification.flags = flag;
            getManager().notify((int) System.currentTimeMillis(), notification);
        }
    }

    //Android O 之上需要渠道 必须有系统消息通道
    public Notification getPlayNotification(String channelId, PendingIntent pendingIntent, int flag, RemoteViews remoteViews) {
        // On O and later the channelId argument is ignored and the play channel is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(mPlayChannel == null) {
                createPlayNotificationChannel();
            }
            Notification.Builder builder = getPlayChannelNotification(pendingIntent, remoteViews);
            Notification notification = builder.build();
            // As in sendPushNotification, the caller's flag fully replaces the builder's flags;
            // the notification is returned for the caller to post.
            notification.flags = flag;
            return notification;
        } else {
            NotificationCompat.Builder builder = getNotification_25(channelId, pendingIntent, remoteViews);
            Notification notification = builder.build();
            notification.flags = flag;
            return notification;
        }
    }

}
