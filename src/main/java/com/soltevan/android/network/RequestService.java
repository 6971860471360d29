/*
 * Declares the app's POST calls as a Retrofit interface. Each method only describes a request: the
 * Call it returns sends nothing until execute() or enqueue() is called, and it can run only once.
 * Every method takes its endpoint through @Url, and an absolute address there replaces the
 * Retrofit base URL, so callers pass the matching RequestUrls method, for example answerListUrl()
 * for answerListRequest. The generic return type tells the converter what to build, which is why
 * list answers are written as nested types such as BasicResult<ArrayList<BillItem>>. A body the
 * converter cannot turn into that type reaches onFailure, not onResponse.
 */
package com.soltevan.android.network;

import com.soltevan.android.network.model.AnswerList;
import com.soltevan.android.network.model.ArticleDetail;
import com.soltevan.android.network.model.ArticleItem;
import com.soltevan.android.network.model.AudioDetail;
import com.soltevan.android.network.model.AudioList;
import com.soltevan.android.network.model.BannerItem;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.BillItem;
import com.soltevan.android.network.model.BindInfo;
import com.soltevan.android.network.model.CalendarIndex;
import com.soltevan.android.network.model.CaptchaResult;
import com.soltevan.android.network.model.CheckAccountResult;
import com.soltevan.android.network.model.ColumnInfo;
import com.soltevan.android.network.model.CommentDetail;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.network.model.CommentList;
import com.soltevan.android.network.model.ContackUsInfo;
import com.soltevan.android.network.model.IncomeResult;
import com.soltevan.android.network.model.InviteRankList;
import com.soltevan.android.network.model.LikeResult;
import com.soltevan.android.network.model.LoginInfo;
import com.soltevan.android.network.model.MasterItem;
import com.soltevan.android.network.model.MessageItem;
import com.soltevan.android.network.model.OrderDetail;
import com.soltevan.android.network.model.OrderItem;
import com.soltevan.android.network.model.OrderQueryResult;
import com.soltevan.android.network.model.QNToken;
import com.soltevan.android.network.model.QuestionCateItem;
import com.soltevan.android.network.model.QuestionDetail;
import com.soltevan.android.network.model.QuestionItem;
import com.soltevan.android.network.model.RedHintBean;
import com.soltevan.android.network.model.SignInResult;
import com.soltevan.android.network.model.UpdateVersion;
import com.soltevan.android.network.model.UploadResult;
import com.soltevan.android.network.model.UserAnswer;
import com.soltevan.android.network.model.UserQuestion;
import com.soltevan.android.network.model.UserSimple;
import com.soltevan.android.network.model.WantedPayInfo;
import com.soltevan.android.network.model.WantedPubResult;
import com.soltevan.android.network.model.WithdrawItem;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit service behind RequestManager. Every call posts the RequestParams map as a form to the
 * full URL from RequestUrls; uploadPicRequest posts a multipart body.
 */
public interface RequestService {

    /**
     * The answer is decoded straight into CommentList, not into the data of a BasicResult, so
     * whether it carries a status depends on CommentList itself.
     */
    @FormUrlEncoded
    @POST
    Call<CommentList> allCommentListRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<AnswerList>> answerListRequest(@Url String url, @FieldMap Map<String, String> params);

    /**
     * The ArticleDetail arrives as the wrapper's data and has a status field of its own, separate
     * from BasicResult's status.
     */
    @FormUrlEncoded
    @POST
    Call<BasicResult<ArticleDetail>> articleDetailRequest(@Url String url, @FieldMap Map<String, String> params);

