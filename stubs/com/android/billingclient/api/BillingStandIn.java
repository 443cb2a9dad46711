// Stand-in for the Play Store's side of billing: the purchases it holds. Nothing in the app
// adds one; only a test calls recordPurchase, which also reports it to the connected clients as
// the purchase flow would.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingStandIn {
    static final List<Purchase> purchases = new ArrayList<>();
    static final List<BillingClient> clients = new ArrayList<>();

    private BillingStandIn() {}

    public static Purchase recordPurchase(String sku, String skuType) {
        Purchase purchase = new Purchase(sku, skuType, "token-" + (purchases.size() + 1) + "-" + sku, "GPA.test-" + System.nanoTime(), "sig-" + sku);
        purchases.add(purchase);
        for (BillingClient client : new ArrayList<>(clients)) client.deliver(new ArrayList<>(Collections.singletonList(purchase)));
        return purchase;
    }

    public static List<Purchase> purchases() {
        return Collections.unmodifiableList(purchases);
    }

    public static void reset() {
        purchases.clear();
        clients.clear();
    }

    static Purchase find(String token) {
        for (Purchase p : purchases) if (p.getPurchaseToken().equals(token)) return p;
        return null;
    }
}
