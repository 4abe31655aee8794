/*
 * Adds hover handling to the GL view. A hover move sends the pointer position to native code as a
 * virtual pointer move, while hover enter and exit only print a line.
 */
package com.norlavex.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.norlavex.manager.natives.AGMNativeManager;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class DemoGLSurfaceViewUpFour extends DemoGLSurfaceView implements View.OnHoverListener{

	public DemoGLSurfaceViewUpFour(Activity mainActivity) {
		super(mainActivity);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onHover(View v, MotionEvent event) {
		
		switch(event.getAction()){
		case MotionEvent.ACTION_HOVER_ENTER:
			//just like ACTION_DOWN
			System.out.println("bottom ACTION_HOVER_ENTER");
			break;
		case MotionEvent.ACTION_HOVER_MOVE:
			//just like ACTION_MOVE
			AGMNativeManager.nativeVirtualPointerMove((int) event.getX(),(int) event.getY());
			System.out.println("bottom ACTION_HOVER_MOVE");
			break;
		case MotionEvent.ACTION_HOVER_EXIT:
			//just like ACTION_UP
			System.out.println("bottom ACTION_HOVER_EXIT");
			break;
		}
		
		// Returning false leaves every hover event unconsumed, so other handling still sees it.
		return false;
	}

}
