// Stand-in for the V5 customer chat SDK's com.v5kf.client.lib.V5ClientAgent: opens the local ClientChatActivity and
// passes the chat's events to the app's listeners; no chat server is reached, and no worker is online unless a test says so.
package com.v5kf.client.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.v5kf.client.lib.callback.MessageSendCallback;
import com.v5kf.client.lib.entity.V5Message;
import com.v5kf.client.ui.ClientChatActivity;
import com.v5kf.client.ui.callback.ChatActivityFuncIconClickListener;
import com.v5kf.client.ui.callback.OnChatActivityListener;
import com.v5kf.client.ui.callback.OnURLClickListener;

public class V5ClientAgent {

    public enum ClientOpenMode {
        clientOpenModeDefault,
        clientOpenModeAutoHuman
    }

    public enum ClientServingStatus {
        clientServingStatusRobot,
        clientServingStatusQueue,
        clientServingStatusWorker,
        clientServingStatusInTrust
    }

    public enum ClientLinkType {
        clientLinkTypeURL,
        clientLinkTypeArticle
    }

    private static final V5ClientAgent sInstance = new V5ClientAgent();
    private static String sOnlineWorker;

    private OnChatActivityListener chatActivityListener;
    private OnURLClickListener urlClickListener;
    private ChatActivityFuncIconClickListener funcIconClickListener;
    private ClientChatActivity chatActivity;
    private ClientServingStatus servingStatus;

    public static V5ClientAgent getInstance() {
        return sInstance;
    }

    /** Test hook: the worker who answers a transfer to human service; null (the default) means none is online. */
    public static void setOnlineWorkerForTest(String workerName) {
        sOnlineWorker = workerName;
    }

    public void startV5ChatActivityWithBundle(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ClientChatActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setChatActivityListener(OnChatActivityListener listener) {
        chatActivityListener = listener;
    }

    public OnChatActivityListener getChatActivityListener() {
        return chatActivityListener;
    }

    public void setURLClickListener(OnURLClickListener listener) {
        urlClickListener = listener;
    }

    public OnURLClickListener getURLClickListener() {
        return urlClickListener;
    }

    public void setChatActivityFuncIconClickListener(ChatActivityFuncIconClickListener listener) {
        funcIconClickListener = listener;
    }

    public ChatActivityFuncIconClickListener getChatActivityFuncIconClickListener() {
        return funcIconClickListener;
    }

    public ClientServingStatus getServingStatus() {
        return servingStatus;
    }

    /** Called by ClientChatActivity when it opens (activity) and closes (null). */
    public void setChatActivity(ClientChatActivity activity) {
        chatActivity = activity;
        if (activity == null) {
            servingStatus = null;
            V5ClientConfig.getInstance(null).setWorkerName(null);
        }
    }

    /** Called by ClientChatActivity once it is connected: the robot serves first. */
    public void onConnected(ClientChatActivity activity, ClientOpenMode openMode) {
        if (chatActivityListener != null) {
            chatActivityListener.onChatActivityConnect(activity);
        }
        changeServingStatus(ClientServingStatus.clientServingStatusRobot);
        if (openMode == ClientOpenMode.clientOpenModeAutoHuman) {
            transferHumanService(0, 0);
        }
    }

    /** Asks for a human worker: served by the online worker if any, otherwise left in the queue. */
    public void transferHumanService(int workerId, int groupId) {
        if (chatActivity == null) {
            return;
        }
        if (sOnlineWorker != null) {
            V5ClientConfig.getInstance(chatActivity).setWorkerName(sOnlineWorker);
            changeServingStatus(ClientServingStatus.clientServingStatusWorker);
        } else {
            changeServingStatus(ClientServingStatus.clientServingStatusQueue);
        }
    }

    public void sendMessage(V5Message message, MessageSendCallback callback) {
        if (chatActivity == null) {
            if (callback != null) {
                callback.onFailure(message, -1, "chat is not open");
            }
            return;
        }
        chatActivity.showMessage(message);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    /** Test hook: plays the service side sending a message to the open chat. */
    public void receiveMessage(V5Message message) {
        if (chatActivity == null) {
            return;
        }
        chatActivity.showMessage(message);
        if (chatActivityListener != null) {
            chatActivityListener.onChatActivityReceiveMessage(chatActivity, message);
        }
    }

    private void changeServingStatus(ClientServingStatus status) {
        if (status == servingStatus) {
            return;
        }
        servingStatus = status;
        if (chatActivityListener != null && chatActivity != null) {
            chatActivityListener.onChatActivityServingStatusChange(chatActivity, status);
        }
    }
}
