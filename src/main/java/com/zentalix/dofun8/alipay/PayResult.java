/*
 * Reads resultStatus from the map Alipay returns after a payment; a null map leaves it null.
 */
package com.zentalix.dofun8.alipay;

import java.util.Map;

/**
 * Alipay's payment answer (PayTask.payV2). Only resultStatus "9000" means paid.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
