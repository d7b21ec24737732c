/*
 * Splits the raw pay answer at semicolons and keeps the braced value of each known key. A null or
 * empty answer leaves all three fields null.
 */
package com.sellarel.mcloud.data.bean.java;

import android.text.TextUtils;

/**
 * The answer of the Alipay SDK's pay call, "resultStatus={9000};memo={...};result={...}":
 * 9000 paid, 6001 cancelled by the user, anything else failed or pending.
 */
public class AliPayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public AliPayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus must be tested before result, since "resultStatus" also starts with
			// "result".
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			} else if (part.startsWith("memo")) {
				memo = valueOf(part, "memo");
			}
		}
	}

	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		// A part not of the form key={...} yields null; for example "memo={ok}" gives "ok".
		return part.startsWith(prefix) && part.endsWith("}") ? part.substring(prefix.length(), part.length() - 1) : null;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
