// Stand-in for afinal, written for this project (not the maker's code).
// HTTP helper: a(url, target, resume, callback) downloads the URL into the target file on a
// background thread with HttpURLConnection and reports progress, success or failure to the
// callback on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a_2 {
	private static final int TIMEOUT_MS = 15000;
	private static final long PROGRESS_INTERVAL_MS = 500;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Downloads {@code url} into the file {@code target}. With {@code resume} and a partly written
	 * target, asks the server for the rest only and appends it. The returned handle cancels.
	 */
	public c a(final String url, final String target, final boolean resume, final net.tsz.afinal.http.a_2<File> callback) {
		final c handle = new c();
		// Each download gets a new thread; afinal's FinalHttp runs downloads on a shared thread
		// pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, new File(target), resume, callback, handle);
			}
		}, "afinal-download").start();
		return handle;
	}

	private void download(String url, final File file, boolean resume, final net.tsz.afinal.http.a_2<File> callback, final c handle) {
		HttpURLConnection connection = null;
		try {
			long done = resume && file.isFile() ? file.length() : 0;
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (done > 0) {
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int status = connection.getResponseCode();
			if (status == 416 && done > 0) {
				// The file is complete already.
				deliverSuccess(callback, handle, file);
				return;
			}
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
				deliverFailure(callback, handle, new IOException("HTTP " + status), status, "HTTP " + status + " for " + url);
				return;
			}
			boolean append = status == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				done = 0;
			}
			long length = connection.getContentLengthLong();
			long total = length < 0 ? -1 : done + length;
			File parent = file.getParentFile();
			if (parent != null && !parent.isDirectory()) {
				parent.mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				long lastReport = 0;
				int read;
				while ((read = in.read(buffer)) != -1) {
					if (handle.isCancelled()) {
						return;
					}
					out.write(buffer, 0, read);
					done += read;
					long now = System.currentTimeMillis();
					if (total > 0 && now - lastReport >= PROGRESS_INTERVAL_MS) {
						lastReport = now;
						deliverProgress(callback, handle, total, done);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (total > 0) {
				deliverProgress(callback, handle, total, done);
			}
			deliverSuccess(callback, handle, file);
		} catch (IOException e) {
			deliverFailure(callback, handle, e, 0, String.valueOf(e.getMessage()));
		} catch (RuntimeException e) {
			deliverFailure(callback, handle, e, 0, String.valueOf(e.getMessage()));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void deliverProgress(final net.tsz.afinal.http.a_2<File> callback, final c handle, final long count, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handle.isCancelled()) {
					callback.a(count, current);
				}
			}
		});
	}

	private void deliverSuccess(final net.tsz.afinal.http.a_2<File> callback, final c handle, final File file) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handle.isCancelled()) {
					callback.a(file);
				}
			}
		});
	}

	private void deliverFailure(final net.tsz.afinal.http.a_2<File> callback, final c handle, final Throwable t, final int errorNo, final String message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handle.isCancelled()) {
					callback.a(t, errorNo, message);
				}
			}
		});
	}
}
