/*
 * Shows a search screen scoped to the program id from the launching intent. A SearchFragment is
 * added first, and the keyboard's search action or the Enter key runs doSearch. doSearch rejects
 * blank input with a toast. Otherwise it hides the keyboard, passes the keyword to a
 * SearchResultFragment that is created once and reused, and swaps it over the first fragment with
 * a fade. The first search adds the result fragment and calls searchFirst; later searches show it
 * and call doSearch.
 */
package com.soltevan.android.ui.media.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.soltevan.android.ui.media.fragment.SearchFragment;
import com.soltevan.android.ui.media.fragment.SearchResultFragment;
import com.soltevan.android.view.ClearEditText;

public class SearchActivity extends BaseActivity {

  @BindView(R.id.edittext_search)
  ClearEditText mEditText;
  
  private String            mAuthorId;
  private String            mKeyword;
  private SearchFragment    mSearchFragment;
  private SearchResultFragment mResultFragment;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search);
    ButterKnife.bind(this);
    initData();
    initView();
  }
  
  private void initData() {
    mAuthorId = getIntent().getStringExtra("extra_program_id");
  }
  
  private void initView() {
    mSearchFragment = new SearchFragment();
    mSearchFragment.setAuthorId(mAuthorId);
    FragmentManager manager = getSupportFragmentManager();
    FragmentTransaction ft = manager.beginTransaction();
    ft.add(R.id.fragment_content, mSearchFragment);
    ft.commit();
    // The listener is attached after binding, since mEditText is only set by ButterKnife.bind.
    mEditText.setOnEditorActionListener(mOnEditorActionListener);
  }
  
  private void doSearch() {
    // Only this check trims; mKeyword keeps the text exactly as typed, including surrounding
    // spaces, so input of only spaces is rejected.
    if (mEditText.getText().toString().trim().isEmpty()) {
      Toast.makeText(mContext, R.string.pls_search_key, Toast.LENGTH_SHORT).show();
    } else {
      mKeyword = mEditText.getText().toString();
      // Created on the first valid search only; later searches reuse the same instance and only
      // change its keyword.
      if (mResultFragment == null) {
        mResultFragment = new SearchResultFragment();
        mResultFragment.setAuthorId(mAuthorId);
      }
      hideKeyboard();
      
      mResultFragment.setKeyword(mKeyword);
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
          .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
      // Both branches hide the initial fragment in one transaction; they differ only in whether
      // the result fragment is added or shown, and in which search method is called.
      if (!mResultFragment.isAdded()) {
        ft.hide(mSearchFragment)
          .add(R.id.fragment_content, mResultFragment)
          .commit();
        mResultFragment.searchFirst();
      } else {
        ft.hide(mSearchFragment)
          .show(mResultFragment)
          .commit();
        mResultFragment.doSearch();
      }
    }
  }
  
  private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
    @Override public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      // The event may be null, so it is checked before reading its key code. Returning true
      // consumes the action, and returning false lets other actions go through the default
      // handling.
      if (actionId == EditorInfo.IME_ACTION_SEARCH || 
              (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        doSearch();
        return true;
      }
      return false;
    }
  };
  
  private void hideKeyboard() {
    InputMethodManager inputMethodManager =
          (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // Uses the search field's window token, so the keyboard open for that window is hidden.
    inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
  }

}
