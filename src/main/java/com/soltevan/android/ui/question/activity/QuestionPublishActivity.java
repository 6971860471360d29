/*
 * Question composer. The user picks a category from a spinner, enters a title and body, can mark
 * the question anonymous, and can attach photos chosen through ChooseImageActivity. Publishing
 * first checks the text. If photos are attached, it fetches an upload token and uploads them one
 * at a time, each completion starting the next, and collects their online URLs in mUploadResult.
 * Once every photo is uploaded, or straight away when there are none, the question is sent with
 * those URLs, and a success reply closes the screen with the chosen category index.
 */
package com.soltevan.android.ui.question.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentExtra;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.QNToken;
import com.soltevan.android.network.model.QuestionCateItem;
import com.soltevan.android.ui.profile.activity.ChooseImageActivity;
import com.soltevan.android.ui.profile.adapter.PhotoGridAdapter;
import com.soltevan.android.ui.tool.QNUploadManage;
import com.soltevan.android.utils.BitmapUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;

import org.fireking.app.imagelib.entity.ImageBean;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 发布问题
 * In: extra_info (ArrayList<QuestionCateItem>) and extra_program_id (int tab index).
 * Out: RESULT_OK with extra_program_id = the index of the chosen category.
 */
public class QuestionPublishActivity extends BaseActivity {

    private Spinner mCateView;
    private EditText mTitleView;
    private EditText mContentView;
    private CheckBox mAnonymousView;
    private GridView mGridView;
    private TextView mPhotoHintView;

