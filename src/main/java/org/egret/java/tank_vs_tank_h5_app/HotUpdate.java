/*
 * Fetches the publish zip on a background thread and streams it into the game directory, moving
 * whatever progress bar has been handed in. On success it posts to the UI thread so the activity
 * starts the game from the same server. Any IO error or non-200 answer is only logged, and the
 * game is then never started. setProgressBar may be called before or during the download.
 */
package org.egret.java.tank_vs_tank_h5_app;

import android.util.Log;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the game's code from the update server into <files dir>/egret/<gameId>/, moving the
 * progress bar, then has the activity start the game from the update server.
 */
public class HotUpdate {
	protected static final String TAG = HotUpdate.class.getSimpleName();
	// Set updateServer to another server, e.g. one on this machine, to update from it instead
	public static String updateServer = "http://www.example.com/";

	private tank_vs_tank_h5_app activity;
	private File gameDir;
	/**
	 * Volatile because the UI thread may set it while the download thread reads it; null skips
	 * progress updates.
	 */
	private volatile ProgressBar progressBar;

	public HotUpdate(tank_vs_tank_h5_app activity, String gameId) {
		this.activity = activity;
		gameDir = new File(activity.getFilesDir(), tank_vs_tank_h5_app.EGRET_ROOT + "/" + gameId);
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void doLoadGame() {
		// Read once so the download and the start use one server, even if updateServer changes
		// meanwhile.
		final String server = updateServer;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download(server);
				} catch (IOException e) {
					Log.e(TAG, "hot update from " + server + " failed", e);
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.runGameAfterHotUpdate(server);
					}
				});
			}
		}).start();
	}

	private void download(String server) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(server + tank_vs_tank_h5_app.EGRET_PUBLISH_ZIP).openConnection();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode());
		}
		// getContentLength gives -1 when the server sends no length.
		int length = connection.getContentLength();
		gameDir.mkdirs();
		try (InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(new File(gameDir, tank_vs_tank_h5_app.EGRET_PUBLISH_ZIP))) {
			byte[] buffer = new byte[8192];
			int done = 0;
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
				done += n;
				// The bar is handed in just after the download starts; ProgressBar takes updates
				// from any thread.
				ProgressBar bar = progressBar;
				if (bar != null) {
					// Set on each chunk because the bar may arrive mid-download; e.g. 50000 bytes
					// end with max and progress both at 50000.
					bar.setMax(length);
					bar.setProgress(done);
				}
			}
		}
	}
}
