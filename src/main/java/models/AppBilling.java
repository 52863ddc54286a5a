/*
 * Runs the one-time in-app purchase that turns ads off, using the Play Billing library, and stores
 * the outcome through AdSettings.setShowAds. The constructor builds a BillingClient with this
 * object as its PurchasesUpdatedListener and connects at once; once connected, owned INAPP
 * purchases are queried so the ad flag matches what the account holds. startPurchase looks up the
 * product and launches the billing flow on the stored Activity. Results come back through
 * onPurchasesUpdated into handlePurchases, which acknowledges new purchases before clearing the ad
 * flag, and endClient closes the connection when the owner is done.
 */
package models;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class AppBilling implements PurchasesUpdatedListener {


    /**
     * reconnectToGooglePlayBilling replaces this client with a new one, so read the field each
     * time instead of keeping a copy of it.
     */
    public BillingClient billingClient;
    /**
     * The Activity the billing flow is launched on; startPurchase needs it and cannot use mContext
     * in its place.
     */
    Activity mActivity;
    Context mContext;
    public final static String ITEM_ID_PRODUCT = "floating_dictionary_soul_cloud_remove_ads";
    AdSettings settings;

    public AppBilling(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        settings = new AdSettings(mContext);
        // Pending purchases are enabled, so purchases can arrive in PENDING state, and
        // handlePurchases treats any state other than PURCHASED as showing ads.
        billingClient = BillingClient.newBuilder(mContext).enablePendingPurchases().setListener(this).build();
        // The connection is asynchronous, so the constructor returns before the restore of past
        // purchases has finished.
        connectToGooglePlayBilling();
    }

    /**
     * On an OK setup, syncs the ad flag with owned INAPP purchases: none means ads on, otherwise
     * each purchase goes through handlePurchases. Any other setup result leaves the stored flag
     * untouched.
     */
    public void connectToGooglePlayBilling() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            // Compares against 0, which is BillingResponseCode.OK, so the purchase
                            // list is only used from a successful query.
                            if (billingResult.getResponseCode() == 0) {
                                // An empty list means no in-app item is owned, so ads are switched
                                // on.
                                if (purchases.isEmpty()) {
                                    AdSettings.setShowAds(mContext, true);
                                } else handlePurchases(purchases);
                            }
                        }
                    });
                }
            }

            // Reconnects immediately on each disconnect, with no delay and no limit on attempts.
            public void onBillingServiceDisconnected() {
                connectToGooglePlayBilling();
            }
        });
    }

    /**
     * Builds a fresh client that replaces the field and, once setup succeeds, goes straight into
     * startPurchase. A failed setup only shows a toast with the debug message.
     */
    public void reconnectToGooglePlayBilling() {
        billingClient = BillingClient.newBuilder(mContext).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    startPurchase();
                }else{
                    Toast.makeText(mContext, "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText(mContext, "Billing Service Disconnected", Toast.LENGTH_SHORT).show();
                // Falls back to the start-up connection path, which restores purchases but does
                // not restart the purchase.
                connectToGooglePlayBilling();
            }
        });
    }

    /**
     * Writes the ad flag once per purchase in list order, so the last purchase decides, except
     * that an acknowledgement callback can arrive later. For example, PENDING then an acknowledged
     * PURCHASED writes true then false, leaving ads off; the reverse order leaves them on.
     */
    public  void handlePurchases(List<Purchase> purchases) {
        for(Purchase purchase:purchases) {
            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // An unacknowledged purchase turns ads off only when the acknowledgement returns
                // OK; a failed acknowledgement leaves the flag as it was.
                if(!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =  AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                AdSettings.setShowAds(mContext,false);
                            }
                        }
                    });
                } else {
                    AdSettings.setShowAds(mContext,false);
                }
            }else{
                // Any state other than PURCHASED, such as PENDING, switches ads on.
                AdSettings.setShowAds(mContext, true);
            }
        }
    }

    /**
     * Queries details for the single ad-removal product and, if it is found, launches the billing
     * flow for the first match on mActivity. The purchase result arrives in onPurchasesUpdated,
     * not here.
     */
    public void startPurchase(){
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(ITEM_ID_PRODUCT)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );
        BillingResult billingResult = billingClient.isFeatureSupported("fff");
        // Only an OK result goes on to the product query; any other result shows a toast and
        // stops.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ) {
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            // check billingResult
                            // process returned productDetailsList
                            if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                                // An empty list means no product matched the requested id.
                                if(productDetailsList.size() > 0){
                                    // The list holds one ProductDetailsParams, so the flow buys
                                    // exactly one product.
                                    ImmutableList productDetailsParamsList =
                                            ImmutableList.of(
                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                            .setProductDetails(productDetailsList.get(0))
                                                            .build()
                                            );
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(productDetailsParamsList)
                                            .build();
                                    // launchBillingFlow returns at once, and the outcome comes
                                    // back through onPurchasesUpdated.
                                    billingClient.launchBillingFlow(mActivity,billingFlowParams);

                                }else{
                                    Toast.makeText(mContext,"Item not Found",Toast.LENGTH_SHORT).show();
                                }

                            }else{
                                Toast.makeText(mContext,  " Error "+billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                            }



                        }
                    }
            );
        } else {

            Toast.makeText(mContext,"Sorry, Product not Supported. Please Update Play Store",Toast.LENGTH_SHORT).show();
        }




    }

    /**
     * An OK result with a list goes to handlePurchases, and a cancel only shows a toast.
     * ITEM_ALREADY_OWNED re-queries owned purchases and syncs the flag the same way as at
     * connection time. Other codes, or OK with a null list, do nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK  && purchases != null ){
            handlePurchases(purchases);
        }else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
            Toast.makeText(mContext, "Purchase Cancelled", Toast.LENGTH_SHORT).show();
        }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            Toast.makeText(mContext,"You're already a Dictionary Pro! Restart App",Toast.LENGTH_SHORT).show();
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                    if (billingResult.getResponseCode() == 0) {
                        if (purchases.isEmpty()) {
                            AdSettings.setShowAds(mContext, true);
                        } else handlePurchases(purchases);
                    }
                } });

        }
    }

    /**
     * Ends whichever client the field holds at the moment; reconnectToGooglePlayBilling builds a
     * new client rather than reusing the ended one.
     */
    public void endClient(){
        if(billingClient != null){
            billingClient.endConnection();
        }

    }
}
