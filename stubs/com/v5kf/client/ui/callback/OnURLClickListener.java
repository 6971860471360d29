// Stand-in for the V5 customer chat SDK's com.v5kf.client.ui.callback.OnURLClickListener: true means the app handled the link.
package com.v5kf.client.ui.callback;

import android.content.Context;

import com.v5kf.client.lib.V5ClientAgent;

public interface OnURLClickListener {
    boolean onURLClick(Context context, V5ClientAgent.ClientLinkType type, String url);
}
