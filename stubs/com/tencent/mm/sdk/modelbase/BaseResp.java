/*
 * Stand-in for the WeChat SDK's response: WeChat sends errCode back under EXTRA_ERR_CODE.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public static final String EXTRA_ERR_CODE = "errCode";

	public int errCode;

	public static class ErrCode {
		public static final int ERR_OK = 0;
		/**
		 * Here ERR_USER_CANCEL is 1 and ERR_AUTH_DENIED 2; in the WeChat SDK they are -2 and -4.
		 */
		public static final int ERR_USER_CANCEL = 1;
		public static final int ERR_AUTH_DENIED = 2;
	}
}
