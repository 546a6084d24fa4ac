package cn.pririlio.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.utils.Constant;
import de.greenrobot.event.EventBus;

/**
 * WeChat hands the answer of a payment to this screen (applicationId + ".wxapi.WXPayEntryActivity").
 * The answer is passed on as a WECHAT_PAYRESULT event: arg1 is WeChat's errCode (0 paid, -1
 * failed, -2 cancelled by the user) and msg its errStr. The screen shows nothing and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.SHARE_WEIXIN_PAY_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            BaseEvent event = new BaseEvent();
            event.what = EventType.WECHAT_PAYRESULT;
            event.arg1 = resp.errCode;
            event.msg = resp.errStr;
            EventBus.getDefault().post(event);
        }
        finish();
    }
}
