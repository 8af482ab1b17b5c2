package com.platform.core.configure;

import com.platform.core.base.CloudAdParams;

/**
 * One network placement: its id, its price in yuan, the adapter class that loads it and the
 * server-side params handed to that adapter.
 */
public class AdPlacement {
    private final String placementId;
    /**
     * Kept as the server's string, not parsed.
     */
    private final String price;
    private final String adapterClass;
    private final CloudAdParams cloudAdParams;

    public AdPlacement(String placementId, String price, String adapterClass, CloudAdParams cloudAdParams) {
        this.placementId = placementId;
        this.price = price;
        this.adapterClass = adapterClass;
        this.cloudAdParams = cloudAdParams;
    }

    public String getPlacementId() { return placementId; }
    public String getPrice() { return price; }
    public String getAdapterClass() { return adapterClass; }
    public CloudAdParams getCloudAdParams() { return cloudAdParams; }
}
