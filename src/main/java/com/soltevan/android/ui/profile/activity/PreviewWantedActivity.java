/*
 * Loads one question detail, using the id in the "extra_program_id" extra, and fills the author,
 * title, content, pictures, price and level views from it. getDetail shows a progress dialog and
 * sends the request. mCallbackDetail dismisses the dialog, stores the data in mDetail and calls
 * updateContent only when the status is 1. On failure, the network-error view shows only if no
 * detail has ever loaded, and tapping it retries. Tapping the avatar opens the author's page, and
 * tapping a picture opens the image browser at that index.
 */
package com.soltevan.android.ui.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.soltevan.android.network.model.QuestionDetail;
import com.soltevan.android.ui.profile.adapter.PhotoGridAdapter;
import com.soltevan.android.ui.tool.ImageBrowserActivity;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.view.GridViewForScrollView;

import java.util.ArrayList;

import org.fireking.app.imagelib.entity.ImageBean;

import retrofit2.Call;
import retrofit2.Response;

public class PreviewWantedActivity extends BaseActivity {

    @BindView(R.id.tv_author_name)
    TextView mAuthorView;

    @BindView(R.id.iv_question_avatar)
    ImageView mAvatarView;

    @BindView(R.id.gv_pics)
    GridViewForScrollView mGridView;

    @BindView(R.id.tv_question_title)
    TextView mQuestionTitleView;

    @BindView(R.id.tv_question_content)
    TextView mQuestionContentView;

    @BindView(R.id.tv_wanted_money)
    TextView mWantedPriceView;

    @BindView(R.id.iv_range_name)
    ImageView mLevelView;

    @BindView(R.id.llyt_network_error)
    View mNetworkView;

    private String mId;

