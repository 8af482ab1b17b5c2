// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api.v2.slot;

/**
 * Admob options of a native slot; the stand-in has none.
 */
public class GMAdmobNativeAdOptions {
}
