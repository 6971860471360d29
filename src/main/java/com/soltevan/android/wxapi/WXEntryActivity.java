/*
 * Handles WeChat-originated messages through ShareSDK's handler activity. A get request relaunches
 * this app's launcher activity. A show request carrying an app-extend payload toasts its extInfo.
 */
package com.soltevan.android.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity{
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        if(wxMediaMessage != null){
            // This looks up the launch intent of this app's own package, so the app is brought
            // forward with its normal entry screen.
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }

    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Only WXAppExtendObject payloads are shown; null messages and other media types are
        // silently ignored.
        if (wxMediaMessage != null && wxMediaMessage.mediaObject != null && (wxMediaMessage.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) wxMediaMessage.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
