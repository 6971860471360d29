// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare: keeps what it is given and reports the share done on show().
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private static OnekeyShare sLast;

    private boolean ssoDisabled;
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;
    private String platform;
    private PlatformActionListener callback;

    /** Test hook: the last share that was shown, or null. */
    public static OnekeyShare last() {
        return sLast;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Unlike ShareSDK's OnekeyShare, which opens its share panel and calls back only after the
     * user shares or cancels, this stub ignores context and calls onComplete at once with an empty
     * result map.
     */
    public void show(Context context) {
        sLast = this;
        if (callback != null) {
            Platform plat = ShareSDK.getPlatform(platform);
            callback.onComplete(plat, Platform.ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public boolean isSsoDisabled() {
        return ssoDisabled;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getComment() {
        return comment;
    }

    public String getSite() {
        return site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public PlatformActionListener getCallback() {
        return callback;
    }
}
