// Stand-in for the CSJ (Pangle) SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
