/*
 * Builds the absolute addresses that callers hand to RequestService through its @Url argument. One
 * lazily created instance serves all callers, but it keeps no state. Each address method calls
 * host() again, so a change to the app.host property is seen by the next address built, while a
 * Call already created keeps the address it was given. host() always ends with a slash, which lets
 * each method add its "api/..." path without a separator of its own. The two invite-page methods
 * read a separate property and skip that slash check.
 */
package com.soltevan.android.network;

import com.soltevan.android.BuildConfig;

/**
 * Every API address, built as host() + "api/" + the method name without its trailing "Url".
 * The host is read from the system property app.host on each call, else BuildConfig.HOST_URL.
 */
public class RequestUrls {

    /**
     * Set on the first getInstance() call and never replaced afterwards. It holds no data, so
     * every address depends only on the property read at call time.
     */
    private static RequestUrls mInstance;

    /**
     * synchronized on the class so that two threads calling at the same moment cannot each create
     * an instance. The lock is taken on every call, even after the instance exists.
     */
    public synchronized static RequestUrls getInstance() {
        if (mInstance == null) mInstance = new RequestUrls();
        return mInstance;
    }

    /**
     * System.getProperty returns BuildConfig.HOST_URL when app.host is unset. For example, a value
     * "h" with no trailing slash becomes "h/", so loginUrl() yields "h/api/login". A value that
     * already ends in "/" is kept as it is.
     */
    private String host() {
        String host = System.getProperty("app.host", BuildConfig.HOST_URL);
        return host.endsWith("/") ? host : host + "/";
    }

    /**
     * No query string is added here. With a RequestService form call, the values travel in the
     * POST body instead.
     */
    public String acceptReplyUrl() {
        return host() + "api/acceptReply";
    }

    public String activityMessageUrl() {
        return host() + "api/activityMessage";
    }

    public String addExperienceUrl() {
        return host() + "api/addExperience";
    }

    public String allCommentDeleteUrl() {
        return host() + "api/allCommentDelete";
    }

    public String allCommentLikeUrl() {
        return host() + "api/allCommentLike";
    }

    /**
     * Same name as RequestService.allCommentListRequest, which decodes into CommentList.
     */
    public String allCommentListUrl() {
        return host() + "api/allCommentList";
    }

    public String allPostCommentUrl() {
        return host() + "api/allPostComment";
    }

    public String allReplyCommentUrl() {
        return host() + "api/allReplyComment";
    }

    public String answerDetailUrl() {
        return host() + "api/answerDetail";
    }

    /**
     * Same name as answerListRequest, whose data is an AnswerList.
     */
    public String answerListUrl() {
        return host() + "api/answerList";
    }

    public String answerMessageUrl() {
        return host() + "api/answerMessage";
    }

    public String answerSaveUrl() {
        return host() + "api/answerSave";
    }

    public String articleCancelCollectUrl() {
        return host() + "api/articleCancelCollect";
    }

    public String articleCollectUrl() {
        return host() + "api/articleCollect";
    }

    /**
     * Same name as articleDetailRequest, and the answer's data becomes an ArticleDetail.
     */
    public String articleDetailUrl() {
        return host() + "api/articleDetail";
    }

    public String articleLikeUrl() {
        return host() + "api/articleLike";
    }

    public String articleMessageUrl() {
        return host() + "api/articleMessage";
    }

    public String audioIntroUrl() {
        return host() + "api/audioIntro";
    }

    /**
     * Same name as billListRequest, which reads data as a list of BillItem.
     */
    public String billListUrl() {
        return host() + "api/billList";
    }

    /**
     * Same name as bindInfoRequest, whose data is a BindInfo.
     */
    public String bindInfoUrl() {
        return host() + "api/bindInfo";
    }

    public String bindPhoneUrl() {
        return host() + "api/bindPhone";
    }

    public String bindSnsUrl() {
        return host() + "api/bindSns";
    }

    /**
     * Spelled calender here but calendarIndexRequest in RequestService; that call takes this
     * address and decodes a CalendarIndex.
     */
    public String calenderIndexUrl() {
        return host() + "api/calenderIndex";
    }

    public String cancelCollectUrl() {
        return host() + "api/cancelCollect";
    }

    public String cancelFocusMasterUrl() {
        return host() + "api/cancelFocusMaster";
    }

    public String cancelOrderUrl() {
        return host() + "api/cancelOrder";
    }

    public String checkOldPhoneUrl() {
        return host() + "api/checkOldPhone";
    }

    public String checkPhoneStateUrl() {
        return host() + "api/checkPhoneState";
    }

