/*
 * Loads a KS native ad and renders it into an app-supplied layout described by the render's
 * NativeAdRender. On first show it inflates that layout, fills the text, icon and logo views,
 * fills the media area according to the ad's material type, then registers the clickable views
 * with the SDK. The inflated view is cached in nativeContentView, so later shows only move it
 * between containers. Images are loaded with Glide. ad must be loaded, and context must be an
 * Activity, before doShowAd runs.
 */
package com.platform.adapter.ks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

import java.util.List;

@Keep
public class KSNativeCustomAdapter extends KSBaseAdapter<KsNativeAd> {

    /**
     * The inflated ad layout, kept so that repeat shows reuse it instead of rendering and
     * registering again.
     */
    private ViewGroup nativeContentView;

    public KSNativeCustomAdapter(Context context, LocalAdParams adParams, CloudAdParams cloudAdParams) {
        super(context, adParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        return ad != null ? String.valueOf(ad.getECPM()) : null;
    }

    @Override
    protected void doLoadAd() {
        // The placement id must parse as a long, and the request asks for the configured ad count.
        KsScene scene = new KsScene.Builder(Long.parseLong(cloudAdParams.getAdPlacementId())).adNum(localAdParams.getAdCount()).build();
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                notifyAdLoadFail(translateError(i, s));
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                if (list != null && !list.isEmpty()) {
                    // Only the first ad is kept; a null or empty list becomes a no-ad failure.
                    ad = list.get(0);
                    notifyAdLoadSucceed();
                } else {
                    notifyAdLoadFail(translateError(AdError.ERR_CODE_NO_AD, AdError.MSG_NO_AD));
                }
            }
        });
    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        FrameLayout adContainer = adRender.getAdContainer();
        if (nativeContentView != null) {
            // If the view is already in this container, nothing changes and false is returned.
            if (nativeContentView.getParent() == adContainer) {
                return false;
            }

            // detach from any previous parent before re-adding
            if (nativeContentView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) nativeContentView.getParent();
                parent.removeView(nativeContentView);
            }

            // Reattaching uses fresh layout params from createLayoutParams, so the content view is
            // the container's only child.
            adContainer.removeAllViews();
            adContainer.addView(nativeContentView, createLayoutParams());
        } else {

            // The container is cleared before inflating so the new ad view is its only child.
            adContainer.removeAllViews();

            // Inflated with the container as parent but not attached, so layout params come from
            // the layout file. The layout's root must be a ViewGroup, or this cast throws.
            nativeContentView = (ViewGroup) LayoutInflater.from(context).inflate(adRender.getNativeAdRender().getLayoutId(), adContainer, false);
            adContainer.addView(nativeContentView);

            // Common fields are filled before notifyAdRender, so the host receives a populated
            // view.
            renderCommonView(nativeContentView, ad, adRender);

            // The host is notified before the media is added and before clicks are registered.
            notifyAdRender(nativeContentView);

            // material type: 1 = video, 2 = single image, 3 = multiple images
            switch (ad.getMaterialType()) {
                case 1: {
                    renderVideoItemView(nativeContentView, ad, adRender);
                    break;
                }
                case 2:
                case 3: {
                    // The material type is passed on so the image renderer can choose between the
                    // single-image and group layouts.
                    renderImageItemView(ad.getMaterialType(), nativeContentView, ad, adRender);
                    break;
                }
            }

            // Registration comes last, after every view is populated; the clickable views are
            // chosen by the render from the inflated layout.
            ad.registerViewForInteraction((Activity) context, nativeContentView, adRender.getNativeAdRender().getClickViewList(nativeContentView), new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                    notifyAdClick();
                }

                @Override
                public void onAdShow(KsNativeAd ksNativeAd) {
                    // Show success is reported only when the SDK fires onAdShow.
                    notifyAdShowSucceed();
                }

                @Override
                public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                    // TODO 这里你可以选择的，我这里就不处理了
                    return false;
                }

                @Override
                public void onDownloadTipsDialogShow() {
                    // TODO 这里你可以选择的，我这里就不处理了
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                    // TODO 这里你可以选择的，我这里就不处理了
                }
            });
        }
        return true;
    }

    /**
     * Each view is looked up by an id supplied by the render; any view missing from the layout
     * comes back null and is skipped.
     */
    private void renderCommonView(View contentView, KsNativeAd ad, AdRender adRender) {
        TextView title = contentView.findViewById(adRender.getNativeAdRender().getTitleId());
        TextView text = contentView.findViewById(adRender.getNativeAdRender().getDescriptionTextId());
        TextView action = contentView.findViewById(adRender.getNativeAdRender().getCallToActionId());
        ImageView icon = contentView.findViewById(adRender.getNativeAdRender().getIconImageId());
        TextView source = contentView.findViewById(adRender.getNativeAdRender().getSourceId());
        ViewGroup logo = contentView.findViewById(adRender.getNativeAdRender().getLogoLayoutId());

        if (source != null) {
            // The source text is always set; when it is empty the view turns INVISIBLE and keeps
            // its space in the layout.
            source.setText(ad.getAdSource());
            if (!TextUtils.isEmpty(ad.getAdSource())) {
                source.setVisibility(View.VISIBLE);
            } else {
                source.setVisibility(View.INVISIBLE);
            }
        }

        if (logo != null) {
            // Only the logo URL at index 0 is used.
            String adSourceLogoUrl = ad.getAdSourceLogoUrl(0);
            if (!TextUtils.isEmpty(adSourceLogoUrl)) {
                // A new ImageView is added to the logo container each time this runs, which is
                // once per adapter because the content view is cached.
                ImageView logoImage = new ImageView(context);
                logo.addView(logoImage);
                Glide.with(context).load(adSourceLogoUrl).into(logoImage);
                logo.setVisibility(View.VISIBLE);
            } else {
                logo.setVisibility(View.INVISIBLE);
            }
        }

        // interaction type 1: app download
        if (ad.getInteractionType() == 1) {
            if (title != null) {
                if (!TextUtils.isEmpty(ad.getAppName())) {
                    title.setText(ad.getAppName());
                    title.setVisibility(View.VISIBLE);
                } else {
                    // An empty name clears the text but leaves the view's visibility as the layout
                    // set it.
                    title.setText("");
                }
            }
        } else {
            if (title != null) {
                if (!TextUtils.isEmpty(ad.getProductName())) {
                    title.setText(ad.getProductName());
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setText("");
                }
            }
        }

        if (text != null) {
            if (!TextUtils.isEmpty(ad.getAdDescription())) {
                text.setText(ad.getAdDescription());
                text.setVisibility(View.VISIBLE);
            } else {
                text.setText("");
            }
        }

        if (icon != null) {
            if (!TextUtils.isEmpty(ad.getAppIconUrl())) {
                Glide.with(context).load(ad.getAppIconUrl()).into(icon);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.INVISIBLE);
            }
        }

        if (action != null) {
            // Visibility is only ever raised to VISIBLE here, never hidden; an empty
            // call-to-action keeps the layout's visibility.
            action.setText(ad.getActionDescription());
            if (!TextUtils.isEmpty(ad.getActionDescription())) {
                action.setVisibility(View.VISIBLE);
            }
        }
    }

    private void renderImageItemView(int materialType, View contentView, KsNativeAd ad, AdRender adRender) {
        // With no images, every image view keeps its layout default.
        if (ad.getImageList() == null || ad.getImageList().isEmpty()) {
            return;
        }

        ImageView image = contentView.findViewById(adRender.getNativeAdRender().getMainImageId());
        ImageView image1 = contentView.findViewById(adRender.getNativeAdRender().getGroupImage1Id());
        ImageView image2 = contentView.findViewById(adRender.getNativeAdRender().getGroupImage2Id());
        ImageView image3 = contentView.findViewById(adRender.getNativeAdRender().getGroupImage3Id());

        switch (materialType) {
            case 2: {
                // Single image: the first image goes to the main image view, or to group slot 1 if
                // the layout has no main view.
                KsImage ksImage = ad.getImageList().get(0);
                if (ksImage == null || !ksImage.isValid()) {
                    return;
                }
                if (image != null) {
                    Glide.with(context).load(ksImage.getImageUrl()).into(image);
                } else if (image1 != null) {
                    Glide.with(context).load(ksImage.getImageUrl()).into(image1);
                }
                break;
            }
            case 3: {

                int size = ad.getImageList().size();
                if (size <= 0) {
                    return;
                }
                // Without both group slots 1 and 2, this falls back to showing only the first
                // image in the main view, if it exists.
                if (image1 == null || image2 == null) {
                    if (image != null) {
                        KsImage ksImage = ad.getImageList().get(0);
                        if (ksImage == null || !ksImage.isValid()) {
                            return;
                        }
                        Glide.with(context).load(ksImage.getImageUrl()).into(image);
                    }
                    return;
                }

                // Example: with 3 valid images and all three group views, images 0, 1 and 2 go to
                // slots 1, 2 and 3. With 2 images, slot 3 is left untouched. Any invalid image
                // stops the images after it from loading.
                KsImage ksImage = ad.getImageList().get(0);
                if (ksImage == null || !ksImage.isValid()) {
                    return;
                }
                Glide.with(context).load(ksImage.getImageUrl()).into(image1);

                if (size > 1) {
                    KsImage ksImage1 = ad.getImageList().get(1);
                    if (ksImage1 == null || !ksImage1.isValid()) {
                        return;
                    }
                    Glide.with(context).load(ksImage1.getImageUrl()).into(image2);
                }

                // Slot 3 is optional, so layouts with only two group views are supported.
                if (size > 2 && image3 != null) {
                    KsImage ksImage2 = ad.getImageList().get(2);
                    if (ksImage2 == null || !ksImage2.isValid()) {
                        return;
                    }
                    Glide.with(context).load(ksImage2.getImageUrl()).into(image3);
                }
                break;
            }
        }
    }

    private void renderVideoItemView(View contentView, KsNativeAd ad, AdRender adRender) {
        // Without a media view in the layout, no video is attached.
        FrameLayout videoFrameLayout = contentView.findViewById(adRender.getNativeAdRender().getMediaViewId());
        if (videoFrameLayout == null) {
            return;
        }

        ad.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onVideoPlayError(int i, int i1) {

            }

            @Override
            public void onVideoPlayComplete() {

            }
        });

        // The SDK's video view is created with no config and fills the media frame.
        videoFrameLayout.addView(ad.getVideoView(context, null), createLayoutParams());
        videoFrameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void biddingSucceed(int ecpm) {
        // Passes the adapter's own eCPM to the SDK after a win.
        ad.setBidEcpm(ecpm);
    }

    @Override
    protected void biddingFail(int winEcpm) {
        AdExposureFailedReason reportReason = new AdExposureFailedReason();
        reportReason.winEcpm = winEcpm;
        // Reports a lost auction with reason code 2 and the winner's truncated price.
        ad.reportAdExposureFailed(2, reportReason);
    }

    @Override
    protected int getAdType() {
        // Ad type code for custom-rendered native ads.
        return 16;
    }

}
