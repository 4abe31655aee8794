/*
 * Builds and shows an alert through CustomDialogBuilder, filling in button labels from string
 * resources when none are given and wrapping each callback in a click listener. showDialog is
 * showDialogWithCancel with no negative button, which makes the dialog non-cancelable.
 */
package com.norlavex.platform.utils;

import android.content.Context;

import com.norlavex.manager.bean.AGMDialog;
import com.norlavex.platform.components.CustomDialogBuilder;
import com.norlavex.platform.interfaces.AGPDialogCallBack;

public final class DialogHelper {

    /**
     * Overwritten by every call, so it holds only the most recently built dialog.
     */
    private static AGMDialog dialog = null;

    // 显示提醒弹框.
    public static void showDialog( Context context, String title, String msg, String positiveBtnTxt, AGPDialogCallBack pLis ) {
    	
    	showDialogWithCancel( context, title, msg, positiveBtnTxt, pLis, null, null  );
    	
    }
    
    // 显示提醒弹框.
    public static void showDialogWithCancel( Context context, String title, String msg, String positiveBtnTxt, AGPDialogCallBack pLis, String negetiveBtnTxt, AGPDialogCallBack nLis ) {
    	
    	CustomDialogBuilder builder = new CustomDialogBuilder( context );
    	builder.setTitle( null == title ? "" : title );
    	builder.setMessage( null == msg ? "" : msg );
    	// A null label falls back to the egls_agp_confirm string resource; if that lookup throws,
    	// the exception is printed and the label stays null.
    	if( null == positiveBtnTxt ) {
    		try {
				positiveBtnTxt = context.getResources().getString( ResourceUtil.getStringId( context, "egls_agp_confirm" ) );
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	builder.setPositiveButton( positiveBtnTxt, new PositiveClickListener( pLis ) );
    	// The negative listener, not its label, decides the layout: with a listener a second
    	// button is added, and without one setNotCancelable is called instead.
    	if( null != nLis ) {
    		if( null == negetiveBtnTxt ) {
        		try {
        			negetiveBtnTxt = context.getResources().getString( ResourceUtil.getStringId( context, "egls_agp_cancel" ) );
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
        	}
    		builder.setNegativeButton( negetiveBtnTxt, new NegativeClickListener( nLis ) );
    	} else {
    		builder.setNotCancelable();
    	}
    	
    	dialog = builder.create();
    	if( null != context ) {
    		dialog.show();
    	}
    }
}
