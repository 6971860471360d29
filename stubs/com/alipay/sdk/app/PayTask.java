// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask: no Alipay runs here, so a payment ends as cancelled by
// the user ("6001") unless a test has set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static HashMap<String, String> sNextAnswer;
    private static String sLastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** Test hook: the answer of the next payV2 call (used once). */
    public static synchronized void setNextAnswerForTest(String resultStatus, String result, String memo) {
        sNextAnswer = new HashMap<>();
        sNextAnswer.put("resultStatus", resultStatus);
        sNextAnswer.put("result", result);
        sNextAnswer.put("memo", memo);
    }

    /** Test hook: the order string of the last payV2 call. */
    public static synchronized String getLastOrderInfo() {
        return sLastOrderInfo;
    }

    /**
     * Unlike the Alipay SDK, no payment runs here: orderInfo is only recorded and isShowPayLoading
     * is ignored.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            sLastOrderInfo = orderInfo;
            HashMap<String, String> answer = sNextAnswer;
            sNextAnswer = null;
            if (answer != null) {
                return answer;
            }
        }
        HashMap<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "Alipay is not available; the payment was not made");
        return answer;
    }
}
