// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api.format;

import android.content.Context;
import android.view.View;

/**
 * The video view of a self-render ad; a plain View.
 */
public class TTMediaView extends View {
    public TTMediaView(Context context) {
        super(context);
    }
}
