package com.platform.configure.callback;

import com.platform.core.configure.AdUnit;

/**
 * Result of AdConfigManager.fetchUnit, called on the fetch's background thread.
 */
public interface UnitFetchListener {
    void onUnitFetched(AdUnit unit);

    /**
     * For request and parse errors, the message carries the cause after the base message.
     */
    void onFetchFailed(int code, String message);
}
