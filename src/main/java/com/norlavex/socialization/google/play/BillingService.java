/*
 * Runs Google Play in-app purchases and hands each bought item to a notify server before consuming
 * it. purchase looks up the product and launches the billing flow. Google Play answers through
 * onPurchasesUpdated, and handlePurchase stores each verified purchase and passes it to sendNotify
 * on a new thread. Only an HTTP 200 reply whose first line is "success" leads to consume, which
 * drops the stored entry and consumes the token. checkIabUnFinishedPurchase and
 * checkClientUnFinishedPurchase re-run this path for leftover purchases. init must run first,
 * since it sets the activity, key, URL and client the later calls use.
 */
package com.norlavex.socialization.google.play;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.socialization.components.AGSGlobal;
import com.norlavex.socialization.components.AGSHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Google Play billing. A purchase whose signature the public key verifies is kept on the device
 * (prefs "egls_google_purchases", purchase token to data and signature) until the notify server
 * answers "success"; then it is consumed and forgotten. A purchase's progress goes to
 * AGSHelper.onAGSDataSubmitCallback; its order id travels as the purchase's obfuscated account id.
 */
public class BillingService implements PurchasesUpdatedListener
{
    private static BillingService instance;
    
    private BillingClient billingClient;
    private Activity activity;
    private String base64PublicKey;
    private String notifyUrl;
    
    private BillingService() {}
    
    public synchronized static BillingService getInstance()
    {
        if (instance == null)
        {
            instance = new BillingService();
        }
        return instance;
    }
    
