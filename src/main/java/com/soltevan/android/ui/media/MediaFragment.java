/*
 * Shows one column's header and a sortable list of its audio programs, loaded from RequestManager
 * ten items per page. initContent starts the header and list requests; the list callback passes
 * each page to initMediaList, which replaces the list on page 1 and appends on later pages.
 * initMediaList also uses a full-page check to decide whether scrolling to the end may fetch the
 * next page. The scroll listener, pull-to-refresh, the sort toggle and the callbacks all share
 * mPageId, mSortDesc and mCanLoadMore. The play-service listener registered in initView is removed
 * in onDestroy.
 */
package com.soltevan.android.ui.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.listener.ClickAudioItemListener;
import com.soltevan.android.listener.PopupColumnListener;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.AudioList;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.ColumnInfo;
import com.soltevan.android.service.OnPlayerEventListener;
import com.soltevan.android.service.SimplePlayEventListener;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.media.activity.SearchActivity;
import com.soltevan.android.ui.media.adapter.AudioRecycleAdapter;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.SystemUtils;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class MediaFragment extends BaseFragment {

    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycleview)
    RecyclerView mRecyclerView;

    @BindView(R.id.llyt_column_detail)
    LinearLayout mColumnLayout;
    @BindView(R.id.tv_author_info)
    TextView mColumnAuthorView;
    @BindView(R.id.tv_column_detail)
    TextView mColumnDetailView;

    @BindView(R.id.llyt_media_type_float)
    View mTypeFloatHeader;

    @BindView(R.id.llyt_network_error)
    View mNetworkView;

    @BindView(R.id.tv_media_name)
    TextView mMediaTitleView;
    @BindView(R.id.tv_media_desc)
    TextView mMediaDescView;
    @BindView(R.id.iv_cover)
    ImageView mMediaCoverView;
    @BindView(R.id.llyt_media_search)
    LinearLayout mSearchBtn;
    @BindView(R.id.tv_program_detail)
    TextView mProgramDetailView;
    @BindView(R.id.llyt_sort)
    View mSortLayout;
    @BindView(R.id.tv_program_count)
    TextView mCountView;
    @BindView(R.id.iv_sort)
    ImageView mSortView;

    private ColumnInfo mColumnInfo;
    private ArrayList<AudioItem> mDataList;

    /**
     * One-based page number sent with each list request; refresh and sort reset it to 1 so that
     * the next response replaces the rows instead of appending to them.
     */
    private int mPageId;
    /**
     * Becomes true once the first list response has been handled: on that first response the list
     * is still empty, so both callback paths reach initMediaList.
     */
    private boolean mInitData = false;
    /**
     * Gates paging on scroll. It is cleared before each next-page request so that repeated
     * onScrolled calls cannot queue duplicates, and only initMediaList sets it again.
     */
    private boolean mCanLoadMore = false;
    private boolean mSortDesc = true;
    private LinearLayoutManager mLinearLayoutManager;
    private AudioRecycleAdapter mAdapter;
    private OnPlayerEventListener mPlayEventListener;
    private PopupColumnListener mPopupListener;
    /**
     * The server's count_num from the last successful list response, shown by refreshCount.
     */
    private int mTotalCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_media);
        initView();
        return mRootView;
    }

    public void setPopupListener(PopupColumnListener popupListener) {
        mPopupListener = popupListener;
    }

    public boolean isInitContent() {
        return mInitData;
    }

    /**
     * Runs the header and list requests side by side; only the list callback dismisses the
     * progress dialog.
     */
    public void initContent() {
        showProgressDialog();
        getColumnInfo();
        getProgramList();
    }

    public void refreshList() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until the header request has stored mColumnInfo. The touch listener returns
     * false, so it does not consume touches and leaves them to the layout's own handling.
     */
    private void initColumnHeader() {
        if (mColumnInfo != null) {
            mMediaTitleView.setText(mColumnInfo.getName());
            mMediaDescView.setText(mColumnInfo.getTitle());
            ImageUtils.setImageViewWithUrl(mActivity, mColumnInfo.getBackground_pic(), mMediaCoverView, R.drawable.ic_placeholder_750x350);
            mColumnAuthorView.setText(mColumnInfo.getAuthor_detail());
            mColumnDetailView.setText(mColumnInfo.getColumn_detail());
            mColumnLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    public boolean isShowColumn() {
        return mColumnLayout.isShown();
    }

    /**
     * Refuses to open the panel only when no header data has arrived and there is no network; once
     * the header is cached, the panel opens even offline. Both branches forward the new state to
     * the popup listener, if one is set.
     */
    public void showColumn(boolean show) {
        if (show) {
            if (mColumnInfo == null && !SystemUtils.isNetworkConnected(mActivity)) {
                showToast(R.string.network_error2);
                return;
            }
            mColumnLayout.setVisibility(View.VISIBLE);
            if (mPopupListener != null)
                mPopupListener.showPopColumn(true);
        } else {
            mColumnLayout.setVisibility(View.GONE);
            if (mPopupListener != null)
                mPopupListener.showPopColumn(false);
        }
    }

    private void initView() {
        // Must run before the first request, because initMediaList and the callbacks depend on the
        // list and adapter created here.
        mPageId = 1;
        mDataList = new ArrayList<>();
        mAdapter = new AudioRecycleAdapter(mActivity, mDataList);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires when the last item is visible. For example, with 10 rows and last visible
                // index 9, 10 <= 10 holds, so page 2 is requested.
                if (layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + 1 && mCanLoadMore) {
                    mPageId++;
                    mCanLoadMore = false;
                    getProgramList();
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageId = 1;
                mRefreshLayout.setRefreshing(true);
                // Re-requests the header only if it never loaded; a loaded header is kept as it
                // is.
                if (mColumnInfo == null)
                    getColumnInfo();
                getProgramList();
            }
        });
        mAdapter.setListener(new ClickAudioItemListener() {
            @Override
            public void onItemClick(AudioItem item, int position) {
                // Passes the whole current list and the tapped index to the player, then attaches
                // this fragment's listener to the play service, which may not have existed when
                // initView ran.
                GlobalInfo.getInstance().playListAudio(mActivity, mDataList, position);
                GlobalInfo.getInstance().getPlayService().setOnPlayEventListener(mPlayEventListener);
            }
        });

        mProgramDetailView.setOnClickListener(this);
        mRootView.findViewById(R.id.v_blank_up).setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mSortLayout.setOnClickListener(this);

        mPlayEventListener = new SimplePlayEventListener() {
            @Override
            public void onPlayerStart() {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChange(AudioItem audio) {
                mAdapter.notifyDataSetChanged();
            }
        };
        // The play service can still be absent here; the item-click handler registers the listener
        // later in that case.
        if (GlobalInfo.getInstance().getPlayService() != null)
            GlobalInfo.getInstance().getPlayService().setOnPlayEventListener(mPlayEventListener);

        mNetworkView.setOnClickListener(this);
        refreshCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (GlobalInfo.getInstance().getPlayService() != null)
            GlobalInfo.getInstance().getPlayService().removeOnPlayEventListener(mPlayEventListener);
    }

    private void refreshCount() {
        String format = getString(R.string.total_count);
        mCountView.setText(String.format(format, mTotalCount));
    }

    private void initMediaList(ArrayList<AudioItem> result) {
        // Page 1 means a refresh, a sort or a first load, so the old rows are dropped before the
        // new ones are added.
        if (mPageId == 1) {
            mDataList.clear();
        }

        // The sort icon is updated here, after a response arrives, rather than when the sort is
        // toggled.
        if (!mSortDesc) {
            mSortView.setImageResource(R.drawable.ic_sort_up);
        } else {
            mSortView.setImageResource(R.drawable.ic_sort_down);
        }

        // For example, a page of 7 items gives 7 >= 10 false, so paging stops; a null or empty
        // result also stops paging.
        if (result != null && !result.isEmpty()) {
            // a full page means more pages may follow
            mCanLoadMore = (result.size() >= 10);
            mDataList.addAll(result);
        } else {
            mCanLoadMore = false;
        }

        mAdapter.notifyDataSetChanged();

        // The adapter's footer is switched on when no further page will be requested.
        if (!mCanLoadMore)
            mAdapter.updateFootView(true);
        else
            mAdapter.updateFootView(false);

        mInitData = true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llyt_media_search:
                startSearchActivity();
                break;
            case R.id.llyt_sort:
                sortList();
                break;
            case R.id.tv_program_detail:
                showColumn(true);
                break;
            case R.id.v_blank_up:
                showColumn(false);
                break;
            case R.id.llyt_network_error:
                initContent();
                break;
        }
    }

    /**
     * Flips the order and reloads from page 1; the new order shows only when the list response
     * arrives.
     */
    private void sortList() {
        mSortDesc = !mSortDesc;
        mPageId = 1;
        getProgramList();
    }

    private void startSearchActivity() {
        startActivity(new Intent(mActivity, SearchActivity.class));
    }

    private void getProgramList() {
        String sort = mSortDesc ? "desc" : "asc";
        // The page size of 10 must match the 10 in the full-page check in initMediaList, or paging
        // would stop early or keep asking for pages.
        RequestManager.getInstance().programListRequest(mCallbackList, mPageId, 10, sort);
    }

    /**
     * Stores the header only when the status is 1. Failures are ignored here, and a later
     * pull-to-refresh retries while mColumnInfo is still null.
     */
    RequestCallback<BasicResult<ColumnInfo>> mCallbackHeadInfo = new RequestCallback<BasicResult<ColumnInfo>>() {
        @Override
        public void onResponse(Call<BasicResult<ColumnInfo>> call, Response<BasicResult<ColumnInfo>> response) {
            super.onResponse(call, response);
            if (response.body() != null && response.body().getStatus() == 1) {
                mColumnInfo = response.body().getData();
                initColumnHeader();
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ColumnInfo>> call, Throwable t) {
            super.onFailure(call, t);
        }
    };

    RequestCallback<AudioList> mCallbackList = new RequestCallback<AudioList>() {
        @Override
        public void onResponse(Call<AudioList> call, final Response<AudioList> response) {
            super.onResponse(call, response);
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            if (response.body() != null && response.body().getStatus() == 1) {
                // Both the total count and the page rows come from the same response body.
                mTotalCount = response.body().getCount_num();
                refreshCount();
                initMediaList(response.body().getData());
            } else {
                // On a bad status, rows already on screen are kept when offline. Otherwise
                // initMediaList(null) stops paging, and on page 1 it also empties the list.
                if (SystemUtils.isNetworkConnected(mActivity) || mDataList.isEmpty())
                    initMediaList(null);
                // The network-error view appears only when nothing is left to show; clicking it
                // calls initContent again.
                if (mDataList.isEmpty())
                    mNetworkView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(Call<AudioList> call, Throwable t) {
            super.onFailure(call, t);
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // Uses the same rule as the bad-status path, so a network failure and a rejected
            // response leave the screen in the same state.
            if (SystemUtils.isNetworkConnected(mActivity) || mDataList.isEmpty())
                initMediaList(null);
            if (mDataList.isEmpty())
                mNetworkView.setVisibility(View.VISIBLE);
        }
    };

    private void getColumnInfo() {
        RequestManager.getInstance().columnInfoRequest(mCallbackHeadInfo, "1");
    }
}
