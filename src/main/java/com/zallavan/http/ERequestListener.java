/*
 * A request listener that shows a progress dialog before a request runs and dismisses it when the
 * request finishes, passing errors to the activity held in EApplication.mContext. It prefers that
 * activity's own dialog and falls back to a ProgressDialog it creates lazily.
 */
package com.zallavan.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.zallavan.EApplication;
import com.zallavan.activity.EActivity;
import com.zallavan.volley.Listener;
import com.zallavan.volley.NetroidError;

public abstract class ERequestListener<T> extends Listener<T> {

	private Context mContext;
	/**
	 * Created on the first onPreExecute where the activity has no dialog, then reused.
	 */
	private ProgressDialog eDialog;

	public ERequestListener(Context context) {
		this.mContext = context;
	}

	@Override
    public void onError(NetroidError error) {
    	super.onError(error);
    	// 一般会有一个Activity的基类，层层向上派发事件
    	((EActivity) EApplication.mContext).handleRequestError(error);
    	// 下面打印错误，正式的时候或许需要被屏蔽
    	if(EApplication.OPEN_LOG)
    		error.printStackTrace();
    }

	@Override
	public void onSuccess(T response) {
		// Only the local dialog is closed here; onFinish closes both.
		if(mContext != null && eDialog != null)
			eDialog.dismiss();
	}
	
	@Override 
   public void onPreExecute() {
		super.onPreExecute();
		try {
			// With a null context no dialog is shown, but errors still reach the activity.
			if(mContext != null){
				if(((EActivity) EApplication.mContext).getDialog()!=null){
					((EActivity) EApplication.mContext).getDialog().show();
				}else{
					if (eDialog == null) {
						eDialog = new ProgressDialog(mContext);
						eDialog.setCanceledOnTouchOutside(false);
					}
					eDialog.show();
				}
			}
		} catch (Exception e) {
			if(EApplication.OPEN_LOG)
				e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		try {
			if(mContext != null){
				if(eDialog != null)
					eDialog.dismiss();
				// onPreExecute may have shown either dialog, so both are dismissed.
				if(((EActivity) EApplication.mContext).getDialog()!=null)
					((EActivity) EApplication.mContext).getDialog().dismiss();
			}
		} catch (Exception e) {
			if(EApplication.OPEN_LOG)
				e.printStackTrace();
		}
	}

}
