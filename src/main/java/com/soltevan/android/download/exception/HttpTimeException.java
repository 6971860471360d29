/*
 * Unchecked exception that carries either a given message or one chosen from a result code; only
 * NO_DATA (2) maps to its own text, and every other code yields the generic "error".
 */
package com.soltevan.android.download.exception;

public class HttpTimeException extends RuntimeException {
    public  static final int NO_DATA = 2;

    public HttpTimeException(int resultCode) {
        this(getApiExceptionMessage(resultCode));
    }

    public HttpTimeException(String detailMessage) {
        super(detailMessage);
    }

    private static String getApiExceptionMessage(int resultCode) {
        String message = "";
        switch (resultCode) {
            case NO_DATA:
                message = "无数据";
                break;
            default:
                message = "error";
                break;
        }
        return message;
    }
}
