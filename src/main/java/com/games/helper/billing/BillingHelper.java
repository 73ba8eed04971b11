/*
 * Bridges Google Play Billing to a Unity game: Unity asks for prices, starts purchases and replays
 * owned purchases, and results go back to the "MyApp" object through UnityPlayer.UnitySendMessage
 * as delimited strings. Every billing call is wrapped by executeServiceRequest, which runs it at
 * once when connected, or connects first and then runs it. Product details fetched by
 * requestInfoInapp are cached in mListSkuDetailInapp, and purchaseProducts can only launch a flow
 * for an id already in that cache, so prices must be requested first. Purchased items are
 * consumed, and only a successful consume reports success to Unity and logs revenue.
 */
package com.games.helper.billing;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.games.helper.game.GameHelper;
import com.google.common.collect.ImmutableList;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the client's purchase listener, so flow results arrive in onPurchasesUpdated
 * rather than as return values.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    /**
     * Created lazily by getInstance; the constructor is public, so other instances can still be
     * built beside it.
     */
    public static BillingHelper mInstance;
    /**
     * Read once when the class is initialized; the same Activity builds the client and hosts every
     * purchase flow.
     */
    private static Activity mActivity = UnityPlayer.currentActivity;

    private BillingClient mBillingClient = null;
    /**
     * Set true only by a successful setup and false on disconnect; executeServiceRequest uses it
     * to decide whether to connect first.
     */
    private boolean mIsServiceConnected = false;
    /**
     * Holds the details from the last successful query, replaced as a whole; initiatePurchaseFlow
     * can only buy ids found here.
     */
    private List<ProductDetails> mListSkuDetailInapp = new ArrayList<>(0);

    /**
     * Sends "code;info", e.g. code 1 with "a=$0.99" gives "1;a=$0.99"; code -1 with empty info
     * means the query failed.
     */
    private void javaOnGetInfoInapp(int code, String info) {
        String resultInfo = code + ";" + info;
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnGetInfoInapp", resultInfo);
    }

    private void javaOnGetInfoSubscription(int code, String info) {
    }

    /**
     * Joins fields with "=;=" and a trailing "0", e.g. (1, "x", "t") gives "1=;=x=;=t=;=0"; codes
     * used are 1 for a consumed purchase, -1 for a failed launch and -3 for a failed update.
     */
    private void javaOnResultProducts(int responseCode, String sku, String purchaseToken) {
        String resultInfo = responseCode + "=;=" + sku + "=;=" + purchaseToken + "=;=0";
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnResultProduct", resultInfo);
    }

    /**
     * Builds "id=price" pairs joined by "-", e.g. "p1=$0.99-p2=$1.99", in the order the query
     * returned them, and sends them with code 1; the price is the store's formatted one-time
     * price.
     */
    private void sendSkuDetailInappSuccess() {
        StringBuilder stringInfoPrice = new StringBuilder("");
        for (int i = 0; i < mListSkuDetailInapp.size(); i++) {
            ProductDetails skuDetail = mListSkuDetailInapp.get(i);
            String skuString = String.format("%s=%s",
                    skuDetail.getProductId(),
                    skuDetail.getOneTimePurchaseOfferDetails().getFormattedPrice());

            // The separator goes only between entries, so the string never starts with "-".
            if (stringInfoPrice.length() > 0) {
                stringInfoPrice.append("-");
            }

            stringInfoPrice.append(skuString);
        }

        javaOnGetInfoInapp(1, stringInfoPrice.toString());
    }

    /**
     * Only builds the client; no connection is opened until the first executeServiceRequest.
     * Pending purchases are accepted by the client, but handlePurchase acts only on PURCHASED
     * ones.
     */
    public BillingHelper() {
        mListSkuDetailInapp.clear();
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    public static BillingHelper getInstance() {
        if (mInstance == null) {
            mInstance = new BillingHelper();
        }
        return mInstance;
    }

    /**
     * Clears the cache either way, but ends and drops the client only when it reports ready.
     */
    public void destroy() {

        mListSkuDetailInapp.clear();
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Only makes sure the shared instance exists, which builds the client and registers it as
     * purchase listener.
     */
    public void registObserver() {
        getInstance();
    }

    /**
     * A filled cache is answered at once without touching the client, so a later call with a
     * different id list still gets the cached products.
     */
    public void requestInfoInapp(String allProduct) {
        if (mListSkuDetailInapp.size() > 0) {
            sendSkuDetailInappSuccess();
        } else {
            querySkuDetailInapp(allProduct);
        }
    }

    /**
     * Splits on "-" and drops empty pieces, e.g. "a--b-" gives [a, b]; an id that itself contains
     * "-" would be split apart.
     */
    private List<String> getListSku(String allProduct) {
        List<String> skuList = new ArrayList<>(0);
        String[] arrIds = allProduct.split("-");
        for (String arrId : arrIds) {
            if (arrId.length() != 0) {
                skuList.add(arrId);
            }
        }
        return skuList;
    }

    /**
     * Runs after a connection exists; every id is queried as an in-app product in a single
     * request.
     */
    private void querySkuDetailInapp(final String allProduct) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<String> listSku = getListSku(allProduct);
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

                for (int i = 0; i < listSku.size(); i++) {
                    productList.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(listSku.get(i))
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build()
                    );
                }

                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(ImmutableList.copyOf(productList))
                                .build();

                mBillingClient.queryProductDetailsAsync(
                        queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                                // Ids the store doesn't know are just missing from the list, so
                                // any non-empty OK answer counts as success and replaces the whole
                                // cache.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {
                                    mListSkuDetailInapp.clear();
                                    mListSkuDetailInapp.addAll(list);
                                    sendSkuDetailInappSuccess();
                                } else {
                                    javaOnGetInfoInapp(-1, "");
                                }
                            }
                        }
                );
            }
        });


    }

    /**
     * Tracks the revenue of a purchased in-app pack with Adjust.
     */
    private void logEventWithSku(String skuId) {
        // Revenue comes from getPricePack's fixed table, not the store; unknown ids get -1 and
        // nothing is tracked. Any exception is swallowed so the consume callback still goes on to
        // logFirIAP.
        try {
            double PricePack = getPricePack(skuId);
            if (PricePack > 0) {
                String EVENT_TOKEN = "YOUR_ADJUST_EVENT_TOKEN";
                AdjustEvent adjustEvent = new AdjustEvent(EVENT_TOKEN);
                adjustEvent.setRevenue(PricePack, "USD");
                Adjust.trackEvent(adjustEvent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Logs the fixed table price, so an unlisted id is logged with -1.0.
     */
    public void logFirIAP(String skuId) {
        GameHelper.logFirInApp("in_app_purchase", skuId, getPricePack(skuId));
    }

    /**
     * Case-insensitive lookup in a fixed price table where the first matching branch wins, e.g.
     * "com.skysurvival.ruby5" gives 4.99; any id not listed returns -1.0. The values don't follow
     * the store's local currency.
     */
    private double getPricePack(String skuId) {
        double PricePack = -1.0;

        if (skuId.equalsIgnoreCase("com.starterpack.newbie") || skuId.equalsIgnoreCase("com.skysurvival.limitedoffer.powerup1") || skuId.equalsIgnoreCase("com.skysurvival.rune1time")) {
            PricePack = 2.99;
        } else if (skuId.equalsIgnoreCase("com.skysuvival.piggybank.2") || skuId.equalsIgnoreCase("com.skysurvival.limitedoffer.hero") || skuId.equalsIgnoreCase("com.skysurvival.eventlucky.p1")) {
            PricePack = 1.99;
        } else if (skuId.equalsIgnoreCase("com.pack.chapter.1") || skuId.equalsIgnoreCase("com.skysuvival.piggybank.3")) {
            PricePack = 3.99;
        } else if (skuId.equalsIgnoreCase("com.skysurvival.ruby1") || skuId.equalsIgnoreCase("com.skysuvival.piggybank.1") || skuId.equalsIgnoreCase("com.skysurvival.eventsummer.p1")) {
            PricePack = 0.99;
        } else if (skuId.equalsIgnoreCase("com.skysurvival.ruby5") || skuId.equalsIgnoreCase("com.skysurvival.limitedoffer.powerup2") || skuId.equalsIgnoreCase("com.skysurvival.limitedoffer.gold") || skuId.equalsIgnoreCase("com.skysurvival.runeup") || skuId.equalsIgnoreCase("com.skysurvival.eventsummer.p2") || skuId.equalsIgnoreCase("com.skysurvival.eventlucky.p2") || skuId.equalsIgnoreCase("com.skysuvival.newpiggybank")) {
            PricePack = 4.99;
        } else if (skuId.equalsIgnoreCase("com.skysurvival.ruby10") || skuId.equalsIgnoreCase("com.skysuvival.battlepass.ss1") || skuId.equalsIgnoreCase("com.skysurvival.removeads") || skuId.equalsIgnoreCase("com.skysurvival.eventsummer.p3") || skuId.equalsIgnoreCase("com.skysurvival.comborune") || skuId.equalsIgnoreCase("com.skysuvival.assistant.alpha")) {
            PricePack = 9.99;
        } else if (skuId.equalsIgnoreCase("com.skysurvival.ruby20") || skuId.equalsIgnoreCase("com.skysuvival.biggrowth") || skuId.equalsIgnoreCase("com.pack.chapter.5") || skuId.equalsIgnoreCase("com.skysurvival.eventsummer.p4") || skuId.equalsIgnoreCase("com.skysurvival.eventlucky.p3") || skuId.equalsIgnoreCase("com.skysurvival.runeepic") || skuId.equalsIgnoreCase("com.skysurvival.removeads.permonth") || skuId.equalsIgnoreCase("com.skysuvival.assistant.delta")) {
            PricePack = 19.99;
        } else if (skuId.equalsIgnoreCase("com.skysurvival.ruby50") || skuId.equalsIgnoreCase("com.skysurvival.eventsummer.p5")) {
            PricePack = 49.99;
        } else if (skuId.equalsIgnoreCase("com.skysurvival.ruby100")) {
            PricePack = 99.99;
        } else if (skuId.equalsIgnoreCase("com.skysuvival.piggybank.4") || skuId.equalsIgnoreCase("com.pack.chapter.2") || skuId.equalsIgnoreCase("com.skysurvival.runesupper")) {
            PricePack = 5.99;
        } else if (skuId.equalsIgnoreCase("com.skysuvival.piggybank.5")) {
            PricePack = 8.99;
        } else if (skuId.equalsIgnoreCase("com.skysuvival.piggybank.6")) {
            PricePack = 17.99;
        } else if (skuId.equalsIgnoreCase("com.skysuvival.minigrowth")) {
            PricePack = 6.99;
        } else if (skuId.equalsIgnoreCase("com.pack.chapter.3")) {
            PricePack = 7.99;
        } else if (skuId.equalsIgnoreCase("com.pack.chapter.4")) {
            PricePack = 11.99;
        } else if (skuId.equalsIgnoreCase("com.skysurvival.eventlucky.p4")) {
            PricePack = 49.99;
        } else if (skuId.equalsIgnoreCase("com.skysuvival.assistant.beta")) {
            PricePack = 14.99;
        }

        return PricePack;
    }


    /**
     * Unity's entry point for buying; the outcome comes later through onPurchasesUpdated and the
     * consume callback.
     */
    public void purchaseProducts(String skuItem) {
        initiatePurchaseFlow(skuItem);
    }

    /**
     * Matches the cached details case-insensitively; with no match, such as when requestInfoInapp
     * never succeeded, it returns without telling Unity anything.
     */
    private void initiatePurchaseFlow(final String skuId) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

                for (int i = 0; i < mListSkuDetailInapp.size(); i++) {
                    ProductDetails productDetails = mListSkuDetailInapp.get(i);
                    if (productDetails.getProductId().equalsIgnoreCase(skuId)) {
                        productDetailsParamsList.add(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .build()
                        );

                        // One product per flow, so the first match is enough.
                        break;
                    }
                }

                if (productDetailsParamsList.size() == 0) {
                    return;
                }

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(
                                ImmutableList.copyOf(productDetailsParamsList))
                        .build();

                // Only a failed launch is reported here as -1; a launched flow reports back
                // through onPurchasesUpdated.
                BillingResult result = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    javaOnResultProducts(-1, "", "");
                }
            }
        });
    }

    /**
     * The listener captures skuId so success can be reported by id. Consuming lets the item be
     * bought again; a failed consume sends nothing to Unity and leaves the purchase owned, so a
     * later queryPurchase tries it again.
     */
    private void consumeAsync(final String skuId, final String purchaseToken) {
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Reports the token the consume returned, after which the revenue events are
                    // logged.
                    javaOnResultProducts(1, skuId, s);

                    logEventWithSku(skuId);
                    logFirIAP(skuId);
                }
            }
        };

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

                mBillingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    private boolean isSuportSubcription() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult == null) {
            return false;
        }

        return (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
    }

    /**
     * Pending and other states are ignored; only the first product id is used, matching the
     * one-product flows built by initiatePurchaseFlow.
     */
    private void handlePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            consumeAsync(purchase.getProducts().get(0), purchase.getPurchaseToken());
        }
    }

    /**
     * Replays owned in-app purchases so any left unconsumed get consumed, each sending code 1 to
     * Unity on success.
     */
    public void queryPurchase() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    for (Purchase purchase : list) {
                                        handlePurchase(purchase);
                                    }
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * There is no queue: each call made while disconnected starts its own connection attempt, and
     * if setup fails the request is dropped without a message to Unity.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On failure the flag stays false, so the next request tries to connect again.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    executeOnSuccess.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After a disconnect the next request reconnects before running.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * User cancels and errors alike become -3; successful updates go through handlePurchase, so
     * Unity hears of success only once the consume succeeds.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else {
            javaOnResultProducts(-3, "", "");
        }
    }
}
