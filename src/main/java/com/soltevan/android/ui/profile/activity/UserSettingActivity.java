/*
 * Shows and edits the signed-in user's profile. onCreate fetches the profile, and updateUserInfo
 * copies it into the bound views. Each row click opens a dialog that stores the entered value in a
 * field and sends it through RequestManager. All field edits share mCallbackEdit, which refetches
 * the profile on success, so the screen always shows what the server returned. A new avatar takes
 * a longer chain: the image chooser, then onActivityResult, then an upload-token request, then
 * uploadAvatar, then mUploadListener builds the file URL, and finally an avatar request whose
 * callback refetches the profile.
 */
package com.soltevan.android.ui.profile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.listener.SimpleTextWatcher;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.ImageOptions;
import com.soltevan.android.network.model.ImageStorage;
import com.soltevan.android.network.model.LoginInfo;
import com.soltevan.android.network.model.QNToken;
import com.soltevan.android.network.model.UserInfo;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.tool.QNUploadManage;
import com.soltevan.android.utils.BitmapUtils;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 个人资料页面
 */
public class UserSettingActivity extends BaseActivity {

  /**
   * Avatar row; its click id llyt_avatar is handled in onClick and opens the image chooser.
   */
  @BindView(R.id.llyt_avatar)
  View mAvatarLayout;
  //头像的ImageView
  @BindView(R.id.iv_avatar)
  ImageView mAvatarView;
  //网络视图
  @BindView(R.id.llyt_network_error)
  View mNetworkView;
  //登出按钮
  @BindView(R.id.tv_logout)
  TextView mLogoutBtn;
  //用户名
  @BindView(R.id.tv_nickname)
  TextView mNicknameView;
  //用户性别
  @BindView(R.id.tv_gender)
  TextView mGenderView;
  //生日日期
  @BindView(R.id.tv_birthday)
  TextView mBirthDayView;
  //生日地点
  @BindView(R.id.tv_birth_location)
  TextView mBirthLocationView;
  //签名
  @BindView(R.id.tv_signture)
  TextView mSignatureView;
  //大师
  @BindView(R.id.tv_master_desc)
  EditText mMasterDescView;

  /**
   * Master description row, made visible in initView only when SharedUtils.isMaster() is true.
   */
  @BindView(R.id.llyt_master_desc)
  View mMasterDescLayout;

  /**
   * Upload token set by mCallbackGetToken and passed to the upload in uploadAvatar.
   */
  private String mQNToken;
  /**
   * URL prefix from the token response; mUploadListener appends the uploaded file's key to it to
   * form the avatar URL.
   */
  private String mQNOnlineUrl;
  /**
   * Pending values: each dialog's confirm handler writes one of these just before the matching set
   * method sends it.
   */
  private String mNickname;
  private String mGender;
  private String mBirthPlace;
  private String mBirthDate;
  private String mSignature;
  /**
   * Last profile returned by the server, null until the first successful fetch; the dialogs
   * prefill from it and updateUserInfo renders it.
   */
  private UserInfo mUserInfo;
  /**
   * Image picked in the chooser, stored by onActivityResult and read by uploadAvatar once the
   * token arrives.
   */
  private ImageStorage mImageStorage;
  /**
   * Pending master description, written by its dialog and sent by setMasterDesc.
   */
  private String mMasterDesc;

  /**
   * Profile fetch callback. Any response hides the network-error view, but only status 1 replaces
   * mUserInfo, persists it through SharedUtils and redraws. A failure shows the error view, whose
   * click retries the fetch.
   */
  RequestCallback<LoginInfo> mCallbackUserInfo = new RequestCallback<LoginInfo>() {
    @Override
    public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
      super.onResponse(call, response);
      // A reply can arrive after the activity has finished; returning here keeps the callback from
      // touching dialogs or views that are being torn down.
      if (mContext == null || isFinishing()) {
        return;
      }
      dismissProgressDialog();
      checkAccountInfo(mContext, response.body());
      mNetworkView.setVisibility(View.GONE);
      // A null body or a status other than 1 leaves the old mUserInfo and the views unchanged.
      if (response.body() != null && response.body().getStatus() == 1) {
        mUserInfo = response.body().getData();
        SharedUtils.setUserInfo(mUserInfo);
        updateUserInfo();
      }
    }

