/*
 * Delivers WeChat open SDK requests to WXEntryActivity. fromWeChat writes a request into a Bundle
 * with the SDK's own toBundle, puts it in the intent extras and sets up the activity. A
 * GetMessageFromWX request must start MainActivity. A ShowMessageFromWX request whose app-extend
 * object carries text must show that text as a toast.
 */
package com.soltevan.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.ui.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WXEntryActivityTest extends AppTestBase {

    /** WeChat's intent to the app's entry screen, carrying the request in the open SDK's form. */
    private static WXEntryActivity fromWeChat(BaseReq req) {
        Bundle bundle = new Bundle();
        // toBundle writes the request in the SDK's own extras format, which is the form the entry
        // activity reads from its intent.
        req.toBundle(bundle);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void aMessageFromWeChatOpensTheAppAndAShownMessageSaysItsText() {
        WXEntryActivity asked = fromWeChat(new GetMessageFromWX.Req());
        Intent launch = shadowOf(asked).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        WXAppExtendObject extend = new WXAppExtendObject();
        // The extInfo of the app-extend object is the text that the activity must show.
        extend.extInfo = "来自微信的邀请";
        show.message = new WXMediaMessage(extend);
        fromWeChat(show);
        assertEquals("来自微信的邀请", ShadowToast.getTextOfLatestToast());
    }
}
