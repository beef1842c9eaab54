// Stand-in for afinal, written for this project (not the maker's code).
// Download callback: the download code calls these on the main looper. Subclasses override them;
// the bodies here do nothing.
package net.tsz.afinal.http;

public class a_2<T> {
	/** Progress: {@code count} bytes in all, {@code current} bytes done so far. */
	public void a(long count, long current) {
	}

	/** Success, with the downloaded result. */
	public void a(T t) {
	}

	/** Failure: the cause, the HTTP status (0 when none was received) and a message. */
	public void a(Throwable t, int errorNo, String strMsg) {
	}
}
