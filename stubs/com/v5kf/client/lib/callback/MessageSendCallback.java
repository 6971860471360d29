// Stand-in for the V5 customer chat SDK's send callback (the second argument of V5ClientAgent.sendMessage).
package com.v5kf.client.lib.callback;

import com.v5kf.client.lib.entity.V5Message;

public interface MessageSendCallback {
    void onSuccess(V5Message message);

    void onFailure(V5Message message, int code, String desc);
}
