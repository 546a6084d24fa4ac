package cn.pririlio.app.http;

import android.content.Context;

import cn.pririlio.app.service.BasicService;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * One shared loopj client for multipart uploads. URLs go through the same api.base rewrite as
 * the request gateway. Handlers created on the main thread answer on the main thread.
 */
public class AsyncHttpUtil {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void setTimeout(int timeout) {
        client.setTimeout(timeout);
    }

    public static void post(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(context, BasicService.resolveUrl(url), params, handler);
    }
}
