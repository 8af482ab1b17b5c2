/*
 * Holds the request parameters that the host app sets before a load; each field has a plain getter
 * and setter with no checks. Defaults apply until a setter runs: one ad, volume 1f, width and
 * height 0, not muted, and null extras and scene. The extras map is stored by reference, so later
 * changes to it are seen through getExtras.
 */
package com.platform.core.base;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * Request parameters given by the host app; CloudAdParams is the server-side counterpart.
 */
@Keep
public class LocalAdParams {
    private int adWidth;
    private int adHeight;
    private int adCount = 1;
    private float volume = 1f;
    private boolean mute;
    private Map<String, String> extras;
    private String adScene;

    public int getAdWidth() { return adWidth; }
    public void setAdWidth(int adWidth) { this.adWidth = adWidth; }
    public int getAdHeight() { return adHeight; }
    public void setAdHeight(int adHeight) { this.adHeight = adHeight; }
    public int getAdCount() { return adCount; }
    public void setAdCount(int adCount) { this.adCount = adCount; }
    public float getVolume() { return volume; }
    public void setVolume(float volume) { this.volume = volume; }
    public boolean isMute() { return mute; }
    public void setMute(boolean mute) { this.mute = mute; }
    public Map<String, String> getExtras() { return extras; }
    public void setExtras(Map<String, String> extras) { this.extras = extras; }
    public String getAdScene() { return adScene; }
    public void setAdScene(String adScene) { this.adScene = adScene; }
}
