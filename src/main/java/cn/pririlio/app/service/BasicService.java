/*
 * Each service builds a parameter map, adds the common keys with addGeneralParams, wraps the map
 * with getRSAParams and passes it to request. request checks the context and the network, rewrites
 * the URL with resolveUrl and queues a GatewayRequest on one shared Volley queue. The text answer
 * is parsed with the caller's type: code 1 sends reqdata to success, and anything else sends the
 * server message, or a generic one, to error. Failures found before sending are reported at once
 * on the calling thread.
 */
package cn.pririlio.app.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.pririlio.app.entity.BaseEntity;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.http.HttpError;
import cn.pririlio.app.utils.Base64Util;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.DateSerializer;
import cn.pririlio.app.utils.GsonHelper;
import cn.pririlio.app.utils.NetworkUtil;
import cn.pririlio.app.utils.RSASignature;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Request gateway of all services: a form POST of the signed parameters (data, timestamp, sign)
 * through one Volley queue; the answer {"code":..,"message":..,"reqdata":..} is parsed into
 * BaseEntity and handed to the callback on the main thread.
 */
public class BasicService {
    private static final String TAG = "BasicService";
    /** System property naming the scheme and host every request goes to instead of the written one. */
    public static final String API_BASE_PROPERTY = "api.base";
    private static final int TIMEOUT_MS = 20000;

    /**
     * Created lazily and shared by all instances, so requests from every service run through one
     * queue.
     */
    private static RequestQueue sRequestQueue;

    protected Context mContext;

    public BasicService(Context context) {
        this.mContext = context;
    }

    /**
     * Synchronized so two threads cannot create two queues. The application context keeps the
     * static field from holding an Activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    /**
     * With the system property api.base set (e.g. http://127.0.0.1:8089), replaces the scheme and
     * host (and port) of url with it and keeps path and query; otherwise returns url unchanged.
     */
    public static String resolveUrl(String url) {
        String base = System.getProperty(API_BASE_PROPERTY);
        if (TextUtils.isEmpty(base) || url == null) {
            return url;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        try {
            URI uri = new URI(url);
            // A relative or opaque URL, which has no scheme or host, is returned as it is.
            if (uri.getScheme() == null || uri.getRawAuthority() == null) {
                return url;
            }
            // Only the path and the query carry over; any #fragment is dropped.
            StringBuilder sb = new StringBuilder(base);
            String path = uri.getRawPath();
            if (TextUtils.isEmpty(path)) {
                path = "/";
            }
            sb.append(path);
            if (uri.getRawQuery() != null) {
                sb.append('?').append(uri.getRawQuery());
            }
            return sb.toString();
        } catch (URISyntaxException e) {
            // Fallback for strings that URI rejects, such as ones with spaces. Everything from the
            // first '/' after '://' is kept raw, query included. Without such a slash, only '/' is
            // appended.
            int start = url.indexOf("://");
            if (start < 0) {
                return url;
            }
            int slash = url.indexOf('/', start + 3);
            return base + (slash < 0 ? "/" : url.substring(slash));
        }
    }

    /**
     * Adds the keys every request carries: token (only when signed in), os and version.
     */
    protected void addGeneralParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        String token = Constant.getUserToken();
        // Without a token the key is left out rather than sent empty.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("os", "android");
        // A null version is sent as an empty string, so the key is always present.
        params.put("version", Constant.VERSION == null ? "" : Constant.VERSION);
    }

