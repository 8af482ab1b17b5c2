// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api;

/**
 * A network error: its code and message. The constants are the codes the stand-in itself reports.
 */
public class AdError {
    /** Load of a placement id that sdkstub.AdStock does not hold. */
    public static final int NO_FILL = 20001;
    public static final String NO_FILL_MSG = "no ad fill";
    /** Show of an ad that has not loaded. */
    public static final int NOT_READY = 20002;
    public static final String NOT_READY_MSG = "ad not ready";
    /** Express render made to fail through GMNativeAd.failNextRender. */
    public static final int RENDER_FAIL = 20003;
    public static final String RENDER_FAIL_MSG = "express render fail";

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
