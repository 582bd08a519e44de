/*
 * A single shared feedback object that shows a modal progress dialog when a task starts and
 * dismisses it on cancel, failure or success, toasting any non-empty message. Only one dialog is
 * tracked, so start() closes the previous one first.
 */
package com.zallavan.task;

import android.app.ProgressDialog;
import android.widget.Toast;

class DialogFeedback extends taskFeedback {
	private static DialogFeedback _instance = null;
	private ProgressDialog _dialog = null;

	public static DialogFeedback getInstance() {
		if (_instance == null) {
			_instance = new DialogFeedback();
		}
		return _instance;
	}

	public void cancel(String info) {
		if (_dialog != null) {
			_dialog.dismiss();
		}
		// With null or "" no toast appears; generic tasks pass "" and get a silent dismissal.
		if (info != null && !"".equals(info)) {
			Toast tip = Toast.makeText(_context, info, Toast.LENGTH_LONG);
			tip.show();
		}
	}

	public void failed(String info) {
		if (_dialog != null) {
			_dialog.dismiss();
		}
		if (info != null && !"".equals(info)) {
			Toast tip = Toast.makeText(_context, info, Toast.LENGTH_LONG);
			tip.show();
		}
	}

	public void start(String info) {
		if (_dialog != null) {
			_dialog.dismiss();
		}
		// The title is empty and the progress is indeterminate.
		_dialog = ProgressDialog.show(_context, "", info, true);
		// Neither the back key nor an outside touch closes it; only cancel, failed, success or a
		// later start() do.
		_dialog.setCancelable(false);
		_dialog.setCanceledOnTouchOutside(false); // 使Dialog为模态对话框
	}

	public void success(String info) {
		if (_dialog != null) {
			_dialog.dismiss();
		}
		if (info != null && !"".equals(info)) {
			Toast tip = Toast.makeText(_context, info, Toast.LENGTH_LONG);
			tip.show();
		}
	}
}
