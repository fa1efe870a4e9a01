/*
 * Parses one purchase's JSON into read-only fields: a missing key yields an empty string or 0, and
 * JSON that cannot be parsed makes the constructor throw JSONException.
 */
package com.SyleNex.iap.google.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the Google Play billing stand-in (see IabHelper): one purchase as Play describes it in
 * JSON (orderId, packageName, productId, purchaseTime, purchaseToken, developerPayload). The
 * stand-in connection never hands one out.
 */
public class Purchase {
    public final String itemType;
    public final String originalJson;
    public final String signature;
    public final String orderId;
    public final String packageName;
    public final String sku;
    public final long purchaseTime;
    public final String developerPayload;
    public final String token;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
