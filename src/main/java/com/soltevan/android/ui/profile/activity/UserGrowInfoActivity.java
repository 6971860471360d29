/*
 * Requests the user's growth summary and shows the avatar, name, days, activity points and a level
 * badge. onCreate binds the views and sends a request through RequestManager. The shared callback
 * hides the progress dialog, then either fills the views or, on failure, shows an error panel that
 * retries when tapped. The link to the growth rules page becomes clickable only after a response
 * with data.
 */
package com.soltevan.android.ui.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.UserSimple;
import com.soltevan.android.ui.tool.WebActivity;
import com.soltevan.android.utils.ImageUtils;

import retrofit2.Call;
import retrofit2.Response;

public class UserGrowInfoActivity extends BaseActivity {

    @BindView(R.id.iv_avatar)
    ImageView mAvatarView;
    @BindView(R.id.tv_author_name)
    TextView mNameView;
    @BindView(R.id.tv_days)
    TextView mDaysView;
    @BindView(R.id.tv_experience)
    TextView mExpView;
    @BindView(R.id.tv_review_growup)
    TextView mGrowUpView;
    @BindView(R.id.iv_range_name)
    ImageView mRangeView;

    @BindView(R.id.llyt_network_error)
    View mNetworkView;

    /**
     * Results that arrive once the activity is finishing are dropped before any view is touched.
     */
    RequestCallback<BasicResult<UserSimple>> mCallback = new RequestCallback<BasicResult<UserSimple>>() {
        @Override
        public void onResponse(Call<BasicResult<UserSimple>> call, Response<BasicResult<UserSimple>> response) {
            super.onResponse(call, response);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mNetworkView.setVisibility(View.GONE);
            // Account checking runs on every response, even one with no body. A non-empty message
            // is shown as a toast whatever the status, and data is shown only when the status is
            // 1.
            checkAccountInfo(mContext, response.body());
            if (response.body() != null) {
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    updateInfo(response.body().getData());
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<UserSimple>> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            // The error panel is also the retry control: tapping it calls getInfo again.
            mNetworkView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_grow_info);
        ButterKnife.bind(this);

        initView();
        getInfo();
    }

    private void initView() {
        setTitleBar(R.string.my_growth);
        mNetworkView.setOnClickListener(this);
    }

    private void getInfo() {
        // Every request, including retries, opens the progress dialog that both callback paths
        // dismiss.
        showProgressDialog();
        RequestManager.getInstance().myGrowthRequest(mCallback);
    }

    private void updateInfo(UserSimple data) {
        // A missing payload leaves the views as they are.
        if (data == null) {
            return;
        }

        ImageUtils.setAvatarWithUrl(mContext, data.getAvatar(), mAvatarView);
        mNameView.setText(data.getNickname());
        mExpView.setText(data.getActive());
        mDaysView.setText(data.getDays());
        mRangeView.setImageResource(ImageUtils.getLevelResourceId(data.getLv()));
        // The rules link gets its listener only here, so it does nothing until data has loaded.
        mGrowUpView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llyt_network_error:
                getInfo();
                break;

            case R.id.tv_review_growup:
                startWebActivity();
                break;
        }
    }

    /**
     * Opens the growth rules page in the in-app web view, passing its address under the extra_info
     * key.
     */
    private void startWebActivity() {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("extra_info", "http://admin.app.example:8100/apprule/growup.html");
        startActivity(intent);
    }
}
