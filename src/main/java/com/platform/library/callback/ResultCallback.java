package com.platform.library.callback;

/**
 * Result of one server request. Every request calls onStart, then onSuccess or onError, then
 * onComplete, all on the request's background thread; status is the value given to request().
 */
public interface ResultCallback<T> {
    void onStart(int status);

    void onSuccess(int status, T result);

    /**
     * error is the server's code, or -1 when the request threw before a usable answer.
     */
    void onError(int error, String msg, ErrorInfo info);

    void onComplete(int status);
}
