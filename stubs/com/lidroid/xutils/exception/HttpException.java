// Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException: the error handed to
// RequestCallBack.onFailure (an I/O error, or the status code of a non-2xx answer).
package com.lidroid.xutils.exception;

/**
 * Extends Exception directly, where xUtils's version extends its BaseException.
 */
public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    /**
     * The HTTP status code, or 0 when no answer came.
     */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
