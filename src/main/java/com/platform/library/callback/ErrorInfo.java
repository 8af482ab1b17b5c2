package com.platform.library.callback;

/**
 * Details of a failed request: the HTTP status (0 when no answer came) and the cause.
 */
public class ErrorInfo {
    private final int httpCode;
    private final Throwable cause;

    /**
     * cause is null when the server answered with an error, and set only when the request threw.
     */
    public ErrorInfo(int httpCode, Throwable cause) {
        this.httpCode = httpCode;
        this.cause = cause;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public Throwable getCause() {
        return cause;
    }
}
