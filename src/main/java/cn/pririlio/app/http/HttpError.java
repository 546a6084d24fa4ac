/*
 * Turns a Volley error object into one of the string constants below by testing its type. For a
 * server error it also reads the HTTP status code of the response.
 */
package cn.pririlio.app.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class HttpError {

    public static final String TIMEOUT_ERROR = "timeout error";
    public static final String SERVER_ERROR_422 = "server error 422";
    public static final String SERVER_ERROR_404 = "server error 404";
    public static final String SERVER_ERROR_401 = "server error 401";
    public static final String GENERIC_ERROR = "generic error";
    public static final String AUTH_FAILURE_ERROR = "auth failure error";
    public static final String CONTENT_NULL = "context is null";
    public static final String JSON_ERROR = "json parser error";
    public static final String SERVER_ERROR_DEFAULT = "网络错误";
    public static final String NO_NETWORK = "网络不给力，请检查网络后点击重试！";

    /**
     * Anything not matched yields GENERIC_ERROR, including null, because instanceof is false for
     * null.
     */
    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return TIMEOUT_ERROR;
        } else if (error instanceof ServerError) {
            // The cast in handleServerError depends on this instanceof check having passed.
            return handleServerError(error, context);
        } else if (error instanceof AuthFailureError) {
            return AUTH_FAILURE_ERROR;
        } else if (error instanceof NoConnectionError) {
            return NO_NETWORK;
        }

        if (error instanceof TimeoutError) {
            return TIMEOUT_ERROR;
        }

        return GENERIC_ERROR;
    }

    private static String handleServerError(Object err, Context context) {
        VolleyError error = (VolleyError) err;
        NetworkResponse response = error.networkResponse;

        if (response != null) {
            // Example: status 422 gives SERVER_ERROR_422, while status 500 falls through to
            // SERVER_ERROR_DEFAULT.
            switch (response.statusCode) {
                case 404:
                    return SERVER_ERROR_404;
                case 422:
                    return SERVER_ERROR_422;
                case 401:
                    return SERVER_ERROR_401;
                default:
                    return SERVER_ERROR_DEFAULT;
            }

        }

        // A ServerError without a NetworkResponse has no status to inspect, so it is reported as
        // generic.
        return GENERIC_ERROR;
    }
}
