package com.soltevan.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * Bridge web view used for the audio introduction inside a list header.
 */
public class ScrollWebView extends BridgeWebView {

    /**
     * Both constructors pass straight through, so this behaves as BridgeWebView.
     */
    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
