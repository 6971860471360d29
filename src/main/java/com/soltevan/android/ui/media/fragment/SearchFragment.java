/*
 * Shows a list of hot programs for one author and plays an item when it is tapped. Creating the
 * view builds an empty backing list and its adapter, then at once sends the hot program request.
 * The shared callback fills the list on success; on failure it empties the list and shows the
 * network error view, and a click on that view resends the same request. setAuthorId has effect on
 * the first request only if called before the view is created, since initView sends it using
 * mAuthorId.
 */
package com.soltevan.android.ui.media.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.AudioList;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.media.adapter.SearchListAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 专辑搜索
 */
public class SearchFragment extends BaseFragment {

    /**
     * Sent with every hot program request; it is null if setAuthorId was never called.
     */
    private String mAuthorId;
    private SearchListAdapter mAdapter;
    /**
     * Handed to the adapter, which reads it directly, so it is only changed in place and then
     * followed by notifyDataSetChanged; replacing the reference would leave the adapter showing
     * the old list.
     */
    private ArrayList<AudioItem> mDataList;

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;
    @BindView(R.id.tv_hot_search)
    View mHotView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_search);
        initView();
        return mRootView;
    }

    public void setAuthorId(String authorId){
        this.mAuthorId = authorId;
    }

    private void initView() {
        mDataList = new ArrayList<>();
        mAdapter = new SearchListAdapter(mActivity, mDataList);
        mListView.setAdapter(mAdapter);

        // Shows the progress dialog and starts the first load as soon as the list is wired to its
        // adapter.
        getHotProgram();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into mDataList because this list has no header or
                // footer views.
                GlobalInfo.getInstance().playListAudio(mRootView, mDataList, position);
            }
        });
        mNetworkView.setOnClickListener(this);
    }

    /**
     * Clears first, so a null or empty list leaves the fragment with no items; the hot label is
     * shown only while at least one item is present.
     */
    private void updateList(ArrayList<AudioItem> list) {
        /*通知刷新列表*/
        mDataList.clear();
        if(list != null && !list.isEmpty()){
            mDataList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        if(mDataList.isEmpty()){
            mHotView.setVisibility(View.GONE);
        }else{
            mHotView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the network error view triggers a retry here; other clicks are left to the base
        // class.
        if(v.getId() == R.id.llyt_network_error){
            getHotProgram();
        }
    }

    private void getHotProgram() {
        showProgressDialog();
        RequestManager.getInstance().hotProgramRequest(mCallbackList, mAuthorId);
    }

    //节目列表请求
    RequestCallback<AudioList> mCallbackList = new RequestCallback<AudioList>() {
        // Handles the result of every hot program request, both the first one and any retries.
        @Override
        public void onResponse(Call<AudioList> call, Response<AudioList> response){
            super.onResponse(call, response);
            // Stops when the host activity is gone or finishing, so no views or dialogs are
            // touched after it closes.
            if(null == mActivity || mActivity.isFinishing()){
                return;
            }
            // Any reply from the server hides the error view, even one whose status is not 1.
            mNetworkView.setVisibility(View.GONE);
            dismissProgressDialog();
            if(response.body() != null){
                if(!TextUtils.isEmpty(response.body().getMsg())){
                    showToast(response.body().getMsg());
                }
                // Only status 1 replaces the list; any other status leaves the current items as
                // they are, and only the message toast is shown.
                if(response.body().getStatus() == 1){
                    updateList(response.body().getData());
                }
            }
        }

        @Override
        public void onFailure(Call<AudioList> call, Throwable t) {
            super.onFailure(call, t);
            if(null == mActivity || mActivity.isFinishing()){
                return;
            }
            // A failed request empties the list, so the hot label is hidden and the check below
            // always finds the list empty.
            updateList(null);
            dismissProgressDialog();
            if(mDataList.isEmpty()){
                mNetworkView.setVisibility(View.VISIBLE);
            }
        }
    };
}