    public String checkSnsStateUrl() {
        return host() + "api/checkSnsState";
    }

    public String cleanUnreadSystemMsgUrl() {
        return host() + "api/cleanUnreadSystemMsg";
    }

    public String cleanUnreadUrl() {
        return host() + "api/cleanUnread";
    }

    public String collectProgramUrl() {
        return host() + "api/collectProgram";
    }

    public String columnInfoUrl() {
        return host() + "api/columnInfo";
    }

    public String commentDetailUrl() {
        return host() + "api/commentDetail";
    }

    public String commentLikeUrl() {
        return host() + "api/commentLike";
    }

    public String commentListUrl() {
        return host() + "api/commentList";
    }

    public String contactUsUrl() {
        return host() + "api/contactUs";
    }

    public String deleteClientIdUrl() {
        return host() + "api/deleteClientId";
    }

    public String deleteOrderUrl() {
        return host() + "api/deleteOrder";
    }

    public String downloadNumsUrl() {
        return host() + "api/downloadNums";
    }

    /**
     * Same name as fansListRequest, whose data is a list of UserSimple; inviteMasterListRequest
     * decodes the same item type.
     */
    public String fansListUrl() {
        return host() + "api/fansList";
    }

    public String fastLoginUrl() {
        return host() + "api/fastLogin";
    }

    public String feedbackUrl() {
        return host() + "api/feedback";
    }

    public String focusMasterListUrl() {
        return host() + "api/focusMasterList";
    }

    public String focusMasterUrl() {
        return host() + "api/focusMaster";
    }

    public String followNumsUrl() {
        return host() + "api/followNums";
    }

    public String forgetPasswordUrl() {
        return host() + "api/forgetPassword";
    }

    public String getAlipayInfoUrl() {
        return host() + "api/getAlipayInfo";
    }

    /**
     * Same name as getArticleListRequest, which reads a list of ArticleItem.
     */
    public String getArticleListUrl() {
        return host() + "api/getArticleList";
    }

    /**
     * Same name as getBannerListRequest, which returns a list of BannerItem.
     */
    public String getBannerListUrl() {
        return host() + "api/getBannerList";
    }

    public String getCaptchaUrl() {
        return host() + "api/getCaptcha";
    }

    public String getPayInfoUrl() {
        return host() + "api/getPayInfo";
    }

    /**
     * Same name as getQNTokenRequest, which decodes a QNToken directly.
     */
    public String getQNTokenUrl() {
        return host() + "api/getQNToken";
    }

    public String getUserInfoUrl() {
        return host() + "api/getUserInfo";
    }

    public String goodsClickNumsUrl() {
        return host() + "api/goodsClickNums";
    }

    public String hotArticleUrl() {
        return host() + "api/hotArticle";
    }

    /**
     * Same name as hotCommentRequest, which returns a list of CommentItem.
     */
    public String hotCommentUrl() {
        return host() + "api/hotComment";
    }

    public String hotProgramUrl() {
        return host() + "api/hotProgram";
    }

    public String incomeListUrl() {
        return host() + "api/incomeList";
    }

    public String inviteMasterListUrl() {
        return host() + "api/inviteMasterList";
    }

    public String inviteMasterUrl() {
        return host() + "api/inviteMaster";
    }

    public String inviteRankListUrl() {
        return host() + "api/inviteRankList";
    }

    /** The invite pages, on the host of the app.invite.host setting, else the invite site; the caller appends the user id. */
    public String invitePageUrl() {
        // Reads app.invite.host, not app.host, and adds no missing slash. The value must end with
        // "/", or the path is glued onto the host: a value "h" gives "hinvitePage?user_id=". The
        // "api/" prefix of the other methods is not used here.
        return System.getProperty("app.invite.host", "https://app.invite-host.example/") + "invitePage?user_id=";
    }

    /**
     * Uses the same property and slash rule as invitePageUrl. The address also ends in "user_id=",
     * so the caller appends the id.
     */
    public String inviteRegPageUrl() {
        return System.getProperty("app.invite.host", "https://app.invite-host.example/") + "getInviteRegPage?user_id=";
    }

    public String isCanPlayUrl() {
        return host() + "api/isCanPlay";
    }

    public String loginUrl() {
        return host() + "api/login";
    }

    public String masterListUrl() {
        return host() + "api/masterList";
    }

    /**
     * Same name as masterWantedAnswerRequest, which also decodes a list of CommentItem.
     */
    public String masterWantedAnswerUrl() {
        return host() + "api/masterWantedAnswer";
    }

