// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.BridgeHandler: Java side handler of a call from the page.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
