/*
 * Shows short toasts through one static Toast built from MyApp's context, cancelling any previous
 * one first so that a new message replaces the old one instead of queueing behind it. getString
 * reads resource strings from the same context.
 */
package com.sellerix.selrelor.utils;

import android.widget.Toast;

import com.sellerix.selrelor.base.MyApp;

/**
 * 便于自己调整Toast的参数
 */
public class ToastUtils {
	
	private static Toast mToast;
	
	public static void toast(String toast){
		cancel();
		mToast = Toast.makeText(MyApp.getContext(), toast, Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	public static void toast(int resID){
		cancel();
		mToast = Toast.makeText(MyApp.getContext(), resID, Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	public static void cancel(){
		if(mToast!=null){
			mToast.cancel();
			mToast = null;
		}
	}
	
	public static String getString(int resID) {
		return MyApp.getContext().getResources().getString(resID);
	}
	
}