    /**
     * The form actually posted: data = Base64 of the JSON of params, timestamp = Unix seconds,
     * sign = SHA1withRSA over "data=<data>&timestamp=<timestamp>" (Base64).
     */
    protected Map<String, String> getRSAParams(Map<String, String> params) {
        // A null map still produces a signed request whose data encodes {}.
        if (params == null) {
            params = new HashMap<>();
        }
        // The signature covers this exact encoded string, not the map. Key order in the JSON
        // follows HashMap iteration.
        String data = Base64Util.encode(new Gson().toJson(params));
        String timestamp = new DateSerializer().getUnixTime();
        String sign = RSASignature.sign("data=" + data + "&timestamp=" + timestamp, Constant.RSA_PRIVATE);
        Map<String, String> rsaParams = new HashMap<>();
        rsaParams.put("data", data);
        rsaParams.put("timestamp", timestamp);
        // If signing returns null, an empty sign is sent instead of leaving the key out.
        rsaParams.put("sign", sign == null ? "" : sign);
        return rsaParams;
    }

    protected <T> void request(int method, String url, final Map<String, String> params, final HttpCallback<T> callback, final Type type) {
        // Both checks report through error and return without queuing anything.
        if (mContext == null) {
            if (callback != null) {
                callback.error(new Exception(HttpError.CONTENT_NULL));
            }
            return;
        }
        if (!NetworkUtil.isConnected(mContext)) {
            if (callback != null) {
                callback.error(new Exception(HttpError.NO_NETWORK));
            }
            return;
        }
        // Resolved once so that the log lines and the request name the same address.
        final String target = resolveUrl(url);
        GatewayRequest request = new GatewayRequest(method, target, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, target + " <- " + response);
                if (callback == null) {
                    return;
                }
                BaseEntity<T> entity;
                try {
                    // type must describe BaseEntity<T>, as the TypeToken in AliService does.
                    // Malformed JSON is reported through error rather than thrown out of the
                    // listener.
                    entity = GsonHelper.getGson().fromJson(response, type);
                } catch (JsonParseException e) {
                    callback.error(e);
                    return;
                }
                // An empty body makes Gson return null, which is reported as the generic error.
                if (entity == null) {
                    callback.error(new Exception(HttpError.GENERIC_ERROR));
                } else if (entity.getCode() == 1) {
                    callback.success(entity.getReqdata());
                } else {
                    String message = entity.getMessage();
                    callback.error(new Exception(TextUtils.isEmpty(message) ? HttpError.GENERIC_ERROR : message));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, target + " failed: " + error);
                if (callback != null) {
                    callback.error(new Exception(HttpError.getMessage(error, mContext)));
                }
            }
        });
        // A 20 second timeout with 0 retries: the POST is sent at most once, and a stalled call
        // fails after about 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // No caching, so every call reaches the server.
        request.setShouldCache(false);
        // Tagged with this service instance, which Volley's cancelAll(tag) matches.
        request.setTag(this);
        getRequestQueue(mContext).add(request);
    }

    /**
     * Form request whose body is decoded as UTF-8 unless the answer names another charset.
     */
    private static class GatewayRequest extends Request<String> {
        private final Map<String, String> mParams;
        private final Response.Listener<String> mListener;

        GatewayRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            mParams = params;
            mListener = listener;
        }

        @Override
        protected Map<String, String> getParams() {
            // Volley form-encodes this map as the POST body.
            return mParams;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            Charset charset = StandardCharsets.UTF_8;
            // Both spellings of the header name are tried because the map may compare names by
            // case.
            String contentType = response.headers == null ? null : response.headers.get("Content-Type");
            if (contentType == null && response.headers != null) {
                contentType = response.headers.get("content-type");
            }
            if (contentType != null) {
                for (String part : contentType.split(";")) {
                    String[] pair = part.trim().split("=", 2);
                    // Example: "text/html; charset=GBK" selects GBK. An unknown or invalid name
                    // falls back to UTF-8.
                    if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                        try {
                            charset = Charset.forName(pair[1].trim());
                        } catch (Exception ignored) {
                            charset = StandardCharsets.UTF_8;
                        }
                    }
                }
            }
            String body = new String(response.data, charset);
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            // Volley calls this on the main thread, so callbacks may touch views.
            mListener.onResponse(response);
        }
    }
}
