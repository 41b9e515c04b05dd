/*
 * Receives result intents through IWXAPI, routes them to this handler, and shows a short toast for
 * certain response codes before closing.
 */
package com.dorreDex.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信客户端回调activity示例
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = null;
	/**
	 * This is created in onCreate and used only to route the launching intent to the handler
	 * methods.
	 */
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\u6efb\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdAPP_ID", false);

		//接收到分享以及登录的intent传递handleIntent方法，处理结果
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	//第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		// Only the denied, OK and cancelled codes show a toast. Any other code closes without a
		// message.
		String result="";

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "ERR_AUTH_DENIED ";
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			break;	
		case BaseResp.ErrCode.ERR_OK:
			result = "OK";
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result="Cancel";
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		default:
			break;		
		}
		
		// The activity finishes after every response, so it stays open only while the result is
		// being handled.
		this.finish();

	}

}
