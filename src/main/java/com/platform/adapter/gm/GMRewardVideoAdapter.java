/*
 * Loads and shows a full-screen rewarded video through the GM SDK and forwards its events to the
 * base adapter. doLoadAd builds a slot from cloud and local params. It passes user_id on its own
 * and packs all other extras into a JSON string. Under client bidding it stores a price read from
 * the SDK's loader before reporting success. doShowAd attaches the event listener and then asks
 * the SDK to show. It works only after a load has created ad, and checkValid reports whether that
 * ad is ready.
 */
package com.platform.adapter.gm;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_19do.i;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.base.TTBaseAd;
import com.platform.core.reflect.Reflection;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class GMRewardVideoAdapter extends GMBaseAdapter<GMRewardAd> {
    public GMRewardVideoAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        // Read from the reward ad itself. It is null before a load or when the SDK gives no show
        // ecpm.
        if (ad != null && ad.getShowEcpm() != null) {
            return ad.getShowEcpm().getPreEcpm();
        }
        return null;
    }

    @Override
    protected void doLoadAd() {
        // Mute comes from cloud params and volume from local params. Any orientation other than 2
        // becomes 1, so 0 or 1 give 1 and 2 gives 2.
        GMAdSlotRewardVideo.Builder builder = new GMAdSlotRewardVideo.Builder()
                // 是否静音
                .setMuted(cloudAdParams.isMute())
                .setVolume(localAdParams.getVolume())
                // 优量汇广告设置
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                //百度广告设置
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setRewardName(cloudAdParams.getRewardName())
                .setRewardAmount(cloudAdParams.getRewardCount())
                // 播放方向
                .setOrientation(cloudAdParams.getOrientation() != 2 ? 1 : 2);

        // user_id 单独设置，其余参数以 JSON 放入自定义数据
        Map<String, String> extras = localAdParams.getExtras();
        // Example: extras {user_id: "u1", level: "5"} give setUserID("u1") and custom data
        // {"pangle": "{\"level\":\"5\"}"}.
        if (extras != null && !extras.isEmpty()) {
            String userId = extras.get("user_id");
            // The user ID is set only when the key is present.
            if (null != userId) {
                builder.setUserID(userId);
            }
            int count = 0;
            final JSONObject jsonObject = new JSONObject();
            for (String key : extras.keySet()) {
                if (!"user_id".equals(key)) {
                    try {
                        jsonObject.put(key, extras.get(key));
                        count++;
                    } catch (JSONException e) {
                        // A key that JSONObject rejects is logged and not counted.
                        e.printStackTrace();
                    }
                }
            }
            // When user_id is the only key, count stays 0 and no custom data is set.
            if (count > 0) {
                builder.setCustomData(new HashMap<String, String>() {{
                    put("pangle", jsonObject.toString());
                }});
            }
        }
        GMAdSlotRewardVideo adSlot = builder.build();
        // The cast requires context to be an Activity, which requireActivityContext declares.
        ad = new GMRewardAd((Activity) context, cloudAdParams.getAdPlacementId());
        ad.loadAd(adSlot, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                // The price is set before success is reported, so callers see it together with the
                // load.
                if (isClientBidding()) {
                    setLoadEcpm(getBiddingEcpm());
                }
                notifyAdLoadSucceed();
            }

            @Override
            public void onRewardVideoLoadFail(@NonNull AdError adError) {
                notifyAdLoadFail(translateAdError(adError));
            }

            // Load success is already reported in onRewardVideoAdLoad, so the cache event is not
            // forwarded.
            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    /**
     * Uses the same pricing rule as the other adapters. For example, with load 3.0, show 1.0 and
     * an unparsable platform price, the result is max(3.0, -1) = "3.0".
     */
    private String getBiddingEcpm() {
        try {
            i adLoader = (i) Reflection.getFieldValue(ad, GMRewardAd.class, "");
            if (adLoader != null) {
                List<TTBaseAd> list = adLoader.q();
                if (list != null && !list.isEmpty()) {
                    for (TTBaseAd ttBaseAd : list) {
                        if (ttBaseAd.isServerBiddingAd()) {
                            double loadCpm = ttBaseAd.getServerBiddingLoadCpm();
                            double showCpm = ttBaseAd.getServerBiddingShowCpm();
                            double platFormCpm = -1.0;
                            try {
                                platFormCpm = Double.parseDouble(ttBaseAd.getNetWorkPlatFormCpm());
                            } catch (Exception ignored) {
                            }
                            double ecpm = showCpm >= loadCpm ? Math.max(showCpm, platFormCpm) : Math.max(loadCpm, platFormCpm);
                            if (ecpm > 0) {
                                return String.valueOf(ecpm);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    protected boolean doShowAd(AdRender render) {
        // The listener is attached just before showing, so this show's callbacks reach this
        // adapter's notify methods.
        ad.setRewardAdListener(new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
                notifyAdShowSucceed();
            }

            @Override
            public void onRewardClick() {
                notifyAdClick();
            }

            @Override
            public void onRewardedAdShowFail(@NonNull AdError adError) {
                notifyAdShowFail(translateAdError(adError));
            }

            @Override
            public void onRewardVerify(@NonNull RewardItem rewardItem) {
                // A reward is reported without reading the reward item's name or amount.
                notifyAdReward();
            }

            @Override
            public void onRewardedAdClosed() {
                notifyAdDismiss();
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onVideoError() {
            }
        });
        ad.showRewardAd((Activity) context);
        // True means only that showing was requested. The outcome arrives through the listener.
        return true;
    }

    @Override
    public boolean checkValid() {
        // Validity is the SDK's ready state, which needs doLoadAd to have created ad.
        return ad.isReady();
    }

    @Override
    protected int getAdType() {
        return 32;
    }

    @Override
    protected boolean requireActivityContext() {
        return true;
    }
}