    public void init(Activity activity, String base64PublicKey, String notifyUrl)
    {
        this.activity = activity;
        this.base64PublicKey = base64PublicKey;
        this.notifyUrl = notifyUrl;
        // Pending purchases also reach onPurchasesUpdated, but handlePurchase skips any whose
        // state is not PURCHASED.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // The connection is set up asynchronously; until it is ready, purchase reports
        // SubmitFailed and checkIabUnFinishedPurchase does nothing.
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                AGMDebugUtil.logPrint("[BillingService][onBillingSetupFinished():code = " + billingResult.getResponseCode() + "]");
            }
        });
    }
    
    public void onDestroy()
    {
        if (billingClient != null)
        {
            billingClient.endConnection();
            // With the client nulled, purchase reports SubmitFailed and consume skips consumeAsync
            // until init runs again.
            billingClient = null;
        }
    }
    
    public void purchase(final Activity activity, String productId, final String orderId)
    {
        if (billingClient == null || !billingClient.isReady())
        {
            submit(AGSGlobal.AGSOperationCode.SubmitFailed);
            return;
        }
        // One INAPP product is looked up by id; its details are needed to build the billing flow.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(productId)).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener()
        {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
            {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null || skuDetailsList.isEmpty())
                {
                    submit(AGSGlobal.AGSOperationCode.SubmitFailed);
                    return;
                }
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).setObfuscatedAccountId(orderId).build());
            }
        });
    }
    
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        // OK with a null list reports nothing; each purchase in the list is handled on its own, so
        // one call can give several callbacks.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
        {
            for (Purchase purchase : purchases)
            {
                handlePurchase(purchase);
            }
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            submit(AGSGlobal.AGSOperationCode.SubmitCancel);
        }
        else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
        {
            // Any other non-OK code counts as a failure.
            submit(AGSGlobal.AGSOperationCode.SubmitFailed);
        }
    }
    
    private void submit(AGSGlobal.AGSOperationCode code)
    {
        // The callback runs on whatever thread calls submit; from sendNotify that is the worker
        // thread, not the main thread.
        if (AGSHelper.onAGSDataSubmitCallback != null)
        {
            AGSHelper.onAGSDataSubmitCallback.onDataSubmit(code.ordinal(), null);
        }
    }
    
    /**
     * Purchases Google Play holds as bought but not yet consumed.
     */
    public void checkIabUnFinishedPurchase()
    {
        if (billingClient == null || !billingClient.isReady())
        {
            return;
        }
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener()
        {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases)
            {
                // Returned purchases go through onPurchasesUpdated, so each one already bought is
                // verified, stored and notified again as if just bought.
                AGMDebugUtil.logPrint("[BillingService][checkIabUnFinishedPurchase():count = " + purchases.size() + "]");
                onPurchasesUpdated(billingResult, purchases);
            }
        });
    }
    
    /**
     * Purchases kept on the device whose notify has not been accepted yet.
     */
    public void checkClientUnFinishedPurchase()
    {
        if (activity == null)
        {
            return;
        }
        // Each stored entry is keyed by purchase token; its value is split at the first newline
        // back into data and signature, as handlePurchase joined them.
        for (Map.Entry<String, ?> entry : getStore().getAll().entrySet())
        {
            String[] dataAndSignature = entry.getValue().toString().split("\n", 2);
            sendNotify(entry.getKey(), dataAndSignature[0], dataAndSignature[1]);
        }
    }
    
    private void handlePurchase(Purchase purchase)
    {
        // Pending and other non-purchased states produce no callback here.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
        {
            return;
        }
        if (!verify(purchase.getOriginalJson(), purchase.getSignature()))
        {
            AGMDebugUtil.logErrorPrint("[BillingService][handlePurchase():signature not verified]");
            submit(AGSGlobal.AGSOperationCode.SubmitFailed);
            return;
        }
        // commit writes synchronously, so the entry is on disk before the notify thread starts and
        // survives a crash while the request runs.
        getStore().edit().putString(purchase.getPurchaseToken(), purchase.getOriginalJson() + "\n" + purchase.getSignature()).commit();
        // SubmitStart signals that a verified purchase is now being sent to the notify server; the
        // final code comes from sendNotify.
        submit(AGSGlobal.AGSOperationCode.SubmitStart);
        sendNotify(purchase.getPurchaseToken(), purchase.getOriginalJson(), purchase.getSignature());
    }
    
    private boolean verify(String signedData, String signature)
    {
        try
        {
            // The key is the base64 of an X.509-encoded RSA public key; any error decoding it or
            // the signature is caught below and counts as not verified.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        }
        catch (Exception e)
        {
            AGMDebugUtil.logErrorPrint("[BillingService][verify():e = " + e.getMessage() + "]");
            return false;
        }
    }
    
    private void sendNotify(final String purchaseToken, final String purchaseData, final String signature)
    {
        // Without a notify URL nothing is sent, so the purchase stays stored and unconsumed after
        // SubmitStart.
        if (notifyUrl == null || notifyUrl.length() == 0)
        {
            return;
        }
        new Thread()
        {
            @Override
            public void run()
            {
                HttpURLConnection conn = null;
                try
                {
                    conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    // Connect and read each time out after 10 seconds; a timeout lands in the
                    // catch and reports SubmitAgain.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    PrintWriter out = new PrintWriter(conn.getOutputStream());
                    // Both values are URL-encoded as form fields, since the purchase JSON and the
                    // base64 signature hold characters such as '+' and '='.
                    out.print("purchaseData=" + URLEncoder.encode(purchaseData, "utf-8") + "&signature=" + URLEncoder.encode(signature, "utf-8"));
                    out.close();
                    if (conn.getResponseCode() == 200)
                    {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        // Only the first line counts, and it must equal "success" exactly; a null
                        // read on an empty body also leaves the purchase stored.
                        boolean isAccepted = "success".equals(in.readLine());
                        in.close();
                        if (isAccepted)
                        {
                            consume(purchaseToken);
                            submit(AGSGlobal.AGSOperationCode.SubmitSuccess);
                            return;
                        }
                    }
                    // Kept on the device; checkClientUnFinishedPurchase sends it again.
                    submit(AGSGlobal.AGSOperationCode.SubmitAgain);
                }
                catch (Exception e)
                {
                    AGMDebugUtil.logErrorPrint("[BillingService][sendNotify():e = " + e.getMessage() + "]");
                    submit(AGSGlobal.AGSOperationCode.SubmitAgain);
                }
                finally
                {
                    if (conn != null)
                    {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }
    
    private void consume(final String purchaseToken)
    {
        // The stored entry is removed before consumeAsync answers, so a failed consume is not
        // retried from the device store. Google Play still lists the unconsumed token, and
        // checkIabUnFinishedPurchase picks it up again.
        getStore().edit().remove(purchaseToken).commit();
        if (billingClient != null)
        {
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), new ConsumeResponseListener()
            {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String token)
                {
                    AGMDebugUtil.logPrint("[BillingService][onConsumeResponse():code = " + billingResult.getResponseCode() + "]");
                }
            });
        }
    }
    
    private SharedPreferences getStore()
    {
        // Mode 0 is MODE_PRIVATE; the store lives under the activity given to init.
        return activity.getSharedPreferences("egls_google_purchases", 0);
    }
}
