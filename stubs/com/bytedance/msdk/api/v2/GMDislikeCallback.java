// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api.v2;

import androidx.annotation.Nullable;

public interface GMDislikeCallback {
    void onShow();

    void onRefuse();

    void onSelected(int position, @Nullable String value);

    void onCancel();
}
