/*
 * Wraps a Retrofit service in a lazily created singleton, so callers can start an HTTP request
 * with one method call and get the parsed result back through a retrofit2 Callback. init builds
 * the OkHttp client and the RequestService proxy, and it has to run before any request method,
 * because every request method calls through mRequestService. Each request method takes an
 * endpoint address from RequestUrls and an argument map from RequestParams. It passes both to the
 * RequestService method whose declared response type it wants parsed, and enqueues the call
 * asynchronously. Image upload builds a multipart form instead of passing a map, and list
 * arguments are packed into a JSON array string before they reach RequestParams.
 */
package com.soltevan.android.network;

import android.content.Context;
import android.text.TextUtils;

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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps no per-request state; the only mutable fields are the singleton reference, written by
 * getInstance, and the service proxy and static context, both written by init.
 */
public class RequestManager {

    /**
     * Null until the first getInstance call; every later call returns this same object.
     */
    private static RequestManager mInstance;
    /**
     * Seconds; init applies it to both the connect and the read timeout. The write timeout is not
     * set here, so it keeps OkHttp's default.
     */
    private final int SOCKET_TIMEOUT = 15;
    /**
     * Built in init and null before then, so a request method called before init throws
     * NullPointerException. A second init replaces it with a proxy over a new client.
     */
    private RequestService mRequestService;
    /**
     * Public and static, so code can read it without an instance; it stays null until init has
     * run.
     */
    public static Context mContext;

    /**
     * Synchronized on the class, so two threads racing on the first call cannot each create an
     * instance. The returned object cannot send requests until init has been called on it.
     */
    public synchronized static RequestManager getInstance() {
        if (mInstance == null) mInstance = new RequestManager();
        return mInstance;
    }

    /**
     * Builds the stack in order: OkHttp client, then Retrofit over that client, then the
     * RequestService proxy. Calling it again builds a fresh client and service and replaces the
     * previous ones.
     */
    public void init(Context context) {
        // Storing the application context instead of the argument keeps this static field from
        // holding on to a shorter-lived component such as an Activity.
        mContext = context.getApplicationContext();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // With SOCKET_TIMEOUT at 15, a connect that stalls fails after 15 s, and a read fails when
        // no bytes arrive for 15 s; retryOnConnectionFailure lets OkHttp retry certain
        // connection-level failures.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(SOCKET_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(SOCKET_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
        // Registered as an application interceptor, so it sees each call once, before OkHttp's own
        // retry and redirect handling.
        builder.addInterceptor(new CustomInterceptor());
        OkHttpClient okHttpClient = builder.build();
        // GsonConverterFactory makes Retrofit parse each response body with Gson into the generic
        // type declared by the RequestService method, which is why the methods below pick a
        // service method by the model they expect back.
        mRequestService = createService(RequestService.class, new Retrofit.Builder().client(okHttpClient).baseUrl("https://app.example/").addConverterFactory(GsonConverterFactory.create()));
    }

    /**
     * Builds Retrofit from the supplied builder and returns a proxy implementing serviceClass; the
     * builder must already carry a base URL, or Retrofit's build() throws IllegalStateException.
     */
    public <T> T createService(Class<T> serviceClass, Retrofit.Builder builder) {
        return builder.build().create(serviceClass);
    }

    /**
     * Like every request method here, it returns at once; the result or failure arrives later
     * through the callback, which Retrofit on Android delivers on the main thread.
     */
    public void getCaptchaRequest(Callback<CaptchaResult> callback, String phoneNum, int type) {
        mRequestService.getCaptchaRequest(RequestUrls.getInstance().getCaptchaUrl(), RequestParams.getInstance().getCaptchaParam(phoneNum, type)).enqueue(callback);
    }

    /**
     * The six sign-in and account methods from here through forgetPasswordRequest all use the
     * service method registryRequest, because each reply parses as LoginInfo; only the URL and the
     * parameter map differ.
     */
    public void fastLoginRequest(Callback<LoginInfo> callback, String phone, String code) {
        mRequestService.registryRequest(RequestUrls.getInstance().fastLoginUrl(), RequestParams.getInstance().fastLoginParam(phone, code)).enqueue(callback);
    }

    public void loginRequest(Callback<LoginInfo> callback, String account, String password) {
        mRequestService.registryRequest(RequestUrls.getInstance().loginUrl(), RequestParams.getInstance().loginParam(account, password)).enqueue(callback);
    }

    /**
     * All five arguments go to snsLoginParam unchanged; this method does no null or empty checks
     * of its own.
     */
    public void snsLoginRequest(Callback<LoginInfo> callback, int type, String openId, String nickName, String headImgUrl, String unionId) {
        mRequestService.registryRequest(RequestUrls.getInstance().snsLoginUrl(), RequestParams.getInstance().snsLoginParam(type, openId, nickName, headImgUrl, unionId)).enqueue(callback);
    }

    public void registryRequest(Callback<LoginInfo> callback, String phone, String code, String password) {
        mRequestService.registryRequest(RequestUrls.getInstance().registryUrl(), RequestParams.getInstance().registryParam(phone, code, password)).enqueue(callback);
    }

    /**
     * Posts to the same URL as registryRequest; only the parameter map differs, built by
     * bindPhoneParam with the extra openId.
     */
    public void bindPhoneRequest(Callback<LoginInfo> callback, String phone, String code, String password, String openId) {
        mRequestService.registryRequest(RequestUrls.getInstance().registryUrl(), RequestParams.getInstance().bindPhoneParam(phone, code, password, openId)).enqueue(callback);
    }

    /**
     * Has its own URL but the same registryParam builder as registration, so phone, code and new
     * password travel in the same parameter layout.
     */
    public void forgetPasswordRequest(Callback<LoginInfo> callback, String phone, String code, String password) {
        mRequestService.registryRequest(RequestUrls.getInstance().forgetPasswordUrl(), RequestParams.getInstance().registryParam(phone, code, password)).enqueue(callback);
    }

