/*
 * Holds a layout id and view ids, set through chainable setters that each return this. It resolves
 * those ids against an inflated root view into the click and creative view lists. Ids left unset
 * stay 0 and are skipped, as are ids the root does not contain.
 */
package com.platform.ta.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's layout for a self-rendered native ad and the ids of its views; an id left at 0 is
 * not in the layout.
 */
public class NativeAdRender {
    /**
     * The only value fixed at construction; AdParamChecker rejects a native custom show when it is
     * 0.
     */
    private final int layoutId;
    private int titleId;
    private int descriptionTextId;
    private int callToActionId;
    private int iconImageId;
    private int sourceId;
    private int logoLayoutId;
    private int mediaViewId;
    private int mainImageId;
    private int groupImage1Id;
    private int groupImage2Id;
    private int groupImage3Id;

    public NativeAdRender(int layoutId) {
        this.layoutId = layoutId;
    }

    public NativeAdRender setTitleId(int id) { titleId = id; return this; }
    public NativeAdRender setDescriptionTextId(int id) { descriptionTextId = id; return this; }
    public NativeAdRender setCallToActionId(int id) { callToActionId = id; return this; }
    public NativeAdRender setIconImageId(int id) { iconImageId = id; return this; }
    public NativeAdRender setSourceId(int id) { sourceId = id; return this; }
    public NativeAdRender setLogoLayoutId(int id) { logoLayoutId = id; return this; }
    public NativeAdRender setMediaViewId(int id) { mediaViewId = id; return this; }
    public NativeAdRender setMainImageId(int id) { mainImageId = id; return this; }
    public NativeAdRender setGroupImageIds(int id1, int id2, int id3) { groupImage1Id = id1; groupImage2Id = id2; groupImage3Id = id3; return this; }

    public int getLayoutId() { return layoutId; }
    public int getTitleId() { return titleId; }
    public int getDescriptionTextId() { return descriptionTextId; }
    public int getCallToActionId() { return callToActionId; }
    public int getIconImageId() { return iconImageId; }
    public int getSourceId() { return sourceId; }
    public int getLogoLayoutId() { return logoLayoutId; }
    public int getMediaViewId() { return mediaViewId; }
    public int getMainImageId() { return mainImageId; }
    public int getGroupImage1Id() { return groupImage1Id; }
    public int getGroupImage2Id() { return groupImage2Id; }
    public int getGroupImage3Id() { return groupImage3Id; }

    /**
     * The views of the layout that open the ad when clicked: its texts and images.
     */
    public List<View> getClickViewList(View root) {
        // The source and logo views are not part of this list.
        return findViews(root, titleId, descriptionTextId, iconImageId, mainImageId, mediaViewId, groupImage1Id, groupImage2Id, groupImage3Id);
    }

    /**
     * The creative views: the call-to-action button.
     */
    public List<View> getCreativeViewList(View root) {
        return findViews(root, callToActionId);
    }

    /**
     * Returns views in the order of the ids given and leaves out any id that is 0 or not found.
     * root is dereferenced only for a non-zero id, so it must be non-null unless every id is 0.
     * When nothing matches, the result is an empty list, never null.
     */
    private static List<View> findViews(View root, int... ids) {
        List<View> views = new ArrayList<>();
        for (int id : ids) {
            View view = id != 0 ? root.findViewById(id) : null;
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }
}
