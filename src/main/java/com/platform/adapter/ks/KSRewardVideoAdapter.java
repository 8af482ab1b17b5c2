/*
 * Loads and plays a Kuaishou reward video. doLoadAd sets the ad count and maps the local extras
 * into the SDK's reward callback data, then keeps the first returned ad. doShowAd attaches the
 * interaction listener and starts playback, so it needs a loaded ad and an Activity context. The
 * reward is reported only from onRewardVerify, and bidding results go to the loaded ad as in the
 * other KS adapters.
 */
package com.platform.adapter.ks;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class KSRewardVideoAdapter extends KSBaseAdapter<KsRewardVideoAd> {

    public KSRewardVideoAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        return ad != null ? String.valueOf(ad.getECPM()) : null;
    }

    @Override
    protected void doLoadAd() {
        // Unlike the feed adapter, no width is set, only the placement id and ad count.
        KsScene.Builder builder = new KsScene.Builder(Long.parseLong(cloudAdParams.getAdPlacementId()))
                .adNum(localAdParams.getAdCount());

        // 快手支持服务器透传功能
        Map<String, String> extra = localAdParams.getExtras();
        // When there are no extras, no callback data is set on the builder.
        if (extra != null && !extra.isEmpty()) {
            Map<String, String> ksExtraMap = new HashMap<>();
            JSONObject extraDataJson = new JSONObject();
            // count holds how many entries went into the JSON object, so an empty object is never
            // sent as extraData.
            int count = 0;

            for (String key : extra.keySet()) {
                String value = extra.get(key);
                // Null values are skipped, so a null user_id leaves thirdUserId unset.
                if (value == null) {
                    continue;
                }

                // Example: extras {user_id: "42", level: "3"} give thirdUserId = "42" and
                // extraData = {"level":"3"}.
                if ("user_id".equals(key)) {
                    ksExtraMap.put("thirdUserId", value);
                } else {
                    try {
                        // An entry the JSON object rejects is dropped without error and is not
                        // counted.
                        extraDataJson.put(key, value);
                        count++;
                    } catch (JSONException e) {
                    }
                }
            }

            // 只有配置了extra字段才生效
            if (count > 0) {
                ksExtraMap.put("extraData", extraDataJson.toString());
            }

            // When every value was null the map stays empty and the builder is left as it was.
            if (!ksExtraMap.isEmpty()) {
                builder.rewardCallbackExtraData(ksExtraMap);
            }
        }


        KsScene scene = builder.build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                notifyAdLoadFail(translateError(i, s));
            }

            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
            }


            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                if (list == null || list.isEmpty()) {
                    notifyAdLoadFail(translateError(AdError.ERR_CODE_NO_AD, AdError.MSG_NO_AD));
                    return;
                }
                // Only the first ad in the list is kept.
                ad = list.get(0);
                notifyAdLoadSucceed();
            }
        });
    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        // The listener is set again on each show, just before playback starts.
        ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                notifyAdClick();
            }

            @Override
            public void onPageDismiss() {
                notifyAdDismiss();
            }

            @Override
            public void onVideoPlayError(int i, int i1) {

            }

            @Override
            public void onVideoSkipToEnd(long l) {

            }

            @Override
            public void onVideoPlayStart() {
                // Show success is reported when playback starts.
                notifyAdShowSucceed();
            }

            @Override
            public void onVideoPlayEnd() {

            }

            @Override
            public void onRewardStepVerify(int i, int i1) {

            }


            @Override
            public void onRewardVerify() {
                // The reward is notified only here, and step verification and play errors are
                // ignored.
                notifyAdReward();
            }
        });


        // The cast throws ClassCastException unless the adapter was built with an Activity
        // context.
        ad.showRewardVideoAd(
                (Activity) context,
                null
        );
        // Returns true at once, and whether the ad really showed is reported later through
        // onVideoPlayStart.
        return true;
    }

    @Override
    protected void biddingSucceed(int winEcpm) {
        ad.setBidEcpm(winEcpm);
    }

    @Override
    protected void biddingFail(int winEcpm) {
        AdExposureFailedReason reason = new AdExposureFailedReason();
        reason.winEcpm = winEcpm;
        ad.reportAdExposureFailed(2, reason);
    }

    @Override
    protected int getAdType() {
        return 32;
    }
}
