// Stand-in for the Kuaishou SDK (ad service, not rebuilt): only the members the adapters call.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/** Self-render ad: single-image material with plain data derived from the placement id. */
public class KsNativeAd extends KsBiddingAd {
    private final String posId;

    KsNativeAd(String posId, int ecpm) {
        super(ecpm);
        this.posId = posId;
    }

    /** 2: single image. */
    public int getMaterialType() {
        // This stub gives the same type for every ad, whereas the Kuaishou SDK returns the
        // material type of the ad that was loaded.
        return 2;
    }

    /** 0: not an app download. */
    public int getInteractionType() {
        return 0;
    }

    public String getAdSource() {
        return "source " + posId;
    }

    public String getAdSourceLogoUrl(int type) {
        return "file:///android_asset/" + posId + "_logo.png";
    }

    public String getAppName() {
        return "app " + posId;
    }

    public String getProductName() {
        return "title " + posId;
    }

    public String getAdDescription() {
        return "desc " + posId;
    }

    public String getAppIconUrl() {
        return "file:///android_asset/" + posId + "_icon.png";
    }

    public String getActionDescription() {
        return "action " + posId;
    }

    public List<KsImage> getImageList() {
        return Collections.singletonList(new KsImage("file:///android_asset/" + posId + ".png"));
    }

    /**
     * The listener is ignored in this stub, so no video start, error or completion callback ever
     * fires; the Kuaishou SDK reports video playback events to it.
     */
    public void setVideoPlayListener(VideoPlayListener listener) {
    }

    public View getVideoView(Context context, KsVideoPlayConfig config) {
        return new View(context);
    }

    /**
     * onAdShow fires here; performClick() on any of clickViews then calls onAdClicked.
     */
    public void registerViewForInteraction(Activity activity, ViewGroup adView, List<View> clickViews,
                                           AdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(v -> listener.onAdClicked(v, this));
                }
            }
        }
        listener.onAdShow(this);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface VideoPlayListener {
        void onVideoPlayStart();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayComplete();
    }
}
