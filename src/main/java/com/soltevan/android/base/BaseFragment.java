/*
 * Base for fragments: onCreate captures the host activity, setContentView inflates a layout with
 * it and binds ButterKnife fields to the root view, and onDestroyView unbinds them. setContentView
 * must run after onCreate, since it uses that activity, and before onDestroyView, which expects
 * mUnbinder. The progress helpers toggle a progressBar view inside the inflated root.
 */
package com.soltevan.android.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.soltevan.android.R;

public class BaseFragment extends Fragment implements View.OnClickListener {

    protected View mRootView;
    protected Activity mActivity;
    protected Unbinder mUnbinder;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here; the toast and inflate calls rely on it.
        mActivity = getActivity();
    }

    public View setContentView(int layout) {
        // Inflated with a null parent, so the root's XML layout params are not applied.
        mRootView = mActivity.getLayoutInflater().inflate(layout, null);
        mUnbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Requires setContentView to have run for this view, otherwise mUnbinder is null.
        mUnbinder.unbind();
    }

    protected void showToast(int resId) {
        Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("InlinedApi")
    public void showProgressDialog() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // Searches only the inflated root view, so setContentView must have been called first.
        View progressView = mRootView.findViewById(R.id.progressBar);
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissProgressDialog() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        View progressView = mRootView.findViewById(R.id.progressBar);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }
}