    /**
     * Takes no arguments, so the request carries only commonParamMap, like several other
     * argument-free calls below.
     */
    public void getUserInfoRequest(Callback<LoginInfo> callback) {
        mRequestService.getUserInfoRequest(RequestUrls.getInstance().getUserInfoUrl(), RequestParams.getInstance().commonParamMap()).enqueue(callback);
    }

    /**
     * The setters for nickname, signature, gender, birth date and birth place all reuse
     * registryRequest, so each replies with a LoginInfo rather than a bare result.
     */
    public void setNickNameRequest(Callback<LoginInfo> callback, String nickName) {
        mRequestService.registryRequest(RequestUrls.getInstance().setNicknameUrl(), RequestParams.getInstance().setNicknameParam(nickName)).enqueue(callback);
    }

    public void setSignatureRequest(Callback<LoginInfo> callback, String content) {
        mRequestService.registryRequest(RequestUrls.getInstance().setSignatureUrl(), RequestParams.getInstance().setSignatureParam(content)).enqueue(callback);
    }

    public void setGenderRequest(Callback<LoginInfo> callback, String gender) {
        mRequestService.registryRequest(RequestUrls.getInstance().setGenderUrl(), RequestParams.getInstance().setGenderParam(gender)).enqueue(callback);
    }

    public void setBirthDateRequest(Callback<LoginInfo> callback, String birthDate) {
        mRequestService.registryRequest(RequestUrls.getInstance().setBirthDateUrl(), RequestParams.getInstance().setBirthDateParam(birthDate)).enqueue(callback);
    }

    public void setBirthPlaceRequest(Callback<LoginInfo> callback, String birthPlace) {
        mRequestService.registryRequest(RequestUrls.getInstance().setBirthPlaceUrl(), RequestParams.getInstance().setBirthPlaceParam(birthPlace)).enqueue(callback);
    }

