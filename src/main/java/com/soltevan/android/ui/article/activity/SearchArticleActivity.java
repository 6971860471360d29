/*
 * Runs the article search screen: a ClearEditText search box above a container that first holds
 * SearchArticleFragment. onCreate binds the views and adds that fragment. Pressing search or Enter
 * then calls doSearch, which checks the input and stores the keyword. It then hides the first
 * fragment and adds or shows a single SearchArticleResultFragment that is reused for every later
 * search.
 */
package com.soltevan.android.ui.article.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.ui.article.fragment.SearchArticleFragment;
import com.soltevan.android.ui.article.fragment.SearchArticleResultFragment;
import com.soltevan.android.view.ClearEditText;

public class SearchArticleActivity extends BaseActivity {

    @BindView(R.id.edittext_search) ClearEditText mEditText;

    private SearchArticleFragment mSearchFragment;
    private SearchArticleResultFragment mResultFragment;
    private String mKeyword;

    /**
     * The order matters: the layout must be set before ButterKnife.bind can find the views, and
     * binding must finish before initView uses mEditText.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        mSearchFragment = new SearchArticleFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_content, mSearchFragment);
        transaction.commit();
        mEditText.setOnEditorActionListener(mOnEditorActionListener);
        mEditText.setHint(R.string.search_article);
    }

    /**
     * Created as a field initializer, so it already exists when initView registers it in onCreate.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener =
            new TextView.OnEditorActionListener() {
                @Override public boolean onEditorAction(TextView textView, int actionId,
                                                        KeyEvent keyEvent) {
                    // keyEvent is null for plain IME actions, so it is checked before reading the
                    // key code. Returning true consumes the event; any other action falls through
                    // to default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null
                            && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        doSearch();
                        return true;
                    }
                    return false;
                }
            };

    private void doSearch() {
        // The blank check uses trimmed text, but the stored keyword is the raw text. For example,
        // " news " passes the check and is stored with its spaces.
        if (mEditText.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, R.string.pls_search_key, Toast.LENGTH_SHORT).show();
            return;
        }

        mKeyword = mEditText.getText().toString();

        // Created lazily on the first valid search and kept for the rest of the activity's life.
        if (mResultFragment == null) {
            mResultFragment = new SearchArticleResultFragment();
        }

        hideKeyboard();

        mResultFragment.setKeyword(mKeyword);
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction().setCustomAnimations(
                        android.R.anim.fade_in, android.R.anim.fade_out);

        // On the first search the result fragment is added and searchFirst() runs. On later
        // searches it is already added, so it is only shown again and doSearch() reruns with the
        // new keyword set above.
        if (!mResultFragment.isAdded()) {
            transaction.hide(mSearchFragment).add(R.id.fragment_content, mResultFragment).commit();

            mResultFragment.searchFirst();
        } else {
            transaction.hide(mSearchFragment).show(mResultFragment).commit();
            mResultFragment.doSearch();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the search box's window token so the keyboard opened for that window is closed.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
