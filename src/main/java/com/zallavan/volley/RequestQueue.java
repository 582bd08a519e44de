/*
 * Runs requests one at a time on a single daemon worker fed by a blocking queue, executes each
 * through the HttpStack, and posts every callback to the main thread. start has to run before any
 * queued request is processed, while add only posts and enqueues.
 */
package com.zallavan.volley;

import android.os.Handler;
import android.os.Looper;

import com.zallavan.volley.stack.HttpStack;

import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

/**
 * 一个工作线程依次执行请求，回调投递到主线程
 */
public class RequestQueue {
	private final LinkedBlockingQueue<Request<?>> mQueue = new LinkedBlockingQueue<Request<?>>();
	private final Handler mDelivery = new Handler(Looper.getMainLooper());
	private final HttpStack mStack;

	public RequestQueue(HttpStack stack) {
		mStack = stack;
	}

	public void start() {
		Thread worker = new Thread("RequestQueue") {
			@Override
			public void run() {
				while (true) {
					try {
						process(mQueue.take());
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	public <T> Request<T> add(final Request<T> request) {
		// onPreExecute is posted before the request enters the queue, so on the main handler it
		// always comes before the result that process posts.
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				request.getListener().onPreExecute();
			}
		});
		mQueue.add(request);
		return request;
	}

	private <T> void process(final Request<T> request) {
		Response<T> r;
		try {
			HttpResponse http = mStack.performRequest(request);
			int code = http.getStatusLine().getStatusCode();
			// Non-2xx statuses become a NetroidError, caught just below, so the body is never
			// parsed for them.
			if (code < 200 || code > 299)
				throw new NetroidError("HTTP " + code);
			HttpEntity entity = http.getEntity();
			ContentType type = ContentType.get(entity);
			// The charset comes from the entity's content type and defaults to UTF-8; a missing
			// entity yields an empty body.
			Charset cs = type == null ? null : type.getCharset();
			r = request.parseNetworkResponse(new NetworkResponse(code,
					entity == null ? new byte[0] : EntityUtils.toByteArray(entity),
					cs == null ? "UTF-8" : cs.name()));
		} catch (NetroidError e) {
			r = Response.error(e);
		} catch (Exception e) {
			r = Response.error(new NetroidError(e));
		}
		final Response<T> response = r;
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				Listener<T> l = request.getListener();
				if (response.isSuccess())
					l.onSuccess(response.result);
				else
					l.onError(response.error);
				// onFinish runs after either outcome.
				l.onFinish();
			}
		});
	}
}
