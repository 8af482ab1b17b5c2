/*
 * Loads one unified native ad and binds its data into a layout that the host's render config
 * supplies. doLoadAd requests ads and keeps the first result in nativeAd, so doShowAd must run
 * after a successful load because it reads nativeAd to bind text, icon, call-to-action, images or
 * video. On the first show the inflated layout is wrapped in a NativeAdContainer held in
 * nativeHostView, and later show calls reattach that container instead of building a new one.
 * Exposure, click and error events from the SDK data object go to the base adapter's notify
 * methods, and ECPM, validity and bidding results are read from or sent to nativeAd.
 */
package com.platform.adapter.ylh;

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

import com.bumptech.glide.Glide;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.core.log.Logger;
import com.platform.ta.api.AdRender;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级自定义渲染优量汇原生广告
 * <p>
 * Adapter for custom-rendered native ads: the host app supplies the layout, and this class binds
 * ad data into it and wraps it in a NativeAdContainer so the SDK can track exposure and clicks.
 */
@Keep
public class YLHNativeCustomAdapter extends YLHBaseAdapter<NativeUnifiedAD> {

    private static final String TAG = "YLHNativeCustomAdapter";
    /**
     * Created on the first show and kept afterwards; while it is non-null, doShowAd moves this
     * container between parents instead of inflating and binding again.
     */
    private NativeAdContainer nativeHostView;
    /**
     * First ad of the loaded batch; it stays null until onADLoaded runs, so getAdEcpm returns null
     * before a load succeeds.
     */
    private NativeUnifiedADData nativeAd;

