/*
 * Handles the push SDK's intent-service callbacks. A newly assigned client id is saved locally and
 * then reported to the server through RequestManager. A pass-through message is first acknowledged
 * to the SDK, then its payload is decoded as text, parsed from JSON into a GetuiBean and shown as
 * a notification that opens MainActivity with the bean attached. Command results are only logged,
 * and the other callbacks do nothing.
 */
package com.soltevan.android.pushreceiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.GetuiBean;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.utils.NotificationUtils;
import com.soltevan.android.utils.SharedUtils;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import retrofit2.Call;
import retrofit2.Response;

public class PushReceiverIntentService extends GTIntentService {

    private static final String TAG = "GetuiSdkDemo";

    /**
     * Every client-id report shares this callback. Both methods are empty, so neither a server
     * reply nor a failure is handled, and nothing here retries the report.
     */
    private RequestCallback<BasicResult<String>> mCallback = new RequestCallback<BasicResult<String>>() {
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
        }
    };

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        String text = "onReceiveOnlineState -> " + (online ? "online" : "offline");
        Log.d(TAG, text);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + gtCmdMessage);

        // The action code decides which subclass each cast below assumes. The casts hold only if
        // the SDK delivers the matching message type for that action; every other action is only
        // logged above.
        int action = gtCmdMessage.getAction();

        // 10009: 设置标签结果, 10006: 第三方回执结果
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) gtCmdMessage);
        } else if (action == 10006) {
            feedbackResult((FeedbackCmdMessage) gtCmdMessage);
        }
    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // The default text is set before the switch so that any code not matched below logs the
        // generic unknown-error message. Code 20005 maps to that same text explicitly.
        String text = "设置标签失败, 未知异常";
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid
                + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * 接收 cid 并上报
     */
    @Override
    public void onReceiveClientId(Context context, String cid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + cid);
        // The id is stored before the upload, so it is kept locally even if the report to the
        // server fails.
        SharedUtils.setClientId(cid);

        RequestManager.getInstance().updateClientIdeRequest(mCallback,cid);
    }

    /**
     * 处理透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        // 获取透传（字节）数据
        byte[] payload = gtTransmitMessage.getPayload();
        String appid = gtTransmitMessage.getAppid();
        String taskid = gtTransmitMessage.getTaskId();
        String messageid = gtTransmitMessage.getMessageId();
        String pkg = gtTransmitMessage.getPkgName();
        String cid = gtTransmitMessage.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // The receipt is sent before the payload is checked, so a message with a null payload is
        // still acknowledged. The boolean result is used only for this log line.
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\ncid = " + cid);

        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // new String(byte[]) decodes with the platform default charset, so non-ASCII text
            // survives only if the sender used a matching encoding.
            String data = new String(payload);
            Log.d(TAG, "receiver payload = " + data);

            showNotification(context, data);
        }
    }

    public void showNotification(Context context, String data) {
        Log.d("lhu","getui="+data);
        if (TextUtils.isEmpty(data))
            return;
        GetuiBean getuiBean = null;
        Gson gson = new Gson();
        try {
            // Malformed JSON throws here. The method then prints the stack trace and returns, so
            // no notification is shown.
            getuiBean = gson.fromJson(data, GetuiBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Gson returns null for input such as whitespace only or the JSON literal null, which the
        // empty-string check above does not catch.
        if (getuiBean == null)
            return;

        // 点击通知打开 MainActivity
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("getui_action",getuiBean);
        // Android requires FLAG_ACTIVITY_NEW_TASK because the activity is started from a service
        // rather than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the current millisecond time truncated to int, so pushes at
        // different moments usually get distinct PendingIntents and each notification keeps its
        // own bean. If two codes match, FLAG_UPDATE_CURRENT replaces the earlier intent's extras
        // with the later bean.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationUtils.getInstance().sendPushNotification(getuiBean.getTitle(), getuiBean.getContent(), contentIntent, 16);

    }

    /**
     * Left empty, as are the two overrides below, so the SDK's process id and its own
     * notification-arrived and notification-clicked events are ignored.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
    }




}
