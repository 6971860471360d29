/*
 * Builds the parameter maps sent with API requests. A single shared instance holds the device id
 * and app version captured by init. commonParamMap starts every map with these plus the login
 * token and client id, and each endpoint builder then adds its own keys through the putMap
 * overloads, which silently drop missing values. Call init with a Context before building any map;
 * otherwise devid is left out and app_ver is stored as null. Every builder returns a new map, so a
 * caller can change one without affecting another.
 */
package com.soltevan.android.network;

import android.content.Context;
import android.text.TextUtils;

import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    /**
     * Set only by init; it stays null until then, and commonParamMap treats null as absent.
     */
    private String mDevid;
    /**
     * Also set by init; unlike the device id, it goes into every common map even when it is null.
     */
    private String mVersion;

    /**
     * Created lazily by getInstance; because that method is synchronized, concurrent first calls
     * still create just one instance.
     */
    private static RequestParams mInstance = null;

    public static synchronized RequestParams getInstance(){
        if (mInstance == null){
            mInstance = new RequestParams();
        }

        return mInstance;
    }

    /**
     * Calling init again refreshes both values; maps built later use the new values, while maps
     * already built keep the old ones.
     */
    public void init(Context context){
        mDevid = SystemUtils.genDevid(context);
        mVersion = SystemUtils.getAppVersion(context);
    }

    /**
     * 往param中加入新的变量
     */
    public void putMap(HashMap<String, String> param, String key, String value){
        // A null map makes the call a no-op rather than throwing, so the builders need no null
        // checks.
        if (param == null){
            return;
        }
        // Null and empty strings are dropped, so a blank optional field is left out of the map
        // instead of being sent empty; a string of only spaces is still sent.
        if (value == null || value.isEmpty()){
            return;
        }

        param.put(key, value);
    }

    public void putMap(HashMap<String, String> param, String key, int value){
        if (param == null){
            return;
        }
        // Any negative number counts as missing and is skipped, while 0 is kept: putMap(p, "page",
        // -1) adds nothing, and putMap(p, "page", 0) adds "0".
        if (value <= -1){
            return;
        }

        param.put(key, String.valueOf(value));
    }

    public void putMap(HashMap<String, String> param, String key, long value){
        if (param == null){
            return;
        }
        // Same negative-means-missing rule as the int overload, applied to longs such as
        // timestamps.
        if (value <= -1){
            return;
        }

        param.put(key, String.valueOf(value));
    }

    /**
     * 构建统一的参数
     */
    public HashMap<String, String> commonParamMap(){
        // A fresh map per call; each builder below adds to it and returns it directly.
        HashMap<String, String> paramsMap = new HashMap<>();

        // The token is added only when SharedUtils reports a logged-in user, so requests made
        // while logged out carry no access_token key.
        if (SharedUtils.isUserLogin()){
            paramsMap.put("access_token", SharedUtils.getAccessToken());
        }

        // TextUtils.isEmpty covers both null (init not yet called) and an empty id.
        if (!TextUtils.isEmpty(mDevid)){
            paramsMap.put("devid", mDevid);
        }

        String clientId = SharedUtils.getClientId();
        if (!TextUtils.isEmpty(clientId)) {
            paramsMap.put("client_id", clientId);
        }

        // This put is unconditional, so the app_ver key is always present, even when its value is
        // null.
        paramsMap.put("app_ver", mVersion);

        return paramsMap;
    }

    public Map<String, String> listParam(int page, int pagesize){
        // Both paging values go through the int overload, so passing -1 omits the key while page 0
        // is sent as "0".
        HashMap<String , String> params = commonParamMap();
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);

        return params;
    }

    public Map<String, String> getCaptchaParam(String phone, int type){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "phone", phone);
        // send_type follows the int rule and is omitted when negative; phone is omitted only when
        // it is null or empty.
        putMap(params, "send_type", type);

        return params;
    }

    /**
     * Sends the same phone and msg_code pair as checkPhoneStateParam; each key is dropped on its
     * own when blank.
     */
    public Map<String, String> fastLoginParam(String phone, String msgCode){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "phone", phone);
        putMap(params, "msg_code", msgCode);

        return params;
    }

    /**
     * The password is added exactly as given; putMap does no trimming or encoding.
     */
    public Map<String, String> loginParam(String phone, String password){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "phone", phone);
        putMap(params, "password", password);

        return params;
    }

    /**
     * Uses the login keys plus msg_code; a blank argument simply disappears from the map rather
     * than failing here.
     */
    public Map<String, String> registryParam(String phone, String msgCode, String password){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "phone", phone);
        putMap(params, "msg_code", msgCode);
        putMap(params, "password", password);

        return params;
    }

    public Map<String, String> bindPhoneParam(String phone, String msgCode, String password, String userId){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "phone", phone);
        putMap(params, "msg_code", msgCode);
        putMap(params, "password", password);
        putMap(params, "user_id", userId);

        return params;
    }

    /**
     * snsFrom is an int and is dropped when negative; the order of the puts does not matter,
     * because HashMap keeps no order.
     */
    public Map<String, String> snsLoginParam(int snsFrom, String openId, String username, String imgUrl, String unionId){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "sns_from", snsFrom);
        putMap(params, "username", username);
        putMap(params, "img_url", imgUrl);
        putMap(params, "openid", openId);
        putMap(params, "unionid", unionId);

        return params;
    }

    /**
     * Each single-field setter from here on adds one key to the common ones; a null or empty value
     * leaves only the common keys.
     */
    public Map<String, String> setNicknameParam(String nickname){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "nickname", nickname);

        return params;
    }

    public Map<String, String> setSignatureParam(String signature){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "signature", signature);

        return params;
    }

    public Map<String, String> setGenderParam(String gender){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "gender", gender);

        return params;
    }

    public Map<String, String> setBirthDateParam(String birthDate){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "birthdate", birthDate);

        return params;
    }

    public Map<String, String> setBirthPlaceParam(String birthPlace){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "birthplace", birthPlace);

        return params;
    }

    /**
     * version is a separate key from the common app_ver, so both are sent when version is
     * non-empty.
     */
    public Map<String, String> feedbackParam(String type, String content, String imgUrl, String version){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "type", type);
        putMap(params, "content", content);
        putMap(params, "img_url", imgUrl);
        putMap(params, "version", version);

        return params;
    }

    public Map<String, String> calendarIndexParam(long time){
        HashMap<String , String> params = commonParamMap();
        // time uses the long overload: 0 is kept and a negative value omits the key.
        putMap(params, "time", time);

        return params;
    }

    public Map<String, String> programInfoParam(String programId){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "program_id", programId);

        return params;
    }

    /**
     * type is an int, so a type of 0 is sent while program_id is dropped only when blank.
     */
    public Map<String, String> shareNumParam(int type, String programId){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "type", type);
        putMap(params, "program_id", programId);

        return params;
    }

    public Map<String, String> goodsIdParam(String goodsId){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "good_id", goodsId);

        return params;
    }

    public Map<String, String> columnInfoParam(String authorId){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "author_id", authorId);

        return params;
    }

    /**
     * sort is a string, so an empty sort omits sort_type entirely while the paging keys remain.
     */
    public Map<String, String> programListParam(String authorId, int page, int pagesize, String sort){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "author_id", authorId);
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);
        putMap(params, "sort_type", sort);

        return params;
    }

    public Map<String, String> commentListParam(String programId, int page, int pagesize){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "program_id", programId);
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);

        return params;
    }

    public Map<String, String> commentLikeParam(String postId){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "post_id", postId);

        return params;
    }

    public Map<String, String> postCommentParam(String programId, String comment){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "program_id", programId);
        putMap(params, "content", comment);

        return params;
    }

    /**
     * This three-string overload sends program_id and post_id; the four-argument overload below
     * sends pmulti_id, multi_id and an int type, so the argument types choose the key set.
     */
    public Map<String, String> replyCommentParam(String programId, String postId, String comment){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "program_id", programId);
        putMap(params, "content", comment);
        putMap(params, "post_id", postId);

        return params;
    }

    public Map<String, String> programHotParam(String authorId){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "author_id", authorId);

        return params;
    }

    public Map<String, String> programSearchParam(String keyword, String authorId, int page, int pagesize){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "keyword", keyword);
        putMap(params, "author_id", authorId);
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);

        return params;
    }

    public Map<String, String> articleSearchParam(String keyword, int page, int pagesize){
        HashMap<String , String> params = commonParamMap();
        // This builder sends key_word, while programSearchParam sends keyword; each key is sent
        // exactly as written.
        putMap(params, "key_word", keyword);
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);

        return params;
    }

    public Map<String, String> setAvatarParam(String imgUrl){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "img_url", imgUrl);

        return params;
    }

    /**
     * multi_id together with an int type identifies the item; the same pair recurs in the comment
     * and like builders below.
     */
    public Map<String, String> articleDetailParam(String multiId, int type){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "multi_id", multiId);
        putMap(params, "type", type);

        return params;
    }

    public Map<String, String> allCommentListParam(String multiId, int type, int page, int pagesize){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "multi_id", multiId);
        putMap(params, "type", type);
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);

        return params;
    }

    public Map<String, String> writeCommentParam(String multiId, int type, String content){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "multi_id", multiId);
        putMap(params, "type", type);
        putMap(params, "content", content);

        return params;
    }

    /**
     * pmulti_id names the parent entry and multi_id the target; either one is dropped
     * independently when blank.
     */
    public Map<String, String> replyCommentParam(String pmultiId, String multiId, int type, String content){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "pmulti_id", pmultiId);
        putMap(params, "multi_id", multiId);
        putMap(params, "type", type);
        putMap(params, "content", content);

        return params;
    }

    /**
     * Sends only the parent id and type; a negative type leaves just pmulti_id and the common
     * keys.
     */
    public Map<String, String> deleteCommentParam(String pmultiId, int type){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "pmulti_id", pmultiId);
        putMap(params, "type", type);

        return params;
    }

    public Map<String, String> articleLikeParam(String multiId, int type){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "multi_id", multiId);
        putMap(params, "type", type);

        return params;
    }

    /**
     * Pages through entries under one pmulti_id; page and pagesize follow the usual rule that a
     * negative value omits the key.
     */
    public Map<String, String> commentDetailParam(String pmultiId, int type, int page, int pagesize){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "pmulti_id", pmultiId);
        putMap(params, "type", type);
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);

        return params;
    }

    public Map<String, String> favoriteListParam(int type, int page, int pagesize){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "type", type);
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);

        return params;
    }

    /**
     * ids is passed through as one string, so any joining of several ids happens before this call.
     */
    public Map<String, String> systemMsgDeleteParam(String ids){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "system_ids", ids);

        return params;
    }

    public Map<String, String> updateVersionParam(String version){
        HashMap<String , String> params = commonParamMap();
        // Overwrites the common app_ver with the given version; when version is null or empty, the
        // value from init stays in place.
        putMap(params, "app_ver", version);

        return params;
    }

    public Map<String, String> updateClientIdParam(String clientId){
        HashMap<String , String> params = commonParamMap();
        // Likewise replaces the common client_id, or keeps the stored one when clientId is blank.
        putMap(params, "client_id", clientId);

        return params;
    }

    public Map<String, String> cleanMessageParam(int type, int messageType){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "type", type);
        // messageType is sent under answer_type, and type under type; each is dropped
        // independently when negative.
        putMap(params, "answer_type", messageType);

        return params;
    }

    /**
     * group_id is an int, so group 0 is sent and only a negative group omits the key.
     */
    public Map<String, String> questionListParam(int group_id, int page, int pagesize){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "group_id", group_id);
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);

        return params;
    }

    public Map<String, String> questionPublishParam(int group_id, int anonymous, String title, String content, String pic){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "group_id", group_id);
        // anonymous is an int, so 0 is sent and only a negative value leaves the key out.
        putMap(params, "anonymous", anonymous);
        putMap(params, "title", title);
        putMap(params, "content", content);
        putMap(params, "pic", pic);

        return params;
    }

    public Map<String, String> questionDetailParam(String interlocutId){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "interlocut_id", interlocutId);

        return params;
    }

    /**
     * The key interlocut_id here is shorter than the interlocution_bounty_id key used by the
     * wanted builders.
     */
    public Map<String, String> answerListParam(String interlocutId, int page, int pagesize){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "interlocut_id", interlocutId);
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);

        return params;
    }

    public Map<String, String> answerSaveParam(String interlocutId, String content){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "interlocut_id", interlocutId);
        putMap(params, "content", content);

        return params;
    }

    /**
     * user_id is a string and is dropped only when null or empty.
     */
    public Map<String, String> userQuestionParam(String userId, int page, int pagesize){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "user_id", userId);
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);

        return params;
    }

    public Map<String, String> answerDetailParam(String answerId, int page, int pagesize){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "answer_id", answerId);
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);

        return params;
    }

    /**
     * Uses questionPublishParam's five keys plus master_id and price; price is a string and is
     * sent as given, with no numeric check.
     */
    public Map<String, String> wantedPublishParam(int group_id, int anonymous, String title, String content, String pic, String masterId, String price){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "master_id", masterId);
        putMap(params, "title", title);
        putMap(params, "content", content);
        putMap(params, "pic", pic);
        putMap(params, "group_id", group_id);
        putMap(params, "anonymous", anonymous);
        putMap(params, "price", price);

        return params;
    }

    /**
     * payType follows the int rule; out_trade_no is the same key that orderParam and
     * orderQueryParam send.
     */
    public Map<String, String> getPayInfoParam(int payType, String outTradeNo){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "pay_type", payType);
        putMap(params, "out_trade_no", outTradeNo);

        return params;
    }

    public Map<String, String> wantedQuestionListParam(int type, int page, int pagesize){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "type", type);
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);

        return params;
    }

    public Map<String, String> acceptReplyParam(String commentInterlocutId){
        HashMap<String , String> params = commonParamMap();
        // The id fills comment_interlocution_bounty_id, the only builder that uses this key.
        putMap(params, "comment_interlocution_bounty_id", commentInterlocutId);

        return params;
    }

    public Map<String, String> orderListParam(int type, int page, int pagesize){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "type", type);
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);

        return params;
    }

    public Map<String, String> orderParam(String outTradeNo){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "out_trade_no", outTradeNo);

        return params;
    }

    public Map<String, String> withdrawSubmitParam(String amount){
        HashMap<String , String> params = commonParamMap();
        // The amount is sent as a string under withdraw_money, without formatting.
        putMap(params, "withdraw_money", amount);

        return params;
    }

    public Map<String, String> previewWantedParam(String wantedId){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "interlocution_bounty_id", wantedId);

        return params;
    }

    public Map<String, String> inviteMasterListParam(int type, int page, int pagesize){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "type", type);
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);

        return params;
    }

    public Map<String, String> masterWantedAnswerParam(int type, int page, int pagesize){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "type", type);
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);

        return params;
    }

    public Map<String, String> focusMasterParam(String userId){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "user_id", userId);

        return params;
    }

    public Map<String, String> setMasterDescParam(String detail){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "detail", detail);

        return params;
    }

    public Map<String, String> inviteMasterParam(String masterId, String wantedId){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "master_id", masterId);
        // wantedId is sent under interlocboun_id, while previewWantedParam sends a wanted id under
        // interlocution_bounty_id.
        putMap(params, "interlocboun_id", wantedId);

        return params;
    }

    public Map<String, String> addExperienceParam(int type){
        HashMap<String , String> params = commonParamMap();
        // A negative type leaves only the common keys.
        putMap(params, "type", type);

        return params;
    }

    /**
     * out_trade_no plus an int type; type 0 is sent.
     */
    public Map<String, String> orderQueryParam(String outTradeNo, int type){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "out_trade_no", outTradeNo);
        putMap(params, "type", type);

        return params;
    }

    public Map<String, String> inviteRankListParam(int type, int page, int pagesize){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "type", type);
        putMap(params, "page", page);
        putMap(params, "pagesize", pagesize);

        return params;
    }

    public Map<String, String> unbindSnsParam(int type){
        HashMap<String , String> params = commonParamMap();
        // The int argument goes under from_sns, as it does in checkSnsStateParam and bindSnsParam.
        putMap(params, "from_sns", type);

        return params;
    }

    public Map<String, String> checkPhoneStateParam(String phone, String captcha){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "phone", phone);
        putMap(params, "msg_code", captcha);

        return params;
    }

    /**
     * openid and unionid are each dropped on their own when blank, so a caller may send just one
     * of them.
     */
    public Map<String, String> checkSnsStateParam(int type, String openId, String unionid){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "from_sns", type);
        putMap(params, "openid", openId);
        putMap(params, "unionid", unionid);

        return params;
    }

    public Map<String, String> bindSnsParam(int type, String userId, String openId, String unionId, String userName, int loginType){
        HashMap<String , String> params = commonParamMap();
        // type fills from_sns and loginType fills type; both are ints, so each is dropped
        // independently when negative.
        putMap(params, "from_sns", type);
        putMap(params, "user_id", userId);
        putMap(params, "openid", openId);
        putMap(params, "unionid", unionId);
        putMap(params, "username", userName);
        putMap(params, "type", loginType);

        return params;
    }

    public Map<String, String> bindPhoneNumParam(String phone, String password, int loginType, String snsUserId){
        HashMap<String , String> params = commonParamMap();
        putMap(params, "phone", phone);
        putMap(params, "password", password);
        // loginType is sent as type and snsUserId as user_id.
        putMap(params, "type", loginType);
        putMap(params, "user_id", snsUserId);

        return params;
    }
}
