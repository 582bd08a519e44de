/*
 * An AsyncTask base that runs a subclass's _doInBackground on a worker thread and reports each
 * stage to a feedback object: start before, updates on progress, success after, cancel when
 * cancelled. The feedback comes from taskFeedback.getInstance when a context is given, or from
 * setFeedback. Every callback skips it when it is null.
 */
package com.zallavan.task;

import android.content.Context;
import android.os.AsyncTask;

public abstract class genericTask extends AsyncTask<taskParams, Object, taskResult> {
	/**
	 * Overwritten with the worker thread's name in doInBackground, so later logs show that name.
	 */
	public String T_Name = "genericTask";
	private taskFeedback mFeedback = null;

	public genericTask(Context context) {
		if (context != null) {
			mFeedback = taskFeedback.getInstance(1, context);
		}
	}

	protected abstract taskResult _doInBackground(taskParams... params);

	/**
	 * Exposes the protected publishProgress; the values then arrive in onProgressUpdate.
	 */
	public void doPublishProgress(Object... values) {
		super.publishProgress(values);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		System.out.println("异步任务：" + T_Name + "取消");
		if (mFeedback != null)
			mFeedback.cancel("");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		System.out.println(Thread.currentThread().getName() + "开启异步任务-----开始执行");
		if (mFeedback != null)
			mFeedback.start("");
	}

	@Override
	protected void onPostExecute(taskResult result) {
		super.onPostExecute(result);
		System.out.println("异步任务：" + T_Name + "完成");
		if (mFeedback != null)
			mFeedback.success("");
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// Only the first published value is forwarded.
		if (mFeedback != null)
			mFeedback.update(values[0]);
	}

	@Override
	protected taskResult doInBackground(taskParams... params) {
		T_Name = Thread.currentThread().getName();
		taskResult result = _doInBackground(params);
		if (mFeedback != null)
			mFeedback.update(99);
		return result;
	}

	public void setFeedback(taskFeedback feedback) {
		mFeedback = feedback;
	}
}
