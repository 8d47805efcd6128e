package com.selvarex.excel.utils.payutils;

import java.util.Map;

/** Reads the result map that Alipay's payV2 answers. */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    /** The status code, e.g. "9000" for a completed payment. */
    public String getResultStatus() {
        return resultStatus;
    }
}
