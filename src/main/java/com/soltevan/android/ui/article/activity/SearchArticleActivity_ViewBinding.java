/*
 * Binds the activity's single search box field by id and clears it on unbind. The one-argument
 * constructor searches the window's decor view, so it needs setContentView to have run first.
 */
package com.soltevan.android.ui.article.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.ClearEditText;

public class SearchArticleActivity_ViewBinding implements Unbinder {
  private SearchArticleActivity target;

  @UiThread
  public SearchArticleActivity_ViewBinding(SearchArticleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchArticleActivity_ViewBinding(SearchArticleActivity target, View source) {
    this.target = target;

    // A required lookup: it throws if edittext_search is missing or is not a ClearEditText.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edittext_search, "field 'mEditText'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchArticleActivity target = this.target;
    // unbind works only once; a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
  }
}
