/*
 * Loads native ads through the mediation SDK and shows the first one returned. It is shown either
 * as an SDK-rendered express view or as a custom layout filled from the ad's assets. doLoadAd
 * stores that ad in nativeAd, and getAdType, getAdEcpm and doShowAd all read it. The first show
 * creates one TTNativeAdView host, and later shows move that same host into the new container
 * instead of building it again. Express rendering is asynchronous, so isRendering and
 * renderAdContainer record where the host goes when rendering succeeds.
 */
package com.platform.adapter.gm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_19do.g;

import com.bumptech.glide.Glide;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.base.TTBaseAd;
import com.platform.core.reflect.Reflection;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;

import java.util.List;
import java.util.Locale;

@Keep
public class GMNativeCustomAdapter extends GMBaseAdapter<GMUnifiedNativeAd> {

    /**
     * Created on the first show and reused by every later show. It is cleared only when express
     * rendering fails.
     */
    private TTNativeAdView nativeHostView;
    private GMNativeAd nativeAd;
    /**
     * Set only on the video path. While it stays 0, getGMViewBinder leaves out the media view id.
     */
    private int ttMediaViewId = 0;

    /**
     * True from nativeAd.render() until the render success or failure callback. While it is true,
     * a show into another container only retargets renderAdContainer.
     */
    private boolean isRendering = false;
    /**
     * The container that gets the host when express rendering succeeds. It also lets a repeat show
     * into the same container be refused.
     */
    private FrameLayout renderAdContainer;

    public GMNativeCustomAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected int getAdType() {
        // Returns 8 for an express ad and 16 otherwise, including before any ad has loaded.
        return nativeAd != null && nativeAd.isExpressAd() ? 8 : 16;
    }

    @Override
    protected String getAdEcpm() {
        return nativeAd != null && nativeAd.getShowEcpm() != null ? nativeAd.getShowEcpm().getPreEcpm() : null;
    }

    @Override
    protected void doLoadAd() {
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(2)
                .setImageAdSize(localAdParams.getAdWidth(), localAdParams.getAdHeight())
                .setAdCount(localAdParams.getAdCount()).build();
        ad = new GMUnifiedNativeAd(context, cloudAdParams.getAdPlacementId());
        ad.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull List<GMNativeAd> ads) {
                if (isClientBidding()) {
                    // The eCPM is read through the loader behind `ad`, not from the `ads` list,
                    // and before nativeAd is assigned.
                    setLoadEcpm(getBiddingEcpm());
                }
                // Only the first ad is kept, so any extra ads from an ad count above 1 are not
                // used.
                nativeAd = ads.get(0);
                notifyAdLoadSucceed();
            }

