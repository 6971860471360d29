/*
 * Shows a paged list of master items from the server. Pull-to-refresh and a tap on the error view
 * both reload from page 1, and stopping the scroll at the last row asks for the next page. All
 * three triggers go through getList, whose shared callback passes the reply's data to updateList.
 * updateList clears the list only when mPageId is 1 and allows more paging only after a full page
 * of 10. Tapping a row opens MediaActivity with that item's author id.
 */
package com.soltevan.android.ui.media.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.MasterItem;
import com.soltevan.android.ui.media.activity.MediaActivity;
import com.soltevan.android.ui.media.adapter.MasterListAdapter;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class MasterFragment extends BaseFragment{

    @BindView(R.id.listview) ListView mListView;
    @BindView(R.id.vsrl_layout) VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.llyt_network_error) View mNetworkView;

    private MasterListAdapter mAdapter;
    /**
     * Backs the adapter by reference and is only ever cleared and refilled in place, so the
     * adapter built in initView always sees the current rows.
     */
    ArrayList<MasterItem> mDataList = new ArrayList<>();

    /**
     * Page number sent with each request; when it is 1, the next reply replaces the list instead
     * of extending it.
     */
    private int mPageId = 1;
    /**
     * Set true only after a full page arrived, and cleared as soon as the next page is requested,
     * so repeated scroll stops send at most one page request per reply.
     */
    private boolean mCanLoadMore = false;

    RequestCallback<BasicResult<ArrayList<MasterItem>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<MasterItem>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<MasterItem>>> call, Response<BasicResult<ArrayList<MasterItem>>> response) {
            super.onResponse(call, response);
            // The reply can arrive after the host activity has finished; views are then left
            // untouched.
            if(mActivity == null || mActivity.isFinishing()) return;
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            dismissProgressDialog();
            // A null body leaves the rows as they were; only the spinner, dialog and error view
            // are reset.
            if(response.body() != null){
                if(!TextUtils.isEmpty(response.body().getMsg())){
                    showToast(response.body().getMsg());
                }
                updateList(response.body().getData());
            }
        }
        @Override
        public void onFailure(Call<BasicResult<ArrayList<MasterItem>>> call, Throwable e) {
            super.onFailure(call, e);
            if(mActivity == null || mActivity.isFinishing()) return;
            mRefreshLayout.setRefreshing(false);
            dismissProgressDialog();
            // A failed request keeps any rows already shown; the error view only covers an empty
            // list.
            if(mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView uses the bound view fields, so the layout is set first.
        setContentView(R.layout.fragment_master);
        initView();
        return mRootView;
    }

    /**
     * Replaces the whole list from outside; an empty or null list counts as a failure and shows
     * the error view.
     */
    public void setMasterList(ArrayList<MasterItem> list){
        mDataList.clear();
        if(list == null || list.isEmpty()){
            mNetworkView.setVisibility(View.VISIBLE);
        } else {
            mDataList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void getList(){
        // The page size of 10 here matches the full-page test in updateList.
        RequestManager.getInstance().masterListRequest(mCallbackList, mPageId, 10);
    }

    private void initView(){
        mAdapter = new MasterListAdapter(mActivity, mDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight into mDataList because the adapter was built over that
                // same list.
                startMediaActivity(mDataList.get(position));
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                // Page 1 makes updateList replace the rows rather than append to them.
                mPageId = 1;
                getList();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last row visible; e.g. 20 rows, mPageId 2
                // and last visible position 19 (19 >= 19) request page 3, provided page 2 was
                // full.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mCanLoadMore && view.getLastVisiblePosition() >= (mDataList.size() - 1)){
                    mPageId ++;
                    getList();
                    // Cleared so later scroll stops don't request again before updateList decides.
                    mCanLoadMore = false;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed by either callback.
                showProgressDialog();
                mPageId = 1;
                getList();
            }
        });
    }

    private void updateList(ArrayList<MasterItem> list){
        // Page 1 replaces the list and later pages append. E.g. page 2 with 10 items added to 10
        // rows gives 20 and keeps paging on, while 7 items give 17 rows and stop it; a null or
        // empty page also stops it.
        if(mPageId == 1) mDataList.clear();
        if(list == null || list.isEmpty()) {
            mCanLoadMore = false;
        } else {
            mDataList.addAll(list);
            mCanLoadMore = list.size() >= 10;
        }
        mAdapter.notifyDataSetChanged();
    }

    private void startMediaActivity(MasterItem item){
        Intent intent = new Intent(mActivity, MediaActivity.class);
        // The author id is sent under the program-id extra key.
        intent.putExtra("extra_program_id", item.getAuthor_id());
        startActivity(intent);
    }
}