    @Override
    public void onFailure(Call<LoginInfo> call, Throwable t) {
      super.onFailure(call, t);
      if (mContext == null || isFinishing()) {
        return;
      }
      dismissProgressDialog();
      mNetworkView.setVisibility(View.VISIBLE);
    }
  };

  /**
   * Shared by every field edit. The server message is shown as a toast when present. On status 1
   * the profile is fetched again instead of patching the local copy, a new access token is saved
   * when one is returned, and RESULT_OK tells the calling screen that the profile changed.
   */
  RequestCallback<LoginInfo> mCallbackEdit = new RequestCallback<LoginInfo>() {
    @Override
    public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
      super.onResponse(call, response);
      if (mContext == null || isFinishing()) {
        return;
      }
      dismissProgressDialog();
      checkAccountInfo(mContext, response.body());
      if (response.body() != null) {
        if (!TextUtils.isEmpty(response.body().getMsg())) {
          showToast(response.body().getMsg());
        }
        if (response.body().getStatus() == 1) {
          getUserInfo();
          if (!TextUtils.isEmpty(response.body().getAccess_token())) {
            // 更新access token
            SharedUtils.setAccessToken(response.body().getAccess_token());
          }
          setResult(RESULT_OK);
        }
      }
    }

    @Override
    public void onFailure(Call<LoginInfo> call, Throwable t) {
      super.onFailure(call, t);
      if (mContext == null || isFinishing()) {
        return;
      }
      dismissProgressDialog();
    }
  };

  /**
   * Upload-token callback. The upload starts only when status is 1 and the token is non-empty;
   * otherwise the chain ends here after the progress dialog closes.
   */
  RequestCallback<QNToken> mCallbackGetToken = new RequestCallback<QNToken>() {

    @Override
    public void onResponse(Call<QNToken> call, Response<QNToken> response) {
      super.onResponse(call, response);
      if (mContext == null || isFinishing()) {
        return;
      }
      dismissProgressDialog();
      checkAccountInfo(mContext, response.body());
      if (response.body() != null && response.body().getStatus() == 1) {
        if (!TextUtils.isEmpty(response.body().getUtoken())) {
          mQNToken = response.body().getUtoken();
          mQNOnlineUrl = response.body().getOnlineUrl();
          uploadAvatar();
        }
      }
    }

    @Override
    public void onFailure(Call<QNToken> call, Throwable t) {
      super.onFailure(call, t);
      if (mContext == null || isFinishing()) {
        return;
      }
      dismissProgressDialog();
    }
  };

  /**
   * Avatar update callback. It does not dismiss a progress dialog, because mUploadListener already
   * closed it before sending this request; on status 1 getUserInfo opens a new one.
   */
  RequestCallback<BasicResult<String>> mCallbackAvatar = new RequestCallback<BasicResult<String>>() {
    @Override
    public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
      super.onResponse(call, response);
      if (mContext == null || isFinishing()) {
        return;
      }
      checkAccountInfo(mContext, response.body());
      if (response.body() != null) {
        if (!TextUtils.isEmpty(response.body().getMsg())) {
          showToast(response.body().getMsg());
        }
        if (response.body().getStatus() == 1) {
          getUserInfo();
          setResult(RESULT_OK);
        }
      }
    }

    @Override
    public void onFailure(Call<BasicResult<String>> call, Throwable t) {
      super.onFailure(call, t);
    }
  };

  /**
   * Both handlers ignore the outcome of the request.
   */
  private RequestCallback<BasicResult<String>> mCallbackDelCId = new RequestCallback<BasicResult<String>>() {
    @Override
    public void onFailure(Call<BasicResult<String>> call, Throwable t) {
    }

    @Override
    public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
    }
  };

  /**
   * Upload completion handler. The progress dialog is dismissed first, so it closes whether or not
   * the upload succeeded. On success the JSON field "key" is appended to mQNOnlineUrl; for
   * example, a prefix "P/" and a key "k1" give "P/k1", which is sent as the new avatar. A missing
   * key or a null response throws, the exception is caught and printed, and no avatar request is
   * sent.
   */
  private UpCompletionHandler mUploadListener = new UpCompletionHandler() {
    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
      dismissProgressDialog();
      // info：该文件上传的信息
      // response：响应内容
      try {
        if (info.isOK()) {
          String avatarKey = response.getString("key");
          String url = mQNOnlineUrl + avatarKey;
          // 更新头像
          RequestManager.getInstance().setAvatarRequest(mCallbackAvatar, url);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };


  /**
   * Binding must come before initView, because initView uses the bound fields; the profile load
   * then starts at once.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_setting);
    ButterKnife.bind(this);
    initView();
    getUserInfo();
  }

  /**
   * Sets the title, makes the network-error view retry on click, and shows the master description
   * row only for master accounts.
   */
  private void initView() {
    setTitleBar(R.string.user_info);
    mNetworkView.setOnClickListener(this);
    if (SharedUtils.isMaster()) {
      mMasterDescLayout.setVisibility(View.VISIBLE);
    } else {
      mMasterDescLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Routes each row click by view id to its dialog or action; the network-error id retries the
   * profile fetch.
   */
  @Override
  public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.llyt_avatar:
        // 上传头像
        startChooseImageActivity();
        break;
      case R.id.llyt_nickname:
        // 更新用户昵称
        showNicknameDialog();
        break;
      case R.id.llyt_gender:
        // 更新用户性别
        showGenderDialog();
        break;
      case R.id.llyt_birthday:
        // 生日
        showBirthDateDialog();
        break;
      case R.id.llyt_birth_location:
        // 更新出生地
        showBirthLocationDialog();
        break;
      case R.id.llyt_signature:
        // 更新签名
        showSignatureDialog();
        break;
      case R.id.tv_logout:
        // 登出
        logout();
        break;
      case R.id.tv_master_desc:
        // 大师个人简介
        showMasterDescDialog();
        break;
      case R.id.llyt_network_error:
        // 重新加载网络请求
        getUserInfo();
        break;
      default:
        break;
    }
  }

  /**
   * Copies each profile field into its view and loads the avatar URL through ImageUtils; it does
   * nothing until a profile has been fetched.
   */
  private void updateUserInfo() {
    if (mUserInfo == null) {
      return;
    }
    // 更新昵称
    mNicknameView.setText(mUserInfo.getNickname());
    // 更新性别
    mGenderView.setText(mUserInfo.getGender());
    // 更新生日
    mBirthDayView.setText(mUserInfo.getBirth_date());
    // 更新生日地点
    mBirthLocationView.setText(mUserInfo.getBirth_place());
    // 更新用户头像
    ImageUtils.setAvatarWithUrl(mContext, mUserInfo.getAvatar(), mAvatarView);
    // 更新用户签名
    mSignatureView.setText(mUserInfo.getSignature());
    // 更新大师描述
    mMasterDescView.setText(mUserInfo.getMaster_desc());
  }

  /**
   * Opens the chooser with a 300 by 300 crop request; onActivityResult reads the result back under
   * the same extra key, "extra_image_file".
   */
  private void startChooseImageActivity() {
    ImageStorage imageStorage = new ImageStorage();
    ImageOptions options = new ImageOptions();
    options.cropWidth = 300;
    options.cropHeight = 300;
    options.isNeedCrop = true;
    imageStorage.setOptions(options);
    Intent intent = new Intent(mContext, ChooseImageActivity.class);
    intent.putExtra("extra_image_file", imageStorage);
    startActivityForResult(intent, IntentRequest.REQUEST_PICKER_IMAGE);
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  /**
   * Opens a date picker on the stored birth date, or on today when no profile or no date exists.
   * Confirming builds the date string and sends it through setBirthDate.
   */
  private void showBirthDateDialog() {
    Calendar calendar = Calendar.getInstance();
    int year;
    int month;
    int day;
    try {
      if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getBirth_date())) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        calendar.setTime(format.parse(mUserInfo.getBirth_date()));
        mBirthDate = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
      }
      // When mUserInfo is null or has no birth date yet, the calendar keeps the current date, so
      // the picker opens on today.
      year = calendar.get(Calendar.YEAR);
      // Calendar.MONTH is zero-based, the same numbering DatePicker.init expects, so it is passed
      // through unchanged.
      month = calendar.get(Calendar.MONTH);
      day = calendar.get(Calendar.DAY_OF_MONTH);

      android.app.AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
      LayoutInflater inflater = getLayoutInflater();
      View view = inflater.inflate(R.layout.view_date_picker, null);
      final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
      datePicker.init(year, month, day, null);
      // Limits the picker to dates from 1901 through 2099; DatePicker bounds are in milliseconds
      // since the epoch.
      long maxDate = SystemUtils.dateToStamp("2099-12-31 23:59:59");
      long minDate = SystemUtils.dateToStamp("1901-01-01 00:00:00");
      datePicker.setMaxDate(maxDate);
      datePicker.setMinDate(minDate);
      builder.setView(view);
      final TextView cancelView = (TextView) view.findViewById(R.id.tv_dialog_cancel);
      final TextView confirmView = (TextView) view.findViewById(R.id.tv_dialog_confirm);
      builder.setView(view);

      final AlertDialog dialog = builder.create();
      // 设置点击事件
      cancelView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
      confirmView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          dialog.dismiss();
          int year = datePicker.getYear();
          int month = datePicker.getMonth();
          int day = datePicker.getDayOfMonth();
          // DatePicker months start at 0, so May arrives as 4 and becomes "1990-5-20" for 20 May
          // 1990; this string overwrites any earlier mBirthDate before setBirthDate reads it.
          month += 1;
          mBirthDate = year + "-" + month + "-" + day;
          // 更新生日
          setBirthDate();
        }
      });
      dialog.show();
    } catch (ParseException e) {
      return;
    }
  }

  /**
   * Signature editor. The counter shows the maximum minus the current length; for example, with a
   * maximum of 30 and "hello" it shows 25. A LengthFilter caps typing at that maximum, and confirm
   * is enabled only while the text is non-empty.
   */
  private void showSignatureDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    LayoutInflater inflater = getLayoutInflater();
    View view = inflater.inflate(R.layout.view_modify_signature, null);
    final EditText inputView = (EditText) view.findViewById(R.id.et_info);
    final TextView leftCountView = (TextView) view.findViewById(R.id.tv_left_count);
    final TextView cancelView = (TextView) view.findViewById(R.id.tv_dialog_cancel);
    final TextView confirmView = (TextView) view.findViewById(R.id.tv_dialog_confirm);
    inputView.setHint(R.string.signature_hint);
    int length = 0;
    if (mUserInfo != null) {
      mSignature = mUserInfo.getSignature();
      inputView.setText(mSignature);
      length = mSignature == null ? 0 : mSignature.length();
    }
    leftCountView.setText(String.valueOf(Constants.SIGNATURE_MAX_LENGTH - length));
    inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Constants.SIGNATURE_MAX_LENGTH)});
    // Recomputes the remaining count and the confirm state on every edit, so deleting all text
    // disables confirm.
    inputView.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        leftCountView.setText(String.valueOf(Constants.SIGNATURE_MAX_LENGTH - inputView.getText().length()));
        confirmView.setEnabled(inputView.getText().length() > 0);
      }
    });
    confirmView.setEnabled(inputView.getText().length() > 0);
    builder.setView(view);
    final AlertDialog dialog = builder.create();
    // 设置点击事件
    cancelView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    confirmView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // 更新签名
        String info = inputView.getText().toString().trim();
        // Text containing emoji is refused and the dialog stays open so the user can correct it.
        if (SystemUtils.hasEmoji(info)) {
          showToast(R.string.emoji_not_supprt);
          return;
        }
        if (!info.isEmpty()) {
          dialog.dismiss();
          mSignature = info;
          setSignature();
        } else {
          showToast(R.string.content_not_empty);
        }
      }
    });
    dialog.show();
    // Posting waits until the input view is attached to the shown dialog, so the keyboard request
    // has a focused view to open on.
    inputView.post(new Runnable() {
      @Override
      public void run() {
        SystemUtils.showKeyboard(mContext, inputView);
      }
    });
  }

  /**
   * Nickname editor with the same counter, length cap, emoji and empty checks as the signature
   * dialog, using NICKNAME_MAX_LENGTH; confirm sends the value through setNickname.
   */
  private void showNicknameDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    LayoutInflater inflater = getLayoutInflater();
    View view = inflater.inflate(R.layout.view_modify_nickname, null);
    final EditText inputView = (EditText) view.findViewById(R.id.et_info);
    final TextView leftCountView = (TextView) view.findViewById(R.id.tv_left_count);
    final TextView cancelView = (TextView) view.findViewById(R.id.tv_dialog_cancel);
    final TextView confirmView = (TextView) view.findViewById(R.id.tv_dialog_confirm);
    inputView.setHint(R.string.nickname_hint);
    int length = 0;
    if (mUserInfo != null) {
      mNickname = mUserInfo.getNickname();
      inputView.setText(mNickname);
      length = mNickname.length();
    }
    leftCountView.setText(String.valueOf(Constants.NICKNAME_MAX_LENGTH - length));
    inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Constants.NICKNAME_MAX_LENGTH)});
    inputView.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        leftCountView.setText(String.valueOf(Constants.NICKNAME_MAX_LENGTH - inputView.getText().length()));
        confirmView.setEnabled(inputView.getText().length() > 0);
      }
    });
    confirmView.setEnabled(inputView.getText().length() > 0);
    builder.setView(view);
    final AlertDialog dialog = builder.create();
    // 设置点击事件
    cancelView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    confirmView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // 更新昵称
        String info = inputView.getText().toString().trim();
        if (SystemUtils.hasEmoji(info)) {
          showToast(R.string.emoji_not_supprt);
          return;
        }
        if (!info.isEmpty()) {
          dialog.dismiss();
          mNickname = info;
          setNickname();
        } else {
          showToast(R.string.content_not_empty);
        }
      }
    });
    dialog.show();
    inputView.post(new Runnable() {
      @Override
      public void run() {
        SystemUtils.showKeyboard(mContext, inputView);
      }
    });
  }

  /**
   * Birthplace editor following the same pattern with LOCATION_MAX_LENGTH; a null stored place
   * counts as length 0 for the counter.
   */
  private void showBirthLocationDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    LayoutInflater inflater = getLayoutInflater();
    View view = inflater.inflate(R.layout.view_modify_location, null);
    final EditText inputView = (EditText) view.findViewById(R.id.et_info);
    final TextView cancelView = (TextView) view.findViewById(R.id.tv_dialog_cancel);
    final TextView confirmView = (TextView) view.findViewById(R.id.tv_dialog_confirm);
    final TextView leftCountView = (TextView) view.findViewById(R.id.tv_left_count);
    inputView.setHint(R.string.birth_location_hint);
    int length = 0;
    if (mUserInfo != null) {
      mBirthPlace = mUserInfo.getBirth_place();
      inputView.setText(mBirthPlace);
      length = mBirthPlace == null ? 0 : mBirthPlace.length();
    }
    leftCountView.setText(String.valueOf(Constants.LOCATION_MAX_LENGTH - length));
    inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Constants.LOCATION_MAX_LENGTH)});
    inputView.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        leftCountView.setText(String.valueOf(Constants.LOCATION_MAX_LENGTH - inputView.getText().length()));
        confirmView.setEnabled(inputView.getText().length() > 0);
      }
    });
    confirmView.setEnabled(inputView.getText().length() > 0);
    builder.setView(view);

    final AlertDialog dialog = builder.create();
    // 设置点击事件
    cancelView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    confirmView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // 更新出生地点
        String info = inputView.getText().toString().trim();
        if (SystemUtils.hasEmoji(info)) {
          showToast(R.string.emoji_not_supprt);
          return;
        }
        if (!info.isEmpty()) {
          dialog.dismiss();
          mBirthPlace = info;
          setBirthLocation();
        } else {
          showToast(R.string.content_not_empty);
        }
      }
    });
    dialog.show();
    inputView.post(new Runnable() {
      @Override
      public void run() {
        SystemUtils.showKeyboard(mContext, inputView);
      }
    });
  }

  /**
   * Single-choice gender list. The current gender is preselected by matching its string against
   * gender_array, with -1 meaning no selection. Tapping an item closes the dialog and sends the
   * choice at once.
   */
  private void showGenderDialog() {
    final String[] genders = getResources().getStringArray(R.array.gender_array);
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    builder.setTitle(R.string.gender);
    // 添加单选列表
    builder.setSingleChoiceItems(genders, mUserInfo != null ? getGenderIndex(mUserInfo.getGender()) : -1,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            mGender = genders[which];
            setGender();
          }
        });
    builder.show();
  }

  /**
   * Master description editor. It reuses the signature layout with its own hint and
   * MASTER_MAX_LENGTH, and prefills only when the stored description is non-empty.
   */
  private void showMasterDescDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    LayoutInflater inflater = getLayoutInflater();
    View view = inflater.inflate(R.layout.view_modify_signature, null);
    final EditText inputView = view.findViewById(R.id.et_info);
    final TextView leftCountView = view.findViewById(R.id.tv_left_count);
    final TextView cancelView = view.findViewById(R.id.tv_dialog_cancel);
    final TextView confirmView = view.findViewById(R.id.tv_dialog_confirm);
    inputView.setHint(R.string.master_desc_hint);
    int length = 0;
    if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getMaster_desc())) {
      mMasterDesc = mUserInfo.getMaster_desc();
      inputView.setText(mMasterDesc);
      length = mMasterDesc.length();
    }
    leftCountView.setText(String.valueOf(Constants.MASTER_MAX_LENGTH - length));
    inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Constants.MASTER_MAX_LENGTH)});
    inputView.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        leftCountView.setText(String.valueOf(Constants.MASTER_MAX_LENGTH - inputView.getText().length()));
        confirmView.setEnabled(inputView.getText().length() > 0);
      }
    });
    builder.setView(view);
    confirmView.setEnabled(inputView.getText().length() > 0);
    final AlertDialog dialog = builder.create();
    // 设置点击事件
    cancelView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    confirmView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // 更新大师简介
        String info = inputView.getText().toString().trim();
        if (SystemUtils.hasEmoji(info)) {
          showToast(R.string.emoji_not_supprt);
          return;
        }
        if (!info.isEmpty()) {
          dialog.dismiss();
          mMasterDesc = info;
          setMasterDesc();
        } else {
          showToast(R.string.content_not_empty);
        }
      }
    });
    dialog.show();
    inputView.post(new Runnable() {
      @Override
      public void run() {
        SystemUtils.showKeyboard(mContext, inputView);
      }
    });
  }

  /**
   * Asks for confirmation, then clears the session through GlobalInfo and opens MainActivity;
   * cancel just closes the dialog.
   */
  private void logout() {
    new AlertDialog.Builder(this).setMessage(R.string.logout_warning).setTitle(R.string.warning_title)
        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            GlobalInfo.getInstance().logout();
            startMainActivity();
          }
        }).setNegativeButton(R.string.cancel, null).create().show();
  }

  private void startMainActivity() {
    Intent intent = new Intent(mContext, MainActivity.class);
    startActivity(intent);
  }

  /**
   * Only a successful picker result that carries data continues. The upload first needs a token,
   * so this step requests one, and the token callback then calls uploadAvatar.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == IntentRequest.REQUEST_PICKER_IMAGE && resultCode == RESULT_OK && data != null) {
      mImageStorage = (ImageStorage) data.getSerializableExtra("extra_image_file");
      // 上传头像
      getQNToken();
    }
  }

  /**
   * Reads the picked file, resizes it, compresses it when its byte size exceeds
   * MAX_UPLOAD_PHOTO_SIZE, and encodes it as JPEG. It then uploads the bytes with mQNToken, and
   * mUploadListener handles completion. The progress dialog opens only after processing succeeds,
   * so an image failure ends silently with no dialog left open.
   */
  private void uploadAvatar() {
    String path = mImageStorage.getFilePath();
    try {
      Bitmap sourceBitmap = BitmapUtils.revisionImageSize(path);
      int size = BitmapUtils.byteSizeOf(sourceBitmap);
      // 1M 大小
      if (size > Constants.MAX_UPLOAD_PHOTO_SIZE) {
        sourceBitmap = BitmapUtils.compressBitmap(sourceBitmap);
      }
      byte[] bytes = BitmapUtils.encodeToJpegByteArray(sourceBitmap);
      showProgressDialog();
      QNUploadManage.getInstance().uploadFile(mQNToken, bytes, mUploadListener);
    } catch (Exception e) {
      e.printStackTrace();
      // 输入流获取失败,或者图片处理失败
    }

  }

  /**
   * Shows progress and requests an upload token; mCallbackGetToken dismisses the dialog and
   * continues the upload.
   */
  private void getQNToken() {
    showProgressDialog();
    RequestManager.getInstance().getQNTokenRequest(mCallbackGetToken);
  }

  /**
   * Called on create, on retry, and after every successful edit; mCallbackUserInfo dismisses the
   * progress dialog and redraws.
   */
  private void getUserInfo() {
    showProgressDialog();
    RequestManager.getInstance().getUserInfoRequest(mCallbackUserInfo);
  }

  /**
   * Sends the trimmed signature saved by the dialog; mCallbackEdit handles the reply.
   */
  private void setSignature() {
    showProgressDialog();
    RequestManager.getInstance().setSignatureRequest(mCallbackEdit, mSignature);
  }

  /**
   * Sends the trimmed nickname saved by the dialog through the shared edit callback.
   */
  private void setNickname() {
    showProgressDialog();
    RequestManager.getInstance().setNickNameRequest(mCallbackEdit, mNickname);
  }

  /**
   * Sends the trimmed birthplace saved by the dialog through the shared edit callback.
   */
  private void setBirthLocation() {
    showProgressDialog();
    RequestManager.getInstance().setBirthPlaceRequest(mCallbackEdit, mBirthPlace);
  }

  private void setBirthDate() {
    showProgressDialog();
    // Appends midnight to the date and divides the stamp by 1000, treating it as milliseconds like
    // the picker bounds, so the server receives seconds as a decimal string.
    long time = SystemUtils.dateToStamp(mBirthDate + " 00:00:00") / 1000;
    RequestManager.getInstance().setBirthDateRequest(mCallbackEdit, String.valueOf(time));
  }

  /**
   * Maps the chosen label to a code: position 0 in gender_array sends "1", and any other position,
   * including -1 for no match, sends "2". Unlike the other setters, it opens no progress dialog
   * before the request.
   */
  private void setGender() {
    String gender = "2";
    int index = getGenderIndex(mGender);
    if (index == 0) {
      gender = "1";
    }
    RequestManager.getInstance().setGenderRequest(mCallbackEdit, gender);
  }

  private void setMasterDesc() {
    showProgressDialog();
    RequestManager.getInstance().setMasterDescRequest(mCallbackEdit, mMasterDesc);
  }

  /**
   * Linear search using equals on each array element, so a null or unknown gender returns -1.
   */
  private int getGenderIndex(String gender) {
    final String[] genders = getResources().getStringArray(R.array.gender_array);
    for (int i = 0; i < genders.length; i++) {
      if (genders[i].equals(gender)) {
        return i;
      }
    }
    return -1;
  }
}
