/*
 * Defines what an ad loader offers callers: checks for readiness, availability and showing,
 * locking an ad, showing it through a render, setting a listener, releasing and recycling the
 * loader, and reading the loaded ad's info.
 */
package com.platform.loader;

import android.content.Context;

import com.platform.core.base.AdEventListener;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdLockCallback;

/**
 * 广告加载器接口。
 */
public interface AdHandle {
    /**
     * 广告是否处于可展示状态。
     */
    boolean isReady();

    /**
     * 展示广告。
     */
    void show(Context activity, AdRender render);

    /**
     * 锁定当前广告。
     */
    void lock(Context context, AdLockCallback adLockCallback);

    /**
     * 设置广告事件的监听器。
     */
    void setListener(AdEventListener listener);

    /**
     * 释放该广告加载器。
     */
    void release(Context context);

    /**
     * 广告是否可用。
     */
    boolean isAvailable();

    /**
     * 广告是否正在展示中。
     */
    boolean isShowing();

    void recycle();

    AdInfo getAdInfo();
}
