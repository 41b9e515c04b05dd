/*
 * Pairs an error code with a Chinese description, built once in the constructor by
 * errorDescription.
 */
package com.baidu.speechsynthesizer.publicutility;

public class SpeechError {
	// speak 的返回值
	public static final int ERROR_TEXT_EMPTY = 1001;

	public int errorCode;
	public String errorDescription;

	public SpeechError(int errorCode) {
		this.errorCode = errorCode;
		this.errorDescription = errorDescription(errorCode);
	}

	/**
	 * 4000 + err_no is an error the server answered; other codes from 100 to 599 are HTTP statuses.
	 */
	public static String errorDescription(int errorCode) {
		switch (errorCode) {
		case ERROR_TEXT_EMPTY:
			return "合成文本为空";
		case 1006:
			return "文本编码不受支持";
		case 2001:
			return "网络连接错误";
		case 2002:
			return "服务器响应无法解析";
		case 2998:
			return "服务器响应缺少状态行";
		case 2999:
			return "服务器响应缺少内容类型";
		}
		// Checked after the fixed codes, so 4502 gives err_no=502; 4000 itself is not above the
		// bound and falls through to the unknown text.
		if (errorCode > 4000) {
			return "服务器错误 err_no=" + (errorCode - 4000);
		}
		// Any code not matched earlier from 100 to 599, such as 404, is shown as an HTTP status.
		if (errorCode >= 100 && errorCode < 600) {
			return "HTTP 状态 " + errorCode;
		}
		return "未知错误";
	}
}
