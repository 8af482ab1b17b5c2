// Stand-in for the YLH SDK (ad service, not rebuilt): only the members the adapters call, and the bid bookkeeping that tests read.
package com.qq.e.comm;

/** The eCPM, validity and bidding calls that the YLH stand-in ads share (kept for tests). */
public class BiddingAD {
    protected int ecpm;
    protected boolean loaded;
    private Integer winEcpm;
    private Integer lossWinEcpm;
    private Integer lossReason;
    private String lossAdnId;

    public BiddingAD() {
    }

    /** For an ad that must be a View and so holds its bidding calls here: valid from the start. */
    public BiddingAD(int ecpm) {
        this.ecpm = ecpm;
        this.loaded = true;
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public boolean isValid() {
        return loaded;
    }

    public void sendWinNotification(int price) {
        winEcpm = price;
    }

    public void sendLossNotification(int winPrice, int reason, String adnId) {
        lossWinEcpm = winPrice;
        lossReason = reason;
        lossAdnId = adnId;
    }

    /** The price of sendWinNotification, or null if it was not called. */
    public Integer getWinEcpm() {
        return winEcpm;
    }

    /** The arguments of sendLossNotification, or null if it was not called. */
    public Integer getLossWinEcpm() {
        return lossWinEcpm;
    }

    public Integer getLossReason() {
        return lossReason;
    }

    public String getLossAdnId() {
        return lossAdnId;
    }
}
