package com.zallavan.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zallavan.EApplication;

/**
 * Shows a message dialog with one positive button. ls gets that button's click.
 */
public class EAlert {

	/**
	 * @param title 消息内容
	 * @param clickText 按钮 如"确定"
	 * @param ls
	 */
    public static void Show(String title,String clickText,DialogInterface.OnClickListener ls){
    	// The dialog is built from EApplication.mContext; the caller passes no context.
    	AlertDialog.Builder adb = new AlertDialog.Builder(EApplication.mContext);
		adb.setMessage(title);
		adb.setPositiveButton(clickText, ls);
		adb.show();
    }
	
}
