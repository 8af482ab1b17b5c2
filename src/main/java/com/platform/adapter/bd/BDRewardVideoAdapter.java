/*
 * Loads and shows a Baidu reward video ad. doLoadAd builds the RewardVideoAd with a listener that
 * forwards show, click, close, skip, reward and load results to the base class. It then passes the
 * user id and the other local extras to the SDK and starts the load. doShowAd only calls show,
 * because the SDK presents the video itself and the AdRender goes unused.
 */
package com.platform.adapter.bd;

import android.content.Context;

import androidx.annotation.Keep;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class BDRewardVideoAdapter extends BDBaseAdapter<RewardVideoAd> {

    public BDRewardVideoAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }


    @Override
    protected String getAdEcpm() {
        return ad != null ? ad.getECPMLevel() : null;
    }

    @Override
    protected void doLoadAd() {

        // Each load creates a new RewardVideoAd in place of any earlier one, and both load and
        // show results arrive through this one listener.
        ad = new RewardVideoAd(context, cloudAdParams.getAdPlacementId(), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                notifyAdShowSucceed();
            }

            @Override
            public void onAdClick() {
                notifyAdClick();
            }

            @Override
            public void onAdClose(float v) {
                notifyAdDismiss();
            }

            @Override
            public void onAdFailed(String msg) {
                // A failure here is always reported as a load failure, carrying only the SDK's
                // message.
                notifyAdLoadFail(translateError(msg));
            }

            @Override
            public void playCompletion() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onAdLoaded() {
                notifyAdLoadSucceed();
            }

            @Override
            public void onAdSkip(float v) {
                notifyAdSkip();
            }

            @Override
            public void onRewardVerify(boolean b) {
                notifyAdReward();
            }
        });
        // The "user_id" entry goes to setUserId, and every other entry becomes a string property
        // of a JSON object sent as extra info. For example, {user_id: u1, scene: home} sets user
        // id u1 and extra info {"scene":"home"}.
        Map<String, String> extraMap = localAdParams.getExtras();
        if (extraMap != null && !extraMap.isEmpty()) {
            String userId = extraMap.get("user_id");
            if (userId != null) {
                ad.setUserId(userId);
            }
            int count = 0;
            JSONObject extraInfoJson = new JSONObject();
            for (String key : extraMap.keySet()) {
                if (!"user_id".equals(key)) {
                    try {
                        extraInfoJson.put(key, extraMap.get(key));
                        count++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Extra info is sent only when at least one key other than user_id was added, so a map
            // holding only user_id sends none.
            if (count > 0) {
                ad.setExtraInfo(extraInfoJson.toString());
            }
        }
        ad.load();

    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        // Returns true as soon as show is called; the real show success arrives later through
        // onAdShow.
        ad.show();
        return true;
    }

    @Override
    public boolean checkValid() {
        // Readiness is answered by the SDK object made in doLoadAd.
        return ad.isReady();
    }

    @Override
    protected void biddingSucceed(String ecpmStr) {
        ad.biddingSuccess(ecpmStr);
    }

    @Override
    protected void biddingFail(String reason) {
        ad.biddingFail(reason);
    }

    @Override
    protected int getAdType() {
        return 32;
    }

}
