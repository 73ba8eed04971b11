/*
 * Drives billing through GameHelper against a product catalogue read from a temporary file. The
 * tests check what reaches Unity, the billing client, Adjust and Firebase Analytics for
 * product-info answers, purchases that must be paid before they are consumed, and restored
 * purchases.
 */
package com.games.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.games.helper.billing.BillingHelper;
import com.games.helper.game.GameHelper;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingHelperTest extends HelperTestBase {
    private static final String RUBY = "com.skysurvival.ruby1";

    /**
     * Each catalogue line maps a product id to a price. registObserver is called and the looper
     * drained before any test step.
     */
    @Before
    public void storeCatalogue() throws Exception {
        File catalogue = File.createTempFile("catalogue", ".properties");
        catalogue.deleteOnExit();
        Files.write(catalogue.toPath(), (RUBY + "=$0.99\ncom.skysurvival.ruby5=$4.99\nunpriced.pack=$1.00\n").getBytes());
        System.setProperty("billing.catalogue", catalogue.getPath());
        GameHelper.registObserver();
        idle(0);
    }

    /**
     * The newest Billing entry has to be a consume, and the text after "consume " is the purchase
     * token; call this right after a purchase or restore step.
     */
    private String lastPurchaseToken() {
        List<String> billing = logs("Billing");
        return billing.get(billing.size() - 1).substring("consume ".length());
    }

    /**
     * Ids are split on '-' with empty parts dropped, so "none1--none2" queries two ids. Unknown
     * ids answer -1 and known ones answer 1 with id=price pairs. The third request is answered
     * with every kept detail, without a third query.
     */
    @Test
    public void productInfoAnswersFromTheStoreThenFromKeptDetails() {
        GameHelper.requestInfoIAP("none1--none2");
        idle(0);
        GameHelper.requestInfoIAP(RUBY + "-com.skysurvival.ruby5-none1");
        idle(0);
        GameHelper.requestInfoIAP("none1");
        idle(0);
        String info = "MyApp nativeOnGetInfoInapp 1;" + RUBY + "=$0.99-com.skysurvival.ruby5=$4.99";
        assertEquals(Arrays.asList("MyApp nativeOnGetInfoInapp -1;", info, info), logs("Unity"));
        assertEquals(Arrays.asList("startConnection", "queryProductDetails [none1, none2]",
                "queryProductDetails [" + RUBY + ", com.skysurvival.ruby5, none1]"), logs("Billing"));
    }

    /**
     * An id with no fetched details answers -3 without opening a billing flow. An unpaid purchase
     * launches the flow but sends Unity nothing. Only after markPaid does a purchase report 1 with
     * its token and get consumed. subList skips the info answer from the first step.
     */
    @Test
    public void purchaseIsUnpaidUnlessPaidThenConsumedAndLogged() {
        GameHelper.requestInfoIAP(RUBY + "-unpriced.pack");
        idle(0);
        GameHelper.purchaseProduct("no.details");
        GameHelper.purchaseProduct(RUBY);
        idle(0);
        BillingClient.markPaid(RUBY);
        GameHelper.purchaseProduct(RUBY);
        idle(0);
        String token = lastPurchaseToken();
        BillingClient.markPaid("unpriced.pack");
        GameHelper.purchaseProduct("unpriced.pack");
        idle(0);
        List<String> unity = logs("Unity");
        assertEquals(Arrays.asList("MyApp nativeOnResultProduct -3=;==;==;=0", "MyApp nativeOnResultProduct 1=;=" + RUBY + "=;=" + token + "=;=0",
                "MyApp nativeOnResultProduct 1=;=unpriced.pack=;=" + lastPurchaseToken() + "=;=0"), unity.subList(1, unity.size()));
        assertEquals(2, Collections.frequency(logs("Billing"), "launchBillingFlow " + RUBY));
        // Only the RUBY purchase produces an Adjust event, and its catalogue price "$0.99" appears
        // there as 0.99 USD.
        assertEquals(Collections.singletonList("trackEvent YOUR_ADJUST_EVENT_TOKEN 0.99 USD"), logs("Adjust"));
        assertTrue(logs("FirebaseAnalytics").contains(
                "logEvent in_app_purchase {currency=USD, price=0.99, product_id=" + RUBY + ", quantity=1, value=0.99}"));
        // consumed: nothing is left to restore
        BillingHelper.getInstance().queryPurchase();
        idle(0);
        assertEquals(unity, logs("Unity"));
    }

    /**
     * With nothing owned, a restore sends Unity nothing. Once RUBY is paid, queryPurchase reports
     * it as a successful purchase and consumes it.
     */
    @Test
    public void restoreConsumesOwnedPurchasesAndDestroyEndsTheConnection() {
        BillingHelper.getInstance().queryPurchase();
        idle(0);
        assertEquals(Collections.emptyList(), logs("Unity"));
        BillingClient.markPaid(RUBY);
        BillingHelper.getInstance().queryPurchase();
        idle(0);
        assertEquals(Collections.singletonList("MyApp nativeOnResultProduct 1=;=" + RUBY + "=;=" + lastPurchaseToken() + "=;=0"),
                logs("Unity"));
        BillingHelper.getInstance().destroy();
        assertTrue(logs("Billing").contains("endConnection"));
    }
}
