// Stand-in for the Facebook SDK 3 (a sign-in and sharing service): a Graph request. There is no
// Graph API here: executeAsync completes the request on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class Request {

	public interface Callback {
		void onCompleted(Request request);
	}

	private final Callback callback;

	public Request(Session session, String graphPath, Callback callback) {
		this.callback = callback;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(Request.this);
			}
		});
	}
}
