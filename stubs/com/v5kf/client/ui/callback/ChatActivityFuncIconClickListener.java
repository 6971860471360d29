// Stand-in for the V5 customer chat SDK's com.v5kf.client.ui.callback.ChatActivityFuncIconClickListener: true means the app handled the icon tap.
package com.v5kf.client.ui.callback;

public interface ChatActivityFuncIconClickListener {
    boolean onChatActivityFuncIconClick(String iconDrawableName);
}
