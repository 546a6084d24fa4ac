package cn.pririlio.app.activity.me;

import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.service.ServiceUrl;

/**
 * Customer service: the online service page in a web view. Started with no extras.
 */
public class KeFuActivity extends WapActivity {

    @Override
    protected String getPageUrl() {
        return ServiceUrl.WEB_KEFU_NEW_2;
    }

    @Override
    protected String getPageTitle() {
        return "在线客服";
    }

    @Override
    protected boolean isShowClose() {
        return true;
    }
}
