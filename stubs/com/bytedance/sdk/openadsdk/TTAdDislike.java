// Stand-in for the CSJ (Pangle) SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
