/*
 * Abstract progress callbacks for a task. The factory returns the DialogFeedback instance with its
 * context set for type 1, and returns null for any other type.
 */
package com.zallavan.task;

import android.content.Context;

public abstract class taskFeedback {
	protected Context _context;

	/** type 1：进度对话框 */
	public static taskFeedback getInstance(int type, Context context) {
		taskFeedback feedback = null;
		if (type == 1)
			feedback = DialogFeedback.getInstance();
		if (feedback != null)
			feedback._context = context;
		return feedback;
	}

	public abstract void start(String info);

	public abstract void cancel(String info);

	public abstract void failed(String info);

	public abstract void success(String info);

	public void update(Object obj) {
	}
}
