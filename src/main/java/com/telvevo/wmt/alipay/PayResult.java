/*
 * Reads the two fields the app uses from an Alipay PayTask result map; a null map leaves both
 * getters returning null.
 */
package com.telvevo.wmt.alipay;

import java.util.Map;

/**
 * 支付宝 PayTask 返回结果：resultStatus（9000 成功等）、result（memo 没有地方读取，不保存）。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // A key absent from the map also gives null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
