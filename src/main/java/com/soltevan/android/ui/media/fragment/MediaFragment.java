/*
 * Shows one column's header and its paged list of audio programs, with pull-to-refresh, load-more
 * at the bottom, sort toggling, search and a column detail panel. initContent sends two
 * independent requests: column info fills the header through initColumnHeader, and the program
 * list reaches initMediaList, which clears on page 1, appends otherwise and sets the footer state.
 * mPageId, mPullToLoad and mCanLoadMore are shared by the scroll listener, refresh, sort and both
 * list callbacks. Together they decide whether a reply replaces, extends or rolls back the list.
 * setInfo has to run before the view is created, because initView reads mFromActivity to decide on
 * loading at once and showing the toolbar.
 */
package com.soltevan.android.ui.media.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.soltevan.android.config.Constants;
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

    @BindView(R.id.toolbar) Toolbar mToolBarView;
    @BindView(R.id.v_toolbar_bg) View mToolbarBgView;
    @BindView(R.id.iv_back) ImageView mBackBtn;
    @BindView(R.id.iv_cover) ImageView mMediaCoverView;
    @BindView(R.id.tv_media_name) TextView mMediaTitleView;
    @BindView(R.id.tv_media_desc) TextView mMediaDescView;
    @BindView(R.id.tv_program_detail) TextView mProgramDetailView;
    @BindView(R.id.llyt_column_detail) LinearLayout mColumnLayout;
    @BindView(R.id.tv_author_info) TextView mColumnAuthorView;
    @BindView(R.id.tv_column_detail) TextView mColumnDetailView;
    @BindView(R.id.tv_program_count) TextView mCountView;
    @BindView(R.id.recycleview) RecyclerView mRecyclerView;
    @BindView(R.id.vsrl_layout) VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.llyt_media_search)  LinearLayout mSearchBtn;
    @BindView(R.id.iv_sort) ImageView mSortView;
    @BindView(R.id.llyt_sort) View mSortLayout;
    @BindView(R.id.llyt_network_error) View mNetworkView;

    private AudioRecycleAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private OnPlayerEventListener mPlayEventListener;

    private String mMasterId;
    private ArrayList<AudioItem> mDataList;
    private ColumnInfo mColumnInfo;

    /**
     * Set once initMediaList has run for any reply, even an empty or failed one; reported by
     * isInitContent.
     */
    private boolean mInitData = false;
    private PopupColumnListener mPopupListener;
    private int mPageId;
    private boolean mCanLoadMore = false;
    /**
     * True while a load-more request is pending; tells the callbacks that a failure should step
     * the page back instead of leaving the list as is.
     */
    private boolean mPullToLoad = false;
    /**
     * Decides whether "desc" or "asc" is sent to the server and which sort icon is shown.
     */
    private boolean mSortDesc = true;
    private int mTotalCount = 0;
    private boolean mFromActivity = false;

    RequestCallback<BasicResult<ColumnInfo>> mCallbackHeadInfo = new RequestCallback<BasicResult<ColumnInfo>>() {
        @Override
        public void onResponse(Call<BasicResult<ColumnInfo>> call, Response<BasicResult<ColumnInfo>> response) {
            super.onResponse(call, response);
            if(mActivity == null || mActivity.isFinishing()) return;
            // Only a body with status 1 is accepted; otherwise mColumnInfo stays as it was, and
            // while it is null each pull-to-refresh requests it again.
            if(response.body() != null && response.body().getStatus() == 1){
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
        public void onResponse(Call<AudioList> call, Response<AudioList> response) {
            super.onResponse(call, response);
            if(mActivity == null || mActivity.isFinishing()) return;
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            // Status 1 marks success; the count and the rows both come from that same body.
            if(response.body() != null && response.body().getStatus() == 1) {
                mTotalCount = response.body().getCount_num();
                refreshCount();
                initMediaList(response.body().getData());
            } else {
                // A non-success reply passes null when online or when nothing is shown yet, which
                // clears page 1, stops paging and, during load-more, steps the page back. Offline
                // with rows already shown, those rows stay untouched.
                if(SystemUtils.isNetworkConnected(mActivity) || mDataList.isEmpty()){
                    initMediaList(null);
                }
                if(mDataList.isEmpty()) mNetworkView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(Call<AudioList> call, Throwable t) {
            super.onFailure(call, t);
            if(mActivity == null || mActivity.isFinishing()) return;
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            if(mDataList.isEmpty()) mNetworkView.setVisibility(View.VISIBLE);
            // A failed load-more goes through initMediaList(null), which shows the failed footer,
            // steps mPageId back and allows paging again after two seconds.
            if(mPullToLoad) {
                initMediaList(null);
            } else {
                // A failed page-1 load keeps the old list, so paging from it is stopped.
                mCanLoadMore = false;
                mAdapter.updateFootView(2);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_media);
        initView();
        return mRootView;
    }

    public void setPopupListener(PopupColumnListener listener){
        mPopupListener = listener;
    }

    public boolean isInitContent(){
        return mInitData;
    }

    public void setInfo(String masterId, boolean fromActivity){
        mMasterId = masterId;
        mFromActivity = fromActivity;
    }

    /**
     * Both requests start together with the current mPageId and sort order; only the list callback
     * dismisses the progress dialog.
     */
    public void initContent(){
        showProgressDialog();
        getColumnInfo();
        getProgramList();
    }

    public void refreshList(){
        // Does nothing before initView has built the adapter.
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initColumnHeader(){
        if(mColumnInfo == null) return;
        mMediaTitleView.setText(mColumnInfo.getName());
        mMediaDescView.setText(mColumnInfo.getTitle());
        ImageUtils.setImageViewWithUrl(mActivity, mColumnInfo.getBackground_pic(), mMediaCoverView, R.drawable.ic_placeholder_750x350);
        mColumnAuthorView.setText(mColumnInfo.getAuthor_detail());
        mColumnDetailView.setText(mColumnInfo.getColumn_detail());
        // The listener returns false, so it consumes no touches.
        mColumnLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public boolean isShowColumn(){
        // isShown is true only when the panel and all its ancestors are visible.
        return mColumnLayout.isShown();
    }

    public void showColumn(boolean show){
        if(show){
            // Opening is refused only when there is no column info and no network; with info
            // loaded it opens offline, and online without info it opens before the header has been
            // filled.
            if(mColumnInfo == null && !SystemUtils.isNetworkConnected(mActivity)) {
                showToast(R.string.network_error2);
                return;
            }
            mColumnLayout.setVisibility(View.VISIBLE);
        } else {
            mColumnLayout.setVisibility(View.GONE);
        }
        if(mPopupListener != null) mPopupListener.showPopColumn(show);
    }

    private void initView(){
        // Each view creation starts over at page 1 with a fresh list and adapter.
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
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Triggers on a downward scroll (dy > 0) when the last adapter item is visible and
                // paging is allowed; e.g. 20 items with last visible position 19 gives 20 <= 20.
                if(manager.getItemCount() <= (manager.findLastVisibleItemPosition() + 1)
                        && mCanLoadMore && dy > 0){
                    mPageId ++;
                    // mPullToLoad marks the request as load-more for the callbacks, and clearing
                    // mCanLoadMore stops further scroll events from sending duplicates.
                    mPullToLoad = true;
                    mAdapter.updateFootView(0);
                    mCanLoadMore = false;
                    getProgramList();
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 with mPullToLoad false makes the reply replace the list.
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                if(mColumnInfo == null){
                    getColumnInfo();
                }
                getProgramList();
            }
        });
        mAdapter.setListener(new ClickAudioItemListener() {
            @Override
            public void onItemClick(AudioItem item, int position) {
                // Gives the whole list and the tapped position to the global player, then attaches
                // the listener again so it is set even if the service was null when initView ran.
                GlobalInfo.getInstance().playListAudio(mRootView, mDataList, position);
                if(GlobalInfo.getInstance().getPlayService() != null){
                    GlobalInfo.getInstance().getPlayService().setOnPlayEventListener(mPlayEventListener);
                }
            }
        });
        mProgramDetailView.setOnClickListener(this);
        mRootView.findViewById(R.id.v_blank_up).setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mSortLayout.setOnClickListener(this);
        // Redraws the rows when playback starts or the track changes; removed again in onDestroy.
        mPlayEventListener = new SimplePlayEventListener() {
            @Override
            public void onPlayerStart() {
                mAdapter.notifyDataSetChanged();
            }
            @Override
            public void onChange(AudioItem music) {
                mAdapter.notifyDataSetChanged();
            }
        };
        if(GlobalInfo.getInstance().getPlayService() != null){
            GlobalInfo.getInstance().getPlayService().setOnPlayEventListener(mPlayEventListener);
        }
        mNetworkView.setOnClickListener(this);
        // The count shows 0 until the first successful list reply.
        refreshCount();
        // Only the activity-hosted form loads at once; otherwise loading waits for an outside
        // initContent call.
        if(mFromActivity) {
            initContent();
        }
        initToolBar();
    }

    private void initToolBar(){
        if(mFromActivity) {
            mToolBarView.setVisibility(View.VISIBLE);
            AppBarLayout appBarLayout = (AppBarLayout) mRootView.findViewById(R.id.appbar_layout);
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    // Background alpha follows how far the app bar has collapsed: 0 when fully
                    // expanded, 1 when fully collapsed, and the ratio in between, which also fades
                    // the back arrow in. E.g. offset -150 with a range of 300 gives 0.5.
                    if(i == 0){
                        mToolbarBgView.setBackgroundColor(SystemUtils.getColorWithAlpha(0, 0xffffff));
                        mBackBtn.setImageResource(R.drawable.ic_arrow_left2);
                        mBackBtn.setAlpha(1f);
                    } else if(Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                        mToolbarBgView.setBackgroundColor(SystemUtils.getColorWithAlpha(1, 0xffffff));
                        mBackBtn.setImageResource(R.drawable.ic_arrow_left);
                        mBackBtn.setAlpha(1f);
                    } else {
                        float alpha = Math.abs(i) * 1f/(float)appBarLayout.getTotalScrollRange();
                        mToolbarBgView.setBackgroundColor(SystemUtils.getColorWithAlpha(alpha, 0xffffff));
                        mBackBtn.setImageResource(R.drawable.ic_arrow_left);
                        mBackBtn.setAlpha(alpha);
                    }
                }
            });
        } else {
            mToolBarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener so the service no longer redraws this fragment's adapter.
        if(GlobalInfo.getInstance().getPlayService() != null) {
            GlobalInfo.getInstance().getPlayService().removeOnPlayEventListener(mPlayEventListener);
        }
    }

    private void refreshCount(){
        // total_count is a format string that takes mTotalCount as its argument.
        String s = getString(R.string.total_count);
        mCountView.setText(String.format(s, mTotalCount));
    }

    private void initMediaList(ArrayList<AudioItem> list){
        // Page 1 replaces the rows and later pages append.
        if(mPageId == 1) mDataList.clear();
        // The icon follows mSortDesc on each reply, so after a sort toggle it changes when the
        // reply arrives.
        if(!mSortDesc){
            mSortView.setImageResource(R.drawable.ic_sort_up);
        } else {
            mSortView.setImageResource(R.drawable.ic_sort_down);
        }
        if(list == null || list.isEmpty()) {
            mCanLoadMore = false;
        } else {
            // A reply shorter than MEDIALIST_PAGE_SIZE means the last page was reached.
            mCanLoadMore = list.size() >= Constants.MEDIALIST_PAGE_SIZE;
            mDataList.addAll(list);
        }
        // footer status: 0 loading, 1 no more, 2 load failed
        int footStatus = 0;
        // A null list during load-more counts as failure: the page steps back so the same page is
        // asked for again, and after two seconds the list scrolls by one pixel and paging is
        // allowed again. An empty non-null list is treated as the end instead.
        if(mPullToLoad && list == null) {
            footStatus = 2;
            mPageId --;
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollBy(0, -1);//列表滚动回之前的位置
                    mCanLoadMore = true;
                }
            }, 2000);
            mPullToLoad = false;
        } else if(!mCanLoadMore){
            mPullToLoad = false;
            footStatus = 1;
        }
        mAdapter.updateFootView(footStatus);
        mInitData = true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Handles the views that initView registers with this fragment as click listener.
        switch (v.getId()){
            case R.id.llyt_media_search:
                startSearchActivity();
                break;
            case R.id.llyt_network_error:
                // Retrying from the error view resends both requests.
                initContent();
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
        }
    }

    private void startSearchActivity(){
        Intent intent = new Intent(mActivity, SearchActivity.class);
        // Passes the column id under the same extra key that MasterFragment uses.
        intent.putExtra("extra_program_id", mMasterId);
        startActivity(intent);
    }

    private void getProgramList(){
        String sort = mSortDesc ? "desc" : "asc";
        RequestManager.getInstance().programListRequest(mCallbackList, mMasterId, mPageId, Constants.MEDIALIST_PAGE_SIZE, sort);
    }

    private void getColumnInfo(){
        RequestManager.getInstance().columnInfoRequest(mCallbackHeadInfo, mMasterId);
    }

    private void sortList(){
        // Flips the order and reloads from page 1, so the reply replaces the list in the new
        // order.
        mSortDesc = !mSortDesc;
        mPageId = 1;
        getProgramList();
    }
}
