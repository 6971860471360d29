/*
 * Shows a paged article list below a banner carousel and a search header, with pull-to-refresh,
 * load-more on scroll and a tap-to-retry error view. refreshData sends two independent requests,
 * one for banners and one for the current article page, and their callbacks pass the results to
 * updateBannerData and updateArticleList. The scroll listener, the refresh and retry handlers and
 * updateArticleList all share mPageId, mCanLoadMore and mPullToLoad. A load-more advances the page
 * and blocks further loads before it requests, and its result either appends items or rolls the
 * page back. The list carries two header views, so a list position maps to data index position
 * minus 2.
 */
package com.soltevan.android.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.config.Constants;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.ArticleItem;
import com.soltevan.android.network.model.BannerItem;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.ui.article.activity.ArticleDetailActivity;
import com.soltevan.android.ui.article.activity.SearchArticleActivity;
import com.soltevan.android.ui.article.adapter.ArticleListAdapter;
import com.soltevan.android.ui.article.adapter.BannerPagerAdapter;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;
import com.soltevan.android.view.autoscrollviewpager.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ArticleFragment extends BaseFragment {

    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.vsrl_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;

    View mFootView;
    TextView mLoadCompleteFootView;
    View mLoadingFootView;
    AutoScrollViewPager mBannerViewPager;
    CirclePageIndicator mBannerIndicator;

    ArrayList<BannerItem> mBannerList;
    ArrayList<ArticleItem> mDataList;
    BannerPagerAdapter mBannerAdapter;
    ArticleListAdapter mArticleAdapter;
    ImageView mSearchBtn;

    /**
     * Page number of the most recent article request, starting at 1. Any value of 1 makes
     * updateArticleList replace the list instead of appending to it.
     */
    private int mPageId = 1;
    /**
     * True only after a full page of 10 items arrived, or after a failed load-more was rolled
     * back. The scroll listener needs it before it requests another page.
     */
    private boolean mCanLoadMore = false;
    /**
     * Marks the pending request as a load-more rather than a first page, so that a failed or
     * non-success response can undo the page increment.
     */
    private boolean mPullToLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_article);

        // initView uses mListView, mRefreshLayout and mNetworkView, so those bound views must
        // exist before it runs.
        initView(inflater);
        showProgressDialog();
        refreshData();
        return mRootView;
    }

    public void refreshData() {
        getBanner();
        getList();
    }

    public void getBanner() {
        RequestManager.getInstance().getBannerListRequest(mCallbackBannerList);
    }

    private void getList() {
        // Asks for page mPageId with a page size of 10. updateArticleList uses the same 10 to
        // decide whether more pages may exist.
        RequestManager.getInstance().getArticleListRequest(mCallbackList, mPageId, 10);
    }

    private void initView(LayoutInflater inflater) {
        mBannerList = new ArrayList<BannerItem>();
        mDataList = new ArrayList<ArticleItem>();

        View headerView = inflater.inflate(R.layout.view_article_banner, null, false);
        mBannerViewPager = headerView.findViewById(R.id.asvp_viewpager);

        mBannerIndicator = headerView.findViewById(R.id.indicator);
        // The banner header is added first, so it takes list position 0 and the search header
        // added later takes position 1.
        mListView.addHeaderView(headerView);

        mFootView = LayoutInflater.from(mActivity).inflate(R.layout.view_foot_loading, null);
        mLoadCompleteFootView = mFootView.findViewById(R.id.tv_load_end);
        mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
        mListView.addFooterView(mFootView);

        View searchView = inflater.inflate(R.layout.view_article_header, null, false);
        mSearchBtn = searchView.findViewById(R.id.iv_search_article);
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SearchArticleActivity.class);
                startActivity(intent);
            }
        });
        mListView.addHeaderView(searchView);

        mArticleAdapter = new ArticleListAdapter(mActivity, mDataList);
        mArticleAdapter.setGreyMode(true);
        mListView.setAdapter(mArticleAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 0 and 1 are the two headers and position mDataList.size() + 2 is the
                // footer. For example, with 5 articles only positions 2 to 6 open a detail page,
                // and position 2 reads mDataList[0].
                if (i < 2 || i >= mDataList.size() + 2) {
                    return;
                }

                String articleId = mDataList.get(i - 2).getId();

                // 文章详情页
                Intent intent = new Intent(mActivity, ArticleDetailActivity.class);
                intent.putExtra("extra_program_id", articleId);
                intent.putExtra("extra_mode", Constants.TYPE_ARTICLE);
                startActivity(intent);

                SharedUtils.saveArticleRead(articleId);
                // Redraws the rows after the article is saved as read, so the adapter can show its
                // read state.
                mArticleAdapter.notifyDataSetChanged();
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from page 1, which makes updateArticleList clear the old
                // items when the response arrives.
                mPageId = 1;
                mPullToLoad = false;
                mRefreshLayout.setRefreshing(true);
                refreshData();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops and the last visible position
                // reaches the data size minus 1. That last visible position counts the two header
                // rows.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mCanLoadMore
                        && view.getLastVisiblePosition() >= mDataList.size() - 1) {
                    mPageId++;
                    mPullToLoad = true;
                    mLoadCompleteFootView.setVisibility(View.GONE);
                    mLoadingFootView.setVisibility(View.VISIBLE);
                    getList();
                    // Blocks further loads until updateArticleList runs again, so repeated idle
                    // events cannot request the same page twice.
                    mCanLoadMore = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mNetworkView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llyt_network_error:
                // The retry resets to page 1 but leaves mPullToLoad unchanged.
                mPageId = 1;
                showProgressDialog();
                refreshData();
                break;
        }
    }

    RequestCallback<BasicResult<ArrayList<ArticleItem>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<ArticleItem>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<ArticleItem>>> call, Response<BasicResult<ArrayList<ArticleItem>>> response) {
            super.onResponse(call, response);
            // Skips every view update when the host activity is gone or finishing.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            mNetworkView.setVisibility(View.GONE);
            // A body with status other than 1 leaves the list unchanged but still hides the error
            // view; a pending load-more is rolled back like a failed request.
            if (response.body() != null) {
                if (response.body().getStatus() == 1) {
                    updateArticleList(response.body().getData());
                    return;
                }
            }
            if (mPullToLoad) {
                updateArticleList(null);
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<ArticleItem>>> call, Throwable t) {
            super.onFailure(call, t);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mRefreshLayout.setRefreshing(false);
            // The error view appears only when nothing is listed yet, so articles already loaded
            // stay visible after a failed refresh or load-more.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
            if (mPullToLoad) {
                updateArticleList(null);
            }
        }
    };

    RequestCallback<BasicResult<ArrayList<BannerItem>>> mCallbackBannerList = new RequestCallback<BasicResult<ArrayList<BannerItem>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<BannerItem>>> call, Response<BasicResult<ArrayList<BannerItem>>> response) {
            super.onResponse(call, response);
            // A banner failure, a missing body or a status other than 1 leaves the current banners
            // as they are.
            if (response.body() != null) {
                if (response.body().getStatus() == 1) {
                    updateBannerData(response.body().getData());
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<BannerItem>>> call, Throwable t) {
            super.onFailure(call, t);
        }
    };

    private void updateBannerData(ArrayList<BannerItem> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // Compares the new and current banners element by element on multi id, picture and type.
        // An identical list returns early, which keeps the existing adapter, page position and
        // auto-scroll running.
        boolean same = true;
        if (dataList.size() == mBannerList.size()) {
            for (int i = 0; i < dataList.size(); i++) {
                if (!dataList.get(i).getMulti_id().equals(mBannerList.get(i).getMulti_id())
                        || !dataList.get(i).getBanner_pic().equals(mBannerList.get(i).getBanner_pic())
                        || dataList.get(i).getType() != mBannerList.get(i).getType()) {
                    same = false;
                    break;
                }
            }
        } else {
            same = false;
        }
        if (same) {
            return;
        }

        mBannerList.clear();
        mBannerList.addAll(dataList);
        mBannerAdapter = new BannerPagerAdapter(mActivity, mBannerList);
        mBannerViewPager.setAdapter(mBannerAdapter);

        // The early return above rules out an empty list, so this branch covers exactly one
        // banner, where the indicator is hidden.
        if (mBannerList.size() <= 1) {
            mBannerIndicator.setVisibility(View.INVISIBLE);
        } else {
            mBannerIndicator.setVisibility(View.VISIBLE);
            mBannerIndicator.setViewPager(mBannerViewPager);
            mBannerIndicator.setSnap(true);
        }
        mBannerViewPager.setScrollFactgor(5);
        // A limit of size minus 1 keeps every banner page alive off screen. For example, 4 banners
        // give a limit of 3.
        mBannerViewPager.setOffscreenPageLimit(mBannerList.size() - 1);
        mBannerViewPager.startAutoScroll(3000);
        mBannerViewPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(AutoScrollViewPager mPager, int position) {
                Intent intent = new Intent(mActivity, ArticleDetailActivity.class);
                intent.putExtra("extra_program_id", mBannerList.get(position).getMulti_id());
                intent.putExtra("extra_mode", mBannerList.get(position).getType());
                intent.putExtra("extra_info", mBannerList.get(position).getBanner_pic());
                startActivity(intent);
            }
        });
    }

    private void updateArticleList(ArrayList<ArticleItem> dataList) {
        if (mPageId == 1) {
            mDataList.clear();
        }

        if (dataList == null || dataList.isEmpty()) {
            mCanLoadMore = false;
        } else {
            mDataList.addAll(dataList);
            // A page with fewer than 10 items is taken as the last one. For example, 7 items on
            // page 3 set mCanLoadMore to false, and the footer then shows the load-complete text
            // because the page is greater than 1.
            mCanLoadMore = (dataList.size() < 10 ? false : true);
        }
        mArticleAdapter.notifyDataSetChanged();

        if (!mCanLoadMore) {
            if (mPageId > 1) {
                mLoadCompleteFootView.setVisibility(View.VISIBLE);
            } else {
                mLoadCompleteFootView.setVisibility(View.GONE);
            }
            mLoadingFootView.setVisibility(View.GONE);
        } else {
            mLoadCompleteFootView.setVisibility(View.GONE);
            mLoadingFootView.setVisibility(View.VISIBLE);
        }
        mLoadCompleteFootView.setText(R.string.load_complete);

        // A null list during a load-more means failure or a non-success status. If page 3 fails,
        // mPageId goes back to 2 and mCanLoadMore becomes true, so the next idle scroll requests
        // page 3 again. An empty but non-null list is not rolled back.
        if (mPullToLoad && dataList == null) {
            mCanLoadMore = true;
            mPageId--;
            mPullToLoad = false;
            mLoadCompleteFootView.setText(R.string.pull_to_load_more);
            mLoadCompleteFootView.setVisibility(View.VISIBLE);
            mLoadingFootView.setVisibility(View.GONE);
        }

        // Hides the whole footer while the list is empty, so an empty first page shows neither a
        // spinner nor the end text.
        if (mDataList.isEmpty()) {
            mFootView.setVisibility(View.GONE);
        } else {
            mFootView.setVisibility(View.VISIBLE);
        }
    }
}