    public YLHNativeCustomAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        // Uses the exact ECPM as a decimal string when it is positive, and the SDK's level string
        // otherwise; getECPM() of 250 gives "250", while 0 or -1 gives getECPMLevel().
        return nativeAd != null ? nativeAd.getECPM() > 0 ? String.valueOf(nativeAd.getECPM()) : nativeAd.getECPMLevel() : null;
    }

    @Override
    protected void doLoadAd() {
        // The request object goes into the inherited ad field. This listener only reports the load
        // result; exposure and click events are registered on the data object in doShowAd.
        ad = new NativeUnifiedAD(context, cloudAdParams.getAdPlacementId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // Only the first item is kept, even when the requested count is above one.
                nativeAd = list.get(0);
                notifyAdLoadSucceed();
            }

            @Override
            public void onNoAD(AdError adError) {
                notifyAdLoadFail(translateError(adError));
            }
        });

        // The count comes from the local params, and the result arrives later through the listener
        // above.
        ad.loadData(localAdParams.getAdCount());
    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        FrameLayout adContainer = adRender.getAdContainer();
        // 已有交互容器时直接复用
        if (nativeHostView != null) {
            // Returns false with no view changes when this container is already showing the ad.
            if (nativeHostView.getParent() == adContainer) {
                return false;
            }
            // A view can have only one parent, and addView throws IllegalStateException for a view
            // that still has one, so any previous parent must release it first.
            if (nativeHostView.getParent() instanceof ViewGroup) {
                ((ViewGroup) nativeHostView.getParent()).removeView(nativeHostView);
            }
            adContainer.removeAllViews();
            // On reattach the default params from createLayoutParams are used, not the width and
            // height taken from the layout on the first show.
            adContainer.addView(nativeHostView, createLayoutParams());
            return true;
        }
        adContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot false keeps the root's XML layout params, which are read
        // below, without adding the view to adContainer yet.
        ViewGroup customExposureView = (ViewGroup) inflater.inflate(adRender.getNativeAdRender().getLayoutId(), adContainer, false);

        FrameLayout.LayoutParams layoutParams;
        ViewGroup.LayoutParams containerParams = customExposureView.getLayoutParams();
        // Only the root's width and height are copied into FrameLayout params; its margins and
        // other XML attributes are not carried over.
        if (containerParams != null) {
            layoutParams = new FrameLayout.LayoutParams(containerParams.width, containerParams.height);
        } else {
            layoutParams = createLayoutParams();
        }

        // nativeHostView must be assigned before renderCommonView, because bindAdToView there
        // registers the ad on this container.
        nativeHostView = new NativeAdContainer(context);
        nativeHostView.addView(customExposureView);
        adContainer.addView(nativeHostView, layoutParams);

        // 注册自定义渲染广告回调
        nativeAd.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // The show counts as successful only when the SDK reports exposure, not when the
                // views are attached.
                notifyAdShowSucceed();
            }

            @Override
            public void onADClicked() {
                notifyAdClick();
            }

            @Override
            public void onADError(AdError adError) {
                // Errors after binding are reported as show failures.
                notifyAdShowFail(translateError(adError));
            }

            @Override
            public void onADStatusChanged() {
            }
        });

        // 绑定视图
        renderCommonView(customExposureView, nativeAd, adRender);
        // The inflated layout is reported as rendered before the image or video binding below.
        notifyAdRender(customExposureView);
        Logger.v(TAG, "image mode: " + nativeAd.getAdPatternType());
        // Pattern types 1, 3 and 4 go to image binding and 2 goes to video. Any other value leaves
        // only the common views bound.
        switch (nativeAd.getAdPatternType()) {
            case 1:
            case 3:
            case 4:
                renderImageItemView(nativeAd.getAdPatternType(), customExposureView, nativeAd, adRender);
                break;
            case 2:// 视频
                renderVideoItemView(customExposureView, nativeAd, adRender);
                break;
        }
        return true;
    }

    /**
     * 绑定标题、描述、图标和按钮等通用视图
     */
    private void renderCommonView(View customExposureView, NativeUnifiedADData unifiedData,
                                  AdRender adRender) {
        // Each id comes from the host's render config. A lookup is null when the layout lacks that
        // id, and that view is then skipped.
        TextView titleView = customExposureView.findViewById(adRender.getNativeAdRender().getTitleId());
        TextView detailsView = customExposureView.findViewById(adRender.getNativeAdRender().getDescriptionTextId());
        TextView callToActionView = customExposureView.findViewById(adRender.getNativeAdRender().getCallToActionId());
        ImageView imgLogoView = customExposureView.findViewById(adRender.getNativeAdRender().getIconImageId());
        TextView imgTextView = customExposureView.findViewById(adRender.getNativeAdRender().getSourceId());
        ViewGroup logoLayoutView = customExposureView.findViewById(adRender.getNativeAdRender().getLogoLayoutId());

        //隐藏不需要的系统view，此处隐藏imgTextView与logoLayoutView
        if (imgTextView != null) {
            // INVISIBLE hides these views but keeps their space in the layout.
            imgTextView.setVisibility(View.INVISIBLE);
        }

        if (logoLayoutView != null) {
            logoLayoutView.setVisibility(View.INVISIBLE);
        }

        if (titleView != null) {
            // Visibility is changed only when there is text. An empty title clears the text and
            // leaves the view's visibility as the layout set it.
            if (!TextUtils.isEmpty(unifiedData.getTitle())) {
                titleView.setText(unifiedData.getTitle());
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setText("");
            }
        }

        if (detailsView != null) {
            if (!TextUtils.isEmpty(unifiedData.getDesc())) {
                detailsView.setText(unifiedData.getDesc());
                detailsView.setVisibility(View.VISIBLE);
            } else {
                detailsView.setText("");
            }
        }

        if (imgLogoView != null) {
            if (!TextUtils.isEmpty(unifiedData.getIconUrl())) {
                // Glide loads the icon asynchronously, tied to the adapter's context.
                Glide.with(context).load(unifiedData.getIconUrl()).into(imgLogoView);
                imgLogoView.setVisibility(View.VISIBLE);
            } else {
                imgLogoView.setVisibility(View.INVISIBLE);
            }
        }

        if (callToActionView != null) {
            // When the CTA text is empty, the view is neither bound nor changed.
            if (!TextUtils.isEmpty(unifiedData.getCTAText())) {
                List<View> clickableViews = new ArrayList<View>();
                clickableViews.add(callToActionView);
                // 重要信息：设置自渲染创意类型按钮的控件
                unifiedData.bindCTAViews(clickableViews);
                callToActionView.setText(unifiedData.getCTAText());
                callToActionView.setVisibility(View.VISIBLE);
            }
        }
        // Click and creative view lists are chosen by the host's render config from the inflated
        // layout.
        List<View> clickViews = adRender.getNativeAdRender().getClickViewList(customExposureView);
        List<View> creativeViews = adRender.getNativeAdRender().getCreativeViewList(customExposureView);
        // Binds to nativeHostView, the container created in doShowAd, with null as the third
        // argument.
        unifiedData.bindAdToView(context, nativeHostView, null, clickViews, creativeViews);
    }

    /**
     * 渲染视频类型广告
     */
    private void renderVideoItemView(View view, NativeUnifiedADData unifiedData,
                                     AdRender adRender) {
        FrameLayout mediaLayout = view.findViewById(adRender.getNativeAdRender().getMediaViewId());
        // A layout without a media view id gets no video binding, so only the common views show.
        if (mediaLayout == null) {
            return;
        }
        // Cleared first so the frame ends up holding a single MediaView.
        mediaLayout.removeAllViews();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A new MediaView fills mediaLayout and is handed to bindMediaView with unmuted autoplay.
        // Every media callback below is empty, so video events are not forwarded.
        MediaView mediaView = new MediaView(context);

        // The black background fills any part of the frame the video does not cover.
        mediaLayout.setBackgroundColor(Color.BLACK);
        mediaLayout.addView(mediaView, params);
        // 注册视频回调
        unifiedData.bindMediaView(mediaView, new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .setAutoPlayPolicy(1)
                .build(), new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
            }

            @Override
            public void onVideoLoading() {
            }

            @Override
            public void onVideoReady() {
            }

            @Override
            public void onVideoLoaded(int duration) {
            }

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
            public void onVideoError(AdError error) {
            }

            @Override
            public void onVideoStop() {
            }

            @Override
            public void onVideoClicked() {
            }
        });
        // 显示视频容器
        mediaLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 渲染图片类型广告
     */
    private void renderImageItemView(int patternType, View view, NativeUnifiedADData unifiedData,
                                     AdRender adRender) {
        ImageView mainImageView = view.findViewById(adRender.getNativeAdRender().getMainImageId());
        ImageView groupImageView1 = view.findViewById(adRender.getNativeAdRender().getGroupImage1Id());
        ImageView groupImageView2 = view.findViewById(adRender.getNativeAdRender().getGroupImage2Id());
        ImageView groupImageView3 = view.findViewById(adRender.getNativeAdRender().getGroupImage3Id());

        // priorityImageView only receives the Glide fallback below, while every view in imageViews
        // is passed to bindImageViews.
        ImageView priorityImageView = null;
        List<ImageView> imageViews = new ArrayList<ImageView>();
        // Outside type 4, with a non-empty image list, the group slots are used when slots 1 and 2
        // both exist, adding one slot per image up to three. With two images and all three slots
        // present, slots 1 and 2 are bound. Without both group slots, only the main image is used.
        if (patternType != 4 && !unifiedData.getImgList().isEmpty()) {
            int size = unifiedData.getImgList().size();
            if (size <= 0) {
                priorityImageView = null;
            } else {
                if (groupImageView1 != null && groupImageView2 != null) {
                    priorityImageView = groupImageView1;
                    imageViews.add(groupImageView1);
                    if (size > 1) {
                        imageViews.add(groupImageView2);
                    }
                    if (size > 2 && groupImageView3 != null) {
                        imageViews.add(groupImageView3);
                    }
                } else {
                    if (mainImageView != null) {
                        priorityImageView = mainImageView;
                        imageViews.add(mainImageView);
                    } else {
                        priorityImageView = null;
                    }
                }
            }
        } else {
            // For type 4 or an empty image list, the main image is preferred, with group slot 1 as
            // the fallback.
            if (mainImageView != null) {
                priorityImageView = mainImageView;
                imageViews.add(mainImageView);
            } else if (groupImageView1 != null) {
                priorityImageView = groupImageView1;
                imageViews.add(groupImageView1);
            } else {
                priorityImageView = null;
            }
        }

        //绑定图片视图
        if (!imageViews.isEmpty()) {
            //重要信息 通过下述接口进行视图绑定
            unifiedData.bindImageViews(imageViews, 0);
        }

        // The fallback applies only to types 1 and 3 when the image list is empty but a single URL
        // exists. For example, a type 1 ad with no list but an imgUrl loads that URL into the main
        // image with Glide.
        if (priorityImageView != null) {
            if ((patternType == 1 || patternType == 3)) {
                if (unifiedData.getImgList().isEmpty() && !TextUtils.isEmpty(unifiedData.getImgUrl())) {
                    Glide.with(context).load(unifiedData.getImgUrl()).into(priorityImageView);
                }
            }
        }

    }

    @Override
    public boolean checkValid() {
        // Validity is whatever the SDK data object reports for the loaded ad.
        return nativeAd.isValid();
    }

    @Override
    protected void biddingSucceed(int price) {
        // Bidding results are sent on the loaded data object, so these calls need a successful
        // load first.
        nativeAd.sendWinNotification(price);
    }

    @Override
    protected void biddingFail(int winPrice, int lossReason, String adnId) {
        nativeAd.sendLossNotification(winPrice, lossReason, adnId);
    }

    @Override
    protected int getAdType() {
        // Fixed type code for this adapter; the other adapters here return 8, 32 and 128.
        return 16;
    }
}
