/*
 * Keeps one pending MyCard order id in config storage and asks the notify server, on a background
 * thread, whether it was paid. purchase stores the id and checks at once, while checkUnNotifyOrder
 * can be called again later and resends whatever id is stored. init must run first so the notify
 * url is set. A paid answer clears the stored id, and any other answer leaves it for the next
 * check.
 */
package com.norlavex.socialization.mycard;

import android.app.Activity;
import android.text.TextUtils;

import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.platform.utils.StorageUtil;
import com.norlavex.socialization.components.AGSGlobal;
import com.norlavex.socialization.components.AGSHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * MyCard (Taiwan) payment: the order is paid on the MyCard pages of the passport's pay call, and
 * the notify server tells whether it was. The order is kept under "mycard_order_id" until the
 * server answers "success"; checkUnNotifyOrder asks again. Results go to
 * AGSHelper.onAGSDataSubmitCallback.
 */
public class MyCardService
{
    private static MyCardService instance;
    
    /**
     * Base url of the notify server; the order id is appended as the orderId query parameter.
     */
    private String myCardNotifyUrl;
    
    private MyCardService() {}
    
    public synchronized static MyCardService getInstance()
    {
        if (instance == null)
        {
            instance = new MyCardService();
        }
        return instance;
    }
    
    public void init(String notifyUrl)
    {
        this.myCardNotifyUrl = notifyUrl;
    }
    
    public void purchase(Activity activity, String orderId)
    {
        // Storing before checking lets a later checkUnNotifyOrder pick the order up again if this
        // check fails; a new id overwrites any earlier pending one, so one order is tracked at a
        // time.
        StorageUtil.putConfig(activity, "mycard_order_id", orderId);
        checkUnNotifyOrder(activity);
    }
    
    public void checkUnNotifyOrder(final Activity activity)
    {
        final String orderId = StorageUtil.getConfig(activity, "mycard_order_id", "");
        AGMDebugUtil.logPrint("[MyCardService][checkUnNotifyOrder():orderId = " + orderId + "]");
        // An empty stored id means nothing is pending, and no callback fires at all.
        if (TextUtils.isEmpty(orderId))
        {
            return;
        }
        // Without a notify url (MyCard never initialized) nobody can tell whether it was paid.
        if (TextUtils.isEmpty(myCardNotifyUrl))
        {
            submit(AGSGlobal.AGSOperationCode.SubmitFailed);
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
                    // The id travels in the query string although the method is POST and no body
                    // is written; an order "A 1" is sent as ?orderId=A+1.
                    conn = (HttpURLConnection) new URL(myCardNotifyUrl + "?orderId=" + URLEncoder.encode(orderId, "utf-8")).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    boolean isPaid = false;
                    // Only a 200 reply whose first line is exactly "success" counts as paid; any
                    // other status or body gives SubmitCancel and keeps the order stored.
                    if (conn.getResponseCode() == 200)
                    {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        isPaid = "success".equals(in.readLine());
                        in.close();
                    }
                    if (isPaid)
                    {
                        StorageUtil.putConfig(activity, "mycard_order_id", "");
                    }
                    // The callback runs on this worker thread, not the UI thread.
                    submit(isPaid ? AGSGlobal.AGSOperationCode.SubmitSuccess : AGSGlobal.AGSOperationCode.SubmitCancel);
                }
                catch (Exception e)
                {
                    // Network errors and the 10-second connect or read timeouts give SubmitFailed
                    // and leave the order stored for a later check.
                    AGMDebugUtil.logErrorPrint("[MyCardService][checkUnNotifyOrder():e = " + e.getMessage() + "]");
                    submit(AGSGlobal.AGSOperationCode.SubmitFailed);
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
    
    /**
     * Passes only the enum ordinal, with null row values, and does nothing when no callback is
     * registered.
     */
    private void submit(AGSGlobal.AGSOperationCode code)
    {
        if (AGSHelper.onAGSDataSubmitCallback != null)
        {
            AGSHelper.onAGSDataSubmitCallback.onDataSubmit(code.ordinal(), null);
        }
    }
}
