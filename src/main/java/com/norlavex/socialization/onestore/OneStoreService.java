/*
 * Runs in-app purchases through the IapPlugin library and reports each purchase to a configured
 * notify server. It also keeps unreported receipts in a local OneStore table so they can be sent
 * again. requestPurchase takes a payment result and hands its receipt to sendOrderNotify, which
 * stores the row and then POSTs it on a background thread. The row is deleted only when the server
 * accepts it. checkHistoryPurchase asks the store's purchase history about the last order id saved
 * in config. checkUnFinishedPurchase resends every stored row, one per minute, and a failed POST
 * triggers it again. init must be called first because the app id and notify URL fields feed every
 * request. Progress is reported through AGSHelper.onAGSDataSubmitCallback using AGSOperationCode
 * ordinals.
 */
package com.norlavex.socialization.onestore;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.norlavex.socialization.components.AGSGlobal;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.platform.utils.StorageUtil;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class OneStoreService
{
    /** Instance */
    private static OneStoreService instance;
    
    /** Onestore appid, which from onestore appli manager */
    private String oneStoreAppId;
    
    /** Onestore notify url, which you self-define */
    private String oneStoreNotifyUrl;
    
    /** Is on checking unfinished purchase */
    private volatile boolean isChecking = false;
    
    /** Iap plugin */
    private IapPlugin iapPlugin = null;
    
    /** Thread */
    private Thread checkThread = null;
    
    /** Thread for check history purchase */
    private Thread checkHistoryPurchaseThread = null;
    
    /** History order id */
    private String historyOrderId = "";
    
    /**
     * Initialize onestore service
     */
    private OneStoreService() {}

    /**
     * OneStore service
     */
    public synchronized static OneStoreService getInstance()
    {
        // The instance is created lazily on the first call, and the method is synchronized so
        // concurrent first calls share one object.
        if (instance == null)
        {
            instance = new OneStoreService();
        }
        
        return instance;
    }
    
    /**
     * Load onestore
     */
    public void init(String appId, String notifyUrl)
    {
        // Both values are read later by the payment callback, the history thread and the notify
        // thread, so they must be set before any purchase.
        this.oneStoreAppId = appId;
        this.oneStoreNotifyUrl = notifyUrl;
    }
     
    /**
     * Request purchase order
     */
    public void requestPurchase(final Context context, final String orderId, final String productId, final boolean sandboxMode)
    {
        // sandboxMode picks the "development" or "release" plugin, and the result replaces the
        // shared iapPlugin field on every purchase.
        if (sandboxMode)
        {
            this.iapPlugin = IapPlugin.getPlugin(context, "development");
        }
        else
        {
            this.iapPlugin = IapPlugin.getPlugin(context, "release");
        }
        
        // The order id is saved before the request so that checkHistoryPurchase can later query
        // the store for this order.
        StorageUtil.putConfig(context, "onestore_order_id", orderId);
        
        // The request carries the app id, the product id and the caller's order id. The result
        // arrives in one of the two callbacks below, and the returned response's "req.id" string
        // is kept as reqId.
        String reqId = iapPlugin.sendPaymentRequest(this.oneStoreAppId, productId, "", orderId, "",
                new IapPlugin.RequestCallback() 
                {
                    public void onError(String id, String errorCode, String errorMsg) 
                    { 
                        AGMDebugUtil.logPrint("pay():reqid = " + id);
                        AGMDebugUtil.logPrint("pay():errcode = " + errorCode);
                        AGMDebugUtil.logPrint("pay():errmsg = " + errorMsg);
                        
                        if (AGSHelper.onAGSDataSubmitCallback != null)
                        {
                            // A plugin error is reported as SubmitFailed with no data, and nothing
                            // is stored locally.
                            AGSHelper.onAGSDataSubmitCallback.onDataSubmit(AGSGlobal.AGSOperationCode.SubmitFailed.ordinal(), null);
                        }
                    }
                        
                    public void onResponse(IapResponse data) 
                    {
                        // A null or zero-length response is treated like an error in the else
                        // branch below and reported as SubmitFailed.
                        if (data != null && data.getContentLength() > 0)
                        {
                            Converter converter = ConverterFactory.getConverter();
                            Response response = converter.fromJson(data.getContentToString());
                            if (response == null) 
                            {
                                if (AGSHelper.onAGSDataSubmitCallback != null)
                                {
                                    AGSHelper.onAGSDataSubmitCallback.onDataSubmit(AGSGlobal.AGSOperationCode.SubmitFailed.ordinal(), null);
                                }
                                
                                AGMDebugUtil.logPrint("onResponse():response = null");
                            }
                            else if (!response.result.code.equals("0000"))
                            {
                                if (AGSHelper.onAGSDataSubmitCallback != null)
                                {
                                    // Any result code other than "0000" is reported as
                                    // SubmitCancel rather than SubmitFailed.
                                    AGSHelper.onAGSDataSubmitCallback.onDataSubmit(AGSGlobal.AGSOperationCode.SubmitCancel.ordinal(), null);
                                }
                                
                                // 用户取消购买
                                AGMDebugUtil.logPrint("onResponse():response code != 0000");
                            }         
                            else
                            {           
                                if (AGSHelper.onAGSDataSubmitCallback != null)
                                {
                                    // SubmitStart is only the first signal, and the final
                                    // SubmitSuccess, SubmitFailed or SubmitAgain comes later from
                                    // the notify thread.
                                    AGSHelper.onAGSDataSubmitCallback.onDataSubmit(AGSGlobal.AGSOperationCode.SubmitStart.ordinal(), null);
                                }
                                
                                String receipt = response.result.receipt;
                                AGMDebugUtil.logPrint("onResponse():receipt = " + receipt );
                                
                                String txid = response.result.txid;
                                AGMDebugUtil.logPrint("onResponse():txid = " + txid);
                                
                                // txid is the key used to delete this row once the server has
                                // accepted it.
                                String deleteField = "txid";
                                String deleteValue = txid;
                                // The purchase time is stored as epoch milliseconds in decimal
                                // text.
                                String time = Long.toString(System.currentTimeMillis());
                                
                                // These six columns are the ones checkUnFinishedPurchase reads
                                // back, and sandbox is stored as the text "true" or "false".
                                ContentValues values = new ContentValues();
                                values.put("txid", txid);
                                values.put("receipt", receipt);
                                values.put("time", time);
                                values.put("orderId", orderId);
                                values.put("appId", oneStoreAppId);
                                values.put("sandbox", sandboxMode + "");
                                
                                sendOrderNotify(context, values, deleteField, deleteValue);
                            }
                        }
                        else 
                        {
                            if (AGSHelper.onAGSDataSubmitCallback != null)
                            {
                                AGSHelper.onAGSDataSubmitCallback.onDataSubmit(AGSGlobal.AGSOperationCode.SubmitFailed.ordinal(), null);
                            }
                            
                            AGMDebugUtil.logPrint("onResponse():data = null");
                        }
                    }
                }).getString("req.id");
        
        if (reqId != null)
        {
            int reqidLen = reqId.length();
        }
    }
    
    /**
     * Save the order to the database, for the check unfinished purchase, and notify the server
     */
    private void sendOrderNotify(final Context context, final ContentValues contentValues, final String deleteField, final String deleteValue)
    {
        AGMDebugUtil.logPrint("sendOrderNotify():start");
        // 检查未完成的订单
        // 将订单信息插入到数据库, 注意是replace操作, 如果已经有数据, 则重新更新数据
        try
        {
            // The row is written before any network call, and the replace lets a row with the same
            // key be rewritten, so a receipt survives until the server confirms it.
            OneStoreIapManager dbManager = new OneStoreIapManager(context);
            dbManager.tableReplace("OneStore", null, contentValues);
            dbManager.closeDB();
        }
        catch (Exception e)
        {
            // A database failure is only printed, and the upload below is still attempted.
            e.printStackTrace();
        }
        
        // Without a notify URL the row stays stored and no result callback is fired.
        if (this.oneStoreNotifyUrl != null && this.oneStoreNotifyUrl.length() > 0)
        {
            // The POST runs on its own thread, so sendOrderNotify returns at once and the caller
            // does not wait for the server.
            new Thread() 
            {
                @Override
                public void run() 
                {
                    PrintWriter out = null;
                    BufferedReader in = null;
                    HttpURLConnection conn = null;
                 
                    StringBuffer responseResult = new StringBuffer();
                    // The same encoded parameters are appended to the URL and also written as the
                    // POST body.
                    String notifyParams = getUrlParamString(contentValues);
                    
                    try
                    {
                        URL url = null;
                        URLConnection urlConnection = null;
                        String line = null;
                        
                        AGMDebugUtil.logPrint("sendOrderNotify():oneStoreNotifyUrl = " + oneStoreNotifyUrl + "?" + notifyParams);
                        
                        url = new URL(oneStoreNotifyUrl +"?" + notifyParams);
                        urlConnection = url.openConnection();
                        conn = (HttpURLConnection) urlConnection;
                        conn.setDoOutput(true);
                        conn.setDoInput(true);
                        conn.setRequestMethod("POST");
                        // Read and connect timeouts are ten seconds each, and a timeout raises an
                        // exception that the catch below handles.
                        conn.setReadTimeout(10000);
                        conn.setConnectTimeout(10000);
                    
                        out = new PrintWriter(conn.getOutputStream());
                        out.print(notifyParams);                      
                        out.flush();
                        
                        // A non-200 status reports SubmitAgain and restarts the scan of every
                        // stored row, and the return still runs the finally block.
                        if (conn.getResponseCode() != 200)
                        {
                            // 重新补单
                            if (AGSHelper.onAGSDataSubmitCallback != null)
                            {
                                AGSHelper.onAGSDataSubmitCallback.onDataSubmit(AGSGlobal.AGSOperationCode.SubmitAgain.ordinal(), null);
                            }
                            
                            checkUnFinishedPurchase(context);
                            return;
                        }
                        
                        in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        
                        // Response lines are joined without separators, so a body of "success"
                        // followed by a newline still compares equal.
                        while ((line = in.readLine()) != null) 
                        {
                            responseResult.append(line);
                        }
                        
                        AGMDebugUtil.logPrint("sendOrderNotify():responseResult = " + responseResult.toString());
                 
                        // Only the exact text "success" counts as accepted, and the comparison is
                        // case-sensitive.
                        if (responseResult.toString().equals("success")) 
                        {
                            // Notify成功后，在数据库中删除该订单
                            if (context != null && deleteField != null && deleteValue != null)
                            {
                                // The row is deleted by its txid, which is also what stops later
                                // scans from resending it.
                                OneStoreIapManager dbManager = new OneStoreIapManager(context);
                                dbManager.tableDelete("OneStore",
                                        deleteField  + "=?",
                                        new String [] {deleteValue});
                                dbManager.closeDB();
                            }
                
                            // 补单成功
                            if (AGSHelper.onAGSDataSubmitCallback != null)
                            {
                                AGSHelper.onAGSDataSubmitCallback.onDataSubmit(AGSGlobal.AGSOperationCode.SubmitSuccess.ordinal(), contentValues);
                            }
                        } 
                        else if (responseResult.length() > 0 && responseResult.toString().equals(contentValues.getAsString("txid")))
                        {
                            // 该笔订单已经处理过了,可以在数据库中删除
                            if (context != null && deleteField != null && deleteValue != null)
                            {
                                // A body that equals this order's txid is the second accepted
                                // reply, so the row is removed and success is reported just as for
                                // "success".
                                OneStoreIapManager dbManager = new OneStoreIapManager(context);
                                dbManager.tableDelete("OneStore", 
                                        deleteField  + "=?",
                                        new String [] {deleteValue});
                                dbManager.closeDB();
                            }
                            
                            // 补单成功
                            if (AGSHelper.onAGSDataSubmitCallback != null)
                            {
                                AGSHelper.onAGSDataSubmitCallback.onDataSubmit(AGSGlobal.AGSOperationCode.SubmitSuccess.ordinal(), contentValues);
                            }
                        }
                        else 
                        {
                            // 该订单请求的Txid与服务器返回的Txid不对应异常处理
                            // The server did not take the receipt, so its row stays stored for the
                            // next unfinished-purchase check.
                            
                            // 补单失败
                            if (AGSHelper.onAGSDataSubmitCallback != null)
                            {
                                // In this case the stored row data is passed back with the failure
                                // callback.
                                AGSHelper.onAGSDataSubmitCallback.onDataSubmit(AGSGlobal.AGSOperationCode.SubmitFailed.ordinal(), contentValues);
                            }
                        }
                    }
                    catch (Exception e) 
                    {
                        // 重新补单
                        if (AGSHelper.onAGSDataSubmitCallback != null)
                        {
                            // Any exception, including a timeout or a connection failure, is
                            // treated like a non-200 reply: SubmitAgain, then a full rescan.
                            AGSHelper.onAGSDataSubmitCallback.onDataSubmit(AGSGlobal.AGSOperationCode.SubmitAgain.ordinal(), null);
                        }
                        
                        checkUnFinishedPurchase(context);
                    }
                    finally 
                    {
                        // The connection is disconnected first, and stream close errors are only
                        // logged, so they never reach the callback.
                        if (conn != null)
                        {
                            conn.disconnect();
                        }
                        
                        try 
                        {
                            if (out != null)
                            {
                                out.close();
                            }
                            
                            if (in != null)
                            {
                                in.close();
                            }
                        }
                        catch (IOException ex) 
                        {
                            AGMDebugUtil.logErrorPrint("[sendPurchaseNotify():ex = " + ex.getMessage() + "]");
                        }
                    }
                }
            }.start();
        }
    }
    
    /**
     * Restore purcase
     */
    public void checkHistoryPurchase(Activity activity, boolean sandboxMode)
    {      
        AGMDebugUtil.logPrint("[OneStoreService][checkHistoryPurchase():START]");
        
        // This reads the id saved by requestPurchase, and the default is an empty string when no
        // purchase has been made.
        historyOrderId = StorageUtil.getConfig(activity, "onestore_order_id", "");
        AGMDebugUtil.logPrint("historyOrderId = " + historyOrderId);
        
        // With no saved order id, nothing is queried and no callback fires.
        if (!TextUtils.isEmpty(historyOrderId))
        {
            // The query runs on a separate thread and also replaces the shared iapPlugin field,
            // just as requestPurchase does.
            checkHistoryPurchaseThread = new Thread(new Runnable() 
            {
                @Override
                public void run() 
                {
                    if (sandboxMode)
                    {
                        iapPlugin = IapPlugin.getPlugin(activity, "development");
                    }
                    else
                    {
                        iapPlugin = IapPlugin.getPlugin(activity, "release");
                    }
                    
                    // Only the single saved order id is asked about, with FOREGROUND_IF_NEEDED
                    // passed as the process type.
                    String reqId = iapPlugin.sendCommandPurchaseHistory(new IapPlugin.RequestCallback() 
                    {         
                        public void onResponse(IapResponse data) 
                        {
                            if (data != null && data.getContentLength() > 0) 
                            {
                                Converter converter = ConverterFactory.getConverter();
                                Response response = converter.fromJson(data.getContentToString());
                                if (response == null)
                                {
                                    AGMDebugUtil.logPrint("onResponse():response = null");
                                } 
                                else if (!response.result.code.equals("0000")) 
                                {
                                    AGMDebugUtil.logPrint("onResponse():response code != 0000");
                                }
                                else 
                                {
                                    String receipt = response.result.receipt;
                                    AGMDebugUtil.logPrint("onResponse():receipt = " + receipt );
                                    String txid = response.result.txid;
                                    AGMDebugUtil.logPrint("onResponse():txid = " + txid);
                                    
                                    // A history entry lacking a receipt or txid is dropped without
                                    // storing or notifying.
                                    if (TextUtils.isEmpty(receipt) || TextUtils.isEmpty(txid))
                                    {
                                        return;
                                    }
                                    
                                    String deleteField = "txid";
                                    String deleteValue = txid;

                                    String time = Long.toString(System.currentTimeMillis());

                                    ContentValues values = new ContentValues();
                                    values.put("txid", txid);
                                    values.put("receipt", receipt);
                                    values.put("time", time);
                                    // historyOrderId is the field value at the moment the callback
                                    // runs, and it is overwritten by each checkHistoryPurchase
                                    // call.
                                    values.put("orderId", historyOrderId);
                                    values.put("appId", oneStoreAppId);
                                    values.put("sandbox", sandboxMode + "");

                                    sendOrderNotify(activity, values, deleteField, deleteValue);
                                }
                            } 
                            else
                            {
                                AGMDebugUtil.logPrint("onResponse():data = null");
                            }
                        }
                
                        public void onError(String reqid, String errcode, String errmsg) 
                        {
                            // History errors are only logged, and no AGSHelper callback is fired
                            // for them.
                            AGMDebugUtil.logPrint("checkHistoryPurchaseThread -> onError():reqid = " + reqid);
                            AGMDebugUtil.logPrint("checkHistoryPurchaseThread -> onError():errcode = " + errcode);
                            AGMDebugUtil.logPrint("checkHistoryPurchaseThread -> onError():errmsg = " + errmsg);
                        }
                    }, ProcessType.FOREGROUND_IF_NEEDED, 
                            oneStoreAppId, new String[] {historyOrderId});
                    
                    AGMDebugUtil.logPrint("msg = " + reqId);
                }
            });
            
            checkHistoryPurchaseThread.start();
        }
    }
    
    /**
     * checkUnFinishedPurchase
     */
    public synchronized void checkUnFinishedPurchase(final Context context)
    {
        // The method is synchronized, so callers, including notify threads after a failure, queue
        // here while an earlier scan is being stopped.
        if (isChecking)
        {
            while (true)
            {
                if (checkThread == null)
                {
                    break;
                }
                
                if (!checkThread.isAlive())
                {
                    break;
                }
                
                try
                {
                    // Clearing isChecking makes the running scan leave its loop before the next
                    // row, and this loop polls every second until that thread ends. If the scan is
                    // inside its 60-second sleep, the wait can take up to about a minute.
                    isChecking = false;
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    AGMDebugUtil.logPrint("e = " + e.getMessage());
                }
            }
            
            checkThread = null;
        }
        
        // Each call starts a fresh scan thread that walks the whole OneStore table from the first
        // row.
        checkThread = new Thread(new Runnable() 
        {
            @Override
            public void run() 
            {
                // The flag is raised inside the thread, so isChecking is true only while a scan is
                // actually running.
                isChecking = true;
                Cursor cursor = null;
                OneStoreIapManager dbManager = new OneStoreIapManager(context);
                
                cursor = dbManager.tableSelect("OneStore");
                // An empty table or a null cursor skips straight to cleanup.
                if (cursor != null && cursor.moveToFirst())
                {
                    int count = cursor.getCount();
                    AGMDebugUtil.logPrint("[CheckThread][run():total = " + count + "]");
                    
                    int position = 0;
                    // The loop ends after the last row, or earlier when another call or an
                    // interrupt clears isChecking.
                    while (isChecking && !cursor.isAfterLast()) 
                    {
                        String txid = cursor.getString(cursor.getColumnIndex("txid"));
                        String receipt = cursor.getString(cursor.getColumnIndex("receipt"));
                        String time = cursor.getString(cursor.getColumnIndex("time"));
                        String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
                        String appId = cursor.getString(cursor.getColumnIndex("appId"));
                        String sandbox = cursor.getString(cursor.getColumnIndex("sandbox"));
                                        
                        String deleteField = "txid";
                        String deleteValue = txid;
                        
                        // 发送补单之前，首先构建contenetValue包含补单的各个参数
                        ContentValues values = new ContentValues();
                        values.put("txid", txid);
                        values.put("receipt", receipt);
                        values.put("time", time);
                        values.put("orderId", orderId);
                        values.put("appId", appId);
                        values.put("sandbox", sandbox);

                        AGMDebugUtil.logPrint("[CheckThread][run():PREPARE NOTIFY START][" + position + "]");
                        // Each row is resent through sendOrderNotify, which stores it again and
                        // starts its own POST thread, so this loop does not wait for the server's
                        // answer.
                        sendOrderNotify(context, values, deleteField, deleteValue);
                        AGMDebugUtil.logPrint("[CheckThread][run():PREPARE NOTIFY END][" + position + "]");

                        // 每隔1分钟循环一次
                        try
                        {
                            // Rows are spaced one minute apart, so with three stored rows the last
                            // one is sent about two minutes after the first.
                            Thread.sleep(60000);
                        }
                        catch (InterruptedException e)
                        {
                            // An interrupt ends the scan after this row instead of sleeping again.
                            isChecking = false;
                            e.printStackTrace();
                        }

                        cursor.moveToNext();
                        
                        position++;
                    }
                }
                
                // close
                if (cursor != null)
                {
                    cursor.close();
                }
                dbManager.closeDB();
                
                // Clearing the flag here lets the next checkUnFinishedPurchase call start at once
                // without waiting.
                isChecking = false;
            }
        });
        
        checkThread.start();
    }
    
    /**
     * Get notify parameter value
     */
    private String getUrlParamString(ContentValues values)
    {
        StringBuffer buffer = new StringBuffer();
        
        // A null or empty ContentValues yields an empty string, so the URL ends with a bare "?".
        if (values != null && values.size() > 0)
        {
            try
            {
                // The keys are read in a fixed order, and a missing key makes get return null. The
                // resulting exception is caught, leaving only the pairs already appended.
                String txidValue = values.get("txid").toString();
                // Each value is URL-encoded as UTF-8, so a txid of "a b" becomes "txid=a+b&".
                buffer.append("txid" + "=" + URLEncoder.encode(txidValue, "utf-8") + "&");
         	
                String receiptValue = values.get("receipt").toString();
                buffer.append("receipt" + "=" + URLEncoder.encode(receiptValue, "utf-8") + "&");
              	
                String appIdValue = values.get("appId").toString();
                buffer.append("appId" + "=" + URLEncoder.encode(appIdValue, "utf-8") + "&");
              	
                String sandboxValue = values.get("sandbox").toString();
                buffer.append("sandbox" + "=" + URLEncoder.encode(sandboxValue, "utf-8") + "&");
              	
                String orderIdValue = values.get("orderId").toString();
                // orderId comes last with no trailing "&", giving
                // txid=…&receipt=…&appId=…&sandbox=…&orderId=….
                buffer.append("orderId" + "=" + URLEncoder.encode(orderIdValue, "utf-8"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return buffer.toString();
    }
}
