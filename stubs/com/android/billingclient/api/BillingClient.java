// Stand-in for Google Play Billing (billing service, not rebuilt). It answers unpaid: a purchase
// flow ends USER_CANCELED unless a test's own call to markPaid made the user own that product.
// The store's catalogue (product id = formatted price) is the properties file that the system
// property "billing.catalogue" names; with none, the store knows no product. Callbacks are posted
// on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class BillingClient {
    public interface ProductType {
        String INAPP = "inapp";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener; Play Billing's build throws IllegalArgumentException in
         * that case, while here a null listener fails only when a purchase callback runs.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** The user's purchases that are not consumed yet, by product id. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the user has paid for the product and owns it until it is consumed. */
    public static void markPaid(String productId) {
        owned.put(productId, new Purchase(productId, UUID.randomUUID().toString()));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always connects with OK on the next looper turn and never calls
     * onBillingServiceDisconnected, whereas the real service can fail setup or drop the
     * connection.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        Log.i("Billing", "startConnection");
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        Log.i("Billing", "endConnection");
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        Log.i("Billing", "queryProductDetails " + params.productIds());
        Properties catalogue = new Properties();
        String file = System.getProperty("billing.catalogue");
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                catalogue.load(in);
            } catch (IOException e) {
                Log.w("Billing", "catalogue not readable: " + file);
            }
        }
        final List<ProductDetails> details = new ArrayList<>();
        for (String id : params.productIds()) {
            if (catalogue.containsKey(id))
                details.add(new ProductDetails(id, catalogue.getProperty(id)));
        }
        main.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productId();
        Log.i("Billing", "launchBillingFlow " + productId);
        final Purchase purchase = owned.get(productId);
        main.post(() -> {
            if (purchase == null)
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            else
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        final String token = params.purchaseToken();
        Log.i("Billing", "consume " + token);
        final boolean consumed = owned.values().removeIf(p -> p.getPurchaseToken().equals(token));
        main.post(() -> responseListener.onConsumeResponse(
                new BillingResult(consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), token));
    }

    /**
     * A fixed answer: only subscriptions report OK, whereas Play Billing asks the Play Store what
     * the device supports.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(FeatureType.SUBSCRIPTIONS.equals(feature)
                ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        Log.i("Billing", "queryPurchases " + params.productType());
        final List<Purchase> purchases = new ArrayList<>(owned.values());
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }
}
