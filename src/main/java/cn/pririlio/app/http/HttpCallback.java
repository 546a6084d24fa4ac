/*
 * Receives a request outcome: either the typed result or an exception.
 */
package cn.pririlio.app.http;

public interface HttpCallback<T> {

    void success(T result);

    void error(Exception e);
}
