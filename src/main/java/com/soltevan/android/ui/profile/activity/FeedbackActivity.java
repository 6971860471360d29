/*
 * Collects a feedback reason, free text and up to Constants.FEEDBACK_PIC_MAX photos, then sends
 * them to the server. Photos chosen in the picker or edited in the browser arrive through
 * onActivityResult. That method keeps mSelectImages, which the grid shows, in step with
 * mNeedUploadFile, which holds their paths. Sending runs a chain of callbacks: fetch a Qiniu
 * token, upload the paths one at a time through mUploadListener while collecting their online
 * URLs, and submit the feedback request only after the last upload. With no photos it submits
 * directly. A successful submit closes the screen.
 */
package com.soltevan.android.ui.profile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.ImageStorage;
import com.soltevan.android.network.model.QNToken;
import com.soltevan.android.ui.profile.adapter.PhotoGridAdapter;
import com.soltevan.android.ui.tool.ImageBrowserActivity;
import com.soltevan.android.ui.tool.QNUploadManage;
import com.soltevan.android.utils.BitmapUtils;
import com.soltevan.android.utils.SystemUtils;
import com.soltevan.android.view.NestRadioGroup;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;

import org.fireking.app.imagelib.entity.ImageBean;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 用户反馈
 */
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.rg_reasons)
    NestRadioGroup mRadioGroup;
    @BindView(R.id.et_content)
    EditText mContentView;
    @BindView(R.id.gv_choose_pic)
    GridView mGridView;
    @BindView(R.id.tv_text_hint)
    TextView mPhotoHintView;
    @BindView(R.id.tv_right)
    TextView mSendView;

    /**
     * Index of the next path to upload and also the count of finished uploads; doFeedback resets
     * it to 0 before each send.
     */
    private int mUploadCount = 0;
    private PhotoGridAdapter mAdapter;
    private ArrayList<ImageBean> mSelectImages;
    private ArrayList<String> mNeedUploadFile;
    /**
     * Token and URL prefix taken from the token response; the prefix plus each upload key forms
     * the URL stored in mUploadResult.
     */
    private String mQNToken;
    private String mQNOnlineUrl;
    private ArrayList<String> mUploadResult;

    /**
     * Reason code sent with the request. It starts as "1", the same code rb_reason1 sets, and the
     * radio listener switches it to "2" or "10".
     */
    private String mFeedbackType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        setTitleBar(R.string.feedback);
        // The title bar's right-hand text view is reused as the send button.
        mSendView.setVisibility(View.VISIBLE);
        mSendView.setText(R.string.send);
        mSendView.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                switch(checkedId) {
                    case R.id.rb_reason1:
                        mFeedbackType = "1";
                        break;
                    case R.id.rb_reason2:
                        mFeedbackType = "2";
                        break;
                    case R.id.rb_reason3:
                        mFeedbackType = "10";
                        break;
                }
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // A position inside the list previews that image. The position just past the last
                // image opens the picker, and any later position is ignored.
                if (pos < mSelectImages.size()) {
                    startImageBrowerActivity(pos);
                }else if (pos == mSelectImages.size()) {
                    startChooseImageActivity();
                }
            }
        });
        // These lists must exist before the grid listener or onActivityResult can read them.
        mNeedUploadFile = new ArrayList<>();
        mUploadResult = new ArrayList<>();
        mSelectImages = new ArrayList<>();
        mAdapter = new PhotoGridAdapter(mContext, mSelectImages, Constants.FEEDBACK_PIC_MAX, true);
        mGridView.setAdapter(mAdapter);
        mPhotoHintView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_right:
                doFeedback();
                break;
            case R.id.tv_text_hint:
                startChooseImageActivity();
                break;
        }
    }

    /**
     * 启动图片选择Activity
     */
    private void startChooseImageActivity() {
        Intent intent = new Intent(mContext, ChooseImageActivity.class);
        // Sends the current selection and the photo cap to the picker.
        intent.putExtra("extra_image_file", mSelectImages);
        intent.putExtra("extra_max_photo", Constants.FEEDBACK_PIC_MAX);
        startActivityForResult(intent, IntentRequest.REQUEST_PICKER_IMAGE);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 启动图片预览Activity
     * @param pos 需要预览的图片位置
     */
    private void startImageBrowerActivity(int pos) {
        Intent intent = new Intent(mContext, ImageBrowserActivity.class);
        intent.putExtra("position", pos);
        intent.putExtra("isdel", true);
        intent.putExtra("images", mSelectImages);
        startActivityForResult(intent, IntentRequest.REQUEST_BROWSE_IMAGE);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results, and results with no data, change nothing.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == IntentRequest.REQUEST_PICKER_IMAGE) {//照片选择器
                // A full list from the picker replaces both lists, and entries past
                // FEEDBACK_PIC_MAX are dropped. If the cap were 4 and 6 images came back, only the
                // first 4 would be kept.
                ArrayList<ImageBean> resultFiles = (ArrayList<ImageBean>)data.getSerializableExtra("images");
                if (resultFiles != null) {
                    mNeedUploadFile.clear();
                    mSelectImages.clear();
                    for (ImageBean files : resultFiles) {
                        if (mSelectImages.size() < Constants.FEEDBACK_PIC_MAX) {
                            mSelectImages.add(files);
                            mNeedUploadFile.add(files.getPath());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    // Without a list, a single ImageStorage under extra_image_file is appended to
                    // the current selection rather than replacing it.
                    ImageStorage tempFile = (ImageStorage)data.getSerializableExtra("extra_image_file");
                    if (tempFile != null) {
                        ImageBean temp = new ImageBean();
                        temp.setPath(tempFile.getFilePath());
                        mSelectImages.add(temp);
                        mNeedUploadFile.add(temp.getPath());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }else if (requestCode == IntentRequest.REQUEST_BROWSE_IMAGE) {//照片预览
                // The browser's returned list becomes the whole selection, and the upload paths
                // are rebuilt from it, so any removed image is dropped.
                mSelectImages.clear();
                ArrayList<ImageBean> tempImages = (ArrayList<ImageBean>)data.getSerializableExtra("M_LIST");
                mSelectImages.addAll(tempImages);
                mNeedUploadFile.clear();
                for (ImageBean image : mSelectImages) {
                    mNeedUploadFile.add(image.getPath());
                }
                mAdapter.notifyDataSetChanged();
            }

            // An empty selection swaps the grid for the hint text, which itself opens the picker
            // when tapped.
            if (mSelectImages.size() <= 0) {
                mGridView.setVisibility(View.GONE);
                mPhotoHintView.setVisibility(View.VISIBLE);
            }else {
                mGridView.setVisibility(View.VISIBLE);
                mPhotoHintView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 提交反馈
     */
    private void doFeedback() {
        // Blocks sending only when both the trimmed text and the photo list are empty; photos
        // alone or text alone are enough.
        if (mContentView.getText().toString().trim().isEmpty() && mNeedUploadFile.isEmpty()) {
            showToast(R.string.content_not_empty);
            return;
        }

        showProgressDialog();
        // Resetting the counter and URL list lets a failed or repeated send start again from the
        // first photo with no stale URLs.
        mUploadCount = 0;
        mUploadResult.clear();
        if (!mNeedUploadFile.isEmpty()) {
            getQNToken();
        }else {
            submitFeedback();
        }
    }

    private void submitFeedback() {
        showProgressDialog();
        // The untrimmed text is sent with a device label and device details appended. The URL list
        // holds one entry per upload whose key was read.
        String content = mContentView.getText().toString() + getString(R.string.feedback_device) + SystemUtils.getDeviceInfo();
        RequestManager.getInstance().feedbackRequest(mCallback, mFeedbackType, content, mUploadResult, SystemUtils.getAppVersion(mContext));
    }

    RequestCallback<BasicResult<String>> mCallback = new RequestCallback<BasicResult<String>>() {

        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);
            // A response that arrives after the screen has started finishing is ignored, so no
            // dialog or toast is shown on a closing activity.
            if (mContext == null || isFinishing()) {
                return;
            }

            dismissProgressDialog();
            checkAccountInfo(mContext, response.body());
            // The server's message is shown whatever the status. Only status 1 closes the screen;
            // otherwise the user stays, with the text and photos kept.
            if (response.body() != null) {
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    /**提交反馈成功**/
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

            // On a network failure only the progress dialog is closed; the entered text and photos
            // stay for another try.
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

            dismissProgressDialog();
            checkAccountInfo(mContext, response.body());
            // Uploading starts only with status 1 and a non-empty token, and it always starts from
            // index 0. Any other answer leaves the dialog dismissed and sends nothing.
            if (response.body() != null && response.body().getStatus() == 1) {
                if (!TextUtils.isEmpty(response.body().getUtoken())) {
                    mQNToken = response.body().getUtoken();
                    mQNOnlineUrl = response.body().getOnlineUrl();
                    uploadImage(mNeedUploadFile.get(0));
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
            // Each photo is resized and, if its bitmap is still larger than MAX_UPLOAD_PHOTO_SIZE
            // bytes, compressed. It is then sent as JPEG bytes rather than as the original file.
            Bitmap mBitmap = BitmapUtils.revisionImageSize(uploadImgPath);
            if (BitmapUtils.byteSizeOf(mBitmap) > Constants.MAX_UPLOAD_PHOTO_SIZE) {
                mBitmap = BitmapUtils.compressBitmap(mBitmap);
            }
            byte[] mImageData = BitmapUtils.encodeToJpegByteArray(mBitmap);

            showProgressDialog();
            QNUploadManage.getInstance().uploadFile(mQNToken, mImageData, mUploadListener);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    private UpCompletionHandler mUploadListener = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            // Each success advances the counter and uploads the next path, so uploads run strictly
            // one after another. With 3 paths, upload 0 makes the count 1, upload 1 makes it 2 and
            // upload 2 makes it 3. Since 3 is not below 3, the feedback is then submitted.
            if(info.isOK()) {
                mUploadCount ++;

                try {
                    // If the response lacks a key, no URL is added but the count still advances,
                    // so the submit carries fewer URLs than photos.
                    String keys = res.getString("key");
                    mUploadResult.add(mQNOnlineUrl + keys);
                }catch(Exception e) {

                }
                if(mUploadCount < mNeedUploadFile.size()) {
                    uploadImage(mNeedUploadFile.get(mUploadCount));
                }else{
                    submitFeedback();
                }
            }else{
                // Any failed upload stops the chain before submitting; the next send restarts from
                // the first photo.
                dismissProgressDialog();
                showToast(R.string.upload_failed);
            }
        }
    };
}
