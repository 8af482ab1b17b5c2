// Stand-in for the Baidu SDK (ad service, not rebuilt): only the members the adapters call, and the bid bookkeeping that tests read.
package com.baidu.mobads.sdk.api;

/** The eCPM and bidding calls that the Baidu stand-in ads share (getWinEcpm / getLossReason). */
class BiddingAd {
    String ecpm;
    private String winEcpm;
    private String lossReason;

    public String getECPMLevel() {
        return ecpm;
    }

    public void biddingSuccess(String ecpm) {
        winEcpm = ecpm;
    }

    public void biddingFail(String reason) {
        lossReason = reason;
    }

    /** The value passed to biddingSuccess, or null. */
    public String getWinEcpm() {
        return winEcpm;
    }

    /** The value passed to biddingFail, or null. */
    public String getLossReason() {
        return lossReason;
    }
}
