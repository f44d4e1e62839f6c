/*
 * Pulls the resultStatus value out of the result string returned by PayTask.pay. The constructor
 * parses once and keeps only the status; getResultStatus stays null when the input is empty or the
 * key is missing.
 */
package com.mitaza.lschool.alipay;

import android.text.TextUtils;

/**
 * The status in the result string of PayTask.pay, "resultStatus={..};memo={..};result={..}".
 * resultStatus "9000" is paid, "8000" pending, anything else failed.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (!TextUtils.isEmpty(rawResult)) {
            resultStatus = valueOf(rawResult, "resultStatus");
        }
    }

    /**
     * Takes the text between "key={" and the next "};". For "resultStatus={9000};memo={}", start
     * is 14 and "};" is found at 18, giving "9000". When "};" is absent, the last '}' ends the
     * value. When no usable end exists, the result is null.
     */
    private static String valueOf(String raw, String key) {
        String prefix = key + "={";
        int start = raw.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = raw.indexOf("};", start);
        if (end < 0) {
            end = raw.lastIndexOf('}');
        }
        return end >= start ? raw.substring(start, end) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
