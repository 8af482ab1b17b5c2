/*
 * Loads a full-screen reward video ad and shows it from the adapter's context, which doShowAd
 * casts to Activity. Listener events map to load, show, reward, click and dismiss notifications,
 * and errors are routed by whether the load already succeeded. When local extras are present, they
 * become server-side verification options: user_id becomes the user id and every other entry goes
 * into a JSON string of custom data. ECPM, validity and bidding go to the ad object itself.
 */
package com.platform.adapter.ylh;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优量汇激励广告
 */
@Keep
public class YLHRewardVideoAdapter extends YLHBaseAdapter<RewardVideoAD> {

    public YLHRewardVideoAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        // Same ECPM rule as the native adapters, read from the ad object because there is no
        // separate data object.
        return ad != null ? ad.getECPM() > 0 ? String.valueOf(ad.getECPM()) : ad.getECPMLevel() : null;
    }

    @Override
    protected void doLoadAd() {
        ad = new RewardVideoAD(context, cloudAdParams.getAdPlacementId(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                notifyAdLoadSucceed();
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                // Show success comes from onADShow; onADExpose does nothing.
                notifyAdShowSucceed();
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The reward is forwarded without the map's contents.
                notifyAdReward();
            }

            @Override
            public void onADClick() {
                notifyAdClick();
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {
                notifyAdDismiss();

            }

            @Override
            public void onError(AdError adError) {
                // An error before the load succeeded fails the load; after it, the show.
                if (!isLoaded()) {
                    notifyAdLoadFail(translateError(adError));
                } else {
                    notifyAdShowFail(translateError(adError));
                }
            }
        });

        Map<String, String> extras = localAdParams.getExtras();
        // Null or empty extras skip this block, and no verification options are set.
        if (extras != null && !extras.isEmpty()) {
            String uid = extras.get("user_id");
            ServerSideVerificationOptions.Builder builder
                    = new ServerSideVerificationOptions.Builder();
            // The user id is set only when the extras contain user_id.
            if (uid != null) {
                builder.setUserId(uid);
            }
            // extCount counts only entries actually put into the JSON. Extras {user_id: "u1",
            // level: "3"} give user id "u1" and custom data {"level":"3"}, while extras holding
            // only user_id set no custom data.
            int extCount = 0;
            JSONObject jsonObject = new JSONObject();
            for (String key : extras.keySet()) {
                if (!"user_id".equals(key)) {
                    try {
                        jsonObject.put(key, extras.get(key));
                        extCount++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (extCount > 0) {
                builder.setCustomData(jsonObject.toString());
            }
            // The options are set before loadAD so they apply to this request.
            ad.setServerSideVerificationOptions(builder.build());

        }

        ad.loadAD();
    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        // Needs the adapter's context to be an Activity for this cast.
        ad.showAD((Activity) context);
        return true;
    }

    @Override
    public boolean checkValid() {
        return ad.isValid();
    }

    @Override
    protected void biddingSucceed(int price) {
        ad.sendWinNotification(price);
    }

    @Override
    protected void biddingFail(int winPrice, int lossReason, String adnId) {
        ad.sendLossNotification(winPrice, lossReason, adnId);
    }

    @Override
    protected int getAdType() {
        // Fixed type code for this adapter.
        return 32;
    }
}
