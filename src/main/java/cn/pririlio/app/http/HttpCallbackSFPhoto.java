/*
 * Same two-outcome callback, but a failure arrives as a message string.
 */
package cn.pririlio.app.http;

public interface HttpCallbackSFPhoto<T> {

    void success(T result);

    void error(String errorMsg);
}
