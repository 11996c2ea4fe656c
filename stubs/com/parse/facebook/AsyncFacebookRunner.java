// Stand-in for the Facebook Android SDK bundled with Parse SDK v1 (com.parse.facebook): not available here, requests answer a FacebookError on the main thread.
package com.parse.facebook;

import android.os.Handler;
import android.os.Looper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
	}

	public void request(String graphPath, RequestListener listener) {
		// Always errors, on the main thread; the SDK calls back off it.
		new Handler(Looper.getMainLooper()).post(() -> listener.onFacebookError(new FacebookError("Facebook is not available"), null));
	}
}
