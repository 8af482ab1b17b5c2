/*
 * Reports a view as visible only when it is shown, its window has focus and is visible, and part
 * of it lies on screen.
 */
package com.platform.core.reflect;

import android.graphics.Rect;
import android.view.View;

public class ViewVisibility {

    private static class VisibleRectHolder {
        /**
         * Shared scratch rect, overwritten on each call and never read back.
         */
        private static final Rect rect = new Rect();
    }

    public static boolean isViewVisible(View view) {
        boolean shown = view.isShown();
        boolean focused = view.hasWindowFocus();
        boolean winVisible = view.getWindowVisibility() == View.VISIBLE;
        boolean globalVisible = view.getGlobalVisibleRect(VisibleRectHolder.rect);
        return shown && focused && winVisible && globalVisible;
    }
}
