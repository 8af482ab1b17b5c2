// Stand-in for the Kuaishou SDK (ad service, not rebuilt): only the members the adapters call, and the bid bookkeeping that tests read.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/** The eCPM and bidding calls that the Kuaishou stand-in ads share. */
class KsBiddingAd {
    private final int ecpm;
    private Integer bidEcpm;
    private Integer lossCode;
    private AdExposureFailedReason lossReason;

    KsBiddingAd(int ecpm) {
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int bidEcpm) {
        this.bidEcpm = bidEcpm;
    }

    public void reportAdExposureFailed(int lossCode, AdExposureFailedReason reason) {
        this.lossCode = lossCode;
        this.lossReason = reason;
    }

    /** Kept for tests: the price given to setBidEcpm (the win), or null. */
    public Integer getBidEcpm() {
        return bidEcpm;
    }

    /** Kept for tests: the code given to reportAdExposureFailed (the loss), or null. */
    public Integer getLossCode() {
        return lossCode;
    }

    /** Kept for tests: the reason given to reportAdExposureFailed, or null. */
    public AdExposureFailedReason getLossReason() {
        return lossReason;
    }
}
