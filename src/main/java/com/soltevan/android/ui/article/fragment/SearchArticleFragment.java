/*
 * Shows a list of hot articles and opens an article's detail screen when a row is tapped. Creating
 * the view binds an adapter to the backing list `mDataList` and calls `getHotArticles()`. That
 * method shows a progress dialog and sends the request, with `mCallbackList` handling the reply. A
 * reply with status 1 replaces the list contents. A failure with nothing on screen reveals the
 * network-error view, and tapping that view sends the request again.
 */
package com.soltevan.android.ui.article.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.config.Constants;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.ArticleItem;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.ui.article.activity.ArticleDetailActivity;
import com.soltevan.android.ui.article.adapter.ArticleListAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SearchArticleFragment extends BaseFragment {
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.tv_hot_search)
    TextView mHotView;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;
    private ArticleListAdapter mAdapter;
    private ArrayList<ArticleItem> mDataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_search);
        initView();
        return mRootView;
    }

    private void initView() {
        mDataList = new ArrayList<>();
        mAdapter = new ArticleListAdapter(mActivity, mDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header or footer, so the tapped position indexes straight into
                // `mDataList`.
                startArticleDetailActivity(mDataList.get(position));
            }
        });
        mNetworkView.setOnClickListener(this);
        mHotView.setText(R.string.hot_search_article);
        getHotArticles();
    }

    /**
     * Both paths return early when the host activity is gone or finishing, so views are not
     * touched after the screen is closing.
     */
    RequestCallback<BasicResult<ArrayList<ArticleItem>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<ArticleItem>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<ArticleItem>>> call, Response<BasicResult<ArrayList<ArticleItem>>> response) {
            super.onResponse(call, response);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            mNetworkView.setVisibility(View.GONE);
            // Only status 1 counts as success. Any other reply hides the progress dialog and error
            // view but leaves the current list and label as they were.
            if (response.body() != null && response.body().getStatus() == 1) {
                updateList(response.body().getData());
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<ArticleItem>>> call, Throwable e) {
            super.onFailure(call, e);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            // Earlier results stay visible after a failed refresh, and the error view appears only
            // when there is nothing else to show.
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Replaces the list rather than appending to it. A null or empty result clears the rows and
     * hides the hot-search label, so the label only appears above actual items.
     */
    private void updateList(ArrayList<ArticleItem> list) {
        mDataList.clear();
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        if (mDataList.isEmpty()) {
            mHotView.setVisibility(View.GONE);
        } else {
            mHotView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.llyt_network_error) {
            getHotArticles();
        }
    }

    /**
     * The dialog shown here is dismissed by either callback path, unless the activity is already
     * finishing.
     */
    private void getHotArticles() {
        showProgressDialog();
        RequestManager.getInstance().hotArticleListRequest(mCallbackList);
    }


    /**
     * The detail activity receives the article id under "extra_program_id" and the article mode
     * under "extra_mode".
     */
    public void startArticleDetailActivity(ArticleItem item) {
        Intent intent = new Intent(mActivity, ArticleDetailActivity.class);
        intent.putExtra("extra_program_id", item.getId());
        intent.putExtra("extra_mode", Constants.TYPE_ARTICLE);
        startActivity(intent);
    }
}
