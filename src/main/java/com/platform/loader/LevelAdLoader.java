package com.platform.loader;

import android.content.Context;

import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdUnit;
import com.platform.ta.api.AdInfo;

/**
 * 指定某一层级的广告加载器。
 */
abstract public class LevelAdLoader extends AbsAdLoader {
    protected final AdUnit unit;
    protected final AdLevel level;
    /**
     * This may be null until a subclass assigns it.
     */
    protected AdPlacement placement;
    /**
     * Only one implementation loader is held. getAdInfo and getEcpm need it to be set first.
     */
    protected AdImplLoader adImpl;//只存一个指定的广告加载器。

    public LevelAdLoader(Context context, AdUnit unit, AdLevel level, LocalAdParams params) {
        super(context, params);
        this.unit = unit;
        this.level = level;
    }

    public abstract boolean isBidding();


    @Override
    public AdInfo getAdInfo() {
        return adImpl.getAdInfo();
    }

    public AdPlacement getPlacement() {
        return this.placement;
    }

    public AdLevel getLevel() {
        return level;
    }

    public float getEcpm() {
        return adImpl.getEcpm();
    }
}