    /**
     * data is expected as a list. An empty list and a missing data field are different results:
     * the second leaves getData() null.
     */
    @FormUrlEncoded
    @POST
    Call<BasicResult<ArrayList<BillItem>>> billListRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<BindInfo>> bindInfoRequest(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Its address comes from RequestUrls.calenderIndexUrl(), which is spelled differently from
     * this method, so a search for one name misses the other.
     */
    @FormUrlEncoded
    @POST
    Call<CalendarIndex> calendarIndexRequest(@Url String url, @FieldMap Map<String, String> params);

    /**
     * The CheckAccountResult in data has its own msg and alert_msg beside the wrapper's msg.
     */
    @FormUrlEncoded
    @POST
    Call<BasicResult<CheckAccountResult>> checkAccountRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<ColumnInfo>> columnInfoRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<CommentDetail>> commentDetailRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<LikeResult> commentLikeRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<ContackUsInfo>> contactUsRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<ArrayList<UserSimple>>> fansListRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<ArrayList<ArticleItem>>> getArticleListRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<ArrayList<BannerItem>>> getBannerListRequest(@Url String url, @FieldMap Map<String, String> params);

    /**
     * CaptchaResult extends BasicResult, so this answer can be passed to
     * RequestCallback.checkAccountInfo as it is, with status and msg read from the top level.
     */
    @FormUrlEncoded
    @POST
    Call<CaptchaResult> getCaptchaRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<WantedPayInfo>> getPayInfoRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<QNToken> getQNTokenRequest(@Url String url, @FieldMap Map<String, String> params);

    /**
     * getUserInfoRequest and registryRequest both decode into LoginInfo, so one handler type can
     * serve both answers.
     */
    @FormUrlEncoded
    @POST
    Call<LoginInfo> getUserInfoRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<ArrayList<CommentItem>>> hotCommentRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<IncomeResult>> incomeListRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<ArrayList<UserSimple>>> inviteMasterListRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<InviteRankList>> inviteRankListRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<ArrayList<MasterItem>>> masterListRequest(@Url String url, @FieldMap Map<String, String> params);

    /**
     * masterWantedAnswerRequest and hotCommentRequest both return lists of CommentItem, so one
     * item type serves both.
     */
    @FormUrlEncoded
    @POST
    Call<BasicResult<ArrayList<CommentItem>>> masterWantedAnswerRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<ArrayList<MessageItem>>> messageListRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<UserSimple>> myGrowthRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<OrderDetail>> orderDetailRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<ArrayList<OrderItem>>> orderListRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<OrderQueryResult>> orderQueryRequest(@Url String url, @FieldMap Map<String, String> params);

    /**
     * playRadioRequest and programListRequest decode AudioDetail and AudioList directly, without
     * the BasicResult wrapper.
     */
    @FormUrlEncoded
    @POST
    Call<AudioDetail> playRadioRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<AudioList> programListRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<ArrayList<QuestionCateItem>>> questionCateRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<QuestionDetail>> questionDetailRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BasicResult<ArrayList<QuestionItem>>> questionListRequest(@Url String url, @FieldMap Map<String, String> params);

    /**
     * RedHintBean is decoded straight from the top level of the answer.
     */
    @FormUrlEncoded
    @POST
    Call<RedHintBean> redHintRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<LoginInfo> registryRequest(@Url String url, @FieldMap Map<String, String> params);

    /**
     * data is typed here as a plain String, not as a model class.
     */
    @FormUrlEncoded
    @POST
    Call<BasicResult<String>> setInfoRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<SignInResult> signInRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<UpdateVersion> updateVersionRequest(@Url String url, @FieldMap Map<String, String> params);

    @POST
    Call<BasicResult<UploadResult>> uploadPicRequest(@Url String url, @Body MultipartBody body);

    @FormUrlEncoded
    @POST
    Call<UserAnswer> userAnswerRequest(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<UserQuestion> userQuestionRequest(@Url String url, @FieldMap Map<String, String> params);

    /**
     * WantedPubResult is decoded directly, not as the data of a BasicResult.
     */
    @FormUrlEncoded
    @POST
    Call<WantedPubResult> wantedPublishRequest(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Its address is withdrawListUrl(), and data is a list of WithdrawItem.
     */
    @FormUrlEncoded
    @POST
    Call<BasicResult<ArrayList<WithdrawItem>>> withdrawListRequest(@Url String url, @FieldMap Map<String, String> params);
}
