/*
 * Receives the WeChat payment result. The SDK handle is created and registered with the configured
 * app id, and each incoming intent is passed to it. The SDK then calls onResp, which shows a toast
 * for cancel or failure, posts a PayEntity with a success or failure text on EventBus, and closes
 * the activity without a transition.
 */
package com.yc.healthcare.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, BasisInfo.getWxId(), true);
		api.registerApp(BasisInfo.getWxId());
        api.handleIntent(getIntent(), this);
    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent returning the newest payment result when the activity is
		// reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

    @Override
    public void onResp(BaseResp baseResp) {
		switch (baseResp.errCode){
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toaster.toast("取消支付");
				EventBus.getDefault().post(new PayEntity("支付失败"));
				break;
			case BaseResp.ErrCode.ERR_OK:
				EventBus.getDefault().post(new PayEntity("支付成功"));
				break;
			case -1:
				Toaster.toast("支付失败");
				EventBus.getDefault().post(new PayEntity("支付失败"));
				break;
		}
		// Other error codes post nothing but still close the activity.
		finish();
		overridePendingTransition(0,0);
    }

	@Override
	public void onReq(BaseReq baseReq) {
	}
}