    QuestionDetail mDetail;
    PhotoGridAdapter mPhotoGridAdapter;
    private ArrayList<ImageBean> mImgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_wanted);
        ButterKnife.bind(this);

        initData();
        initView();
        // The request is sent only after the views are bound, because the callback writes into
        // them.
        getDetail();
    }

    private void initData() {
        mId = getIntent().getStringExtra("extra_program_id");
    }

    private void initView() {
        setTitleBar(R.string.preview_wanted);

        mNetworkView.setOnClickListener(this);
        mAvatarView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.llyt_network_error:
                getDetail();
                break;
            case R.id.iv_question_avatar:
                startUserQuestionActivity();
                break;
            default:
                break;
        }
    }

    private void getDetail() {
        showProgressDialog();
        RequestManager.getInstance().previewWantedRequest(mCallbackDetail, mId);
    }

    RequestCallback<BasicResult<QuestionDetail>> mCallbackDetail = new RequestCallback<BasicResult<QuestionDetail>>() {
        @Override
        public void onResponse(Call<BasicResult<QuestionDetail>> call,
                               Response<BasicResult<QuestionDetail>> response) {
            super.onResponse(call, response);

            // A response that arrives once the activity is finishing returns here and skips every
            // view update below.
            if (null == mContext || isFinishing()) {
                return;
            }
            // This runs before the null check on the body, so checkAccountInfo receives null when
            // the body is empty.
            checkAccountInfo(mContext, response.body());

            dismissProgressDialog();
            // Any response hides the error view, whatever its status.
            mNetworkView.setVisibility(View.GONE);

            if (null != response.body()) {
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }

                // The message is shown for any status, but data is applied only on status 1. Any
                // other status leaves the earlier mDetail and its views unchanged.
                if (response.body().getStatus() == 1) {
                    mDetail = response.body().getData();
                    updateContent();
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<QuestionDetail>> call, Throwable t) {
            super.onFailure(call, t);

            if (null == mContext || isFinishing()) {
                return;
            }

            dismissProgressDialog();
            // A failed retry after a successful load keeps the loaded content visible instead of
            // covering it with the error view.
            if (mDetail == null) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
        }
    };

    private void updateContent() {
        if (mDetail == null) {
            return;
        }

        // A named author gets the avatar, nickname and level icon. An anonymous one gets the
        // placeholder name and image, and the level icon is hidden, although its image is still
        // set below.
        if (mDetail.getAnonymous() != Constants.ANONYMOUS_PUBLISH) {
            ImageUtils.setAvatarWithUrl(mContext, mDetail.getAvatar(), mAvatarView);
            mAuthorView.setText(mDetail.getNickname());
            mLevelView.setVisibility(View.VISIBLE);
        } else {
            mAuthorView.setText(R.string.anonymous_user);
            mAvatarView.setImageResource(R.drawable.ic_avatar_anonymous);
            mLevelView.setVisibility(View.GONE);
        }

        mQuestionTitleView.setText(mDetail.getTitle());
        mQuestionContentView.setText(mDetail.getContent());
        if (mDetail.getPic() != null && !mDetail.getPic().isEmpty()) {
            // Each picture URL becomes the path of an ImageBean. The list and adapter are rebuilt
            // on every update.
            mImgList = new ArrayList<>();
            for (int i = 0; i < mDetail.getPic().size(); i++) {
                ImageBean imageBean = new ImageBean();
                imageBean.setPath(mDetail.getPic().get(i));
                mImgList.add(imageBean);
            }
            mPhotoGridAdapter = new PhotoGridAdapter(mContext, mImgList, Constants.QUESTION_PIC_MAX, false);
            mPhotoGridAdapter.setRoundCorner(false);
            mGridView.setAdapter(mPhotoGridAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps at positions at or past the list size are ignored. With 3 images, only
                    // positions 0–2 open the browser.
                    if (position < mImgList.size()) {
                        startImageBrowserActivity(position);
                    }
                }
            });
            mGridView.setVisibility(View.VISIBLE);
        } else {
            mGridView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mDetail.getPrice())) {
            // The price string goes into money_format as it is, with no numeric parsing. An empty
            // or null price hides the view.
            String price = String.format(getString(R.string.money_format), mDetail.getPrice());
            mWantedPriceView.setText(price);
            mWantedPriceView.setVisibility(View.VISIBLE);
        } else {
            mWantedPriceView.setVisibility(View.GONE);
        }

        // 展示用户等级或大师标志
        if (mDetail.getUser_type() != Constants.USER_MASTER) {
            mLevelView.setImageResource(ImageUtils.getLevelResourceId(mDetail.getLv()));
        } else {
            mLevelView.setImageResource(R.drawable.ic_master_comment);
        }
    }

    private void startImageBrowserActivity(final int index) {
        // This guards against a tap before any pictures have loaded.
        if (mImgList == null || mImgList.isEmpty()) {
            return;
        }

        Intent intentImgBrowser = new Intent(mContext, ImageBrowserActivity.class);
        intentImgBrowser.putExtra("position", index);
        intentImgBrowser.putExtra("isdel", false);
        intentImgBrowser.putExtra("show_download", true);
        intentImgBrowser.putExtra("images", mImgList);
        startActivityForResult(intentImgBrowser, IntentRequest.REQUEST_BROWSE_IMAGE);
    }

    private void startUserQuestionActivity() {
        if (mDetail != null) {
            // With no detail loaded, the tap does nothing. An anonymous author shows a warning
            // toast, and an empty user id does nothing. Masters open MasterCenterActivity and all
            // other users open UserQuestionActivity, both with the id under "extra_program_id".
            if (mDetail.getAnonymous() != Constants.ANONYMOUS_PUBLISH) {
                if (!TextUtils.isEmpty(mDetail.getUser_id())) {
                    if (mDetail.getUser_type() != Constants.USER_MASTER) {
                        Intent intent = new Intent(mContext, UserQuestionActivity.class);
                        intent.putExtra("extra_program_id", mDetail.getUser_id());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, MasterCenterActivity.class);
                        intent.putExtra("extra_program_id", mDetail.getUser_id());
                        startActivity(intent);
                    }
                }
            } else {
                showToast(R.string.anonymous_user_warning);
            }
        }
    }
}
