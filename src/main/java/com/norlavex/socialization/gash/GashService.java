package com.norlavex.socialization.gash;

import android.app.Activity;

import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.socialization.components.AGSGlobal;
import com.norlavex.socialization.components.AGSHelper;

/**
 * Gash (Taiwan) payment. There is no Gash store on the device side and no notify server to ask
 * whether an order was paid, so a purchase here cannot be completed and reports a failure.
 */
public class GashService
{
    /**
     * Created on the first getInstance. The synchronized getter gives concurrent first calls a
     * single instance.
     */
    private static GashService instance;
    
    private GashService() {}
    
    public synchronized static GashService getInstance()
    {
        if (instance == null)
        {
            instance = new GashService();
        }
        return instance;
    }
    
    public void init()
    {
        AGMDebugUtil.logPrint("[GashService][init():ready]");
    }
    
    public void purchase(Activity activity, String orderId)
    {
        AGMDebugUtil.logErrorPrint("[GashService][purchase():no Gash store for order " + orderId + "]");
        // Without a registered callback, the failure is only logged.
        if (AGSHelper.onAGSDataSubmitCallback != null)
        {
            // Reported as the operation code's ordinal, with no data.
            AGSHelper.onAGSDataSubmitCallback.onDataSubmit(AGSGlobal.AGSOperationCode.SubmitFailed.ordinal(), null);
        }
    }
}