    public String myCollectUrl() {
        return host() + "api/myCollect";
    }

    public String myGrowthUrl() {
        return host() + "api/myGrowth";
    }

    public String myMessageUrl() {
        return host() + "api/myMessage";
    }

    public String orderDetailUrl() {
        return host() + "api/orderDetail";
    }

    public String orderListUrl() {
        return host() + "api/orderList";
    }

    public String orderQueryUrl() {
        return host() + "api/orderQuery";
    }

    public String playNumsUrl() {
        return host() + "api/playNums";
    }

    /**
     * Same name as playRadioRequest, whose AudioDetail is decoded without the BasicResult wrapper.
     */
    public String playRadioUrl() {
        return host() + "api/playRadio";
    }

    public String postCommentUrl() {
        return host() + "api/postComment";
    }

    public String previewWantedUrl() {
        return host() + "api/previewWanted";
    }

    public String programListUrl() {
        return host() + "api/programList";
    }

    public String programMessageUrl() {
        return host() + "api/programMessage";
    }

    public String programSearchUrl() {
        return host() + "api/programSearch";
    }

    public String questionCancelCollectUrl() {
        return host() + "api/questionCancelCollect";
    }

    public String questionCateUrl() {
        return host() + "api/questionCate";
    }

    public String questionCollectUrl() {
        return host() + "api/questionCollect";
    }

    public String questionDeleteUrl() {
        return host() + "api/questionDelete";
    }

    public String questionDetailUrl() {
        return host() + "api/questionDetail";
    }

    public String questionListUrl() {
        return host() + "api/questionList";
    }

    public String questionMessageUrl() {
        return host() + "api/questionMessage";
    }

    public String questionPublishUrl() {
        return host() + "api/questionPublish";
    }

    public String redHintUrl() {
        return host() + "api/redHint";
    }

    /**
     * Same name as registryRequest, whose answer is a LoginInfo, the same type as
     * getUserInfoRequest's.
     */
    public String registryUrl() {
        return host() + "api/registry";
    }

    public String searchArticleUrl() {
        return host() + "api/searchArticle";
    }

    public String setAvatarUrl() {
        return host() + "api/setAvatar";
    }

    public String setBirthDateUrl() {
        return host() + "api/setBirthDate";
    }

    public String setBirthPlaceUrl() {
        return host() + "api/setBirthPlace";
    }

    public String setGenderUrl() {
        return host() + "api/setGender";
    }

    public String setNicknameUrl() {
        return host() + "api/setNickname";
    }

    public String setSignatureUrl() {
        return host() + "api/setSignature";
    }

    public String shareNumsUrl() {
        return host() + "api/shareNums";
    }

    /**
     * Same name as signInRequest, which decodes directly into SignInResult.
     */
    public String signInUrl() {
        return host() + "api/signIn";
    }

    public String snsLoginUrl() {
        return host() + "api/snsLogin";
    }

    public String systemMsgDeleteUrl() {
        return host() + "api/systemMsgDelete";
    }

    public String systemMsgListUrl() {
        return host() + "api/systemMsgList";
    }

    public String unbindSnsUrl() {
        return host() + "api/unbindSns";
    }

    public String updateClientIdUrl() {
        return host() + "api/updateClientId";
    }

    public String updateMasterDescUrl() {
        return host() + "api/updateMasterDesc";
    }

    /**
     * Same name as updateVersionRequest, whose answer is an UpdateVersion.
     */
    public String updateVersionUrl() {
        return host() + "api/updateVersion";
    }

    public String uploadImageUrl() {
        return host() + "api/uploadImage";
    }

    public String userAnswerUrl() {
        return host() + "api/userAnswer";
    }

    public String userQuestionUrl() {
        return host() + "api/userQuestion";
    }

    public String wantedAnswerListUrl() {
        return host() + "api/wantedAnswerList";
    }

    public String wantedAnswerSaveUrl() {
        return host() + "api/wantedAnswerSave";
    }

    public String wantedPublishUrl() {
        return host() + "api/wantedPublish";
    }

    public String wantedQuestionDetailUrl() {
        return host() + "api/wantedQuestionDetail";
    }

    public String wantedQuestionListUrl() {
        return host() + "api/wantedQuestionList";
    }

    /**
     * Same name as withdrawListRequest, which returns a list of WithdrawItem.
     */
    public String withdrawListUrl() {
        return host() + "api/withdrawList";
    }

    public String withdrawSubmitUrl() {
        return host() + "api/withdrawSubmit";
    }
}
