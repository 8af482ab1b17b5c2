package com.platform.ta.api.event;

/**
 * Result of UnitAdLoader.lock().
 */
public interface AdLockCallback {
    void onLockSuccess();

    void onLockFailed();
}
