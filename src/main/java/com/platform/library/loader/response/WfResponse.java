/*
 * Reads the reply's code, msg and data once at construction; isSuccess only tests code for 0.
 */
package com.platform.library.loader.response;

import org.json.JSONObject;

/**
 * The server's answer: {"code": 0, "msg": "...", "data": {...}}; code 0 is success.
 */
public class WfResponse {
    private final int code;
    private final String msg;
    private final JSONObject data;

    public WfResponse(JSONObject json) {
        // A missing or non-numeric code becomes -1, so such a reply never counts as success.
        this.code = json.optInt("code", -1);
        this.msg = json.optString("msg");
        this.data = json.optJSONObject("data");
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
