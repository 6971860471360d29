/*
 * Shows the ShareSDK one-key share dialog, either for a ShareBean or for a single image. The bean
 * overload fills in defaults for a missing title, link, summary or image, and adds a relative
 * image path to the service host. For Sina Weibo the link goes into the text and the separate url
 * is left empty. A non-empty platform is passed to setPlatform, and an empty one leaves it unset.
 * A completed share adds share experience through GlobalInfo, while an error, or an exception
 * while setting up the dialog, shows the share_error toast.
 */
package com.soltevan.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.soltevan.android.R;
import com.soltevan.android.config.Constants;
import com.soltevan.android.network.model.ShareBean;
import com.soltevan.android.ui.GlobalInfo;

import java.util.HashMap;

/**
 * 实现一键分享功能
 */

public class OneKeyShareManager {
    /**
     * shareType picks the image: 3 uses the radio picture and any other value the normal picture.
     * Types 3, 5 and 6 also count a share.
     */
    public static void showShare(final Context context, String platform, ShareBean shareBean, final int shareType) {
        if(shareBean == null) {
            Toast.makeText(context, R.string.share_no_data, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            final OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();

            if(!TextUtils.isEmpty(shareBean.getName())) {
                oks.setTitle(shareBean.getName());
            } else {
                oks.setTitle(context.getString(R.string.default_column_name));
            }

            String shareUrl = shareBean.getUrl();
            if(TextUtils.isEmpty(shareUrl)) {
                shareUrl = "http://www.share-site.example";
            }
            oks.setTitleUrl(shareUrl);

            String shareText = shareBean.getSummary();
            if(TextUtils.isEmpty(shareText)) {
                shareText = context.getString(R.string.default_summary);
            }
            // platform must not be null: equals would throw, the catch below would show
            // share_error, and no dialog would appear.
            if ( platform.equals(SinaWeibo.NAME) ) {
                oks.setText(shareText + " " + shareUrl);
            } else {
                oks.setText(shareText);
            }

            String shareImage;
            if(shareType == 3) {
                shareImage = shareBean.getRadio_pic();
            } else {
                shareImage = shareBean.getPic();
            }
            if(TextUtils.isEmpty(shareImage)) {
                shareImage = "http://admin.audio-app.example:8100/img/share.png";
            }
            //相对路径补全为完整地址
            shareImage = shareImage.startsWith("http") ? shareImage : "http://service.audio-app.example:8100/" + shareImage;
            oks.setImageUrl(shareImage);

            if(!platform.equals(SinaWeibo.NAME)) {
                oks.setUrl(shareUrl);
            } else {
                // 新浪微博的链接已附在分享文字中，不单独设置url
                oks.setUrl("");
            }

            //comment是对这条分享的评论
            oks.setComment("");
            //site是分享此内容的网站名称
            oks.setSite("示例电台");
            //siteUrl是分享此内容的网站地址
            oks.setSiteUrl("http://www.share-site.example");

            if(!platform.equals("")) {
                oks.setPlatform(platform);
            }
            // The count goes up before the dialog opens, so a share that is cancelled or fails is
            // still counted.
            if(shareType == 3 || shareType == 5 || shareType == 6) {
                GlobalInfo.getInstance().shareNumsAdd(shareBean, shareType);
            }

            // Only a completed share earns experience; cancelling does nothing and an error shows
            // a toast.
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    GlobalInfo.getInstance().addExperience(Constants.EXPERIENCE_SHARE);
                }
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Toast.makeText(context, R.string.share_error, Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onCancel(Platform platform, int i) {
                }
            });
            oks.show(context);

        } catch (Exception e) {
            Toast.makeText(context, R.string.share_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Image-only overload: no title, text or link is set, and an empty picUrl shows share_no_data
     * instead of opening the dialog.
     */
    public static void showShare(final Context context, String platform, final String picUrl) {
        if(TextUtils.isEmpty(picUrl)) {
            Toast.makeText(context, R.string.share_no_data, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            final OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();

            String shareImage = picUrl;
            //相对路径补全为完整地址
            shareImage = shareImage.startsWith("http") ? shareImage : "http://service.audio-app.example:8100/" + shareImage;
            oks.setImageUrl(shareImage);

            oks.setUrl("");

            //comment是对这条分享的评论
            oks.setComment("");
            //site是分享此内容的网站名称
            oks.setSite("示例电台");
            //siteUrl是分享此内容的网站地址
            oks.setSiteUrl("http://www.share-site.example");

            // As in the bean overload, an empty string leaves the platform unset, and a null
            // platform makes equals throw, which ends in the share_error toast.
            if(!platform.equals("")) {
                oks.setPlatform(platform);
            }

            // Same outcome handling as the bean overload: experience on completion, a toast on
            // error, nothing on cancel.
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    GlobalInfo.getInstance().addExperience(Constants.EXPERIENCE_SHARE);
                }
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Toast.makeText(context, R.string.share_error, Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onCancel(Platform platform, int i) {
                }
            });
            oks.show(context);

        } catch (Exception e) {
            Toast.makeText(context, R.string.share_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
