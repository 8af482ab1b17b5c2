/*
 * Shows an ad in a full-screen activity that closes on the first touch. initView creates the
 * container that getAdContainer returns, and showAd passes this activity to AdShowHelper.
 */
package com.platform.ta.api.proxy;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdShowProxy extends BaseProxyActivity {

    private FrameLayout adContainer;
    @Override
    protected void initView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adContainer = new FrameLayout(this);
        adContainer.setLayoutParams(lp);
        setContentView(adContainer);
    }

    @Override
    protected void showAd(int adType) {
        //init ad show
        AdShowHelper.getInstance().show(adType, this);
    }

    public FrameLayout getAdContainer() {
        return adContainer;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // finish activity when touch event happens
        finishSafely();
        // Finishing is only requested, so the event still goes through normal dispatch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // finish activity when touch event happens
        finishSafely();
        return super.onTouchEvent(event);
    }

    public void finishSafely() {
        // A touch can reach both touch handlers, so this guard keeps finish from being requested
        // again once the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

}
