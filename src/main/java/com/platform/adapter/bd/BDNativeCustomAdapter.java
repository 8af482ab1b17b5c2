/*
 * Loads one Baidu feed ad and draws it into a layout that the host supplies. doLoadAd asks
 * BaiduNativeManager for feed ads, keeps the first response in the inherited ad field and reports
 * load success or failure to the base class. On the first show, doShowAd inflates the renderer's
 * layout and fills title, text, icon and logo through renderCommonView. It then fills the media
 * area through the video or image helper, chosen by material type, and registers click and
 * creative views so the SDK reports clicks and exposure. The inflated view is cached in
 * nativeContentView, so later shows reattach it instead of building it again.
 */
package com.platform.adapter.bd;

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

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.INativeVideoListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XNativeView;
import com.bumptech.glide.Glide;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

import java.util.List;

@Keep
public class BDNativeCustomAdapter extends BDBaseAdapter<NativeResponse> {

    /**
     * Root of the inflated ad layout; it is set on the first full doShowAd and reused afterwards,
     * and null means the ad has not been drawn yet.
     */
    private ViewGroup nativeContentView;

    public BDNativeCustomAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        // Stays null until onNativeLoad has stored a response.
        return ad != null ? ad.getECPMLevel() : null;
    }

    @Override
    protected void doLoadAd() {
        // The placement id comes from the cloud parameters, and the anonymous listener maps SDK
        // results onto the base class notify methods; landing page and video download callbacks do
        // nothing.
        new BaiduNativeManager(context, cloudAdParams.getAdPlacementId())
                .loadFeedAd(new RequestParameters.Builder()
                        .downloadAppConfirmPolicy(1)
                        .build(), new BaiduNativeManager.FeedAdListener() {
                    @Override
                    public void onLpClosed() {

                    }

                    @Override
                    public void onNativeFail(int errCode, String msg) {
                        notifyAdLoadFail(translateError(errCode, msg));
                    }

                    @Override
                    public void onNativeLoad(List<NativeResponse> responseList) {
                        // A null or empty list counts as a no-ad load failure, so ad is left unset
                        // and no success is reported.
                        if (responseList == null || responseList.isEmpty()) {
                            notifyAdLoadFail(translateError(AdError.ERR_CODE_NO_AD, AdError.MSG_NO_AD));
                            return;
                        }
                        // Only the first response is kept; any further ones are dropped.
                        ad = responseList.get(0);
                        notifyAdLoadSucceed();
                    }

                    @Override
                    public void onNoAd(int errCode, String msg) {
                        notifyAdLoadFail(translateError(errCode, msg));
                    }

                    @Override
                    public void onVideoDownloadFailed() {

                    }

                    @Override
                    public void onVideoDownloadSuccess() {

                    }
                });

    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        FrameLayout adContainer = adRender.getAdContainer();
        // Re-show path: a view built earlier is reattached without filling it again or registering
        // interactions again.
        if (nativeContentView != null) {
            // The view is already in this container, so nothing changes and false tells the caller
            // that nothing new was shown.
            if (nativeContentView.getParent() == adContainer) {
                return false;
            }
            // An Android view may have only one parent, so it is detached from its old container
            // first; addView would otherwise throw IllegalStateException.
            if (nativeContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) nativeContentView.getParent()).removeView(nativeContentView);
            }
            adContainer.removeAllViews();
            adContainer.addView(nativeContentView, createLayoutParams());
            return true;
        }
        // First show: the container is cleared and the layout is inflated with attachToRoot false,
        // so it gets layout params from the container without being attached; it is then added by
        // hand.
        adContainer.removeAllViews();
        nativeContentView = (ViewGroup) LayoutInflater.from(context)
                .inflate(adRender.getNativeAdRender().getLayoutId(), adContainer, false);
        adContainer.addView(nativeContentView);
        renderCommonView(nativeContentView, ad, adRender);
        // Render is reported after the common fields are filled but before the media views are
        // added.
        notifyAdRender(nativeContentView);
        // VIDEO goes to an XNativeView, NORMAL and HTML both use the image helper, and any other
        // material type leaves the media views as they are.
        switch (ad.getMaterialType()){
            case VIDEO:
                renderVideoItemView(nativeContentView, ad, adRender);
                break;
            case NORMAL:
            case HTML:
                renderImageItemView(nativeContentView, ad, adRender);
                break;
            default:
                break;

        }
        // The container is passed as the ad's root view, and the click and creative view lists
        // come from the renderer, looked up inside the inflated layout. Exposure maps to show
        // success and click maps to click; the other callbacks do nothing.
        ad.registerViewForInteraction(adContainer,
                adRender.getNativeAdRender().getClickViewList(nativeContentView),
                adRender.getNativeAdRender().getCreativeViewList(nativeContentView), new NativeResponse.AdInteractionListener() {
                    @Override
                    public void onAdClick() {
                        notifyAdClick();
                    }

                    @Override
                    public void onAdUnionClick() {

                    }

                    @Override
                    public void onADExposed() {
                        notifyAdShowSucceed();
                    }

                    @Override
                    public void onADExposureFailed(int i) {

                    }

                    @Override
                    public void onADStatusChanged() {

                    }
                });

        return true;
    }


    /**
     * Each view is found by an id from the renderer, and a view the layout lacks comes back null
     * and is skipped, so a layout may leave out any of these fields.
     */
    private void renderCommonView(View contentView, NativeResponse nativeResponse, AdRender adRender) {
        TextView title = contentView.findViewById(adRender.getNativeAdRender().getTitleId());
        TextView desc = contentView.findViewById(adRender.getNativeAdRender().getDescriptionTextId());
        TextView action = contentView.findViewById(adRender.getNativeAdRender().getCallToActionId());
        ImageView icon = contentView.findViewById(adRender.getNativeAdRender().getIconImageId());
        TextView tag = contentView.findViewById(adRender.getNativeAdRender().getSourceId());
        ViewGroup logoGroup = contentView.findViewById(adRender.getNativeAdRender().getLogoLayoutId());
        // The source tag is always hidden but keeps its space.
        if (tag != null) {
            tag.setVisibility(View.INVISIBLE);
        }
        if (logoGroup != null) {
            // With a logo URL, a new ImageView is added to the logo group and loaded through
            // Glide; without one, the group is made invisible.
            String logoUrl = nativeResponse.getAdLogoUrl();
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageView logoImageView = new ImageView(context);
                logoGroup.addView(logoImageView);
                Glide.with(context)
                        .load(logoUrl)
                        .into(logoImageView);
                logoGroup.setVisibility(View.VISIBLE);
            } else {
                logoGroup.setVisibility(View.INVISIBLE);
            }
        }
        // Non-empty text is shown and made visible, while empty text only clears the view and
        // leaves its visibility as it was.
        if (title != null) {
            if (!TextUtils.isEmpty(nativeResponse.getTitle())) {
                title.setText(nativeResponse.getTitle());
                title.setVisibility(View.VISIBLE);
            } else {
                title.setText("");
            }
        }
        if (desc != null) {
            if (!TextUtils.isEmpty(nativeResponse.getDesc())) {
                desc.setText(nativeResponse.getDesc());
                desc.setVisibility(View.VISIBLE);
            } else {
                desc.setText("");
            }
        }
        // The icon is loaded with Glide when it has a URL; otherwise it is made invisible, so the
        // layout keeps its space.
        if (icon != null) {
            if (!TextUtils.isEmpty(nativeResponse.getIconUrl())) {
                Glide.with(context)
                        .load(nativeResponse.getIconUrl())
                        .into(icon);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.INVISIBLE);
            }
        }
        if (action != null) {
            String callToAction;
            // 1: landing page, 2: download, 3: deep link
            switch (nativeResponse.getAdActionType()) {
                case 1:
                    callToAction = "查看详情";
                    break;
                case 2:
                    callToAction = "立即下载";
                    break;
                // A deep link uses the same label as a landing page.
                case 3:
                    callToAction = "查看详情";
                    break;
                default:
                    // An unknown action type yields null, which setText shows as empty text, yet
                    // the button is still made visible.
                    callToAction = null;
            }
            action.setText(callToAction);
            action.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Adds an XNativeView bound to the response into the media container; if the layout has no
     * media container, no video is added.
     */
    private void renderVideoItemView(View contentView, NativeResponse nativeResponse, AdRender adRender) {
        FrameLayout layout = contentView.findViewById(adRender.getNativeAdRender().getMediaViewId());
        if (layout == null) {
            return;
        }
        XNativeView videoView = new XNativeView(context);
        // Full width and wrapping height, with a margin of 10 on each side; setMargins takes
        // pixels, not dp.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        videoView.setLayoutParams(params);
        // Draws a 1 dp grey progress bar on a black background under the video.
        videoView.setShowProgress(true);
        videoView.setProgressBarColor(Color.GRAY);
        videoView.setProgressBackgroundColor(Color.BLACK);
        videoView.setProgressHeightInDp(1);
        // Every playback callback does nothing; playback is tied to the ad only through
        // setNativeItem.
        videoView.setNativeVideoListener(new INativeVideoListener() {
            @Override
            public void onRenderingStart() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onCompletion() {

            }

            @Override
            public void onError() {

            }
        });
        videoView.setNativeItem(nativeResponse);
        layout.addView(videoView);
        layout.setVisibility(View.VISIBLE);

    }

    /**
     * A single image URL takes priority and goes into the main image, or into group image 1 when
     * the layout has no main image view. Without a single URL, the multi-picture list is used
     * instead.
     */
    private void renderImageItemView(View contentView, NativeResponse nativeResponse, AdRender adRender) {
        ImageView mainImage = contentView.findViewById(adRender.getNativeAdRender().getMainImageId());
        ImageView groupImage1 = contentView.findViewById(adRender.getNativeAdRender().getGroupImage1Id());
        ImageView groupImage2 = contentView.findViewById(adRender.getNativeAdRender().getGroupImage2Id());
        ImageView groupImage3 = contentView.findViewById(adRender.getNativeAdRender().getGroupImage3Id());
        if (!TextUtils.isEmpty(nativeResponse.getImageUrl())) {
            if (mainImage != null) {
                Glide.with(context)
                        .load(nativeResponse.getImageUrl())
                        .into(mainImage);
            } else if (groupImage1 != null) {
                Glide.with(context)
                        .load(nativeResponse.getImageUrl())
                        .into(groupImage1);
            }

        } else {
            // With no single URL and no picture list, the image views are left untouched.
            if (nativeResponse.getMultiPicUrls() == null || nativeResponse.getMultiPicUrls().isEmpty()) {
                return;
            }
            int size = nativeResponse.getMultiPicUrls().size();
            if (size > 0) {
                // The group layout is used only when the first two group views both exist. For
                // example, 2 URLs with 3 group views fill views 1 and 2 and leave view 3 empty.
                // Otherwise the first URL goes into the main image.
                if (groupImage1 != null && groupImage2 != null) {
                    Glide.with(context)
                            .load(nativeResponse.getMultiPicUrls().get(0))
                            .into(groupImage1);
                    if (size > 1) {
                        Glide.with(context)
                                .load(nativeResponse.getMultiPicUrls().get(1))
                                .into(groupImage2);
                    }
                    if (size > 2 && groupImage3 != null) {
                        Glide.with(context)
                                .load(nativeResponse.getMultiPicUrls().get(2))
                                .into(groupImage3);
                    }
                } else if (mainImage != null) {
                    Glide.with(context)
                            .load(nativeResponse.getMultiPicUrls().get(0))
                            .into(mainImage);

                }

            }

        }
    }

    @Override
    public boolean checkValid() {
        // Asks the stored response, given the context, whether it can still be shown.
        return ad.isAdAvailable(context);
    }

    @Override
    protected void biddingSucceed(String ecpmStr) {
        // The bidding outcome is handed straight to the stored response, with the price as a
        // string.
        ad.biddingSuccess(ecpmStr);
    }

    @Override
    protected void biddingFail(String reason) {
        ad.biddingFail(reason);
    }

    @Override
    protected int getAdType() {
        // Fixed type code reported to the base class; each adapter in this package returns a
        // different one.
        return 16;
    }

}
