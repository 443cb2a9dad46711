// Stand-in for Play Billing's SkuDetails: a product the billing stand-in lists.
package com.android.billingclient.api;

/**
 * Holds only the SKU and type here, with no price.
 */
public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() { return sku; }
    public String getType() { return type; }
}
