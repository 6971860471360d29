/*
 * Shows the user's income balance and a paged list of deal records, loaded ten per page through
 * RequestManager. Pull-to-refresh and the retry view restart at page 1, while scrolling near the
 * end of the list fetches the next page. Both paths share mPageId, mCanLoadMore and mPullToLoad,
 * which mCallback reads when the response arrives. A successful response updates the balance
 * header and passes its list to updateList, which merges pages and sets the footer and empty
 * views. The stored balance goes to the withdraw screen, and the title-bar button opens withdraw
 * progress.
 */
package com.soltevan.android.ui.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.IncomeItem;
import com.soltevan.android.network.model.IncomeResult;
import com.soltevan.android.ui.profile.adapter.IncomeListAdapter;
import com.soltevan.android.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class IncomeActivity extends BaseActivity {

  @BindView(R.id.listview)
  ListView mListView;

  @BindView(R.id.tv_right)
  TextView mRightBtn;

  @BindView(R.id.vsrl_layout)
  VerticalSwipeRefreshLayout mRefreshLayout;

  @BindView(R.id.llyt_network_error)
  View mNetworkView;

  @BindView(R.id.llyt_empty)
  View mEmptyView;

  /**
   * Header and footer views are inflated in initView rather than bound, because they are not part
   * of the activity layout.
   */
  TextView mIncomeMoneyView;
  TextView mWithdrawBtn;

  View mHeaderView;

  View mFootView;
  TextView mLoadCompleteFootView;
  View mLoadingFootView;

  IncomeListAdapter mAdapter;
  /**
   * Backing list shared with mAdapter; it is changed in place so notifyDataSetChanged sees each
   * change.
   */
  ArrayList<IncomeItem> mDataList;

  /**
   * Page to request next; a value of 1 in updateList means the list is replaced rather than
   * appended.
   */
  private int mPageId=1;
  /**
   * True only after a full page of 10 arrived, or after a failed load-more that should be retried;
   * the scroll listener clears it when it fires a request, so repeated idle scrolls cannot send
   * the same request twice.
   */
  private boolean mCanLoadMore=false;
  /**
   * Marks the request in flight as a load-more, so a failure rolls the page back instead of
   * skipping it.
   */
  private boolean mPullToLoad = false;
  /**
   * Balance from the last successful response; it stays null until one arrives.
   */
  private String mBalance;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_income);
    ButterKnife.bind(this);
    initView();
  }

  private void getList(){
    // The page size of 10 must match the >=10 check in updateList that decides whether more pages
    // exist.
    RequestManager.getInstance().incomeListRequest(mCallback,mPageId,10);
  }

  private void initView() {
    setTitleBar(R.string.my_earn_money);

    mRightBtn.setVisibility(View.VISIBLE);
    mRightBtn.setText(R.string.withdraw_progress);
    mRightBtn.setOnClickListener(this);

    mDataList = new ArrayList<>();

    // The footer is added before setAdapter so ListView can wrap the adapter with it.
    mFootView = LayoutInflater.from(mContext).inflate(R.layout.view_foot_loading, null);
    mLoadCompleteFootView = mFootView.findViewById(R.id.tv_load_end);
    mLoadingFootView = mFootView.findViewById(R.id.foot_progressbar);
    mListView.addFooterView(mFootView);

    mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_income_header,null);
    mIncomeMoneyView = mHeaderView.findViewById(R.id.tv_income_money);
    mWithdrawBtn = mHeaderView.findViewById(R.id.tv_withdraw);
    mListView.addHeaderView(mHeaderView);

    mAdapter = new IncomeListAdapter(mContext,mDataList);
    mListView.setAdapter(mAdapter);

    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {
        // Refresh reloads from the first page and drops any pending load-more state.
        mPageId = 1;
        mPullToLoad = false;
        mRefreshLayout.setRefreshing(true);
        getList();
      }
    });

    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState==SCROLL_STATE_IDLE && mCanLoadMore){
          // The header takes position 0, so with 10 rows loaded (positions 1 to 10, footer at 11)
          // this passes once position 9 is the last visible, one row before the end.
          if(view.getLastVisiblePosition()>=mDataList.size()-1){
            mPageId++;

            mPullToLoad = true;
            mLoadCompleteFootView.setVisibility(View.GONE);
            mLoadingFootView.setVisibility(View.VISIBLE);

            getList();
            // Stays false until the response decides again, so more idle scrolls do not request
            // the same page.
            mCanLoadMore = false;
          }
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

      }
    });

    mNetworkView.setOnClickListener(this);
    mWithdrawBtn.setOnClickListener(this);

    ImageView ivEmpty = mEmptyView.findViewById(R.id.iv_empty);
    TextView tvEmpty = mEmptyView.findViewById(R.id.tv_empty);

    ivEmpty.setImageResource(R.drawable.ic_no_question);
    tvEmpty.setText(R.string.no_trade);

    showProgressDialog();
    getList();
  }

  private void updateList(ArrayList<IncomeItem> data){
    // Page 1 replaces the list, so a refresh drops old rows before adding the new ones.
    if(mPageId==1){
      mDataList.clear();
    }

    if(data!=null && !data.isEmpty()){
      mDataList.addAll(data);
      // A full page means more may follow: 10 rows keeps loading enabled, while 7 rows ends it.
      mCanLoadMore = data.size()>=10;
    }else{
      mCanLoadMore = false;
    }

    mAdapter.notifyDataSetChanged();

    if(!mCanLoadMore){
      // The load-complete text shows only after at least one extra page, not when everything fit
      // on the first page.
      if(mPageId>1){
        mLoadCompleteFootView.setVisibility(View.VISIBLE);
      }else{
        mLoadCompleteFootView.setVisibility(View.GONE);
      }
      mLoadingFootView.setVisibility(View.GONE);
    }else{
      mLoadCompleteFootView.setVisibility(View.GONE);
      mLoadingFootView.setVisibility(View.VISIBLE);
    }
    mLoadCompleteFootView.setText(R.string.load_complete);

    // Null data during a load-more, from a failed request or a response with no list, steps
    // mPageId back so the next scroll asks for the same page again.
    if(mPullToLoad && data==null){
      //still have more, but retry for failure
      mCanLoadMore = true;
      mPageId--;

      mPullToLoad = false;
      mLoadCompleteFootView.setText(R.string.pull_to_load_more);
      mLoadCompleteFootView.setVisibility(View.VISIBLE);
      mLoadingFootView.setVisibility(View.GONE);
    }

    // With no rows the footer is hidden and the empty view takes its place.
    if(mDataList.isEmpty()){
      mFootView.setVisibility(View.GONE);
      mEmptyView.setVisibility(View.VISIBLE);
    }else{
      mEmptyView.setVisibility(View.GONE);
      mFootView.setVisibility(View.VISIBLE);
    }
  }

  RequestCallback<BasicResult<IncomeResult>> mCallback = new RequestCallback<BasicResult<IncomeResult>>(){

    @Override
    public void onResponse(Call<BasicResult<IncomeResult>> call, Response<BasicResult<IncomeResult>> response) {
      super.onResponse(call, response);
      // Returns early once the activity is gone, so no views are touched after finish.
      if(mContext==null || isFinishing()){
        return;
      }

      dismissProgressDialog();
      checkAccountInfo(mContext,response.body());

      mRefreshLayout.setRefreshing(false);

      // A null body, or a status other than 1, leaves the balance and list unchanged after showing
      // any message.
      if(response.body()!=null){
        if(!TextUtils.isEmpty(response.body().getMsg())){
          showToast(response.body().getMsg());
        }

        if(response.body().getStatus()==1){
          mBalance = response.body().getData().getBalance();
          mIncomeMoneyView.setText(mBalance);
          updateList(response.body().getData().getDeal_list());
        }
      }

    }

    @Override
    public void onFailure(Call<BasicResult<IncomeResult>> call, Throwable t) {
      super.onFailure(call, t);
      if(mContext==null || isFinishing()){
        return;
      }

      mRefreshLayout.setRefreshing(false);
      dismissProgressDialog();
      // Only a load-more failure is rolled back; a failed first load or refresh just stops the
      // spinners and keeps the current rows.
      if(mPullToLoad){
        updateList(null);
      }
    }

  };

  @Override
  public void onClick(View v) {
    super.onClick(v);

    switch (v.getId()){
      case R.id.tv_right:
        startWithdrawProgressActivity();
        break;
      case R.id.llyt_network_error:
        // Retry starts again from the first page.
        mPageId = 1;
        showProgressDialog();
        getList();
        break;
      case R.id.tv_withdraw:
        startWithdrawMoneyActivity();
        break;
      default:
        break;
    }
  }

  private void startWithdrawMoneyActivity(){
    Intent intent = new Intent(mContext,WithdrawMoneyActivity.class);
    // Passes the balance under the key extra_info; it is null if no successful response has
    // arrived yet.
    intent.putExtra("extra_info",mBalance);
    startActivity(intent);
  }

  private void startWithdrawProgressActivity(){
    startActivity(new Intent(mContext,WithdrawProgressActivity.class));
  }

}
