// Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo: the answer passed to
// RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

/**
 * Holds only the body, without status or headers.
 */
public class ResponseInfo<T> {

    /**
     * The response body.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
