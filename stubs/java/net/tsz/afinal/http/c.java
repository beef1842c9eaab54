// Stand-in for afinal, written for this project (not the maker's code).
// Handle of one running download; a(boolean) cancels it. The download stops at its next read
// and, once cancelled, calls no callback any more.
package net.tsz.afinal.http;

public class c {
	private volatile boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	/** Cancels the download. The flag (interrupt a running download) changes nothing: it always stops. */
	public void a(boolean mayInterruptIfRunning) {
		cancelled = true;
	}
}