    /**
     * Must be non-null; the spinner items and the submitted category id both come from it by
     * position.
     */
    private ArrayList<QuestionCateItem> mCateList;
    /**
     * Initial spinner position; an out-of-range value leaves the spinner on its first item.
     */
    private int mCateIndex;
    private PhotoGridAdapter mAdapter;
    private ArrayList<ImageBean> mSelectImages = new ArrayList<>();
    /**
     * Online URLs of the uploaded photos, in selection order, sent with the question.
     */
    private ArrayList<String> mUploadResult = new ArrayList<>();
    private int mUploadCount;
    /**
     * Upload token and URL prefix from the token reply; the prefix is joined with each upload's
     * key.
     */
    private String mQNToken;
    private String mQNOnlineUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_publish);

        mCateList = (ArrayList<QuestionCateItem>) getIntent().getSerializableExtra(IntentExtra.EXTRA_INFO);
        mCateIndex = getIntent().getIntExtra(IntentExtra.EXTRA_ID, 0);
        initView();
    }

    private void initView() {
        setTitleBar(R.string.qp_title);
        mCateView = (Spinner) findViewById(R.id.sp_category);
        mTitleView = (EditText) findViewById(R.id.et_title);
        mContentView = (EditText) findViewById(R.id.et_content);
        mAnonymousView = (CheckBox) findViewById(R.id.cb_anonymous);
        mGridView = (GridView) findViewById(R.id.gv_choose_pic);
        mPhotoHintView = (TextView) findViewById(R.id.tv_text_hint);
        findViewById(R.id.tv_right).setOnClickListener(this);
        mPhotoHintView.setOnClickListener(this);

        ArrayList<String> names = new ArrayList<>();
        for (QuestionCateItem item : mCateList) {
            names.add(item.getName());
        }
        ArrayAdapter<String> cateAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, names);
        cateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCateView.setAdapter(cateAdapter);
        if (mCateIndex >= 0 && mCateIndex < names.size()) {
            mCateView.setSelection(mCateIndex);
        }

        // The adapter shares mSelectImages, so changes made in onActivityResult show once it is
        // notified.
        mAdapter = new PhotoGridAdapter(mContext, mSelectImages, Constants.QUESTION_PIC_MAX, true);
        mGridView.setAdapter(mAdapter);
        // Photos and the add cell both open the picker, where photos can be unchecked.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                startChooseImageActivity();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:
                doPublish();
                break;
            case R.id.tv_text_hint:
                startChooseImageActivity();
                break;
        }
    }

    private void startChooseImageActivity() {
        Intent intent = new Intent(mContext, ChooseImageActivity.class);
        // The current selection goes to the picker as a list, which opens it in multi-pick mode
        // with these photos already checked.
        intent.putExtra(IntentExtra.EXTRA_IMAGE_STORE_FILE, mSelectImages);
        intent.putExtra(IntentExtra.EXTRA_MAX_PHOTO, Constants.QUESTION_PIC_MAX);
        startActivityForResult(intent, IntentRequest.REQUEST_PICKER_IMAGE);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the selection as it was.
        if (requestCode == IntentRequest.REQUEST_PICKER_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<ImageBean> images = (ArrayList<ImageBean>) data.getSerializableExtra("images");
            if (images != null) {
                mSelectImages.clear();
                for (ImageBean image : images) {
                    // Photos beyond the limit are dropped, keeping the first QUESTION_PIC_MAX in
                    // the order returned.
                    if (mSelectImages.size() < Constants.QUESTION_PIC_MAX) {
                        mSelectImages.add(image);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // With no photos the grid is hidden and the hint text takes its place as the way
                // into the picker.
                mGridView.setVisibility(mSelectImages.isEmpty() ? View.GONE : View.VISIBLE);
                mPhotoHintView.setVisibility(mSelectImages.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void doPublish() {
        // A title or body of only whitespace is rejected before any network call.
        if (mTitleView.getText().toString().trim().isEmpty()) {
            showToast(R.string.qp_title_empty);
            return;
        }
        if (mContentView.getText().toString().trim().isEmpty()) {
            showToast(R.string.content_not_empty);
            return;
        }

        // Reset here so a retry after a failed upload starts again from the first photo with no
        // stale URLs.
        mUploadCount = 0;
        mUploadResult.clear();
        if (!mSelectImages.isEmpty()) {
            getQNToken();
        } else {
            submitQuestion();
        }
    }

    private void submitQuestion() {
        showProgressDialog();
        // The category id comes from the spinner's current position, not from the incoming
        // mCateIndex.
        int cateId = mCateList.get(mCateView.getSelectedItemPosition()).getId();
        int anonymous = mAnonymousView.isChecked() ? Constants.ANONYMOUS_PUBLISH : Constants.NORMAL_PUBLISH;
        RequestManager.getInstance().questionPublishRequest(mCallback, cateId, anonymous,
                mTitleView.getText().toString().trim(), mContentView.getText().toString().trim(), mUploadResult);
    }

    RequestCallback<BasicResult<String>> mCallback = new RequestCallback<BasicResult<String>>() {

        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);
            // Ignores replies that arrive after the screen has started closing.
            if (mContext == null || isFinishing()) {
                return;
            }

            dismissProgressDialog();
            checkAccountInfo(mContext, response.body());
            if (response.body() != null) {
                // The server message is shown whether or not the publish succeeded.
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    Intent data = new Intent();
                    // Returns the chosen spinner index, the same kind of position that came in as
                    // the id extra.
                    data.putExtra(IntentExtra.EXTRA_ID, mCateView.getSelectedItemPosition());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext == null || isFinishing()) {
                return;
            }

            // A failed publish only closes the dialog; the form stays filled for another try.
            dismissProgressDialog();
        }
    };

    /**
     * 获取七牛上传的token
     */
    private void getQNToken() {
        showProgressDialog();
        RequestManager.getInstance().getQNTokenRequest(mCallbackGetToken);
    }

    RequestCallback<QNToken> mCallbackGetToken = new RequestCallback<QNToken>() {

        @Override
        public void onResponse(Call<QNToken> call, Response<QNToken> response) {
            super.onResponse(call, response);
            if (mContext == null || isFinishing()) {
                return;
            }

            // The dialog is closed here and shown again by uploadImage for the first photo.
            dismissProgressDialog();
            checkAccountInfo(mContext, response.body());
            // A reply without status 1, or with an empty token, ends here with the dialog closed
            // and no upload started.
            if (response.body() != null && response.body().getStatus() == 1) {
                if (!TextUtils.isEmpty(response.body().getUtoken())) {
                    mQNToken = response.body().getUtoken();
                    mQNOnlineUrl = response.body().getOnlineUrl();
                    // Starts the chain at index 0; mUploadListener carries it through the
                    // remaining photos.
                    uploadImage(mSelectImages.get(0).getPath());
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

    private void uploadImage(String uploadImgPath) {
        try {
            // Each photo is decoded, compressed when it is over MAX_UPLOAD_PHOTO_SIZE bytes, and
            // uploaded as JPEG bytes rather than as the original file.
            Bitmap bitmap = BitmapUtils.revisionImageSize(uploadImgPath);
            if (BitmapUtils.byteSizeOf(bitmap) > Constants.MAX_UPLOAD_PHOTO_SIZE) {
                bitmap = BitmapUtils.compressBitmap(bitmap);
            }
            byte[] imageData = BitmapUtils.encodeToJpegByteArray(bitmap);

            showProgressDialog();
            QNUploadManage.getInstance().uploadFile(mQNToken, imageData, mUploadListener);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.upload_failed);
        }
    }

    private UpCompletionHandler mUploadListener = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            if (mContext == null || isFinishing()) {
                return;
            }
            // mUploadCount counts successes and is the index of the next file.
            if (info.isOK()) {
                mUploadCount++;
                try {
                    // The stored URL is the online prefix followed by the key the upload service
                    // returned. If the key can't be read, no URL is added, but the count still
                    // advances.
                    mUploadResult.add(mQNOnlineUrl + res.getString("key"));
                } catch (Exception e) {

                }
                // With three photos, the first success makes the count 1 and uploads index 1, the
                // second makes it 2 and uploads index 2, and after the third the count is 3, so
                // the question is submitted.
                if (mUploadCount < mSelectImages.size()) {
                    uploadImage(mSelectImages.get(mUploadCount).getPath());
                } else {
                    submitQuestion();
                }
            } else {
                // Any failed upload ends the chain; the user must press publish again, which
                // restarts from the first photo.
                dismissProgressDialog();
                showToast(R.string.upload_failed);
            }
        }
    };
}
