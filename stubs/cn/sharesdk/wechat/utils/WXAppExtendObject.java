// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXAppExtendObject: app-extend media with its extInfo.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
