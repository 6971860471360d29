// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager: keeps the push on/off state and records feedback calls; no push server is reached,
// so a test plays the push service handing the registered intent service a client id or a pass-through message.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static final PushManager sInstance = new PushManager();

    private boolean initialized;
    private boolean pushOn;
    private Class<? extends GTIntentService> intentService;
    private final List<String[]> feedbacks = new ArrayList<>();

    public static PushManager getInstance() {
        return sInstance;
    }

    /**
     * Unlike Getui, no connection to the push service is made; this only marks push as initialized
     * and on.
     */
    public synchronized void initialize(Context context, Class<? extends Service> userServiceClass) {
        initialized = true;
        pushOn = true;
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentService = serviceClass;
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    /** Records the receipt {taskid, messageid, actionid}; it is accepted only once push is initialized. */
    public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        feedbacks.add(new String[]{taskid, messageid, String.valueOf(actionid)});
        return initialized;
    }

    /** Test hook: the receipts sent so far, each {taskid, messageid, actionid}. */
    public synchronized List<String[]> getSentFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Test hook: the push service gives this client a new id, as after the first connection. */
    public void deliverClientId(Context context, String clientId) {
        GTIntentService service = newIntentService();
        if (service != null) {
            service.onReceiveClientId(context, clientId);
        }
    }

    /** Test hook: the push service delivers a pass-through message; nothing arrives while push is off. */
    public void deliverMessage(Context context, String taskId, String messageId, byte[] payload) {
        GTIntentService service;
        synchronized (this) {
            service = initialized && pushOn ? newIntentService() : null;
        }
        if (service != null) {
            service.onReceiveMessageData(context, new GTTransmitMessage(taskId, messageId, payload));
        }
    }

    private synchronized GTIntentService newIntentService() {
        if (intentService == null) {
            return null;
        }
        try {
            return intentService.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test hook: the service registered to receive push callbacks, or null. */
    public synchronized Class<? extends GTIntentService> getPushIntentService() {
        return intentService;
    }
}
