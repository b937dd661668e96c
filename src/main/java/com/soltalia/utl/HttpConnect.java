/*
 * Each call starts its own new thread with 10-second connect and read timeouts. The whole body is
 * collected in memory before the single NetCallBack call.
 */
package com.soltalia.utl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnect {

	/**
	 * Sends a GET on a background thread and hands the body to callback on that thread; a failed
	 * request hands on "".
	 */
	public void sendGet(final String url, final NetCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = "";
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					// getInputStream throws IOException for HTTP error statuses, so such replies
					// also end as the empty string.
					try (InputStream in = connection.getInputStream()) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
						response = out.toString("UTF-8");
					} finally {
						// Runs in finally so the connection is released whether reading succeeds
						// or throws.
						connection.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Placed after the catch, so the callback runs once per request on success or
				// IOException. Callers that touch views must post back to the main thread
				// themselves.
				callback.callBack(response);
			}
		}).start();
	}
}