    /**
     * Assembles a multipart form in a fixed order: the common parameters, then a type field
     * carrying fileType as decimal text (2 becomes "2"), then the image part named pic.
     */
    public void uploadImageRequest(Callback<BasicResult<UploadResult>> callback, ProgressListener progressListener, String fileName, byte[] fileBytes, int fileType) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM sets the multipart/form-data content type that form-field uploads use; OkHttp's
        // default would be multipart/mixed.
        builder.setType(MultipartBody.FORM);
        // The returned builder is ignored because addParam mutates the same builder in place.
        addParam(builder, RequestParams.getInstance().commonParamMap(), fileType);
        addImageParam(progressListener, builder, fileName, fileBytes);
        // OkHttp's build() throws IllegalStateException when no part has been added, which happens
        // if commonParamMap is null or empty and addImageParam skipped the image.
        MultipartBody requestBody = builder.build();
        mRequestService.uploadPicRequest(RequestUrls.getInstance().uploadImageUrl(), requestBody).enqueue(callback);
    }

    /**
     * Copies every entry of paramMap into a text form field, then appends type. When paramMap is
     * null or empty, nothing is added, not even the type field. Both branches return the builder
     * that came in.
     */
    private MultipartBody.Builder addParam(MultipartBody.Builder builder, Map<String, String> paramMap, int type) {
        if (paramMap != null && !paramMap.isEmpty()) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            // Form parts are appended, never replaced, so a map key also named type would yield
            // two type fields in the body.
            builder.addFormDataPart("type", String.valueOf(type));
            return builder;
        }
        return builder;
    }

    /**
     * Adds one file part named pic, or nothing when filename is null or empty or imageBytes is
     * null. An empty but non-null array still produces a zero-length part.
     */
    private MultipartBody.Builder addImageParam(ProgressListener progressListener, MultipartBody.Builder builder, String filename, byte[] imageBytes) {
        if (TextUtils.isEmpty(filename) || imageBytes == null) return builder;
        // The media type is fixed at image/jpeg whatever the bytes hold, and the server sees that
        // value in the part's Content-Type header.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), imageBytes);
        // The wrapper, not the plain body, is what goes into the form, so progressListener is
        // attached to the bytes actually sent.
        RequestBodyProgress requestBodyProgress = new RequestBodyProgress(requestBody, progressListener);
        // filename becomes the filename attribute of the part's Content-Disposition header, next
        // to the field name pic.
        builder.addFormDataPart("pic", filename, requestBodyProgress);
        return builder;
    }

    private String arrayToJson(ArrayList<String> list) {
        if (list != null && !list.isEmpty()) {
            Gson gson = new Gson();
            return gson.toJson(list);
        }
        return null;
    }

    public void contactUsRequest(Callback<BasicResult<ContackUsInfo>> callback) {
        mRequestService.contactUsRequest(RequestUrls.getInstance().contactUsUrl(), RequestParams.getInstance().commonParamMap()).enqueue(callback);
    }

    /**
     * imgList goes through arrayToJson first, so an empty image list reaches feedbackParam as
     * null.
     */
    public void feedbackRequest(Callback<BasicResult<String>> callback, String type, String content, ArrayList<String> imgList, String version) {
        String imageStr = arrayToJson(imgList);
        mRequestService.setInfoRequest(RequestUrls.getInstance().feedbackUrl(), RequestParams.getInstance().feedbackParam(type, content, imageStr, version)).enqueue(callback);
    }

    public void calendarIndexRequest(Callback<CalendarIndex> callback, long month) {
        mRequestService.calendarIndexRequest(RequestUrls.getInstance().calenderIndexUrl(), RequestParams.getInstance().calendarIndexParam(month)).enqueue(callback);
    }

    /**
     * Cancel collect, collect, play, download and follow counts all send programInfoParam through
     * setInfoRequest, differ only in URL, and read the reply as BasicResult<String>.
     */
    public void cancelCollectRequest(Callback<BasicResult<String>> callback, String programId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().cancelCollectUrl(), RequestParams.getInstance().programInfoParam(programId)).enqueue(callback);
    }

    public void collectProgramRequest(Callback<BasicResult<String>> callback, String programId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().collectProgramUrl(), RequestParams.getInstance().programInfoParam(programId)).enqueue(callback);
    }

    public void playNumsRequest(Callback<BasicResult<String>> callback, String programId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().playNumsUrl(), RequestParams.getInstance().programInfoParam(programId)).enqueue(callback);
    }

    /**
     * Unlike the counters around it, the share counter sends shareType together with the program
     * id, built by shareNumParam.
     */
    public void shareNumsRequest(Callback<BasicResult<String>> callback, int shareType, String programId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().shareNumsUrl(), RequestParams.getInstance().shareNumParam(shareType, programId)).enqueue(callback);
    }

    public void downloadNumsRequest(Callback<BasicResult<String>> callback, String programId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().downloadNumsUrl(), RequestParams.getInstance().programInfoParam(programId)).enqueue(callback);
    }

    public void followNumsRequest(Callback<BasicResult<String>> callback, String programId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().followNumsUrl(), RequestParams.getInstance().programInfoParam(programId)).enqueue(callback);
    }

    /**
     * Keyed by a goods id through goodsIdParam instead of a program id, but otherwise the same
     * setInfoRequest call.
     */
    public void goodsClickNumsRequest(Callback<BasicResult<String>> callback, String goodsId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().goodsClickNumsUrl(), RequestParams.getInstance().goodsIdParam(goodsId)).enqueue(callback);
    }

    /**
     * playRadioRequest and audioIntroRequest send identical parameters and both parse as
     * AudioDetail; they differ only in the endpoint URL.
     */
    public void playRadioRequest(Callback<AudioDetail> callback, String programId) {
        mRequestService.playRadioRequest(RequestUrls.getInstance().playRadioUrl(), RequestParams.getInstance().programInfoParam(programId)).enqueue(callback);
    }

    public void audioIntroRequest(Callback<AudioDetail> callback, String programId) {
        mRequestService.playRadioRequest(RequestUrls.getInstance().audioIntroUrl(), RequestParams.getInstance().programInfoParam(programId)).enqueue(callback);
    }

    public void programListRequest(Callback<AudioList> callback, String columnId, int pageIndex, int pageSize, String orderBy) {
        mRequestService.programListRequest(RequestUrls.getInstance().programListUrl(), RequestParams.getInstance().programListParam(columnId, pageIndex, pageSize, orderBy)).enqueue(callback);
    }

    public void columnInfoRequest(Callback<BasicResult<ColumnInfo>> callback, String columnId) {
        mRequestService.columnInfoRequest(RequestUrls.getInstance().columnInfoUrl(), RequestParams.getInstance().columnInfoParam(columnId)).enqueue(callback);
    }

    /**
     * hotCommentRequest and commentListRequest share one service method because both parse as
     * BasicResult<ArrayList<CommentItem>>; the list variant adds paging through commentListParam.
     */
    public void hotCommentRequest(Callback<BasicResult<ArrayList<CommentItem>>> callback, String programId) {
        mRequestService.hotCommentRequest(RequestUrls.getInstance().hotCommentUrl(), RequestParams.getInstance().programInfoParam(programId)).enqueue(callback);
    }

    public void commentListRequest(Callback<BasicResult<ArrayList<CommentItem>>> callback, String programId, int pageIndex, int pageSize) {
        mRequestService.hotCommentRequest(RequestUrls.getInstance().commentListUrl(), RequestParams.getInstance().commentListParam(programId, pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * The three collect-list methods post the same favoriteListParam to the same myCollectUrl.
     * They differ only in which service method parses the reply: AudioList, an ArticleItem list or
     * a QuestionItem list.
     */
    public void collectProgramListRequest(Callback<AudioList> callback, int favoriteType, int pageIndex, int pageSize) {
        mRequestService.programListRequest(RequestUrls.getInstance().myCollectUrl(), RequestParams.getInstance().favoriteListParam(favoriteType, pageIndex, pageSize)).enqueue(callback);
    }

    public void collectArticleListRequest(Callback<BasicResult<ArrayList<ArticleItem>>> callback, int favoriteType, int pageIndex, int pageSize) {
        mRequestService.getArticleListRequest(RequestUrls.getInstance().myCollectUrl(), RequestParams.getInstance().favoriteListParam(favoriteType, pageIndex, pageSize)).enqueue(callback);
    }

    public void collectQuestionListRequest(Callback<BasicResult<ArrayList<QuestionItem>>> callback, int favoriteType, int pageIndex, int pageSize) {
        mRequestService.questionListRequest(RequestUrls.getInstance().myCollectUrl(), RequestParams.getInstance().favoriteListParam(favoriteType, pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * The message lists (mine, system, article, activity, program, question and answer) all use
     * messageListRequest with listParam paging; only the URL changes.
     */
    public void messageListRequest(Callback<BasicResult<ArrayList<MessageItem>>> callback, int pageIndex, int pageSize) {
        mRequestService.messageListRequest(RequestUrls.getInstance().myMessageUrl(), RequestParams.getInstance().listParam(pageIndex, pageSize)).enqueue(callback);
    }

    public void systemMsgListRequest(Callback<BasicResult<ArrayList<MessageItem>>> callback, int pageIndex, int pageSize) {
        mRequestService.messageListRequest(RequestUrls.getInstance().systemMsgListUrl(), RequestParams.getInstance().listParam(pageIndex, pageSize)).enqueue(callback);
    }

    public void postCommentRequest(Callback<BasicResult<String>> callback, String programId, String content) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().postCommentUrl(), RequestParams.getInstance().postCommentParam(programId, content)).enqueue(callback);
    }

    /**
     * This two-argument commentLikeRequest uses commentLikeUrl and commentLikeParam; the
     * three-argument overload further down uses a different URL and parameter builder.
     */
    public void commentLikeRequest(Callback<LikeResult> callback, String commentId) {
        mRequestService.commentLikeRequest(RequestUrls.getInstance().commentLikeUrl(), RequestParams.getInstance().commentLikeParam(commentId)).enqueue(callback);
    }

    /**
     * Hot programs for one author reuse programListRequest and so parse as AudioList, but take no
     * paging arguments.
     */
    public void hotProgramRequest(Callback<AudioList> callback, String authorId) {
        mRequestService.programListRequest(RequestUrls.getInstance().hotProgramUrl(), RequestParams.getInstance().programHotParam(authorId)).enqueue(callback);
    }

    /**
     * keyword and authorId are both forwarded unchanged to programSearchParam along with the
     * paging values.
     */
    public void programSearchRequest(Callback<AudioList> callback, String keyword, String authorId, int pageIndex, int pageSize) {
        mRequestService.programListRequest(RequestUrls.getInstance().programSearchUrl(), RequestParams.getInstance().programSearchParam(keyword, authorId, pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * Sends only the path string; this call uploads no file bytes.
     */
    public void setAvatarRequest(Callback<BasicResult<String>> callback, String path) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().setAvatarUrl(), RequestParams.getInstance().setAvatarParam(path)).enqueue(callback);
    }

    /**
     * Forwards both type and answerType to cleanMessageParam; the system-message variant below
     * takes no arguments and sends only commonParamMap.
     */
    public void cleanUnreadRequest(Callback<BasicResult<String>> callback, int type, int answerType) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().cleanUnreadUrl(), RequestParams.getInstance().cleanMessageParam(type, answerType)).enqueue(callback);
    }

    public void cleanSystemUnreadMsgRequest(Callback<BasicResult<String>> callback) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().cleanUnreadSystemMsgUrl(), RequestParams.getInstance().commonParamMap()).enqueue(callback);
    }

    /**
     * Uses setInfoRequest, so whatever the server returns is read into BasicResult<String>.
     */
    public void isCanPlayRequest(Callback<BasicResult<String>> callback, String programId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().isCanPlayUrl(), RequestParams.getInstance().programInfoParam(programId)).enqueue(callback);
    }

    /**
     * Argument-free: sends only commonParamMap and parses the reply as QNToken.
     */
    public void getQNTokenRequest(Callback<QNToken> callback) {
        mRequestService.getQNTokenRequest(RequestUrls.getInstance().getQNTokenUrl(), RequestParams.getInstance().commonParamMap()).enqueue(callback);
    }

    /**
     * Argument-free, like the token call above; the reply parses as a BannerItem list.
     */
    public void getBannerListRequest(Callback<BasicResult<ArrayList<BannerItem>>> callback) {
        mRequestService.getBannerListRequest(RequestUrls.getInstance().getBannerListUrl(), RequestParams.getInstance().commonParamMap()).enqueue(callback);
    }

    /**
     * The article list, hot articles and article search all parse through getArticleListRequest.
     * Only the list and the search take paging, and hot articles sends only commonParamMap.
     */
    public void getArticleListRequest(Callback<BasicResult<ArrayList<ArticleItem>>> callback, int pageIndex, int pageSize) {
        mRequestService.getArticleListRequest(RequestUrls.getInstance().getArticleListUrl(), RequestParams.getInstance().listParam(pageIndex, pageSize)).enqueue(callback);
    }

    public void hotArticleListRequest(Callback<BasicResult<ArrayList<ArticleItem>>> callback) {
        mRequestService.getArticleListRequest(RequestUrls.getInstance().hotArticleUrl(), RequestParams.getInstance().commonParamMap()).enqueue(callback);
    }

    public void searchArticleRequest(Callback<BasicResult<ArrayList<ArticleItem>>> callback, String query, int pageIndex, int pageSize) {
        mRequestService.getArticleListRequest(RequestUrls.getInstance().searchArticleUrl(), RequestParams.getInstance().articleSearchParam(query, pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * type travels with articleId; the same id-and-type pair recurs in the comment, like and
     * collect calls that follow.
     */
    public void articleDetailRequest(Callback<BasicResult<ArticleDetail>> callback, String articleId, int type) {
        mRequestService.articleDetailRequest(RequestUrls.getInstance().articleDetailUrl(), RequestParams.getInstance().articleDetailParam(articleId, type)).enqueue(callback);
    }

    /**
     * Reads the reply as CommentList, a different model from the CommentItem lists used for
     * program comments.
     */
    public void allCommentListRequest(Callback<CommentList> callback, String articleId, int type, int pageIndex, int pageSize) {
        mRequestService.allCommentListRequest(RequestUrls.getInstance().allCommentListUrl(), RequestParams.getInstance().allCommentListParam(articleId, type, pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * Writing, replying and deleting each have their own parameter builder, but all three read the
     * reply as BasicResult<String>.
     */
    public void writeCommentRequest(Callback<BasicResult<String>> callback, String articleId, int type, String content) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().allPostCommentUrl(), RequestParams.getInstance().writeCommentParam(articleId, type, content)).enqueue(callback);
    }

    /**
     * multiId is forwarded unchanged alongside commentId to replyCommentParam.
     */
    public void replyCommentRequest(Callback<BasicResult<String>> callback, String commentId, String multiId, int type, String content) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().allReplyCommentUrl(), RequestParams.getInstance().replyCommentParam(commentId, multiId, type, content)).enqueue(callback);
    }

    public void deleteCommentRequest(Callback<BasicResult<String>> callback, String commentId, int type) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().allCommentDeleteUrl(), RequestParams.getInstance().deleteCommentParam(commentId, type)).enqueue(callback);
    }

    /**
     * Sends the same map as deleteCommentRequest, built by deleteCommentParam, to the like URL;
     * only the URL and the LikeResult parsing tell the two calls apart.
     */
    public void commentLikeRequest(Callback<LikeResult> callback, String commentId, int type) {
        mRequestService.commentLikeRequest(RequestUrls.getInstance().allCommentLikeUrl(), RequestParams.getInstance().deleteCommentParam(commentId, type)).enqueue(callback);
    }

    /**
     * articleLikeParam is shared by like, collect and cancel collect. Like parses as LikeResult
     * through commentLikeRequest; the other two parse as BasicResult<String>.
     */
    public void articleLikeRequest(Callback<LikeResult> callback, String articleId, int type) {
        mRequestService.commentLikeRequest(RequestUrls.getInstance().articleLikeUrl(), RequestParams.getInstance().articleLikeParam(articleId, type)).enqueue(callback);
    }

    public void articleCollectRequest(Callback<BasicResult<String>> callback, String articleId, int type) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().articleCollectUrl(), RequestParams.getInstance().articleLikeParam(articleId, type)).enqueue(callback);
    }

    public void articleCancelCollectRequest(Callback<BasicResult<String>> callback, String articleId, int type) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().articleCancelCollectUrl(), RequestParams.getInstance().articleLikeParam(articleId, type)).enqueue(callback);
    }

    /**
     * Paged detail of one comment; answerDetailRequest further down reuses this service method and
     * the CommentDetail model.
     */
    public void commentDetailRequest(Callback<BasicResult<CommentDetail>> callback, String commentId, int type, int pageIndex, int pageSize) {
        mRequestService.commentDetailRequest(RequestUrls.getInstance().commentDetailUrl(), RequestParams.getInstance().commentDetailParam(commentId, type, pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * versionNo is forwarded as a string and compared with nothing here; the reply parses as
     * UpdateVersion.
     */
    public void updateVersionRequest(Callback<UpdateVersion> callback, String versionNo) {
        mRequestService.updateVersionRequest(RequestUrls.getInstance().updateVersionUrl(), RequestParams.getInstance().updateVersionParam(versionNo)).enqueue(callback);
    }

    /**
     * The ids are packed into one JSON array string, so ["7", "9"] is sent as ["7","9"]. An empty
     * or null list passes null ids to systemMsgDeleteParam rather than an empty array.
     */
    public void systemMsgDeleteRequest(Callback<BasicResult<String>> callback, ArrayList<String> list) {
        String ids = arrayToJson(list);
        mRequestService.setInfoRequest(RequestUrls.getInstance().systemMsgDeleteUrl(), RequestParams.getInstance().systemMsgDeleteParam(ids)).enqueue(callback);
    }

    /**
     * Paged through listParam; the reply parses as a MasterItem list.
     */
    public void masterListRequest(Callback<BasicResult<ArrayList<MasterItem>>> callback, int pageIndex, int pageSize) {
        mRequestService.masterListRequest(RequestUrls.getInstance().masterListUrl(), RequestParams.getInstance().listParam(pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * Sends clientId through updateClientIdParam; the matching delete call sends only
     * commonParamMap to its own URL.
     */
    public void updateClientIdeRequest(Callback<BasicResult<String>> callback, String clientId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().updateClientIdUrl(), RequestParams.getInstance().updateClientIdParam(clientId)).enqueue(callback);
    }

    public void deleteClientIdeRequest(Callback<BasicResult<String>> callback) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().deleteClientIdUrl(), RequestParams.getInstance().commonParamMap()).enqueue(callback);
    }

    public void articleMessageRequest(Callback<BasicResult<ArrayList<MessageItem>>> callback, int pageIndex, int pageSize) {
        mRequestService.messageListRequest(RequestUrls.getInstance().articleMessageUrl(), RequestParams.getInstance().listParam(pageIndex, pageSize)).enqueue(callback);
    }

    public void activityMessageRequest(Callback<BasicResult<ArrayList<MessageItem>>> callback, int pageIndex, int pageSize) {
        mRequestService.messageListRequest(RequestUrls.getInstance().activityMessageUrl(), RequestParams.getInstance().listParam(pageIndex, pageSize)).enqueue(callback);
    }

    public void programMessageRequest(Callback<BasicResult<ArrayList<MessageItem>>> callback, int pageIndex, int pageSize) {
        mRequestService.messageListRequest(RequestUrls.getInstance().programMessageUrl(), RequestParams.getInstance().listParam(pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * Argument-free; the reply parses directly as RedHintBean without the BasicResult wrapper.
     */
    public void redHintRequest(Callback<RedHintBean> callback) {
        mRequestService.redHintRequest(RequestUrls.getInstance().redHintUrl(), RequestParams.getInstance().commonParamMap()).enqueue(callback);
    }

    public void questionCateRequest(Callback<BasicResult<ArrayList<QuestionCateItem>>> callback) {
        mRequestService.questionCateRequest(RequestUrls.getInstance().questionCateUrl(), RequestParams.getInstance().commonParamMap()).enqueue(callback);
    }

    public void questionListRequest(Callback<BasicResult<ArrayList<QuestionItem>>> callback, int pageIndex, int pageSize, int categoryId) {
        mRequestService.questionListRequest(RequestUrls.getInstance().questionListUrl(), RequestParams.getInstance().questionListParam(pageIndex, pageSize, categoryId)).enqueue(callback);
    }

    /**
     * The picture list is JSON-encoded the same way as the feedback images, and anonymous is an
     * int flag forwarded unchanged.
     */
    public void questionPublishRequest(Callback<BasicResult<String>> callback, int categoryId, int anonymous, String title, String content, ArrayList<String> list) {
        String pics = arrayToJson(list);
        mRequestService.setInfoRequest(RequestUrls.getInstance().questionPublishUrl(), RequestParams.getInstance().questionPublishParam(categoryId, anonymous, title, content, pics)).enqueue(callback);
    }

    /**
     * questionDetailParam carries only the question id, which is why the delete, collect and
     * cancel-collect calls below reuse it with their own URLs.
     */
    public void questionDetailRequest(Callback<BasicResult<QuestionDetail>> callback, String questionId) {
        mRequestService.questionDetailRequest(RequestUrls.getInstance().questionDetailUrl(), RequestParams.getInstance().questionDetailParam(questionId)).enqueue(callback);
    }

    public void questionDeleteRequest(Callback<BasicResult<String>> callback, String questionId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().questionDeleteUrl(), RequestParams.getInstance().questionDetailParam(questionId)).enqueue(callback);
    }

    public void questionCollectRequest(Callback<BasicResult<String>> callback, String questionId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().questionCollectUrl(), RequestParams.getInstance().questionDetailParam(questionId)).enqueue(callback);
    }

    public void questionCancelCollectRequest(Callback<BasicResult<String>> callback, String questionId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().questionCancelCollectUrl(), RequestParams.getInstance().questionDetailParam(questionId)).enqueue(callback);
    }

    /**
     * answerListRequest and wantedAnswerListRequest share answerListParam and the AnswerList
     * model; the wanted variant only switches the URL.
     */
    public void answerListRequest(Callback<BasicResult<AnswerList>> callback, String questionId, int pageIndex, int pageSize) {
        mRequestService.answerListRequest(RequestUrls.getInstance().answerListUrl(), RequestParams.getInstance().answerListParam(questionId, pageIndex, pageSize)).enqueue(callback);
    }

    public void answerSaveRequest(Callback<BasicResult<String>> callback, String questionId, String content) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().answerSaveUrl(), RequestParams.getInstance().answerSaveParam(questionId, content)).enqueue(callback);
    }

    /**
     * userAnswerRequest reuses userQuestionParam, so both page through one user's items with the
     * same three arguments and differ in URL and in parsing as UserQuestion or UserAnswer.
     */
    public void userQuestionRequest(Callback<UserQuestion> callback, String userId, int pageIndex, int pageSize) {
        mRequestService.userQuestionRequest(RequestUrls.getInstance().userQuestionUrl(), RequestParams.getInstance().userQuestionParam(userId, pageIndex, pageSize)).enqueue(callback);
    }

    public void userAnswerRequest(Callback<UserAnswer> callback, String userId, int pageIndex, int pageSize) {
        mRequestService.userAnswerRequest(RequestUrls.getInstance().userAnswerUrl(), RequestParams.getInstance().userQuestionParam(userId, pageIndex, pageSize)).enqueue(callback);
    }

    public void questionMessageRequest(Callback<BasicResult<ArrayList<MessageItem>>> callback, int pageIndex, int pageSize) {
        mRequestService.messageListRequest(RequestUrls.getInstance().questionMessageUrl(), RequestParams.getInstance().listParam(pageIndex, pageSize)).enqueue(callback);
    }

    public void answerMessageRequest(Callback<BasicResult<ArrayList<MessageItem>>> callback, int pageIndex, int pageSize) {
        mRequestService.messageListRequest(RequestUrls.getInstance().answerMessageUrl(), RequestParams.getInstance().listParam(pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * Answer details parse as CommentDetail through commentDetailRequest, the model used for
     * comment threads, with answerDetailParam supplying the paging.
     */
    public void answerDetailRequest(Callback<BasicResult<CommentDetail>> callback, String answerId, int pageIndex, int pageSize) {
        mRequestService.commentDetailRequest(RequestUrls.getInstance().answerDetailUrl(), RequestParams.getInstance().answerDetailParam(answerId, pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * Adds masterId and price to the questionPublishRequest arguments. price stays a String
     * throughout, so no numeric conversion happens here. The reply parses as WantedPubResult.
     */
    public void wantedPublishRequest(Callback<WantedPubResult> callback, int categoryId, int anonymous, String title, String content, ArrayList<String> list, String masterId, String price) {
        String pics = arrayToJson(list);
        mRequestService.wantedPublishRequest(RequestUrls.getInstance().wantedPublishUrl(), RequestParams.getInstance().wantedPublishParam(categoryId, anonymous, title, content, pics, masterId, price)).enqueue(callback);
    }

    /**
     * orderType and orderId are forwarded to getPayInfoParam; the reply parses as
     * BasicResult<WantedPayInfo>.
     */
    public void getPayInfoRequest(Callback<BasicResult<WantedPayInfo>> callback, int orderType, String orderId) {
        mRequestService.getPayInfoRequest(RequestUrls.getInstance().getPayInfoUrl(), RequestParams.getInstance().getPayInfoParam(orderType, orderId)).enqueue(callback);
    }

    /**
     * Argument-free; the reply is read as a plain string inside BasicResult.
     */
    public void getAlipayInfoRequest(Callback<BasicResult<String>> callback) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().getAlipayInfoUrl(), RequestParams.getInstance().commonParamMap()).enqueue(callback);
    }

    /**
     * Reuses questionListRequest, so wanted questions parse as the same QuestionItem list as
     * ordinary ones, filtered by the status value passed to wantedQuestionListParam.
     */
    public void wantedQuestionListRequest(Callback<BasicResult<ArrayList<QuestionItem>>> callback, int pageIndex, int pageSize, int status) {
        mRequestService.questionListRequest(RequestUrls.getInstance().wantedQuestionListUrl(), RequestParams.getInstance().wantedQuestionListParam(pageIndex, pageSize, status)).enqueue(callback);
    }

    /**
     * Same parameter map and model as questionDetailRequest, sent to the wanted-question URL.
     */
    public void wantedQuestionDetailRequest(Callback<BasicResult<QuestionDetail>> callback, String questionId) {
        mRequestService.questionDetailRequest(RequestUrls.getInstance().wantedQuestionDetailUrl(), RequestParams.getInstance().questionDetailParam(questionId)).enqueue(callback);
    }

    public void wantedAnswerListRequest(Callback<BasicResult<AnswerList>> callback, String questionId, int pageIndex, int pageSize) {
        mRequestService.answerListRequest(RequestUrls.getInstance().wantedAnswerListUrl(), RequestParams.getInstance().answerListParam(questionId, pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * Same answerSaveParam map as answerSaveRequest, sent to the wanted-answer URL.
     */
    public void wantedAnswerSaveRequest(Callback<BasicResult<String>> callback, String questionId, String content) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().wantedAnswerSaveUrl(), RequestParams.getInstance().answerSaveParam(questionId, content)).enqueue(callback);
    }

    public void acceptReplyRequest(Callback<BasicResult<String>> callback, String answerId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().acceptReplyUrl(), RequestParams.getInstance().acceptReplyParam(answerId)).enqueue(callback);
    }

    /**
     * Argument-free; the reply parses directly as SignInResult.
     */
    public void signInRequest(Callback<SignInResult> callback) {
        mRequestService.signInRequest(RequestUrls.getInstance().signInUrl(), RequestParams.getInstance().commonParamMap()).enqueue(callback);
    }

    /**
     * Argument-free; the reply is a single UserSimple inside BasicResult.
     */
    public void myGrowthRequest(Callback<BasicResult<UserSimple>> callback) {
        mRequestService.myGrowthRequest(RequestUrls.getInstance().myGrowthUrl(), RequestParams.getInstance().commonParamMap()).enqueue(callback);
    }

    /**
     * orderStatus goes after the paging values to orderListParam; the reply parses as an OrderItem
     * list.
     */
    public void orderListRequest(Callback<BasicResult<ArrayList<OrderItem>>> callback, int pageIndex, int pageSize, int orderStatus) {
        mRequestService.orderListRequest(RequestUrls.getInstance().orderListUrl(), RequestParams.getInstance().orderListParam(pageIndex, pageSize, orderStatus)).enqueue(callback);
    }

    public void billListRequest(Callback<BasicResult<ArrayList<BillItem>>> callback, int pageIndex, int pageSize) {
        mRequestService.billListRequest(RequestUrls.getInstance().billListUrl(), RequestParams.getInstance().listParam(pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * orderParam is shared by the detail, delete and cancel calls; only detail parses a model,
     * OrderDetail, while the other two read a string.
     */
    public void orderDetailRequest(Callback<BasicResult<OrderDetail>> callback, String orderId) {
        mRequestService.orderDetailRequest(RequestUrls.getInstance().orderDetailUrl(), RequestParams.getInstance().orderParam(orderId)).enqueue(callback);
    }

    public void deleteOrderRequest(Callback<BasicResult<String>> callback, String orderId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().deleteOrderUrl(), RequestParams.getInstance().orderParam(orderId)).enqueue(callback);
    }

    public void cancelOrderRequest(Callback<BasicResult<String>> callback, String orderId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().cancelOrderUrl(), RequestParams.getInstance().orderParam(orderId)).enqueue(callback);
    }

    /**
     * money stays a String and is not touched here, so the amount leaves this method exactly as
     * the caller formatted it: "10.50" is not turned into "10.5".
     */
    public void withdrawSubmitRequest(Callback<BasicResult<String>> callback, String money) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().withdrawSubmitUrl(), RequestParams.getInstance().withdrawSubmitParam(money)).enqueue(callback);
    }

    public void withdrawListRequest(Callback<BasicResult<ArrayList<WithdrawItem>>> callback, int pageIndex, int pageSize) {
        mRequestService.withdrawListRequest(RequestUrls.getInstance().withdrawListUrl(), RequestParams.getInstance().listParam(pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * The preview is keyed by the wanted question's id but parsed as QuestionDetail through the question detail
     * service method.
     */
    public void previewWantedRequest(Callback<BasicResult<QuestionDetail>> callback, String wantedId) {
        mRequestService.questionDetailRequest(RequestUrls.getInstance().previewWantedUrl(), RequestParams.getInstance().previewWantedParam(wantedId)).enqueue(callback);
    }

    /**
     * type goes with the paging values to inviteMasterListParam; the reply is a UserSimple list.
     */
    public void inviteMasterListRequest(Callback<BasicResult<ArrayList<UserSimple>>> callback, int type, int pageIndex, int pageSize) {
        mRequestService.inviteMasterListRequest(RequestUrls.getInstance().inviteMasterListUrl(), RequestParams.getInstance().inviteMasterListParam(type, pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * Paged through listParam, but the reply is one IncomeResult rather than a list.
     */
    public void incomeListRequest(Callback<BasicResult<IncomeResult>> callback, int pageIndex, int pageSize) {
        mRequestService.incomeListRequest(RequestUrls.getInstance().incomeListUrl(), RequestParams.getInstance().listParam(pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * fansListRequest and focusMasterListRequest share this service method and listParam; both
     * read a UserSimple list from different URLs.
     */
    public void fansListRequest(Callback<BasicResult<ArrayList<UserSimple>>> callback, int pageIndex, int pageSize) {
        mRequestService.fansListRequest(RequestUrls.getInstance().fansListUrl(), RequestParams.getInstance().listParam(pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * The reply parses as a CommentItem list, the same model as program comments.
     */
    public void masterWantedAnswerRequest(Callback<BasicResult<ArrayList<CommentItem>>> callback, int type, int pageIndex, int pageSize) {
        mRequestService.masterWantedAnswerRequest(RequestUrls.getInstance().masterWantedAnswerUrl(), RequestParams.getInstance().masterWantedAnswerParam(type, pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * Focus and cancel focus send identical focusMasterParam maps to different URLs.
     */
    public void focusMasterRequest(Callback<BasicResult<String>> callback, String masterId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().focusMasterUrl(), RequestParams.getInstance().focusMasterParam(masterId)).enqueue(callback);
    }

    public void cancelFocusMasterRequest(Callback<BasicResult<String>> callback, String masterId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().cancelFocusMasterUrl(), RequestParams.getInstance().focusMasterParam(masterId)).enqueue(callback);
    }

    public void focusMasterListRequest(Callback<BasicResult<ArrayList<UserSimple>>> callback, int pageIndex, int pageSize) {
        mRequestService.fansListRequest(RequestUrls.getInstance().focusMasterListUrl(), RequestParams.getInstance().listParam(pageIndex, pageSize)).enqueue(callback);
    }

    /**
     * Like the other profile setters, it reuses registryRequest and so replies with LoginInfo.
     */
    public void setMasterDescRequest(Callback<LoginInfo> callback, String content) {
        mRequestService.registryRequest(RequestUrls.getInstance().updateMasterDescUrl(), RequestParams.getInstance().setMasterDescParam(content)).enqueue(callback);
    }

    /**
     * Puts masterId and wantedId into one map through inviteMasterParam.
     */
    public void inviteMasterRequest(Callback<BasicResult<String>> callback, String masterId, String wantedId) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().inviteMasterUrl(), RequestParams.getInstance().inviteMasterParam(masterId, wantedId)).enqueue(callback);
    }

    /**
     * experience is forwarded unchanged to addExperienceParam; no sign or range check happens
     * here.
     */
    public void addExperienceRequest(Callback<BasicResult<String>> callback, int experience) {
        mRequestService.setInfoRequest(RequestUrls.getInstance().addExperienceUrl(), RequestParams.getInstance().addExperienceParam(experience)).enqueue(callback);
    }

    /**
     * type is forwarded into orderQueryParam.
     */
    public void orderQueryRequest(Callback<BasicResult<OrderQueryResult>>callback,String outTradeNo,int type){
        mRequestService.orderQueryRequest(RequestUrls.getInstance().orderQueryUrl(),RequestParams.getInstance().orderQueryParam(outTradeNo,type)).enqueue(callback);
    }
    /**
     * The reply is one InviteRankList inside BasicResult, not a list of entries.
     */
    public void inviteRankListRequest(Callback<BasicResult<InviteRankList>> callback, int rankTypes, int page, int pageSize){
        mRequestService.inviteRankListRequest(RequestUrls.getInstance().inviteRankListUrl(),RequestParams.getInstance().inviteRankListParam(rankTypes, page, pageSize)).enqueue(callback);
    }

    public void bindInfoRequest(Callback<BasicResult<BindInfo>>callback){
        mRequestService.bindInfoRequest(RequestUrls.getInstance().bindInfoUrl(), RequestParams.getInstance().commonParamMap()).enqueue(callback);
    }

    /**
     * unbindType is the only argument beyond the callback.
     */
    public void unbindSnsRequest(Callback<BasicResult<String>> callback, int unbindType){
        mRequestService.setInfoRequest(RequestUrls.getInstance().unbindSnsUrl(), RequestParams.getInstance().unbindSnsParam(unbindType)).enqueue(callback);
    }

    /**
     * checkPhoneStateRequest and checkSnsStateRequest both parse as CheckAccountResult through
     * checkAccountRequest; one sends phone and captcha, the other loginType, openId and unionId.
     */
    public void checkPhoneStateRequest(Callback<BasicResult<CheckAccountResult>> callback, String phone, String captcha){
        mRequestService.checkAccountRequest(RequestUrls.getInstance().checkPhoneStateUrl(), RequestParams.getInstance().checkPhoneStateParam(phone, captcha)).enqueue(callback);
    }

    public void checkSnsStateRequest(Callback<BasicResult<CheckAccountResult>> callback, int loginType, String openId, String unionId){
        mRequestService.checkAccountRequest(RequestUrls.getInstance().checkSnsStateUrl(), RequestParams.getInstance().checkSnsStateParam(loginType, openId, unionId)).enqueue(callback);
    }

    /**
     * All six values, including the int flag isReplaceOld, are forwarded unchanged to
     * bindSnsParam.
     */
    public void bindSnsRequest(Callback<BasicResult<String>> callback, int type, String userId, String openId, String unionId, String nickName, int isReplaceOld){
        mRequestService.setInfoRequest(RequestUrls.getInstance().bindSnsUrl(), RequestParams.getInstance().bindSnsParam(type, userId, openId, unionId, nickName, isReplaceOld)).enqueue(callback);
    }

    /**
     * Separate from bindPhoneRequest: it has its own bindPhoneUrl and sends password, type and
     * snsUserId with no verification code. It still replies with LoginInfo.
     */
    public void bindPhoneNumRequest(Callback<LoginInfo> callback,String phone,String password,int type,String snsUserId){
        mRequestService.registryRequest(RequestUrls.getInstance().bindPhoneUrl(), RequestParams.getInstance().bindPhoneNumParam(phone, password, type, snsUserId)).enqueue(callback);
    }

    /**
     * Reuses checkPhoneStateParam, so phone and captcha go in the same layout as
     * checkPhoneStateRequest, but the reply is read as BasicResult<String> instead of
     * CheckAccountResult.
     */
    public void checkOldPhoneRequest(Callback<BasicResult<String>> callback, String phone, String captcha){
        mRequestService.setInfoRequest(RequestUrls.getInstance().checkOldPhoneUrl(), RequestParams.getInstance().checkPhoneStateParam(phone, captcha)).enqueue(callback);
    }


}