            @Override
            public void onAdLoadedFail(@NonNull AdError adError) {
                notifyAdLoadFail(translateAdError(adError));
            }
        });
    }

    /**
     * Works like the interstitial adapter's getBiddingEcpm but expects a `g` loader. It returns
     * the first positive value of max(larger of load and show cpm, parsed platform cpm), or null.
     */
    private String getBiddingEcpm() {
        try {
            Object loader = Reflection.getFieldValue(ad, GMUnifiedNativeAd.class, "");
            if (loader instanceof g) {
                g adLoader = (g) loader;
                List<TTBaseAd> adList = adLoader.q();
                if (adList != null && !adList.isEmpty()) {
                    for (TTBaseAd baseAd : adList) {
                        if (baseAd.isServerBiddingAd()) {
                            double actualEcpm = -1;
                            double loadEcpm = baseAd.getServerBiddingLoadCpm();
                            double showEcpm = baseAd.getServerBiddingShowCpm();
                            double extraEcpm = -1;
                            try {
                                extraEcpm = Double.parseDouble(baseAd.getNetWorkPlatFormCpm());
                            } catch (Exception ignored) {
                            }
                            // Example: with load 5.5, show 3 and platform "4", show is below load,
                            // so max(5.5, 4) = 5.5 and the result is "5.5".
                            if (showEcpm >= loadEcpm) {
                                actualEcpm = Math.max(showEcpm, extraEcpm);
                            } else {
                                actualEcpm = Math.max(loadEcpm, extraEcpm);
                            }
                            if (actualEcpm > 0) {
                                return String.valueOf(actualEcpm);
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
        // The express flag of the loaded ad decides whether the SDK renders the view or the app's
        // own layout is filled.
        if (nativeAd.isExpressAd()) {
            return doShowNativeExpress(render);
        } else {
            return doShowNativeCustom(render);
        }
    }

    private boolean doShowNativeCustom(AdRender render) {
        FrameLayout adContainer = render.getAdContainer();
        if (nativeHostView != null) {
            // Returning false tells the caller that nothing new was shown because the host already
            // sits in this container.
            if (nativeHostView.getParent() == adContainer) {
                return false;
            }
            // The host must leave its old parent first, because Android's addView throws if the
            // child still has a parent.
            if (nativeHostView.getParent() instanceof ViewGroup) {
                ((ViewGroup) nativeHostView.getParent()).removeView(nativeHostView);
            }
            adContainer.removeAllViews();
            adContainer.addView(nativeHostView, createLayoutParams());
            return true;
        }
        adContainer.removeAllViews();
        // Inflating with attachToRoot false reads the layout's own layout params without adding
        // the layout to the container yet.
        ViewGroup customLayout = (ViewGroup) LayoutInflater.from(context).inflate(render.getNativeAdRender().getLayoutId(), adContainer, false);
        ViewGroup.LayoutParams params = customLayout.getLayoutParams();
        // Only width and height are copied into the new FrameLayout params, so margins and gravity
        // from the layout are dropped.
        FrameLayout.LayoutParams adParams = params != null ?
                new FrameLayout.LayoutParams(params.width, params.height) : createLayoutParams();
        nativeHostView = new TTNativeAdView(context);
        nativeHostView.addView(customLayout);
        adContainer.addView(nativeHostView, adParams);
        renderCommonView(customLayout, nativeAd, render);
        // Called after text and icon are filled but before the image or media views are filled.
        notifyAdRender(customLayout);
        // 控件赋值
        switch (nativeAd.getAdImageMode()) {
            case 2:
            case 3:
            case 16:
                renderImageItemView(nativeAd.getAdImageMode(), customLayout, nativeAd, render);
                break;
            case 4:
                renderImageItemView(nativeAd.getAdImageMode(), customLayout, nativeAd, render);
                break;
            case 5:
                renderVideoItemView(customLayout, nativeAd, render);
                break;
        }
        // This must come after the video path, because getGMViewBinder adds the media view id only
        // once ttMediaViewId has been set there. The click and creative view lists are looked up
        // in the container.
        nativeAd.registerView((Activity) context, nativeHostView,
                render.getNativeAdRender().getClickViewList(adContainer),
                render.getNativeAdRender().getCreativeViewList(adContainer),
                getGMViewBinder(render));
        // Show success is reported from onAdShow, not from this method returning true.
        nativeAd.setNativeAdListener(new GMNativeAdListener() {
            @Override
            public void onAdClick() {
                notifyAdClick();
            }

            @Override
            public void onAdShow() {
                notifyAdShowSucceed();
            }
        });
        return true;
    }

    private boolean doShowNativeExpress(AdRender render) {
        FrameLayout adContainer = render.getAdContainer();
        if (nativeHostView != null) {
            // A repeat show into the container last rendered into returns false.
            if (renderAdContainer == adContainer) {
                return false;
            }
            // Example: a show into A starts rendering, and a show into B comes before success.
            // That sets renderAdContainer to B, so onRenderSuccess places the host in B.
            if (isRendering) {
                renderAdContainer = adContainer;
                return true;
            }
            // After rendering has finished, the existing host is moved as in the custom path.
            if (nativeHostView.getParent() instanceof ViewGroup) {
                ((ViewGroup) nativeHostView.getParent()).removeView(nativeHostView);
            }
            adContainer.removeAllViews();
            adContainer.addView(nativeHostView, createLayoutParams());
            return true;
        }
        View expressView = nativeAd.getExpressView();
        // With no express view the show fails and nativeHostView stays null, so the next show
        // tries again from the start.
        if (expressView == null) {
            notifyAdShowFail(translateAdError(com.platform.ta.api.event.AdError.ERR_CODE_NO_NATIVE_EXPRESS_VIEW,
                    String.format(Locale.getDefault(), "",
                            getAdSource())));
            return false;
        }
        nativeHostView = new TTNativeAdView(context);
        // The listener is set before render() so that render success or failure reaches this
        // adapter.
        nativeAd.setNativeAdListener(new GMNativeExpressAdListener() {
            @Override
            public void onAdClick() {
                notifyAdClick();
            }

            @Override
            public void onAdShow() {
                notifyAdShowSucceed();
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                // A later show renders again, into its own container.
                isRendering = false;
                // Removing the express view from the failed host frees it to be added to a new
                // host on the next show.
                nativeHostView.removeAllViews();
                nativeHostView = null;
                notifyAdShowFail(translateAdError(i, s));
            }

            @Override
            public void onRenderSuccess(float v, float v1) {
                // The host is placed only if a render was still pending. The container is cleared
                // first so the host is its only child.
                if (isRendering) {
                    renderAdContainer.removeAllViews();
                    renderAdContainer.addView(nativeHostView, createLayoutParams());
                }
                isRendering = false;
            }
        });
        // Dislike show, select and cancel are forwarded to the base adapter, and refuse is
        // ignored.
        nativeAd.setDislikeCallback((Activity) context, new GMDislikeCallback() {
            @Override
            public void onShow() {
                notifyDislikeShow();
            }

            @Override
            public void onRefuse() {

            }

            @Override
            public void onSelected(int i, @Nullable String s) {
                notifyDislikeSelect(i, s);
            }

            @Override
            public void onCancel() {
                notifyDislikeDismiss();
            }
        });
        // The express view goes into the host now, but the host is added to a container only in
        // onRenderSuccess.
        nativeHostView.addView(expressView, createLayoutParams());
        // Both fields are set before render() so that a callback arriving during render() already
        // sees them.
        isRendering = true;
        renderAdContainer = adContainer;
        nativeAd.render();
        // Receives the container rather than the express view, and fires before rendering
        // completes.
        notifyAdRender(adContainer);
        return true;
    }

    /**
     * Each view is looked up by the render's id and skipped when the layout does not contain it.
     */
    private void renderCommonView(@NonNull View adView, @NonNull GMNativeAd nativeAd, @NonNull AdRender render) {
        // 控件赋值
        TextView titleView = adView.findViewById(render.getNativeAdRender().getTitleId());
        TextView descView = adView.findViewById(render.getNativeAdRender().getDescriptionTextId());
        TextView actionView = adView.findViewById(render.getNativeAdRender().getCallToActionId());
        ImageView iconView = adView.findViewById(render.getNativeAdRender().getIconImageId());
        TextView sourceView = adView.findViewById(render.getNativeAdRender().getSourceId());
        // Source text is set even when empty. An empty source becomes INVISIBLE, which keeps its
        // space in the layout.
        if (sourceView != null) {
            sourceView.setText(nativeAd.getSource());
            if (!TextUtils.isEmpty(nativeAd.getSource())) {
                sourceView.setVisibility(View.VISIBLE);
            } else {
                sourceView.setVisibility(View.INVISIBLE);
            }
        }
        if (titleView != null) {
            // An empty title or description clears the text but leaves the view's visibility as
            // inflated.
            if (!TextUtils.isEmpty(nativeAd.getTitle())) {
                titleView.setText(nativeAd.getTitle());
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setText("");
            }
        }
        if (descView != null) {
            if (!TextUtils.isEmpty(nativeAd.getDescription())) {
                descView.setText(nativeAd.getDescription());
                descView.setVisibility(View.VISIBLE);
            } else {
                descView.setText("");
            }
        }
        if (iconView != null) {
            if (!TextUtils.isEmpty(nativeAd.getIconUrl())) {
                Glide.with(context)
                        .load(nativeAd.getIconUrl())
                        .into(iconView);
                iconView.setVisibility(View.VISIBLE);
            } else {
                // An empty icon URL hides the icon while keeping its space.
                iconView.setVisibility(View.INVISIBLE);
            }
        }
        // Only non-empty action text is applied. Otherwise the action view keeps whatever the
        // layout gave it.
        if (actionView != null) {
            if (!TextUtils.isEmpty(nativeAd.getActionText())) {
                String actionText = nativeAd.getActionText();
                int interactionType = nativeAd.getInteractionType();
                switch (interactionType) {
                    case 2:
                    case 3:
                        actionText = TextUtils.isEmpty(actionText) ? "" : actionText;
                        break;
                    case 4:
                        actionText = TextUtils.isEmpty(actionText) ? "" : actionText;
                        break;
                    case 5:
                        actionView.setText("");
                        break;
                }
                actionView.setText(actionText);
                actionView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the media container's contents with a TTMediaView carrying a fixed id so the view
     * binder can name it. If the layout has no such container, it returns early and ttMediaViewId
     * stays 0.
     */
    private void renderVideoItemView(@NonNull View adView, @NonNull GMNativeAd nativeAd, @NonNull AdRender render) {
        FrameLayout videoContainer = adView.findViewById(render.getNativeAdRender().getMediaViewId());
        if (videoContainer == null) {
            return;
        }
        videoContainer.removeAllViews();
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TTMediaView mediaView = new TTMediaView(context);
        // 设置Id,便于绑定媒体视图
        ttMediaViewId = R.id.ta_media_view;
        // A resource id is above 0, so getGMViewBinder will now include the media view.
        mediaView.setId(ttMediaViewId);
        videoContainer.setBackgroundColor(Color.BLACK);
        videoContainer.addView(mediaView, videoParams);
        // All video events are received and ignored.
        nativeAd.setVideoListener(new GMVideoListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoResume() {

            }

            @Override
            public void onVideoCompleted() {

            }

            @Override
            public void onVideoError(@NonNull AdError adError) {

            }
        });
        videoContainer.setVisibility(View.VISIBLE);
    }

    private void renderImageItemView(int imageMode, @NonNull View adView, @NonNull GMNativeAd nativeAd, @NonNull AdRender render) {
        // Any of these may be null when the layout lacks the id, and each branch checks before
        // loading into it.
        ImageView imageView = adView.findViewById(render.getNativeAdRender().getMainImageId());
        ImageView image1 = adView.findViewById(render.getNativeAdRender().getGroupImage1Id());
        ImageView image2 = adView.findViewById(render.getNativeAdRender().getGroupImage2Id());
        ImageView image3 = adView.findViewById(render.getNativeAdRender().getGroupImage3Id());
        switch (imageMode) {
            case 2:
            case 3:
            case 16:
                // In single-image modes the main image view wins. image1 is used only when there
                // is no main image view.
                if (imageView != null) {
                    Glide.with(context)
                            .load(nativeAd.getImageUrl())
                            .into(imageView);
                    break;
                }
                if (image1 != null) {
                    Glide.with(context)
                            .load(nativeAd.getImageUrl())
                            .into(image1);
                }
                break;
            // imagemode是分组图
            case 4:
                // Example: with two group images and all three views present, image1 and image2
                // are loaded and image3 is left as inflated. Without both image1 and image2, the
                // first image goes to the main view.
                if (nativeAd.getImageList() == null) {
                    break;
                }
                int size = nativeAd.getImageList().size();
                if (size > 0) {
                    if (image1 != null && image2 != null) {
                        Glide.with(context)
                                .load(nativeAd.getImageList().get(0))
                                .into(image1);
                        if (size > 1) {
                            Glide.with(context)
                                    .load(nativeAd.getImageList().get(1))
                                    .into(image2);
                        }
                        if (size > 2 && image3 != null) {
                            Glide.with(context)
                                    .load(nativeAd.getImageList().get(2))
                                    .into(image3);
                        }
                    } else if (imageView != null) {
                        Glide.with(context)
                                .load(nativeAd.getImageList().get(0))
                                .into(imageView);
                    }
                }
                break;
        }
    }

    private GMViewBinder getGMViewBinder(@NonNull AdRender render) {
        // Every asset id comes from the render's native layout description.
        GMViewBinder.Builder builder = new GMViewBinder.Builder(render.getNativeAdRender().getLayoutId())
                .titleId(render.getNativeAdRender().getTitleId())
                .descriptionTextId(render.getNativeAdRender().getDescriptionTextId())
                .callToActionId(render.getNativeAdRender().getCallToActionId())
                .iconImageId(render.getNativeAdRender().getIconImageId())
                .mainImageId(render.getNativeAdRender().getMainImageId())
                .groupImage1Id(render.getNativeAdRender().getGroupImage1Id())
                .groupImage2Id(render.getNativeAdRender().getGroupImage2Id())
                .groupImage3Id(render.getNativeAdRender().getGroupImage3Id())
                .sourceId(render.getNativeAdRender().getSourceId())
                .logoLayoutId(render.getNativeAdRender().getLogoLayoutId());
        // The media view id is added only after the video path has set ttMediaViewId.
        if (ttMediaViewId > 0) {
            builder.mediaViewIdId(ttMediaViewId);
        }
        return builder.build();
    }
}
