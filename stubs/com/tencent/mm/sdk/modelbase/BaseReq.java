/*
 * Stand-in for the WeChat SDK's request base.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	// the request's fields, as the extras WeChat is started with
	public void toBundle(Bundle bundle) {
		bundle.putString("transaction", transaction);
	}
}
