// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.BridgeWebView: a WebView that keeps the Java handlers by name.
// No bridge script is injected into the page: a test plays the page with dispatchFromPage, and reads what Java sent
// to the page with getCallsToPage (each call may be answered through its callback).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler;
    private final List<PageCall> callsToPage = new ArrayList<>();

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Sends data to the page's handler handlerName; the page answers through callback. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        callsToPage.add(new PageCall(handlerName, data, callback));
    }

    /**
     * Test hook: the page calls the Java handler handlerName (the default handler when the name is empty).
     * Returns false when no handler takes it.
     */
    public boolean dispatchFromPage(String handlerName, String data, CallBackFunction callback) {
        BridgeHandler handler = handlerName == null || handlerName.isEmpty() ? defaultHandler : handlers.get(handlerName);
        if (handler == null) {
            return false;
        }
        handler.handler(data, callback != null ? callback : new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
            }
        });
        return true;
    }

    /** Test hook: the calls made to the page so far. */
    public List<PageCall> getCallsToPage() {
        return new ArrayList<>(callsToPage);
    }

    public static class PageCall {
        public final String handlerName;
        public final String data;
        public final CallBackFunction callback;

        PageCall(String handlerName, String data, CallBackFunction callback) {
            this.handlerName = handlerName;
            this.data = data;
            this.callback = callback;
        }
    }
}
